package com.heytap.msp.mobad.api.params;

/**
 * Part of the HeyTap mobile ad SDK stand-in (an ad service, not rebuilt here).
 */
public interface INativeAdFile {

    String getUrl();
}
