/*
 * Loads and shows a MobAd interstitial (not video) on demand. JavaInterstitialShow runs ShowAd on
 * the activity's UI thread, and initData creates a new ad, attaches this object as its listener
 * and loads it. onAdReady shows the ad immediately, and isFromError allows one automatic reload
 * per request after a failure.
 */
package com.cocos.game;

import android.content.Context;
import android.util.Log;

import com.cocos.game.service.SDKClass;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialView extends SDKClass implements IInterstitialAdListener {

    private InterstitialAd mInterstitialAd;
    private String pos_id = "";
    AppActivity  appActivity;

    static  InterstitialView interstitial;

    private static String TAG = "JS InterstitialView";

    private boolean isFromError = false;


    public static void JavaInterstitialShow(){
        Log.i(TAG, "JavaInterstitialShow: 显示官方插屏");
        // Reads interstitial and its activity, both set by init, so init must run first or this
        // throws NullPointerException.
        interstitial.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "JavaInterstitialShow: 显示插屏");
                interstitial.ShowAd();
            }
        });

    }
    public void ShowAd(){
        // Resetting the flag gives each new show request one retry.
        isFromError = false;
        initData();

    }

    private void initData() {

        pos_id = "YOUR_INTERSTITIAL_POS_ID";


        Log.i(TAG, "initData: 显示插屏广告 id:" + pos_id);






        mInterstitialAd = new InterstitialAd(appActivity, pos_id);
        // The listener is attached before loadAd is called; onAdReady then calls showAd on this
        // same mInterstitialAd.
        mInterstitialAd.setAdListener(this);
        mInterstitialAd.loadAd();

    }

    @Override
    public void init(Context context) {
        super.init(context);

        Log.d(TAG, "initData: 初始化插屏广告" );
        appActivity = (AppActivity)context;

        interstitial = this;

        Log.d(TAG, "initData: 初始化插屏广告2" );
    }

    @Override
    public void onAdReady() {
        Log.d(TAG, "onAdReady 开始show" );
        mInterstitialAd.showAd();

    }

    @Override
    public void onAdClose() {
        Log.d(TAG, "onAdClose" );
    }

    @Override
    public void onAdFailed(int code, String msg) {
        Log.d(TAG, "onAdFailed code:" + code + ", msg:" + msg);
        if(!isFromError){
            Log.i(TAG, "onAdFailed: " + " --- > 再次显示插屏广告");
            isFromError = true;
            initData();
        }

    }

    @Deprecated
    @Override
    public void onAdFailed(String errMsg) {
        Log.d(TAG, "onAdFailed:errMsg=" + (errMsg == null ? "" : errMsg));
        // Follows the same one-retry rule as the other failure callback, but without the retry log
        // line.
        if(!isFromError){
            isFromError = true;
            initData();
        }

    }

    @Override
    public void onAdShow() {
        Log.d(TAG, "onAdShow" );
    }

    @Override
    public void onAdClick() {
        Log.d(TAG, "onAdClick" );
    }
}
