package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start. Robolectric plays the phone and this class the engine: it launches the app from its
 * manifest, then makes the script's calls from a calls file, one a line, either
 * "com/cocos/game/natives/NativeBannerAdView JavaNativeAdCreator 1.5" (class, static method,
 * float arguments) or "click close_btn_banner_new" (a tap on a view by its id name), and runs the
 * main looper after each. Then it prints the app's log and the ad views that are on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * JUnitCore builds the test class itself and passes it no arguments, so the calls file's path
     * travels in a system property. args[0] must be given.
     */
    public static void main(String[] args) {
        System.setProperty("calls", args[0]);
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when play passed and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry. asSubclass throws if that class is
        // not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Words are split on any run of whitespace. A blank line gives one empty word and is
            // skipped.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            if (words[0].equals("click")) {
                // An id name the app does not define gives 0, findViewById then gives null, and
                // the click throws.
                int id = activity.getResources().getIdentifier(words[1], "id", activity.getPackageName());
                activity.findViewById(id).performClick();
            } else {
                // Every word after the class and method is parsed as a float. "X JavaNativeAdShow
                // 100" looks up JavaNativeAdShow(float) and passes 100f.
                Class<?>[] types = new Class<?>[words.length - 2];
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    types[i] = float.class;
                    values[i] = Float.parseFloat(words[i + 2]);
                }
                // The slashed path becomes a dotted class name. The target is null, so the method
                // must be static.
                Class.forName(words[0].replace('/', '.')).getMethod(words[1], types).invoke(null, values);
            }
            // Ad loads answer through posts to the main looper, so each call's work runs before
            // the next line is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("On screen:");
        printShown(activity.getWindow().getDecorView());
    }

    private static void printShown(View view) {
        // isShown is false when this view or any parent is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // A view without an id has NO_ID, which is -1, and prints only by its content description.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view.getContentDescription() != null) {
            System.out.println("  " + view.getContentDescription());
        } else if (name.startsWith("native_ad_")) {
            System.out.println("  " + name);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
