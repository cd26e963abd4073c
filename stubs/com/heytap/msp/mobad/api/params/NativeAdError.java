package com.heytap.msp.mobad.api.params;

/**
 * Part of the HeyTap mobile ad SDK stand-in (an ad service, not rebuilt here).
 */
public class NativeAdError {

    private final int code;
    private final String msg;

    public NativeAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "NativeAdError{code=" + code + ", msg=" + msg + "}";
    }
}
