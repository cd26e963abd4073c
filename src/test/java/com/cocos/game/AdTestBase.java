package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as a phone would: Robolectric makes AdApplication from the manifest, and the
 * manifest's launcher activity is started. The tests then make the script's calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {

    /**
     * cutNetwork saves this for restoreNetwork. It is null until the first cut, so a restore
     * without a cut leaves no network.
     */
    private NetworkInfo network;

    protected AppActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The test fails unless the manifest's launcher is AppActivity. setup then takes it
        // through create, start and resume.
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's tasks one at a time until the log holds lines lines of tag with text. */
    protected static void runUntil(String tag, String text, int lines) {
        // It runs at most 100 tasks, so a line that never comes ends the wait instead of hanging.
        // Tasks after the wanted line stay queued, which lets a test change the network between a
        // retry and its answer.
        for (int i = 0; i < 100 && count(tag, text) < lines; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    protected static int count(String tag, String text) {
        // This matches with contains, so a short text also counts longer lines that hold it.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    protected static View find(AppActivity activity, String idName) {
        // An unknown id name gives 0, and so null.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /** The newest banner in the container that BannerView adds first over the game. */
    protected static View newestBanner(AppActivity activity) {
        // The first child of the content frame is the banner container, and its last child is the
        // newest banner.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return container.getChildAt(container.getChildCount() - 1);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    protected void cutNetwork() {
        network = connectivity().getActiveNetworkInfo();
        // With no active network, every ad load fails.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    protected void restoreNetwork() {
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }
}
