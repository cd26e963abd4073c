package androidx.multidex;

import android.content.Context;

/**
 * Stand-in for androidx.multidex (not served here). On API 21 and later the VM loads every dex
 * file of the app itself, so install has nothing to do.
 */
public final class MultiDex {

    /**
     * This is empty on every API level, unlike the library, which loads the secondary dex files
     * below API 21.
     */
    public static void install(Context context) {
    }
}
