/*
 * Stand-in for the MDLog logger: writes what it is given to android.util.Log.
 */
package com.cosmos.mdlog;

import android.util.Log;

public class MDLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
