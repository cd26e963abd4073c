package com.heytap.msp.mobad.api;

import android.content.Context;

/**
 * Stand-in for the HeyTap mobile ad SDK (an ad service, not rebuilt here): the manager only
 * remembers that init was called, and the ads refuse to load until it was.
 */
public class MobAdManager {

    private static final MobAdManager INSTANCE = new MobAdManager();

    private boolean isInit = false;

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams params) {
        isInit = true;
    }

    public boolean isInit() {
        return isInit;
    }
}
