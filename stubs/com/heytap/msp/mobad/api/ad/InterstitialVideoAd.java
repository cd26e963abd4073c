package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

/**
 * Stand-in for the HeyTap interstitial video ad (an ad service, not rebuilt here): showing it
 * plays the video through at once.
 */
public class InterstitialVideoAd extends BaseAd {

    private final IInterstitialVideoAdListener videoListener;

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        super(activity, posId);
        this.listener = listener;
        this.videoListener = listener;
    }

    public void showAd() {
        listener.onAdShow();
        videoListener.onVideoPlayComplete();
    }
}
