/*
 * Shows a native banner ad as an overlay on the game activity, driven by static methods that act
 * on one shared instance. init stores that instance. JavaNativeAdCreator then builds and sizes the
 * hidden layout. JavaNativeAdShow hides the regular banner and starts a load through StartShowAd,
 * initData and NativeAd.loadAd. The SDK reports back to onAdSuccess, which calls ShowAd to fill,
 * position and reveal the views and to queue a 20 second refresh. A failed load retries once on
 * the other ad slot, and a second failure falls back to BannerView. The order must be init first,
 * then creatorAd, then any show.
 */
package com.cocos.game.natives;

import android.content.Context;
import android.os.Handler;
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

/**
 * Acts as its own load listener, so each NativeAd made in initData reports to onAdSuccess,
 * onAdError or onAdFailed on this instance.
 */
public class NativeBannerAdView extends SDKClass implements INativeAdListener {
    private final static String TAG = "JS NativeBannerAdView" ;

    /**
     * Set only by init; every static entry point dereferences it, so none may run before init.
     */
    public static NativeBannerAdView nativeAdView ;

    /**
     * Ad height in dp, turned into pixels as adHeight in creatorAd.
     */
    private int baseHeight = 70;

    /**
     * Button height in dp before it is multiplied by addHeight.
     */
    private int btnBaseHeight = 70;

    /**
     * Scale for the close button and its image, read at each ShowAd; a change does not touch an ad
     * already showing.
     */
    private float closeBtnMultple = 1;


    /**
     * Empty until the first initData call, which picks slot A.
     */
    private String pos_id = "";

    private RelativeLayout mNativeContainerLayout = null;

    AppActivity appActivity ;

    /**
     * True after one failed load within the current show request; the next failure shows the
     * regular banner instead of retrying.
     */
    private boolean isFromError = false ;

    /**
     * True only from a successful ShowAd until HideAd or a failure; the refresh timer reloads only
     * while it is set.
     */
    private boolean isShowNativeAd = false;

    /**
     * Multiplier for the button height; creatorAd replaces zero or negative values with 1.
     */
    private float addHeight = 0f;

    public static void JavaNativeAdCreator(final float addheight) {
        nativeAdView.addHeight = addheight;
        Log.i(TAG, "JavaNativeAdCreator: addheight"+nativeAdView.addHeight);
        nativeAdView.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
        BannerView.JavaBannerAdHide();
    }

    /**
     * movey is stored before posting, so ShowAd, which runs only after the load succeeds, reads
     * the new offset.
     */
    public static void JavaNativeAdShow(final float movey) {
        BannerView.JavaBannerAdHide();
        nativeAdView.movePosY = movey;
        nativeAdView.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "JavaNativeAdShow: 显示banner原生"+movey);
                nativeAdView.StartShowAd();
            }
        });
    }

    public static void JavaSetCloseBtnMultple(float multple) {
        nativeAdView.closeBtnMultple = multple;
        Log.i(TAG, "JavaSetCloseBtnMultple: "+multple);
    }

    private AQuery mAQuery;
    /**
     * Raw vertical offset from the caller, turned into pixels in ShowAd.
     */
    private float movePosY ;
    private INativeAdData mINativeAdData;
    private NativeAd mNativeAd;



    /**
     * context must be the AppActivity, since it is cast without a check.
     */
    @Override
    public void init(Context context) {
        Log.i(TAG, "init: 开始初始化Banner原生广告啦");
        super.init(context);
        appActivity = (AppActivity) context;
        nativeAdView = this ;
        mAQuery = new AQuery(appActivity);
    }

    /**
     * Must run once before any show, since ShowAd and HideAd use the container found here; running
     * it again replaces the copy of the layout added before.
     */
    public void creatorAd() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appActivity));
                View bannerView = LayoutInflater.from(appActivity).inflate(R.layout.activity_native_banner_new, null);
                if(addHeight<=0f){
                    addHeight =1f;
                }
                // For example, 70dp at density 2 gives 140px.
                adHeight = dp2px(appActivity, baseHeight);
                Log.i(TAG, "原生广告基础高度 - " + adHeight);

                // For example, 70dp at density 2 is 140px, and times an addHeight of 1.5 that
                // makes 210px.
                btnHeight = (int) (dp2px(appActivity, btnBaseHeight) * addHeight);
                int padding = 0;
                // The container takes the larger of the button and ad heights. padding is the surplus,
                // e.g. 210 - 140 = 70px, used as top padding.
                int containerHeight = btnHeight;
                if(containerHeight>adHeight){
                    padding = containerHeight - adHeight;
                }else{
                    containerHeight = adHeight;
                }
                Log.i(TAG, "run: sss  ---> "+adHeight +"   "+btnHeight +"  "+padding+" ");
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        containerHeight
                );
                frameLayoutParams.gravity = Gravity.CENTER;
                // On a repeat call, the view one level above the old container is detached from
                // its parent, so findViewById below finds the new copy.
                if (mNativeContainerLayout != null) {
                    View oldView = (View) mNativeContainerLayout.getParent();
                    ((ViewGroup) oldView.getParent()).removeView(oldView);
                }
                appActivity.addContentView(bannerView, frameLayoutParams);
                // Kept hidden until ShowAd has data to show.
                mNativeContainerLayout = appActivity.findViewById(R.id.native_ad_banner_new);
                mNativeContainerLayout.setVisibility(View.GONE);
                // The padding view is resized only when the button is taller than the ad;
                // otherwise its layout height is left as is.
                if(padding>0){
                    LinearLayout paddingLayout = appActivity.findViewById(R.id.padding_banner_new);
                    LinearLayout.LayoutParams paddingParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,padding);
                    paddingLayout.setLayoutParams(paddingParams);
                }
            }
        });
    }

    int adHeight = 0;
    int btnHeight = 0;

    /**
     * applyDimension multiplies by the display density, and the cast truncates, e.g. 70dp at 2.75
     * gives 192.5, then 192.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }



    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        // Only the first ad is used; a null or empty list shows nothing and leaves every flag
        // unchanged.
        if(list!=null&&list.size()>0){
            mINativeAdData = list.get(0);
            ShowAd();
        }
    }

    @Override
    public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
        Log.i(TAG, "调用原生广告统计方法出错,错误码：" + nativeAdError.toString());
        if(isFromError){
            BannerView.JavaBannerAdShow();
        }else{
            Log.i(TAG, "onAdError: 再次显示原生abnner");
            isFromError = true;
            initData();
        }
        nativeAdView.isShowNativeAd = false;
    }

    @Override
    public void onAdFailed(NativeAdError nativeAdError) {
        Log.i(TAG, "加载原生广告失败,错误码：" + nativeAdError.toString());
        if(isFromError){
            BannerView.JavaBannerAdShow();
        }else{
            Log.i(TAG, "onAdError: 再次显示原生abnner");
            isFromError = true;
            initData();
        }
        nativeAdView.isShowNativeAd = false;
    }

    private void initData() {
        // 在两个广告位之间轮换
        if(pos_id.equals("") || pos_id.equals("YOUR_NATIVE_BANNER_POS_ID_B")){
            pos_id = "YOUR_NATIVE_BANNER_POS_ID_A";
        }else if (pos_id.equals("YOUR_NATIVE_BANNER_POS_ID_A")){
            pos_id = "YOUR_NATIVE_BANNER_POS_ID_B";
        }
        Log.i(TAG, "initAd:  显示原生banner id："+pos_id);
        // Each call builds a new NativeAd with this instance as listener, replacing the stored
        // reference.
        mNativeAd = new NativeAd(appActivity, pos_id, this);
        loadAd();
    }

    /**
     * Does nothing until initData has created a NativeAd.
     */
    public void loadAd() {
        if(mNativeAd != null){
            mNativeAd.loadAd();
        }
    }

    /**
     * Clearing the flag gives each new request, timer refreshes included, its own single retry.
     */
    public void StartShowAd(){
        isFromError = false ;
        initData();
    }

    /**
     * Shows only a valid ad whose creative type is 3, 6, 7 or 8; other ads are dropped with no
     * fallback. It needs the views made by creatorAd.
     */
    public void ShowAd() {
        Log.i(TAG,"showAd -----"+mINativeAdData.getCreativeType()+" "+mINativeAdData.isAdValid()+"  "+(mINativeAdData!=null)+" data : "+mINativeAdData.getImgFiles()+" icon: "+mINativeAdData.getIconFiles()+"");
        if (mINativeAdData!=null&& mINativeAdData.isAdValid() && (mINativeAdData.getCreativeType() == 3 || mINativeAdData.getCreativeType() == 6|| mINativeAdData.getCreativeType() == 7 || mINativeAdData.getCreativeType() == 8)) {
            FrameLayout contentLayout = appActivity.findViewById(R.id.content_banner_new);
            contentLayout.measure(0,0);
            // For example, a 720px-wide screen gives 750/720 ≈ 1.042; widths of 750 or more give
            // 1.
            float widthScale = appActivity.getResources().getDisplayMetrics().widthPixels <750?750f/ appActivity.getResources().getDisplayMetrics().widthPixels:1;
            // Offset scaled against a 750 x 1334 design size; narrower screens get an extra width
            // factor widthScale.
            float moveY = appActivity.getResources().getDisplayMetrics().widthPixels <750? ((1334.0f/appActivity.getResources().getDisplayMetrics().heightPixels)*movePosY* widthScale ):(2-1334.0f/appActivity.getResources().getDisplayMetrics().heightPixels)*movePosY ;
            // With a taller button this is adHeight minus half btnHeight, e.g. 140 - 210/2 = 35;
            // otherwise it is half adHeight, e.g. 70.
            int yPadding = 0;
            if(btnHeight>adHeight){
                yPadding = adHeight-(btnHeight/2);
            }else{
                yPadding = adHeight/2;
            }
            // On a 1080 x 2340 screen with movePosY 100, moveY = (2 - 1334/2340) * 100 ≈ 143, so
            // with yPadding 70 and the fixed 30 the shift is about 243px.
            mNativeContainerLayout.setTranslationY(moveY+yPadding+30);

            Log.i(TAG, "移动坐标后 4:"+moveY+"-------"+mNativeContainerLayout.getTranslationY());
            // The main image is preferred and the first icon is the fallback; with neither, the
            // image view keeps whatever it showed before.
            if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {
                INativeAdFile file = mINativeAdData.getImgFiles().get(0);
                ImageView mImageView = appActivity.findViewById(R.id.img_banner_new);
                showImage(file.getUrl(), mImageView);
            }else if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size() > 0){
                INativeAdFile file = mINativeAdData.getIconFiles().get(0);
                ImageView mImageView = appActivity.findViewById(R.id.img_banner_new);
                showImage(file.getUrl(), mImageView);
            }
            // mAQuery.id selects the view that the following text or clicked call applies to, so each pair
            // must stay in order.
            mAQuery.id(R.id.title_banner_new);
            // A null title or description is shown as empty text.
            mAQuery.text(mINativeAdData.getTitle() !=null? mINativeAdData.getTitle():"");
            mAQuery.id(R.id.desc_banner_new);
            mAQuery.text(mINativeAdData.getDesc()!=null? mINativeAdData.getDesc():"");
            mAQuery.id(R.id.close_btn_banner_new);
            mAQuery.clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nativeAdView.HideAd();
                }
            });
            mAQuery.id(R.id.click_btn_banner_new);
            mAQuery.text("");
            mAQuery.clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the click to the SDK with the tapped view, then hides the ad, which
                    // also destroys the NativeAd.
                    mINativeAdData.onAdClick(view);
                    nativeAdView.HideAd();
                }
            });
            Button btn = mNativeContainerLayout.findViewById(R.id.click_btn_banner_new);
            // btnHeight comes from creatorAd, and the button is pinned to the bottom of its
            // RelativeLayout parent.
            btn.getLayoutParams().height = btnHeight;
            RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) btn.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            Button closeBtn = mNativeContainerLayout.findViewById(R.id.close_btn_banner_new);
            // View scaling works around the pivot and leaves the layout size as it is.
            closeBtn.setScaleX(closeBtnMultple);
            closeBtn.setScaleY(closeBtnMultple);
            ImageView closeImg = mNativeContainerLayout.findViewById(R.id.img_close_new);
            closeImg.setScaleX(closeBtnMultple);
            closeImg.setScaleY(closeBtnMultple);

            // Reports the impression for the container before it is made visible.
            mINativeAdData.onAdShow(appActivity.findViewById(R.id.native_ad_banner_new));
            mNativeContainerLayout.setVisibility(View.VISIBLE);
            nativeAdView.isShowNativeAd = true;

            // Hides the regular banner again, since an earlier fallback may have shown it.
            BannerView.JavaBannerAdHide();
            // Handler on the UI thread's looper; after 20 seconds a new ad is loaded if this one
            // is still showing. Each successful show queues a fresh timer in place of a pending one.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(nativeAdView.isShowNativeAd){
                        Log.i(TAG, "run: 刷新banner原生广告");
                        nativeAdView.StartShowAd();
                    }
                }
            },20000);
        }
    }

    /**
     * Bound to the looper of the thread that builds this object. HideAd leaves a queued refresh in
     * place, but the isShowNativeAd check then stops it.
     */
    private final Handler refreshHandler = new Handler();

    /**
     * Does nothing before creatorAd has run; it works on the shared instance rather than this.
     */
    public void HideAd() {
        if(nativeAdView.mNativeContainerLayout == null){
            return;
        }
        // A load still pending is dropped with its ad, so it cannot show the ad again.
        if(nativeAdView.mNativeAd != null){
            nativeAdView.mNativeAd.destroyAd();
        }
        nativeAdView.mNativeContainerLayout.setVisibility(View.GONE);
        nativeAdView.isShowNativeAd = false;
        Log.i(TAG, "原生我又重新加载啦");

    }

    private void showImage(String path, ImageView mImageView) {
        Log.i(TAG, "showAd -----showImage "+path+"  "+mImageView);
        // Glide loads the image asynchronously and ties the request to the activity's lifecycle.
        Glide.with(appActivity).load(path).into(mImageView);
    }
}
