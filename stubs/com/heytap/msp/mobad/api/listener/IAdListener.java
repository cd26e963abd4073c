package com.heytap.msp.mobad.api.listener;

/**
 * Part of the HeyTap mobile ad SDK stand-in (an ad service, not rebuilt here): the callbacks that
 * the banner and interstitial listeners share.
 */
public interface IAdListener {

    void onAdReady();

    void onAdShow();

    void onAdFailed(int code, String msg);

    void onAdFailed(String errMsg);

    void onAdClick();

    void onAdClose();
}
