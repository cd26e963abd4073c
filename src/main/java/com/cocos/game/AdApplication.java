/*
 * Application subclass that prepares process-wide services before any activity runs. It enables
 * MultiDex, initializes the local preference cache, initializes the MobAd SDK and starts Umeng
 * pre-initialization, and tracks whether the app is in the foreground. The static adApplication
 * field exposes the single instance once onCreate has run. Foreground tracking works through
 * appCount and isRunInBackground, which the lifecycle callbacks share with back2App and leaveApp.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AdApplication extends Application {
    private String TAG = "JS AdApplication";
    public static AdApplication adApplication;

    public boolean isInitSdk = false;

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // MultiDex.install runs here, right after super.attachBaseContext, so classes in secondary
        // dex files can load before onCreate and any SDK code uses them.
        MultiDex.install(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        adApplication = this;

        // The cache is initialized first so its SharedPreferences exist before anything reads or
        // writes through LocalCacheUtil.
        LocalCacheUtil.getInstance().init(this);

        initBackgroundCallBack();


        InitParams params = new InitParams.Builder()
                .setDebug(false)
                .build();
        MobAdManager.getInstance().init(this, "YOUR_MOBAD_APP_ID", params);
        closeAndroidPDialog();

        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "oppo_apk");

    }

    /**
     * Uses reflection to reach the hidden ActivityThread class, get its current instance and set
     * its private mHiddenApiWarningShown flag to true. If any lookup or access throws, the stack
     * trace is printed and startup continues.
     */
    private void closeAndroidPDialog(){
        try {
            Class aClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of activities that have started but not yet stopped; when it reaches zero, the app
     * has moved to the background.
     */
    private int appCount = 0;
    private boolean isRunInBackground = false;
    /**
     * 注册 Activity生命周期监听，用于 判断 前后台 切换
     */
    private void initBackgroundCallBack() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counting on start and stop rather than resume and pause keeps a hand-off between
                // two activities from reaching zero. For example, A started (1), B started (2), A
                // stopped (1); only stopping B afterwards gives 0 and calls leaveApp.
                appCount++;
                if (isRunInBackground) {//后台切换到前台
                    back2App(activity);
                }
            }
            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                if (appCount == 0) { //前台切换到后台
                    leaveApp(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }


    private void back2App(Activity activity){
        isRunInBackground = false;
        Log.i(TAG, "back2App: 回到游戏");
    }

    private void leaveApp(Activity activity){
        isRunInBackground = true;
        Log.i(TAG, "leaveApp: 进入后台");

    }

}
