package com.heytap.msp.mobad.api.listener;

/**
 * Part of the HeyTap mobile ad SDK stand-in (an ad service, not rebuilt here).
 */
public interface IInterstitialAdListener extends IAdListener {
}
