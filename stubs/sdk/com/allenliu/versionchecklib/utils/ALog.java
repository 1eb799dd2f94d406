/*
 * Stand-in for the version checker's logger: writes to android.util.Log.
 */
package com.allenliu.versionchecklib.utils;

import android.util.Log;

public class ALog {
    private static final String TAG = "ALog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
