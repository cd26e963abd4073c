package com.heytap.msp.mobad.api.params;

import android.view.View;

import java.util.List;

/**
 * Part of the HeyTap mobile ad SDK stand-in (an ad service, not rebuilt here): one native ad's
 * material, and the reports of its impression and clicks.
 */
public interface INativeAdData {

    int getCreativeType();

    boolean isAdValid();

    String getTitle();

    String getDesc();

    List<INativeAdFile> getImgFiles();

    List<INativeAdFile> getIconFiles();

    void onAdShow(View view);

    void onAdClick(View view);
}
