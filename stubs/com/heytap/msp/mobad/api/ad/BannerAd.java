package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/**
 * Stand-in for the HeyTap banner ad (an ad service, not rebuilt here). Its view is one plain
 * grey bar that names its pos id, for the ad's life, hidden until the app shows it.
 */
public class BannerAd extends BaseAd {

    private final TextView adView;

    public BannerAd(Activity activity, String posId) {
        super(activity, posId);
        adView = new TextView(activity);
        adView.setText("banner ad " + posId);
        adView.setContentDescription(adView.getText());
        adView.setGravity(Gravity.CENTER);
        adView.setBackgroundColor(Color.LTGRAY);
        adView.setTextColor(Color.BLACK);
        adView.setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        adView.setVisibility(View.INVISIBLE);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }
}
