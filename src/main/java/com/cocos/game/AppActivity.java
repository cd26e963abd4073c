package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;

import com.cocos.game.natives.NativeBannerAdView;
import com.cocos.game.natives.NativeGetItemAdView;
import com.cocos.game.natives.NativeInsertAdView;
import com.cocos.game.natives.NativeMiniGameAdView;
import com.cocos.game.natives.NativeOtherAdView;
import com.cocos.game.service.SDKClass;

/**
 * The game's activity. On create it makes the ad bridges and hands itself to each one's init, so
 * that the script's static Java* calls find their instance.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so each bridge is handed an activity that is already created.
        super.onCreate(savedInstanceState);
        SDKClass[] sdkClasses = {
                new BannerView(),
                new InterstitialView(),
                new InterstitialVideoView(),
                new NativeBannerAdView(),
                new NativeGetItemAdView(),
                new NativeInsertAdView(),
                new NativeMiniGameAdView(),
                new NativeOtherAdView()
        };
        // The bridges are initialised in the array's order, once each per create.
        for (SDKClass sdkClass : sdkClasses) {
            sdkClass.init(this);
        }
    }
}
