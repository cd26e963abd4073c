package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/**
 * Stand-in for the HeyTap banner ad (an ad service, not rebuilt here). Its view is one plain
 * grey bar for the ad's life, hidden until the app shows it.
 */
public class BannerAd extends BaseAd {

    private final View adView;

    public BannerAd(Activity activity, String posId) {
        super(activity, posId);
        adView = new View(activity);
        adView.setBackgroundColor(Color.GRAY);
        adView.setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        adView.setContentDescription("banner ad " + posId);
        adView.setVisibility(View.INVISIBLE);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }
}
