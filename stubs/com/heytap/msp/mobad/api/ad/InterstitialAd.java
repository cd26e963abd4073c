package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

/**
 * Stand-in for the HeyTap interstitial ad (an ad service, not rebuilt here).
 */
public class InterstitialAd extends BaseAd {

    public InterstitialAd(Activity activity, String posId) {
        super(activity, posId);
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        listener.onAdShow();
    }
}
