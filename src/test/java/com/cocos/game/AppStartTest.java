/*
 * Starts the app and checks its wiring. The manifest launch sets AdApplication's static
 * application, logs one cache init and hands the activity to the bridges, whose native creators
 * then add their layouts to it. A second test drives two activities through stop and restart to
 * check that the app logs leaving and returning once each. A third reads the cache's preferences
 * file directly.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cocos.game.natives.NativeBannerAdView;
import com.cocos.game.natives.NativeGetItemAdView;
import com.cocos.game.natives.NativeInsertAdView;
import com.cocos.game.natives.NativeMiniGameAdView;
import com.cocos.game.natives.NativeOtherAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends AdTestBase {

    private static final String TAG = "JS AdApplication";

    @Test
    public void appStartsFromItsManifestAndEveryBridgeIsInitialised() {
        AppActivity activity = launch();
        assertSame(RuntimeEnvironment.getApplication(), AdApplication.adApplication);
        // Exactly one "init" line under the cache's tag means the cache is set up once for the
        // whole launch.
        assertEquals(1, count(LocalCacheUtil.TAG, "init"));
        assertSame(activity, BannerView.banner.appActivity);
        assertSame(activity, InterstitialView.interstitial.appActivity);
        assertSame(activity, InterstitialVideoView.interstitial.appActivity);
        // The natives add their layouts to the activity that they were handed.
        NativeBannerAdView.JavaNativeAdCreator(1);
        NativeGetItemAdView.JavaNativeAdCreator(1);
        NativeInsertAdView.JavaNativeAdCreator(1);
        NativeMiniGameAdView.JavaNativeAdCreator(1);
        NativeOtherAdView.JavaNativeAdCreator(1);
        // Each id native_ad_<name> is found in the launched activity only if that bridge's creator
        // added its layout there.
        for (String name : new String[] {"banner_new", "getitem", "insert", "minigame", "other"}) {
            assertNotNull(name, find(activity, "native_ad_" + name));
        }
    }

    @Test
    public void lastStopLeavesTheAppAndTheNextStartReturns() {
        ActivityController<AppActivity> first = Robolectric.buildActivity(AppActivity.class).setup();
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(0, count(TAG, "leaveApp") + count(TAG, "back2App"));
        first.pause().stop();
        // With the second activity still started, stopping the first logs no leaveApp; only the
        // stop that leaves none started logs it.
        assertEquals(0, count(TAG, "leaveApp"));
        second.pause().stop();
        assertEquals(1, count(TAG, "leaveApp"));
        second.restart();
        assertEquals(1, count(TAG, "back2App"));
        // The second activity's restart already brought the app back, so restarting the first adds
        // no second back2App.
        first.restart();
        assertEquals(1, count(TAG, "back2App"));
    }

    @Test
    public void localCacheKeepsBooleansInItsPreferencesFile() {
        LocalCacheUtil cache = LocalCacheUtil.getInstance();
        cache.putBoolean(LocalCacheUtil.Privacy_Pass, true);
        assertTrue(cache.getBoolean(LocalCacheUtil.Privacy_Pass, false));
        // Reads the file by its name "vivo_localCache", so renaming the cache's preferences file
        // breaks this line.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("vivo_localCache", Context.MODE_PRIVATE)
                .getBoolean(LocalCacheUtil.Privacy_Pass, false));
        assertFalse(cache.getBoolean("unknown", false));
    }
}
