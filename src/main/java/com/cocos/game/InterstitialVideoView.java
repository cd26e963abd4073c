/*
 * Loads and plays a MobAd interstitial video on request. JavaInterstitialShow posts ShowAd to the
 * UI thread, ShowAd resets the retry flag, and initData builds and loads a new ad. onAdReady shows
 * the ad as soon as it has loaded, and a failure triggers at most one rebuild per request, guarded
 * by isFromError.
 */
package com.cocos.game;

import android.content.Context;
import android.util.Log;

import com.cocos.game.service.SDKClass;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoView extends SDKClass implements IInterstitialVideoAdListener {

    private InterstitialVideoAd mInterstitialAd;
    private String pos_id = "";
    AppActivity  appActivity;

    static  InterstitialVideoView interstitial;

    private static String TAG = "JS InterstitialVideo";

    private boolean isFromError = false;

    public static void JavaInterstitialShow(){
        // Uses the activity stored by BannerView to reach the UI thread, so both BannerView.init
        // and this class's init must run before this is called.
        BannerView.banner.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "JavaInterstitialShow: 显示插屏");
                interstitial.ShowAd();
            }
        });

    }
    public void ShowAd(){
        isFromError = false;
        initData();

    }

    private void initData() {
        pos_id = "YOUR_INTERSTITIAL_VIDEO_POS_ID";

        Log.i(TAG, "initData: 显示插屏视频id：" + pos_id);


        // Each request creates a new ad object with this instance passed as its listener,
        // replacing the previous mInterstitialAd reference.
        mInterstitialAd = new InterstitialVideoAd(appActivity, pos_id, this);
        mInterstitialAd.loadAd();
        Log.d(TAG, "initData: load插屏广告" );
    }

    @Override
    public void init(Context context) {
        super.init(context);

        Log.d(TAG, "initData: 初始化插屏广告" );
        appActivity = (AppActivity)context;

        // JavaInterstitialShow calls ShowAd through this static reference, which stays null until
        // init runs.
        interstitial = this;

        Log.d(TAG, "initData: 初始化插屏广告2" );
    }


    @Override
    public void onAdFailed(int code, String msg) {
        Log.d(TAG, "onAdFailed" +" code: ---》  "+code+ ", msg:" + msg);
        // Only the first failure of a request reloads the ad; a second failure finds the flag
        // already true, so nothing more happens until ShowAd clears it.
        if(!isFromError){
            isFromError = true;
            Log.i(TAG, "onAdFailed: 再次显示插屏视频");
            initData();
        }

    }

    @Override
    public void onAdFailed(String errMsg) {
        Log.d(TAG, "onAdFailed:errMsg=" + (errMsg == null ? "" : errMsg));
        if(!isFromError){
            isFromError = true;
            Log.i(TAG, "onAdFailed: 再次显示插屏视频");
            initData();
        }

    }

    @Override
    public void onAdReady() {
        Log.d(TAG, "onAdReady 开始Show" );
        mInterstitialAd.showAd();

    }

    @Override
    public void onVideoPlayComplete() {
        Log.d(TAG, "onVideoPlayComplete" );
    }


    @Override
    public void onAdClose() {
        Log.d(TAG, "onAdClose" );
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
