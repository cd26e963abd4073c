/*
 * Drives the five native ad bridges against the ad stub, whose native loads answer on the main
 * looper with one ad that logs onAdShow and onAdClick with the view it was given. assertJob walks
 * one layout through load, bind, close, click and hide. Other tests feed chosen ads straight into
 * the bridges' listeners, and follow the native banner's pos ids and its refresh timer. They also
 * cover its fallbacks to the official banner and the interstitial once the network is cut.
 */
package com.cocos.game.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.cocos.game.AdTestBase;
import com.cocos.game.AppActivity;
import com.cocos.game.BannerView;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

public class NativeAdsTest extends AdTestBase {

    /**
     * The stub's log tag; its lines end with the view's toString, whose "app:id/<name>}" tail
     * tells which view was reported.
     */
    private static final String AD = "MobAd NativeAd";

    /**
     * Set by each test before assertJob, which finds every view through it.
     */
    private AppActivity activity;

    /**
     * The layout that the last JavaNativeAdCreator added is hidden, with the container and padding
     * heights given; the show loads an ad and binds it; a tap on the close button, a tap on each
     * click target (reported to the ad first) and JavaNativeAdHide each hide it again, and a hide
     * before the load answers keeps it hidden.
     */
    private void assertJob(String name, int containerHeight, int paddingHeight, Runnable show, Runnable hide,
                           int buttonHeight, String closeImage, String... clickTargets) {
        View container = find(activity, "native_ad_" + name);
        assertEquals(containerHeight, ((View) container.getParent()).getLayoutParams().height);
        assertEquals(paddingHeight, find(activity, "padding_" + name).getLayoutParams().height);
        assertEquals(View.GONE, container.getVisibility());
        show.run();
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(find(activity, "img_" + name).getTag() instanceof Request);
        assertEquals(buttonHeight, find(activity, "click_btn_" + name).getLayoutParams().height);
        // The scale of 2 comes from the JavaSetCloseBtnMultple(2) that each caller makes before
        // assertJob.
        assertEquals(2f, find(activity, "close_btn_" + name).getScaleX(), 0f);
        if (closeImage != null) {
            assertEquals(2f, find(activity, closeImage).getScaleY(), 0f);
        }
        // The closing brace pins the match to this exact id, so one onAdShow reported with the
        // container gives exactly 1.
        assertEquals(1, count(AD, "app:id/native_ad_" + name + "}"));
        find(activity, "close_btn_" + name).performClick();
        assertEquals(View.GONE, container.getVisibility());
        // Each target needs a fresh show and load, since the previous tap or close hid the layout.
        for (String target : clickTargets) {
            show.run();
            idle();
            find(activity, target).performClick();
            assertEquals(1, count(AD, "app:id/" + target + "}"));
            assertEquals(View.GONE, container.getVisibility());
        }
        show.run();
        idle();
        hide.run();
        assertEquals(View.GONE, container.getVisibility());
        // This hide comes before the load answers, and the answer that arrives during the idle
        // must not make the layout visible again.
        show.run();
        hide.run();
        idle();
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void nativeBannerShowsAndHides() {
        activity = launch();
        NativeBannerAdView.JavaNativeAdCreator(1);
        // Called at 1 and then at 1.5; the heights 105 and 35 checked in assertJob belong to the
        // layout from the 1.5 call.
        NativeBannerAdView.JavaNativeAdCreator(1.5f);
        NativeBannerAdView.JavaSetCloseBtnMultple(2);
        assertJob("banner_new", 105, 35, () -> NativeBannerAdView.JavaNativeAdShow(100), NativeBannerAdView::JavaNativeAdHide,
                105, "img_close_new", "click_btn_banner_new");
        assertEquals(713.2f, find(activity, "native_ad_banner_new").getTranslationY(), 0.1f);
        // These are the texts the stub builds from the pos id, showing that the first load uses
        // the banner's A pos id.
        assertEquals("Ad [YOUR_NATIVE_BANNER_POS_ID_A]", ((TextView) find(activity, "title_banner_new")).getText().toString());
        assertEquals("Native ad for pos id YOUR_NATIVE_BANNER_POS_ID_A", ((TextView) find(activity, "desc_banner_new")).getText().toString());
    }

    @Test
    public void nativeGetItemShowsAndHides() {
        activity = launch();
        NativeGetItemAdView.JavaNativeAdCreator(1);
        NativeGetItemAdView.JavaNativeAdCreator(2);
        NativeGetItemAdView.JavaSetCloseBtnMultple(2);
        assertJob("getitem", 240, 75, () -> NativeGetItemAdView.JavaNativeAdShow(10), NativeGetItemAdView::JavaNativeAdHide,
                240, "img_close_getitem", "click_btn_getitem", "btn_ad");
    }

    @Test
    public void nativeInsertShowsAndHides() {
        activity = launch();
        // A hide before any creator has made a layout must not throw.
        NativeInsertAdView.JavaNativeAdHide();
        NativeInsertAdView.JavaNativeAdCreator(1);
        NativeInsertAdView.JavaNativeAdCreator(1.5f);
        NativeInsertAdView.JavaSetCloseBtnMultple(2);
        assertJob("insert", 450, 75, NativeInsertAdView::JavaNativeAdShow, NativeInsertAdView::JavaNativeAdHide,
                450, null, "click_btn_insert");
        assertEquals("Ad []", ((TextView) find(activity, "title_insert")).getText().toString());
        assertEquals("Native ad for pos id ", ((TextView) find(activity, "desc_insert")).getText().toString());
    }

    @Test
    public void nativeMiniGameShowsAndHides() {
        activity = launch();
        NativeMiniGameAdView.JavaNativeAdCreator(1);
        NativeMiniGameAdView.JavaNativeAdCreator(2);
        NativeMiniGameAdView.JavaSetCloseBtnMultple(2);
        assertJob("minigame", 240, 75, () -> NativeMiniGameAdView.JavaNativeAdShow(0), NativeMiniGameAdView::JavaNativeAdHide,
                240, "img_close_minigame", "click_btn_minigame", "btn_ad2");
    }

    @Test
    public void nativeOtherShowsAndHides() {
        activity = launch();
        NativeOtherAdView.JavaNativeAdCreator(1);
        NativeOtherAdView.JavaNativeAdCreator(2);
        NativeOtherAdView.JavaSetCloseBtnMultple(2);
        assertJob("other", 240, 75, () -> NativeOtherAdView.JavaNativeAdShow(5), NativeOtherAdView::JavaNativeAdHide,
                240, "img_close_other", "click_btn_other", "btn_ad3");
    }

    /** An ad handed in by the test: no image, one icon. */
    private static INativeAdData ad(final boolean valid, final int creativeType) {
        // An ad from here can be valid or not and of any creative type, with an empty image list,
        // so a shown one must take its picture from the icon.
        return new INativeAdData() {
            public int getCreativeType() { return creativeType; }
            public boolean isAdValid() { return valid; }
            public String getTitle() { return null; }
            public String getDesc() { return null; }
            public List<INativeAdFile> getImgFiles() { return Collections.emptyList(); }
            public List<INativeAdFile> getIconFiles() { return Collections.singletonList(() -> "http://localhost/icon.png"); }
            public void onAdShow(View view) { }
            public void onAdClick(View view) { }
        };
    }

    @Test
    public void onlyValidAdsOfTheKnownCreativeTypesShow() {
        activity = launch();
        NativeBannerAdView.JavaNativeAdCreator(1);
        NativeGetItemAdView.JavaNativeAdCreator(1);
        NativeInsertAdView.JavaNativeAdCreator(1);
        NativeMiniGameAdView.JavaNativeAdCreator(1);
        NativeOtherAdView.JavaNativeAdCreator(1);
        INativeAdListener[] listeners = {NativeBannerAdView.nativeAdView, NativeGetItemAdView.nativeAdView,
                NativeInsertAdView.nativeAdView, NativeMiniGameAdView.nativeAdView, NativeOtherAdView.nativeAdView};
        String[] names = {"banner_new", "getitem", "insert", "minigame", "other"};
        for (int i = 0; i < listeners.length; i++) {
            View container = find(activity, "native_ad_" + names[i]);
            // Invalid type 3 and valid type 5 both leave the layout hidden, and valid type 8 shows
            // it; the stub's own loads give valid type 3, so validity and type are checked apart.
            listeners[i].onAdSuccess(Collections.singletonList(ad(false, 3)));
            assertEquals(names[i], View.GONE, container.getVisibility());
            listeners[i].onAdSuccess(Collections.singletonList(ad(true, 5)));
            assertEquals(names[i], View.GONE, container.getVisibility());
            listeners[i].onAdSuccess(Collections.singletonList(ad(true, 8)));
            assertEquals(names[i], View.VISIBLE, container.getVisibility());
            // The image view gets a Glide request though the ad has no image files, so the bridges
            // fall back to the icon.
            assertTrue(names[i], find(activity, "img_" + names[i]).getTag() instanceof Request);
        }
    }

    @Test
    public void nativeBannerTakesPosIdsInTurnAndRefreshesWhileShown() {
        activity = launch();
        NativeBannerAdView.JavaNativeAdCreator(1);
        NativeBannerAdView.JavaNativeAdShow(0);
        idle();
        assertEquals(1, count("JS NativeBannerAdView", "id：YOUR_NATIVE_BANNER_POS_ID_A"));
        // After 20 seconds while shown, the refresh loads once more, with pos id B, and the layout
        // stays visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(1, count("JS NativeBannerAdView", "id：YOUR_NATIVE_BANNER_POS_ID_B"));
        assertEquals(View.VISIBLE, find(activity, "native_ad_banner_new").getVisibility());
        NativeBannerAdView.JavaNativeAdHide();
        // 20 seconds while hidden add no load, so initAd stays at 2: the show's and the refresh's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, count("JS NativeBannerAdView", "initAd"));
        NativeBannerAdView.JavaNativeAdShow(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // This second show comes 10 seconds after the third. The 15 seconds that follow make 25
        // since the third show but only 15 since this one, and initAd ends at 4, so each show
        // restarts the 20-second refresh count.
        NativeBannerAdView.JavaNativeAdShow(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(4, count("JS NativeBannerAdView", "initAd"));
    }

    @Test
    public void nativeBannerRetriesOnceThenShowsTheOfficialBanner() {
        activity = launch();
        NativeBannerAdView.JavaNativeAdCreator(1);
        cutNetwork();
        // With no network, the native banner loads twice, its first load and one retry, then calls
        // the official banner's show, which runUntil waits for.
        NativeBannerAdView.JavaNativeAdShow(0);
        runUntil("JS Banner", "JavaBannerAdShow: 调用官方banner", 1);
        assertEquals(2, count("JS NativeBannerAdView", "initAd"));
        restoreNetwork();
        // With the network back, the official banner's load answers and shows while the native
        // layout stays gone.
        idle();
        assertEquals(1, count("JS Banner", "ShowBanner: 我要显示banner"));
        assertEquals(View.GONE, find(activity, "native_ad_banner_new").getVisibility());
    }

    @Test
    public void nativeBannerHidesTheOfficialBanner() {
        activity = launch();
        NativeBannerAdView.JavaNativeAdCreator(1);
        BannerView.JavaBannerAdShow();
        idle();
        assertEquals(View.VISIBLE, newestBanner(activity).getVisibility());
        NativeBannerAdView.JavaNativeAdShow(0);
        idle();
        assertEquals(View.VISIBLE, find(activity, "native_ad_banner_new").getVisibility());
        assertEquals(View.INVISIBLE, newestBanner(activity).getVisibility());
        // The official show still works after a native show, and the native hide below leaves the
        // official banner hidden as well.
        BannerView.JavaBannerAdShow();
        idle();
        assertEquals(View.VISIBLE, newestBanner(activity).getVisibility());
        NativeBannerAdView.JavaNativeAdHide();
        assertEquals(View.INVISIBLE, newestBanner(activity).getVisibility());
    }

    @Test
    public void nativeInsertFallsBackToTheInterstitial() {
        activity = launch();
        NativeInsertAdView.JavaNativeAdCreator(1);
        cutNetwork();
        NativeInsertAdView.JavaNativeAdShow();
        // The native insert with no network ends in the interstitial's show, which runUntil waits
        // for before the network returns.
        runUntil("JS InterstitialView", "JavaInterstitialShow", 1);
        restoreNetwork();
        idle();
        assertEquals(1, count("JS InterstitialView", "onAdShow"));
        // A native error that arrives with a null ad falls back to the interstitial as well,
        // giving its second onAdShow.
        NativeInsertAdView.nativeAdView.onAdError(new NativeAdError(1, "report failed"), null);
        idle();
        assertEquals(2, count("JS InterstitialView", "onAdShow"));
    }
}
