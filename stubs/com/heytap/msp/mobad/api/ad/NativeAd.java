/*
 * The ad is built locally: a load that succeeds always hands over this one fixed ad made from the
 * pos id, and onAdShow and onAdClick here only log, where the real SDK fetches its ads from its ad
 * server.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the HeyTap native ad (an ad service, not rebuilt here). A load that succeeds hands
 * over one valid ad of creative type 3 whose texts name its pos id and whose one image is served
 * from this machine.
 */
public class NativeAd extends BaseAd {

    private static final String TAG = "MobAd NativeAd";

    private final INativeAdListener nativeListener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        super(context, posId);
        this.nativeListener = listener;
    }

    @Override
    void onLoaded() {
        nativeListener.onAdSuccess(Collections.<INativeAdData>singletonList(new NativeAdData(posId)));
    }

    @Override
    void onLoadFailed(int code, String msg) {
        nativeListener.onAdFailed(new NativeAdError(code, msg));
    }

    private static class NativeAdData implements INativeAdData {

        private final String posId;

        NativeAdData(String posId) {
            this.posId = posId;
        }

        @Override
        public int getCreativeType() {
            return 3;
        }

        @Override
        public boolean isAdValid() {
            return true;
        }

        @Override
        public String getTitle() {
            return "Ad [" + posId + "]";
        }

        @Override
        public String getDesc() {
            return "Native ad for pos id " + posId;
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            final String url = "http://localhost/ad/" + posId + ".png";
            return Collections.<INativeAdFile>singletonList(new INativeAdFile() {
                @Override
                public String getUrl() {
                    return url;
                }
            });
        }

        @Override
        public List<INativeAdFile> getIconFiles() {
            return Collections.emptyList();
        }

        @Override
        public void onAdShow(View view) {
            Log.i(TAG, "onAdShow: " + posId + " on " + view);
        }

        @Override
        public void onAdClick(View view) {
            Log.i(TAG, "onAdClick: " + posId + " on " + view);
        }
    }
}
