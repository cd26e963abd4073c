/*
 * Process-wide singleton wrapping one private SharedPreferences file for boolean flags. init must
 * be called with a Context before getBoolean or putBoolean, which otherwise throw
 * NullPointerException on the null mSp.
 */
package com.cocos.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LocalCacheUtil {

    public static final String Privacy_Pass = "privacyPass";

    private SharedPreferences mSp;

    private Context mContext;

    public static String TAG = "JS LocalCacheUtil";

    public static LocalCacheUtil getInstance() {
        return LocalCacheUtil.SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads SingletonHolder, and JVM
     * class initialization ensures that happens only once.
     */
    private static class SingletonHolder {
        private static LocalCacheUtil instance = new LocalCacheUtil();
    }

    /**
     * defValue is unboxed for SharedPreferences.getBoolean, so passing null throws
     * NullPointerException.
     */
    public boolean getBoolean(String key, Boolean defValue){

        return  mSp.getBoolean(key, defValue);
    }

    public void init(Context context){
        Log.i(TAG, "init: 初始化本地缓存");
        mContext = context;
        mSp = mContext.getSharedPreferences("vivo_localCache", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value){
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting write failures.
        mSp.edit().putBoolean(key, value).apply();
    }



}
