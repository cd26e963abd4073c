/*
 * Shows one native ad from the mobad SDK over the game screen, driven by static calls from the
 * game side. JavaNativeAdCreator sizes and inflates the ad layout and creates a NativeAd with this
 * object as its listener. JavaNativeAdShow hides the banner and starts a load, and onAdSuccess
 * passes the first ad to ShowAd. ShowAd positions the container, fills it and wires its buttons.
 * HideAd hides it and rebuilds the NativeAd. All static entry points go through the singleton set
 * in init, so init must run first, and creation must come before show.
 */
package com.cocos.game.natives;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cocos.game.BannerView;
import com.cocos.game.service.SDKClass;
import com.flyee.wdsyszb.nearme.gamecenter.R;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

public class NativeGetItemAdView extends SDKClass implements INativeAdListener {

    /**
     * Cast from the init context, so init must receive an AppActivity.
     */
    AppActivity appActivity; // 保存父Activity
    private AQuery mAQuery;
    /**
     * Singleton read by every static entry point and by HideAd; it stays null until init runs.
     */
    static NativeGetItemAdView nativeAdView;
    /**
     * Null until the first creatorAd; HideAd returns early while it is null.
     */
    private RelativeLayout mNativeContainerLayout= null;

    private static final String TAG = "JS NativeGetItemAdView";

    private NativeAd mNativeAd;
    private INativeAdData mINativeAdData;
    /**
     * Game-side Y position stored by JavaNativeAdShow and converted to pixels in ShowAd.
     */
    private float movePosY;
    /**
     * Multiplier for the click button height; creatorAd replaces zero or negative values with 1.
     */
    private float addHeight = 0.0f;
    /**
     * Base heights in dp for the ad area and the click button, converted with dp2px.
     */
    private int baseHeight = 165;
    private int btnBaseHeight = 120;
    /**
     * Applied only inside ShowAd, so a new value takes effect on the next shown ad.
     */
    private float closeBtnMultple = 1.0f;
    /**
     * Pixel heights computed in creatorAd and reused by ShowAd for the centering offset and button
     * size.
     */
    int adHeight = 0 ;
    int btnHeight = 0;
    private int maxHeight;

    @Override
    public void init(Context context) {
        Log.i(TAG, "init: 开始初始化getitem原生广告啦");
        super.init(context);

        appActivity = (AppActivity) context; // 保存父Activity
        nativeAdView = this;
        mAQuery = new AQuery(appActivity);

    }

    /**
     * 公开方法 调用创建广告
     */
    public static void JavaNativeAdCreator(float height) {
        nativeAdView.addHeight = height;
        Log.i(TAG,"JavaNativeAdCreator: " +  " add height: "+ nativeAdView.addHeight);
        nativeAdView.appActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.i(TAG,"JavaNativeAdCreator: 创建原生");
                nativeAdView.creatorAd();
            }
        });
    }

    /**
     * 公开方法 调用隐藏广告
     */
    public static void JavaNativeAdHide() {

        nativeAdView.appActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.i(TAG,"JavaNativeAdHide: 隐藏原生");
                nativeAdView.HideAd();
            }
        });
    }

    /**
     * 公开方法 调用显示广告
     */
    public static void JavaNativeAdShow(final float posY) {
        // 显示前先隐藏banner
        BannerView.JavaBannerAdHide();
        // Stored before posting, so ShowAd, which runs later from the load callback, reads this
        // value.
        nativeAdView.movePosY = posY;
        nativeAdView.appActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.i(TAG,"JavaNativeAdShow: 显示getitem原生"+posY);
                nativeAdView.StartShowAd();
            }
        });
    }

    /**
     * 设置关闭按钮倍数
     */
    public static void JavaSetCloseBtnMultple(float value){
        Log.i(TAG, "JavaSetCloseBtnMultple: "+value);
        // Not posted to the UI thread; it is only read when ShowAd next runs.
        nativeAdView.closeBtnMultple = value;
    }
    /**
     * 创建原生广告
     */
    public void creatorAd(){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appActivity));
                View bannerView = LayoutInflater.from(appActivity).inflate(R.layout.activity_native_getitem, null);
                if(addHeight <= 0){
                    addHeight = 1.0f;
                }
               //计算按钮最终高度
                adHeight = dp2px(appActivity,baseHeight);
                btnHeight = (int) (dp2px(appActivity,btnBaseHeight) * addHeight);
                int padding = 0;
                // 容器高度取按钮与广告高度中较大者
                int containerHeight = btnHeight;
                if(btnHeight > adHeight){
                    padding = btnHeight - adHeight;
                }else{
                    containerHeight = adHeight;
                }
                Log.i(TAG, "run: sss  ---> "+ adHeight + "   " +  btnHeight + "  " +  padding + " " );
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
                layoutParams.gravity = Gravity.CENTER;
                // Each call adds a new content view in place of the one added before, then looks
                // the container up by id.
                if (mNativeContainerLayout != null) {
                    View oldView = (View) mNativeContainerLayout.getParent();
                    ((ViewGroup) oldView.getParent()).removeView(oldView);
                }
                appActivity.addContentView(bannerView, layoutParams);
                mNativeContainerLayout = appActivity.findViewById(R.id.native_ad_getitem);
                // Stays hidden until ShowAd accepts a loaded ad.
                mNativeContainerLayout.setVisibility(View.GONE);
                // The padding view is resized only when the button is taller than the ad area;
                // otherwise it keeps its layout size.
                if(padding > 0){
                    LinearLayout paddingLayout = appActivity.findViewById(R.id.padding_getitem);
                    paddingLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,padding));
                }
                initData();
            }
        });
    }

    //dp2px
    public static int dp2px(Context context, float value) {
        // Truncates toward zero, so 165 dp at density 2.75 gives 453 px, not 454.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private void initData() {
        // Replaces any previous ad object; its results arrive in onAdSuccess, onAdFailed and
        // onAdError on this object.
        mNativeAd = new NativeAd(appActivity, "", this);
    }

    /**
     * 开始加载广告
     */
    public void StartShowAd() {
        loadAd();
    }

    public void loadAd() {
        // Does nothing before creatorAd has run; the result arrives asynchronously and leads to
        // ShowAd.
        if (mNativeAd != null) {
            mNativeAd.loadAd();
        }
    }

    /**
     * 展示广告
     * */
    public void ShowAd() {
        Log.i(TAG, "showAd -----"+mINativeAdData.getCreativeType()+" "+mINativeAdData.isAdValid() +"  "+(mINativeAdData != null) + " data : "+ mINativeAdData.getImgFiles() + " icon: "+mINativeAdData.getIconFiles());
        // Only creative types 3, 6, 7 and 8 are shown; any other or invalid ad leaves the
        // container hidden.
        if (null == mINativeAdData || !mINativeAdData.isAdValid() || (mINativeAdData.getCreativeType() != 3
                && mINativeAdData.getCreativeType() != 6
                && mINativeAdData.getCreativeType() != 7
                && mINativeAdData.getCreativeType() != 8)){
            return;
        }
        FrameLayout container = appActivity.findViewById(R.id.content_getitem);
        container.measure(0,0);
        float moveY = 0;
        //计算移动坐标
        if(appActivity.getResources().getDisplayMetrics().widthPixels < 750){
            moveY = 1334f / appActivity.getResources().getDisplayMetrics().heightPixels  * nativeAdView.movePosY * (750f / appActivity.getResources().getDisplayMetrics().widthPixels);
        }else{
            moveY = nativeAdView.movePosY * (2f - 1334f / appActivity.getResources().getDisplayMetrics().heightPixels);
        }
        Log.i(TAG, "移动坐标:" + moveY);
        int offset;
        //计算容器中心点坐标 用来归位
        if(btnHeight > adHeight){
            offset =  adHeight - btnHeight / 2;
        }else{
            offset = adHeight / 2;
        }
        mNativeContainerLayout.setTranslationY(moveY + offset + 30);
        Log.i(TAG, "ShowAd: 移动后坐标："+ mNativeContainerLayout.getTranslationY() + " ----- " + offset);
        // The first image file is preferred and the first icon is the fallback; with neither, the
        // image view keeps its previous content.
        if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {
            // 图片地址
            INativeAdFile file = mINativeAdData.getImgFiles().get(0);
            ImageView imgView = appActivity.findViewById(R.id.img_getitem);
            Log.i(TAG, "showAd -----22222 "+file.getUrl());
            showImage(file.getUrl(), imgView);
        } else if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size() > 0) {
            // 图片地址
            INativeAdFile file = mINativeAdData.getIconFiles().get(0);
            ImageView imgView = appActivity.findViewById(R.id.img_getitem);
            Log.i(TAG, "showAd -----33333 "+file.getUrl());
            showImage(file.getUrl(), imgView);
        }
        // Listeners are set on every show; the close button only hides the ad and reports no
        // click.
        mAQuery.id(R.id.close_btn_getitem).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAdView.HideAd();
            }
        });
        // Both the click button and btn_ad report the click to the SDK before hiding, so the click
        // is recorded before the ad is destroyed.
        mAQuery.id(R.id.click_btn_getitem).text("").clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mINativeAdData.onAdClick(v);
                nativeAdView.HideAd();
            }
        });
        mAQuery.id(R.id.btn_ad).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mINativeAdData.onAdClick(v);
                nativeAdView.HideAd();
            }
        });

        Button clickBtn = mNativeContainerLayout.findViewById(R.id.click_btn_getitem);
        // The click button is sized to btnHeight and pinned to the bottom of its RelativeLayout
        // parent.
        clickBtn.getLayoutParams().height = btnHeight;
        RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams) clickBtn.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        Button closeBtn = mNativeContainerLayout.findViewById(R.id.close_btn_getitem);
        // The close button and its image are scaled together so they stay matched.
        closeBtn.setScaleX(closeBtnMultple);
        closeBtn.setScaleY(closeBtnMultple);
        ImageView  closeImg = mNativeContainerLayout.findViewById(R.id.img_close_getitem) ;
        closeImg.setScaleX(closeBtnMultple);
        closeImg.setScaleY(closeBtnMultple);

        //曝光上报
        mINativeAdData.onAdShow(appActivity.findViewById(R.id.native_ad_getitem));

        // Made visible only after positioning, the click handlers and the exposure report are in
        // place.
        mNativeContainerLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Works through the static singleton, which is the same object as this once init has run.
     */
    public void HideAd() {
        if(nativeAdView.mNativeContainerLayout == null){
            return;
        }
        nativeAdView.mNativeContainerLayout.setVisibility(View.GONE);
        // A load still pending is dropped with its ad, and a fresh ad is ready for the next show.
        nativeAdView.mNativeAd.destroyAd();
        nativeAdView.initData();

    }

    private void showImage(String url, ImageView imgView) {
        Log.i(TAG, "showAd -----showImage "  + url + "  " + imgView);
        // Glide loads the image asynchronously into the view, tied to the activity.
        Glide.with(appActivity).load(url).into(imgView);
    }

    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        // Only the first ad is used; a null or empty list leaves the container hidden.
        if (null != list && list.size() > 0) {
            mINativeAdData = list.get(0);
            ShowAd();
        }
    }

    @Override
    public void onAdFailed(NativeAdError errCode) {
        // A failed load is only logged; the container stays hidden and no retry is made.
        Log.i(TAG, "加载原生广告失败,错误码："+ errCode.toString());
    }

    @Override
    public void onAdError(NativeAdError errCode, INativeAdData adData) {
        // Errors from the SDK's reporting calls are only logged.
        Log.i(TAG, "调用原生广告统计方法出错,错误码："+ errCode.toString());
    }



}
