/*
 * Shows a native mini-game ad as an overlay on the game activity, driven from the game side
 * through static entry points. init stores the instance in a static field, which every static
 * method reads. JavaNativeAdCreator must run before any show: its creatorAd builds the layout,
 * sizes it from addHeight, hides it and creates the NativeAd that loadAd needs. JavaNativeAdShow
 * stores the position and loads an ad; onAdSuccess then calls ShowAd, which places, fills and
 * reveals the container. HideAd hides it and replaces the ad object, and it also runs after every
 * close or click.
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

public class NativeMiniGameAdView extends SDKClass implements INativeAdListener {

    private static final String TAG = "JS NativeMiniAdView";
    /**
     * Set by init and read by every static method, so calling any of them before init throws a
     * NullPointerException.
     */
    static NativeMiniGameAdView nativeAdView;
    AppActivity appActivity;
    private NativeAd mNativeAd;
    private INativeAdData mINativeAdData;
    private AQuery mAQuery;
    private RelativeLayout mNativeContainerLayout = null;
    private int maxHeight;
    /**
     * Zero or negative is raised to 1 in creatorAd, and the result multiplies the button height.
     */
    private float addHeight = 0;//拓展高度
    private int baseHeight = 165;//原生基础高度
    private int btnBaseHeight = 120;//原生按钮基础高度
    private float closeBtnMultple = 1;//关闭按钮缩放比例
    /**
     * Set by JavaNativeAdShow before loading and read only in ShowAd, so a later show call
     * overrides the position of an ad still loading.
     */
    private float movePosY;//移动位置


    /**
     * Only resizes and rebuilds the layout; no ad is loaded until JavaNativeAdShow is called.
     */
    public static void JavaNativeAdCreator(float height) {
        nativeAdView.addHeight = height;
        Log.i(TAG, "JavaNativeAdCreator: addheight " + nativeAdView.addHeight);
        nativeAdView.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "JavaNativeAdCreator: 创建原生" + height);
                nativeAdView.creatorAd();
            }
        });

    }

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
     * Hides the banner first, so the banner and this ad are not on screen together.
     */
    public static void JavaNativeAdShow(final float posY) {
        BannerView.JavaBannerAdHide();
        nativeAdView.movePosY = posY;
        nativeAdView.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "JavaNativeAdShow: 显示mini原生" + posY);
                nativeAdView.StartShowAd();
            }
        });
    }

    /**
     * Not posted to the UI thread and not applied to views already shown; the scale takes effect
     * at the next ShowAd.
     */
    public static void JavaSetCloseBtnMultple(float closeBtnMultple) {
        nativeAdView.closeBtnMultple = closeBtnMultple;
        Log.i(TAG, "JavaSetCloseBtnMultple: " + closeBtnMultple);
    }

    /* 初始化数据 */
    private void initData() {
        //创建原生广告实例
        mNativeAd = new NativeAd(appActivity, "", this);

    }


    /**
     * 展示图片
     *
     * @param url  图片链接
     * @param view 图片控件
     */
    private void showImage(String url, ImageView view) {
        Log.i(TAG, "showAd -----showImage " + url + "  " + view);
        Glide.with(appActivity).load(url).into(view);
    }


    public void HideAd() {
        if (nativeAdView.mNativeContainerLayout == null) {
            return;
        }
        nativeAdView.mNativeContainerLayout.setVisibility(View.GONE);
        // A load still pending is dropped with its ad, and a fresh ad is ready for the next show.
        nativeAdView.mNativeAd.destroyAd();
        nativeAdView.initData();
        Log.i(TAG, "原生我又重新加载啦");
    }

    public void ShowAd() {

        Log.i(TAG, "showAd -----" + mINativeAdData.getCreativeType() + " "
                + mINativeAdData.isAdValid() + "  " + (mINativeAdData != null)
                + " data : " + mINativeAdData.getImgFiles() + " icon: " + mINativeAdData.getIconFiles());
        // Only creative types 3, 6, 7 and 8 are drawn; any other type, or an invalid ad, leaves
        // the container hidden without any log or callback.
        if (mINativeAdData != null && mINativeAdData.isAdValid()
                && (mINativeAdData.getCreativeType() == 3 || mINativeAdData.getCreativeType() == 6 || (mINativeAdData.getCreativeType() == 7)
                || mINativeAdData.getCreativeType() == 8)) {
            FrameLayout contentView = appActivity.findViewById(R.id.content_minigame);
            //1.获取并为Layout设置测量因子
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(widthMeasureSpec, heightMeasureSpec);

            float moveY;
            // Example: posY 100 on a 720×1280 screen gives 100 × (1334/1280) × (750/720) ≈ 108.6.
            // On a 1080×1920 screen the else branch gives 100 × (2 − 1334/1920) ≈ 130.5.
            if (appActivity.getResources().getDisplayMetrics().widthPixels < 750) {
                moveY = nativeAdView.movePosY * (1334.0f / appActivity.getResources().getDisplayMetrics().heightPixels)
                        * (750.0f / appActivity.getResources().getDisplayMetrics().widthPixels);
            } else {
                moveY = nativeAdView.movePosY * (2 - (1334.0f / appActivity.getResources().getDisplayMetrics().heightPixels));
            }
            Log.i(TAG, "移动坐标:" + moveY);


            int adoffset = 0;
            // After creatorAd, btnHeight is never below adHeight. Example at density 2: adHeight
            // is 330. With addHeight 2, btnHeight is 480, so adoffset = 330 − 480/2 = 90. With
            // addHeight 1, btnHeight becomes 330 and adoffset is 165.
            if (btnHeight > adHeight) {
                adoffset = adHeight - btnHeight / 2;
            } else {
                adoffset = adHeight / 2;
            }

            mNativeContainerLayout.setTranslationY(moveY - 10 + adoffset);

            List<INativeAdFile> imgFiles = null;

            ImageView imageView = appActivity.findViewById(R.id.img_minigame);
            // Prefers the ad's images and falls back to its icons, using only the first file; with
            // neither, the ImageView keeps whatever it showed before.
            if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {
                imgFiles = mINativeAdData.getImgFiles();
            } else if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size() > 0) {
                imgFiles = mINativeAdData.getIconFiles();
            }
            if (imgFiles != null) {
                INativeAdFile iNativeAdFile = imgFiles.get(0);
                Log.i(TAG, "showAd -----222 " + iNativeAdFile.getUrl());
                showImage(iNativeAdFile.getUrl(), imageView);
            }


            // These bindings run on every show; a view holds one click listener, so each call
            // replaces the last one.
            mAQuery.id(R.id.close_btn_minigame).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HideAd();
                }
            });
            //为广告绑定监听器
            mAQuery.id(R.id.click_btn_minigame).text("").clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mINativeAdData.onAdClick(v);

                    HideAd();
                }
            });

            mAQuery.id(R.id.btn_ad2).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mINativeAdData.onAdClick(v);
                    HideAd();
                }
            });


            Button clickBtn = mNativeContainerLayout.findViewById(R.id.click_btn_minigame);
            // Applies the height from creatorAd and pins the button to the container bottom, so
            // the extra height set as top padding stays above it.
            clickBtn.getLayoutParams().height = btnHeight;
            ((RelativeLayout.LayoutParams) clickBtn.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            Button closeBtn = mNativeContainerLayout.findViewById(R.id.close_btn_minigame);
            // Scaling changes only how the views are drawn, not their layout size, so the touch
            // area of the close button keeps its original bounds.
            closeBtn.setScaleX(closeBtnMultple);
            closeBtn.setScaleY(closeBtnMultple);
            ImageView closeImg = mNativeContainerLayout.findViewById(R.id.img_close_minigame);
            closeImg.setScaleX(closeBtnMultple);
            closeImg.setScaleY(closeBtnMultple);

            // The impression is reported on the container before it becomes visible.
            mINativeAdData.onAdShow(appActivity.findViewById(R.id.native_ad_minigame));
            mNativeContainerLayout.setVisibility(View.VISIBLE);

            return;

        }

    }

    public void StartShowAd() {
        loadAd();
    }


    /**
     * Posts again to the UI thread, so a call from JavaNativeAdCreator runs one message later than
     * its outer Runnable.
     */
    public void creatorAd() {
        appActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appActivity));
                //初始化布局
                View view = LayoutInflater.from(appActivity).inflate(R.layout.activity_native_minigame, null);
                int offset;

                if (addHeight <= 0) {
                    addHeight = 1;
                }
                // adHeight is the 165 dp base in pixels; btnHeight is the 120 dp base scaled by
                // addHeight and, when it comes out smaller, is raised to adHeight, so offset is
                // only the excess over the base.
                adHeight = dp2px(appActivity, baseHeight);
                btnHeight = (int) (dp2px(appActivity, btnBaseHeight) * addHeight);
                offset = 0;
                if (btnHeight > adHeight) {
                    offset = btnHeight - adHeight;
                } else {
                    offset = 0;
                    btnHeight = adHeight;
                }

                Log.i(TAG, "run: sss  ---> " + adHeight + "   " + btnHeight + "  " + offset + " ");
                // The whole overlay takes the button height and is centered in the content area;
                // ShowAd then moves it with a translation.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, btnHeight);
                layoutParams.gravity = Gravity.CENTER;
                // A second call replaces the copy added before, so the lookups below find this one.
                if (mNativeContainerLayout != null) {
                    View oldView = (View) mNativeContainerLayout.getParent();
                    ((ViewGroup) oldView.getParent()).removeView(oldView);
                }
                appActivity.addContentView(view, layoutParams);

                //获取容器并隐藏
                mNativeContainerLayout = appActivity.findViewById(R.id.native_ad_minigame);
                // Hidden until ShowAd, so a rebuild never leaves a half-filled ad on screen.
                mNativeContainerLayout.setVisibility(View.GONE);

                //增加padding
                if (offset > 0) {
                    LinearLayout paddingView = appActivity.findViewById(R.id.padding_minigame);
                    LinearLayout.LayoutParams paddingParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, offset);
                    paddingView.setLayoutParams(paddingParams);
                }


                // The ad object is created last; until this runs, loadAd does nothing because
                // mNativeAd is still null.
                initData();
            }
        });
    }


    /**
     * Truncates rather than rounds: 165 dp at density 2.75 is 453.75 and becomes 453.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Pixel sizes written by creatorAd and read by ShowAd; both stay 0 until a layout is built.
     */
    int adHeight = 0, btnHeight = 0;

    @Override
    public void init(Context context) {
        Log.i(TAG, "init: 开始初始化mini原生广告啦");
        super.init(context);
        // The cast fails with ClassCastException unless the context is the AppActivity.
        appActivity = (AppActivity) context;
        nativeAdView = this;
        mAQuery = new AQuery(appActivity);
    }

    /* 加载 */
    public void loadAd() {
        if (mNativeAd != null) {
            mNativeAd.loadAd();
        }
    }

    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        // Only the first ad is used; a null or empty list is ignored and nothing is shown.
        if (list != null && list.size() > 0) {

            mINativeAdData = list.get(0);
            ShowAd();
        }
    }

    @Override
    public void onAdFailed(NativeAdError nativeAdError) {
        // Failures are only logged; there is no retry and the container stays hidden.
        Log.i(TAG, "加载原生广告失败,错误码：" + nativeAdError.toString());
    }

    @Override
    public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
        Log.i(TAG, "调用原生广告统计方法出错,错误码：" + nativeAdError.toString());

    }


}
