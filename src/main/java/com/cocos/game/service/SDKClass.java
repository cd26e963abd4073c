package com.cocos.game.service;

import android.content.Context;

/**
 * Base of the ad bridges. AppActivity calls init on each bridge once it is created; the bridges
 * override it to keep the activity and register their single instance.
 */
public class SDKClass {

    /**
     * This is empty here, so a bridge that does not override it keeps no activity.
     */
    public void init(Context context) {
    }
}
