package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IAdListener;

/**
 * Part of the HeyTap mobile ad SDK stand-in (an ad service, not rebuilt here). A load answers
 * later on the main looper, never inside the call: it fails when the SDK was not initialised or
 * the device has no connected network, and succeeds otherwise; an ad destroyed before then
 * answers nothing. The banner and interstitials answer their listener here; the native ad answers
 * its own.
 */
class BaseAd {

    static final int ERROR_NOT_INIT = 1;
    static final int ERROR_NO_NETWORK = 2;

    final Context context;
    final String posId;
    IAdListener listener;
    private boolean destroyed;

    BaseAd(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = manager.getActiveNetworkInfo();
                if (!MobAdManager.getInstance().isInit()) {
                    onLoadFailed(ERROR_NOT_INIT, "ad sdk not initialised");
                } else if (network == null || !network.isConnected()) {
                    onLoadFailed(ERROR_NO_NETWORK, "no network");
                } else {
                    onLoaded();
                }
            }
        });
    }

    public void destroyAd() {
        destroyed = true;
    }

    void onLoaded() {
        listener.onAdReady();
    }

    void onLoadFailed(int code, String msg) {
        listener.onAdFailed(code, msg);
    }
}
