/*
 * Shows a MobAd banner pinned to the bottom of the activity in an overlay layout. init must run
 * first: it stores the activity and the static banner instance that JavaBannerAdShow and
 * JavaBannerAdHide use, and it builds the container on the UI thread. A show request goes through
 * initAd, which builds a fresh ad and calls ShowBanner; because isLoad is false, this only starts
 * loadAd. The SDK's onAdReady later sets isLoad and calls ShowBanner again, which makes the view
 * visible. isFromError allows at most one automatic rebuild after a failure per show request.
 */
package com.cocos.game;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cocos.game.natives.NativeBannerAdView;
import com.cocos.game.service.SDKClass;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerView extends SDKClass implements IBannerAdListener {

    private BannerAd mBannerAd = null;

    private static String TAG = "JS Banner";

    AppActivity  appActivity;

    static BannerView banner;
    private boolean isLoad = false;
    private boolean isShow = false;

    private RelativeLayout containerLayout;
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Dereferences banner, so calling this before init throws NullPointerException; the hide is
     * posted to the UI thread because it changes views.
     */
    public static void JavaBannerAdHide(){
        Log.i(TAG, "JavaBannerAdHide: 隐藏官方banner");
        banner.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "JavaBannerAdHide: 隐藏banner");
                banner.HideBanner();
            }
        });


    }

    public static void JavaBannerAdShow(){
        Log.i(TAG, "JavaBannerAdShow: 调用官方banner");
        banner.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "JavaBannerAdShow: 显示banner");
                // Clearing isFromError here gives this request its own single retry on failure.
                banner.isFromError = false;
                banner.initAd();
            }
        });

    }

    private int pos_id_index = 0;
    private String pos_id = "";
    /**
     * True once a failure in the current show request has already triggered a rebuild; only
     * JavaBannerAdShow resets it.
     */
    private boolean isFromError = false;

    /**
     * Each call creates a new BannerAd and adds its view to the container, in place of the earlier
     * ad, which is removed and destroyed. The new ad is not loaded yet.
     */
    private void initAd() {


        pos_id = "YOUR_BANNER_POS_ID";

        Log.i(TAG, "initAd:  显示官方banner id：" + pos_id);

        if (banner.mBannerAd != null) {
            containerLayout.removeView(banner.mBannerAd.getAdView());
            banner.mBannerAd.destroyAd();
        }
        banner.mBannerAd = new BannerAd(appActivity, pos_id);
        // A new ad starts unloaded, so the ShowBanner call below requests a load rather than
        // showing anything.
        banner.isLoad = false;
        banner.mBannerAd.setAdListener(banner);

        View bannerView = banner.mBannerAd.getAdView();
        if (bannerView != null) {

            containerLayout.addView(bannerView, layoutParams);
        }

        banner.ShowBanner();
    }

    /**
     * INVISIBLE hides the ad view without removing it from the container; the ad object is kept
     * until the next initAd replaces it.
     */
    public void HideBanner() {
        Log.e(TAG, "ShowBanner: 我要隐藏banner");
        if (banner.mBannerAd != null && banner.mBannerAd.getAdView() != null) {
            banner.mBannerAd.getAdView().setVisibility(View.INVISIBLE);
        }
        banner.isShow = false;
    }

    public void ShowBanner() {
        if (banner.isLoad) {
            banner.isShow = true;
            Log.e(TAG, "ShowBanner: 我要显示banner");
            // The native banner is hidden first so the two banners never appear at the same time.
            NativeBannerAdView.JavaNativeAdHide();
            banner.mBannerAd.getAdView().setVisibility(View.VISIBLE);
        } else {
            Log.e(TAG, "ShowBanner: 我要加载banner");
            banner.mBannerAd.loadAd();
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);

        appActivity = (AppActivity)context;
        banner = this;

        Log.i(TAG, "init: 开始初始化banner广告啦");

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //在原有布局上添加一个父布局
                containerLayout = new RelativeLayout(appActivity);
                // addContentView puts the full-screen container on top of the existing content
                // instead of replacing it; initAd depends on containerLayout and layoutParams
                // being set in this runnable.
                appActivity.addContentView(containerLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                //添加到父布局中
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Full width, wrap-content height and ALIGN_PARENT_BOTTOM place every banner added
                // with these params along the bottom edge.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        });




    }




    @Override
    public void onAdShow() {
        banner.isLoad = true;
        banner.isShow = true;
        Log.d(TAG, "onAdShow");
    }

    @Override
    public void onAdFailed(int code, String msg) {
        banner.isLoad = false;
        banner.isShow = false;
        Log.d(TAG, code+"onAdFailed:errMsg=  ——》 " + code+", msg:"+msg);
        // Example: after a show request, the first failure sets isFromError and rebuilds through
        // initAd. If that ad also fails, the flag is already true, so the banner stays unloaded
        // until the next JavaBannerAdShow.
        if(!isFromError){
            Log.i(TAG, "onAdFailed: 再次显示banenr");
            isFromError = true;
            banner.initAd();
        }
    }

    @Override
    public void onAdFailed(String errMsg) {
        banner.isLoad = false;
        banner.isShow = false;
        Log.d(TAG, "onAdFailed:errMsg=" + (errMsg == null ? "" : errMsg));
        if(!isFromError){
            Log.i(TAG, "onAdFailed: 再次显示banenr");
            isFromError = true;
            banner.initAd();
        }
    }



    @Override
    public void onAdClose() {
        // Both flags are cleared, so a later ShowBanner on this same ad would call loadAd again
        // rather than just making it visible.
        banner.isShow = false;
        Log.d(TAG, "onAdClose");
        banner.isLoad = false;
    }

    @Override
    public void onAdReady() {
        Log.d(TAG, "onAdReady");
        // This callback turns the earlier load request into a visible banner through the isLoad
        // branch of ShowBanner.
        banner.isLoad = true;
        banner.ShowBanner();
    }

    @Override
    public void onAdClick() {
        Log.d(TAG, "onAdClick");
    }
}
