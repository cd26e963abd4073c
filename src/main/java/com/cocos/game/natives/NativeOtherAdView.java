/*
 * Shows a native ad inside a layout added over the activity, driven by static entry points that
 * all go through one shared instance set in init, so init must run before any of them. creatorAd
 * inflates and sizes the layout from addHeight and builds the ad request object. JavaNativeAdShow
 * stores a vertical position, hides the banner and requests an ad. onAdSuccess keeps the first ad,
 * and ShowAd positions the container, loads an image, wires the buttons, reports the exposure and
 * makes it visible. HideAd hides the container and swaps in a fresh request object.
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

public class NativeOtherAdView extends SDKClass implements INativeAdListener {
    /**
     * 原生广告示例
     */
    private static final String TAG = "JS NativeOtherAdView";
    /**
     * Set to the instance in init; every static entry point dereferences it, so they rely on init
     * having run.
     */
    static NativeOtherAdView nativeAdView;
    AppActivity appActivity;
    private NativeAd mNativeAd;
    private INativeAdData mINativeAdData;
    private AQuery mAQuery;
    private int maxHeight;
    /**
     * Stored by JavaNativeAdShow and read only when ShowAd computes the container's translation.
     */
    private float movePosY;
    /**
     * Multiplier for the button height, applied in creatorAd; values of zero or below are turned
     * into 1 there.
     */
    private float addHeight =0;
    private int baseHeight =165;
    private int btnBaseHeight =120;
    /**
     * Scale for the close button and its image, read only in ShowAd, so a new value takes effect
     * on the next shown ad.
     */
    private float closeBtnMultple =1;

    /**
     * Stores the multiplier on the calling thread, then hops to the UI thread; creatorAd posts
     * once more, so the layout is built on a later UI pass.
     */
    public static void JavaNativeAdCreator(float addH){
        nativeAdView.addHeight = addH;
        Log.i(TAG, "JavaNativeAdCreator: addheight "+ nativeAdView.addHeight);
        nativeAdView.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "JavaNativeAdCreator: 创建原生");
                nativeAdView.creatorAd();
            }
        });
    }
    public static void JavaNativeAdHide(){
        nativeAdView.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "JavaNativeAdHide: 隐藏原生");
                nativeAdView.HideAd();
            }
        });
    }
    public static void JavaNativeAdShow(float posY){
        // The banner is hidden at once on the calling thread, before the load request is posted.
        BannerView.JavaBannerAdHide();
        nativeAdView.movePosY = posY;
        nativeAdView.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "JavaNativeAdShow: 显示other原生  "+posY);
                nativeAdView.StartShowAd();
            }
        });
    }
    /**
     * Only stores the value; nothing on screen changes until ShowAd runs again.
     */
    public static void JavaSetCloseBtnMultple(float mul){
        nativeAdView.closeBtnMultple = mul;
        Log.i(TAG, "JavaSetCloseBtnMultple: " +mul);
    }
    /**
     * Converts dp to pixels with the display density, e.g. 165 dp on a density of 2 gives 330 px;
     * the cast truncates.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
    int adHeight =0;
    int btnHeight =0;
    private RelativeLayout mNativeContainerLayout = null;
    /**
     * Registers this object as listener, so load results arrive in onAdSuccess, onAdFailed or
     * onAdError; called at the end of creatorAd and again in HideAd.
     */
    private void initData() {
        mNativeAd = new NativeAd(appActivity, "", this); // 构造广告请求对象
    }

    private void showImage(String url, ImageView iv) {
        Log.i(TAG, "showAd -----showImage "+url+"  "+iv);
        Glide.with(appActivity).load(url).into(iv);
    }

    /**
     * 隐藏原生广告
     */
    public void HideAd() {
        // Before creatorAd has built the layout there is nothing to hide, and the ad object is
        // left alone.
        if(nativeAdView.mNativeContainerLayout == null){
            return;
        }
        nativeAdView.mNativeContainerLayout.setVisibility(View.GONE);
        // A load still pending is dropped with its ad, and a fresh ad is ready for the next show.
        nativeAdView.mNativeAd.destroyAd();
        nativeAdView.initData();
        Log.i(TAG,"原生我又重新加载啦");
    }

    @Override
    public void init(Context context) {
        Log.i(TAG, "init: 开始初始化Other原生广告啦");
        super.init(context);
        appActivity = (AppActivity) context;
        nativeAdView = this;
        mAQuery = new AQuery(appActivity);
    }

    /**
     * 加载原生广告
     */
    public void loadAd() {
        // Does nothing until initData has created the request object; the outcome comes back
        // through the listener methods.
        if (mNativeAd != null) {
            mNativeAd.loadAd();
        }
    }

    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        Log.i(TAG, "ShowAd: s1");
        // A null or empty list shows nothing; when several ads arrive only the first is used.
        if (list != null && list.size() > 0) {
            Log.i(TAG, "ShowAd: s2");
            mINativeAdData = list.get(0);
            ShowAd();
        }
    }
    public void ShowAd(){
        Log.i(TAG, "ShowAd: s3");
        Log.i(TAG, "showAd -----" +mINativeAdData.getCreativeType() + " " + mINativeAdData.isAdValid()+"  "+(mINativeAdData != null)+" data : "+mINativeAdData.getImgFiles()+" icon: "+mINativeAdData.getIconFiles());
        if (mINativeAdData != null && mINativeAdData.isAdValid()) {// 注意：此处一定要检查广告是否有效，否则加载图片时会报错
            // 解析数据并通过UI组件显示广告物料
            if (mINativeAdData.getCreativeType() == 3 || mINativeAdData.getCreativeType() == 6
                    || mINativeAdData.getCreativeType() == 7 || mINativeAdData.getCreativeType() == 8) {

                FrameLayout root_frame = appActivity.findViewById(R.id.content_other);
                root_frame.measure(0,0);    //计算以下组件大小

                //计算实际移动坐标
                float moveY  =0;
                // On a 720x1280 screen with posY 100, moveY is (1334/1280)*100*(750/720), about
                // 108.6; on 1080x2340 the else branch gives (2-1334/2340)*100, about 143.0.
                if(appActivity.getResources().getDisplayMetrics().widthPixels <750) {
                    //比较不规则的屏幕 将它处理一下（常规计算）
                     moveY = ((float) 1334 / appActivity.getResources().getDisplayMetrics().heightPixels) *nativeAdView.movePosY * ( (float) 750 / appActivity.getResources().getDisplayMetrics().widthPixels);
                }else{
                     moveY = (2- (float) 1334 / appActivity.getResources().getDisplayMetrics().heightPixels)*nativeAdView.movePosY;
                }
                Log.i(TAG, "移动坐标:"+moveY);
                // With adHeight 330 and btnHeight 360 the offset is 330-180=150; when the button
                // is not taller it is 330/2=165.
                int offset = btnHeight > adHeight ? (adHeight - btnHeight / 2) : adHeight / 2;
                float translateY = moveY + offset;


                mNativeContainerLayout.setTranslationY( translateY);
                Log.i(TAG, "ShowAd: 移动后坐标："+ mNativeContainerLayout.getTranslationY() +" ----- "+offset);
                // The large image wins over the icon; with neither, the ImageView keeps whatever
                // it showed before.
                if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {// 大图广告
                    INativeAdFile file = mINativeAdData.getImgFiles().get(0);
                    ImageView img = appActivity.findViewById(R.id.img_other);
                    Log.i(TAG, "showAd -----22222 "+file.getUrl());
                    showImage(file.getUrl(), img);// 媒体通过Glide库下载广告商图片并完成渲染
                }else if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size() > 0){// 图标
                    INativeAdFile file = mINativeAdData.getIconFiles().get(0);
                    ImageView img = appActivity.findViewById(R.id.img_other);
                    Log.i(TAG, "showAd -----3333 "+file.getUrl());
                    showImage(file.getUrl(), img);// 媒体通过Glide库下载广告商图片并完成渲染
                }

                // 关闭事件
                mAQuery.id(R.id.close_btn_other);
                // AQuery binds the listener to the view last selected with id(), so each id() call
                // must come before its clicked().
                mAQuery.clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeAdView.HideAd();
                    }
                });
                // 注册点击事件
                mAQuery.id(R.id.click_btn_other);
                // The click button shows no text.
                mAQuery.text("");
                mAQuery.clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进入详情页，用户点击行为计数1次
                        mINativeAdData.onAdClick(v);
                        // The click is reported before HideAd destroys the ad request object and
                        // hides the container.
                        nativeAdView. HideAd();
                    }
                });
                // 注册点击事件
                mAQuery.id(R.id.btn_ad3);
                mAQuery.clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进入详情页，用户点击行为计数1次
                        mINativeAdData.onAdClick(v);
                        nativeAdView.HideAd();
                    }
                });
                /**
                 *  注意：开发者的按钮在本例中获取演示，开发者可以通过如下方法获取自己的组件，比如关闭按钮，点击按钮
                 *  这些部分没有统一特定的样式去展现，请开发者根据自己的实际情况去展示。
                 */
                Button clickBtn = mNativeContainerLayout.findViewById(R.id.click_btn_other);
                // The height is written into the existing layout params and applies on the next
                // layout pass; the bottom rule keeps the button at the container's bottom edge.
                clickBtn.getLayoutParams().height = btnHeight;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clickBtn.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                Button closeBtn = mNativeContainerLayout.findViewById(R.id.close_btn_other);
                closeBtn.setScaleX(closeBtnMultple);
                closeBtn.setScaleY(closeBtnMultple);
                ImageView closeImg = mNativeContainerLayout.findViewById(R.id.img_close_other);
                closeImg.setScaleX(closeBtnMultple);
                closeImg.setScaleY(closeBtnMultple);
                // The exposure is reported against the ad view just before the container becomes
                // visible.
                mINativeAdData.onAdShow(appActivity.findViewById(R.id.native_ad_other));
                mNativeContainerLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Only starts a load; the ad appears later, when onAdSuccess calls ShowAd.
     */
    public void StartShowAd(){
        // 添加广告请求
       loadAd();

    }

    public void creatorAd() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appActivity));
                LayoutInflater inflater = LayoutInflater.from(appActivity);
                final View frame = inflater.inflate(R.layout.activity_native_other, null);
                // A missing or non-positive multiplier falls back to 1, so the button keeps its
                // base height.
                if (addHeight <=0){
                    addHeight =1;
                }


                // With density 2 and addHeight 1.5, adHeight is 330 and btnHeight is
                // (int)(240*1.5)=360, giving padding 30 and a frame 360 px high; with addHeight 1,
                // btnHeight is 240 and the frame is 330 with no padding.
                adHeight = dp2px(appActivity, baseHeight);
                btnHeight = (int) (dp2px(appActivity, btnBaseHeight) *addHeight) ;
                int padding =0;
                // 容器高度取按钮与广告高度中较大者
                int frameHeight = btnHeight;
                if(btnHeight > adHeight){
                    padding = btnHeight - adHeight;
                }else{
                    padding = 0;
                    frameHeight = adHeight;
                }
                Log.i(TAG, "run: sss  ---> "+adHeight+"   "+btnHeight +"  "+padding+" ");

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        frameHeight);
                // The frame fills the width and is centred vertically; ShowAd then shifts it with
                // a translation.
                layoutParams.gravity = Gravity.CENTER;
                // Each call adds the layout to the activity in place of the copy added before, so
                // the lookups by id that follow find the new one.
                if (nativeAdView.mNativeContainerLayout != null) {
                    // The container's parent is the root of the layout inflated last time, and
                    // that root is the view taken off the screen.
                    View oldView = (View) nativeAdView.mNativeContainerLayout.getParent();
                    ((ViewGroup) oldView.getParent()).removeView(oldView);
                }
                appActivity.addContentView(frame, layoutParams);
                nativeAdView.mNativeContainerLayout = appActivity.findViewById(R.id.native_ad_other);
                // Kept hidden until an ad is shown.
                nativeAdView.mNativeContainerLayout.setVisibility(View.GONE);
                // The padding layout is resized only when the button is taller than the ad area,
                // taking up the difference.
                if(padding >0){
                    LinearLayout paddingLayout = appActivity.findViewById(R.id.padding_other);
                    LinearLayout.LayoutParams paddingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,padding);
                    paddingLayout.setLayoutParams(paddingParams);
                }
                // Each build creates a new ad request object, which loadAd then uses.
                initData();
            }
        });
    }

    @Override
    public void onAdFailed(NativeAdError nativeAdError) {
        // Failures are only logged; the container stays hidden and nothing retries.
        Log.i(TAG, "加载原生广告失败,错误码：" + nativeAdError.toString());
    }

    @Override
    public void onAdError(NativeAdError nativeAdError, INativeAdData nativeAdData) {
        // Errors from the ad's reporting calls are only logged.
        Log.i(TAG, "调用原生广告统计方法出错,错误码：" + nativeAdError.toString());
    }
}
