/*
 * Shows a native interstitial ad from the HeyTap ad SDK in an overlay laid over the activity, and
 * falls back to `InterstitialView` when loading or reporting fails. `init` registers the single
 * instance that every static entry point uses, so it must run before any of them.
 * `JavaNativeAdCreator` stores the height setting, builds the hidden container and creates a
 * `NativeAd`. `JavaNativeAdShow` then starts a load, and `onAdSuccess` fills the views and makes
 * them visible. `HideAd` hides the overlay and swaps in a new `NativeAd` for the next show.
 */
package com.cocos.game.natives;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.bumptech.glide.Glide;
import com.cocos.game.AppActivity;
import com.cocos.game.InterstitialView;
import com.cocos.game.service.SDKClass;
import com.flyee.wdsyszb.nearme.gamecenter.R;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

public class NativeInsertAdView extends SDKClass implements INativeAdListener {

    private static final String TAG = "JS NativeInsertAdView";
    /**
     * Set in `init` and dereferenced by every static method, so calling any of them before `init`
     * throws a `NullPointerException`.
     */
    static NativeInsertAdView nativeAdView;

    private NativeAd mNativeAd;
    private RelativeLayout mNativeContainerLayout;
    private AQuery mAQuery;
    private INativeAdData mINativeAdData;
    AppActivity appActivity;

    //原生广告高度增量，小于10且不为0时作为倍数
    private float addHeight = 0f;

    private  int maxHeight;

    /**
     * Both base heights are in dp and are converted with the display density: this one in
     * `creatorAd` for the container, and `btnBaseHeight` in `ShowAd` for the click button.
     */
    private int baseHeight = 300;
    private int btnBaseHeight = 300;


    private float movePosY;

    //关闭按钮缩放倍数
    private float closeBtnMultple = 1f;

    /**
     * 创建原生事件
     */
    public static void JavaNativeAdCreator(float height) {
        // The value is stored before the UI task is posted, and it is read both when the container
        // is built and again on every later `ShowAd` when the button is sized.
        nativeAdView.addHeight = height;
        Log.i(TAG, "JavaNativeAdCreator: addheight ： "+nativeAdView.addHeight);
        nativeAdView.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "JavaNativeAdCreator: 创建原生");
                nativeAdView.creatorAd();
            }
        });
    }

    /**
     * 隐藏原生事件
     */
    public static void JavaNativeAdHide() {
        nativeAdView.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "JavaNativeAdHide: 隐藏原生");
                nativeAdView.HideAd();
            }
        });

    }

    /**
     * 显示插屏原生事件
     */
    public static void JavaNativeAdShow() {
        nativeAdView.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "JavaNativeAdShow: 显示插屏原生");
                nativeAdView.StartShowAd();
            }
        });
    }

    /**
     * 设置关闭按钮大小
     */
    public static void JavaSetCloseBtnMultple(float value) {
        // Only read in `ShowAd`, so a new value affects the next ad shown, not one already on
        // screen.
        nativeAdView.closeBtnMultple = value;
        Log.i(TAG, "JavaSetCloseBtnMultple: "+value);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // `widthPixels` is in physical pixels for the default display, not dp.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.heightPixels;
    }

    /**
     * 初始化广告
     */
    private void initData(){
        // Registers this object as the listener, so load results come back through `onAdSuccess`,
        // `onAdFailed` and `onAdError`.
        mNativeAd = new NativeAd(appActivity, "", this);
    }


    private void showImage(String url, ImageView imageView) {
        Log.i(TAG, "showAd -----showImage " + url + "  " + imageView);
        // Glide loads the image asynchronously and ties the request to the activity's lifecycle.
        Glide.with(appActivity).load(url).into(imageView);
    }

    /**
     * 隐藏原生广告
     */
    public void HideAd(){
        // Does nothing before creatorAd has built the container.
        if (mNativeContainerLayout == null) {
            return;
        }
        mNativeContainerLayout.setVisibility(View.GONE);
        // A load still pending is dropped with its ad, and a fresh ad is ready for the next show.
        mNativeAd.destroyAd();
        initData();
    }


    /**
     * 展示原生广告
     */
    public void ShowAd(){
        Log.i(TAG, "showAd -----" + mINativeAdData.getCreativeType() + " " + mINativeAdData.isAdValid() + "  " + (mINativeAdData != null)
            + " data : " + mINativeAdData.getImgFiles()
        + " icon: "+ mINativeAdData.getIconFiles());
        // Data that is invalid, or whose creative type is not one of the four listed values, is
        // dropped silently, with no interstitial fallback.
        if (mINativeAdData == null || !mINativeAdData.isAdValid() || !(mINativeAdData.getCreativeType() == 3
                            || mINativeAdData.getCreativeType() == 6
                            || mINativeAdData.getCreativeType() == 7
                            || mINativeAdData.getCreativeType() == 8)) {
            return;
        }

        FrameLayout frameLayout = appActivity.findViewById(R.id.content_insert);

        frameLayout.measure(0, 0);
        Log.i(TAG, "ShowAd: sss " + appActivity.getResources().getDisplayMetrics().heightPixels
                +"  "+ getScreenHeight(appActivity) + " " + mNativeContainerLayout.getLayoutParams().height + " " + mNativeContainerLayout.findViewById(R.id.click_btn_insert));


        // The first image file is preferred and the first icon is the fallback; if both lists are
        // empty, the image view keeps whatever it showed before.
        if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {
            INativeAdFile nativeAdFile = mINativeAdData.getImgFiles().get(0);
            ImageView imageView = appActivity.findViewById(R.id.img_insert);
            Log.i(TAG, "showAd -----22222 " + nativeAdFile.getUrl());
            showImage(nativeAdFile.getUrl(), imageView);

        } else if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size() > 0) {
            INativeAdFile nativeAdFile = mINativeAdData.getIconFiles().get(0);
            ImageView imageView = appActivity.findViewById(R.id.img_insert);
            Log.i(TAG, "showAd -----33333 " + nativeAdFile.getUrl());
            showImage(nativeAdFile.getUrl(), imageView);
        }

        // Each id(id) selects a view, and the following text/clicked call applies to that selected view, so
        // these calls must stay in pairs and in order.
        mAQuery.id(R.id.title_insert);
        // A null title or description is shown as an empty string, so text from an earlier ad does
        // not remain.
        mAQuery.text(mINativeAdData.getTitle() != null ? mINativeAdData.getTitle() : "");
        mAQuery.id(R.id.desc_insert);
        mAQuery.text(mINativeAdData.getDesc() != null ? mINativeAdData.getDesc() : "");
        mAQuery.id(R.id.close_btn_insert);
        mAQuery.clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAdView.HideAd();
            }
        });

        mAQuery.id(R.id.click_btn_insert);
        mAQuery.text("");
        mAQuery.clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported to the SDK before `HideAd` destroys the ad, because after
                // that the data object belongs to a destroyed ad.
                mINativeAdData.onAdClick(v);
                nativeAdView.HideAd();
            }
        });


        Button clickBtn = mNativeContainerLayout.findViewById(R.id.click_btn_insert);


        Log.i(TAG, "ShowAd:  insetBtnheight1 "+ clickBtn.getLayoutParams().height +" " + addHeight);
        // Same rule as the container height. With density 2 and `btnBaseHeight` 300, an
        // `addHeight` of 1.5 gives (0.5+600)×1.5 = 900 px, and an `addHeight` of 40 gives 600.5+40
        // = 640 px.
        if (addHeight < 10.0f && addHeight != 0) {
            clickBtn.getLayoutParams().height = (int) (((0.5f + appActivity.getResources().getDisplayMetrics().density * btnBaseHeight) * addHeight));
        } else {
            clickBtn.getLayoutParams().height = (int) (0.5f + appActivity.getResources().getDisplayMetrics().density * btnBaseHeight + addHeight);
        }

        Button closeBtn = mNativeContainerLayout.findViewById(R.id.close_btn_insert);




        // Scaling changes only how the button is drawn, around its pivot; its layout size and
        // touch bounds stay as laid out.
        closeBtn.setScaleX(closeBtnMultple);
        closeBtn.setScaleY(closeBtnMultple);

        // Reports the impression on the container view before it is made visible; the SDK's
        // `onAdError` callback can then trigger the interstitial fallback.
        mINativeAdData.onAdShow(appActivity.findViewById(R.id.native_ad_insert));
        mNativeContainerLayout.setVisibility(View.VISIBLE);

    }

    public void StartShowAd() {
        // Loading only; the ad is shown later, from `onAdSuccess`. This does nothing until
        // `creatorAd` has created `mNativeAd`.
        loadAd();

    }

    public static int dp2px(Context context, float dpValue) {
        // `applyDimension` multiplies by the density; casting to int truncates, so 10.5 dp at
        // density 2 gives 21 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    //创建原生广告
    public void creatorAd(){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The global image loader is initialised again on every `creatorAd` call.
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appActivity));
                // 创建一个View添加到界面中，这个View负责原生广告的展示
                View nativeView = LayoutInflater.from(appActivity).inflate(R.layout.activity_native_insert, null);

                float containerHeight = 0f;

                // Values below 10 other than 0 scale the base height; any other value is added in
                // pixels. With density 3, baseHeight 300 and `addHeight` 2: (0.5+900)×2 = 1801 px.
                if (addHeight != 0 && addHeight < 10f) {
                    containerHeight = (0.5f + appActivity.getResources().getDisplayMetrics().density * baseHeight) * addHeight;
                } else {
                    containerHeight = (0.5f + appActivity.getResources().getDisplayMetrics().density * baseHeight) + addHeight;
                }
                FrameLayout.LayoutParams viewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,  (int)containerHeight);
                viewLp.gravity = Gravity.CENTER;

                // The inflated view is added on top of the activity content, centered, with the
                // height computed above. Each call replaces the copy added before.
                if (mNativeContainerLayout != null) {
                    View oldView = (View) mNativeContainerLayout.getParent();
                    ((ViewGroup) oldView.getParent()).removeView(oldView);
                }
                appActivity.addContentView(nativeView, viewLp);


                // The previous copy is removed first, so this lookup finds the newly added
                // container and not the old one.
                mNativeContainerLayout = appActivity.findViewById(R.id.native_ad_insert);
                // Kept hidden until a loaded ad passes the checks in `ShowAd`.
                mNativeContainerLayout.setVisibility(View.GONE);

                // Padding is only set when the multiplier exceeds 1. It takes half of the extra
                // height: density 2 and `addHeight` 1.5 give (600.5×0.5)/2 = 150 px.
                if (addHeight != 0 && addHeight < 10f && addHeight-1 > 0) {
                    LinearLayout paddingLayout = appActivity.findViewById(R.id.padding_insert);
                    paddingLayout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (((0.5f + appActivity.getResources().getDisplayMetrics().density * nativeAdView.baseHeight) * (addHeight - 1)) / 2f)));
                }
                // The ad object is created only after the container exists, so a load can never
                // finish before `ShowAd` has views to fill.
                initData();
            }
        });

    }


    public void loadAd() {
        // `mNativeAd` stays null until the UI task in `creatorAd` has run, so a show request
        // before that is ignored.
        if (mNativeAd != null) {
            mNativeAd.loadAd();
        }
    }


    @Override
    public void init(Context context) {
        Log.i(TAG, "init: 开始初始化Insert原生广告啦");
        super.init(context);
        // The cast requires the context passed in to be an `AppActivity`; any other context throws
        // `ClassCastException`.
        appActivity = (AppActivity) context;

        // The most recent `init` call sets the instance that all static calls use.
        nativeAdView = this;
        mAQuery = new AQuery(appActivity);
    }

    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        // Only the first ad in the list is used. A null or empty list shows nothing and triggers
        // no fallback.
        if (list != null && list.size() > 0) {
            mINativeAdData = list.get(0);
            ShowAd();
        }
    }

    @Override
    public void onAdFailed(NativeAdError nativeAdError) {
        Log.i(TAG, "加载原生广告失败,错误码：" + nativeAdError.toString());
        // A failed load falls back to showing a regular interstitial.
        InterstitialView.JavaInterstitialShow();
    }

    @Override
    public void onAdError(NativeAdError error, INativeAdData adData) {
        Log.i(TAG, "调用原生广告统计方法出错,错误码：" +error.toString());
        InterstitialView.JavaInterstitialShow();
    }
}
