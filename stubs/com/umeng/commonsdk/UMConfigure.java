package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics configuration (analytics, not served here): preInit only keeps
 * the app key and channel.
 */
public class UMConfigure {

    private static String appKey;
    private static String channel;

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }
}
