/*
 * Keeps a single static Activity set by init and returns it from every getter. init must run
 * first; otherwise the getters return null, and getPackageName throws NullPointerException.
 */
package com.talvetra.momo;

import android.app.Activity;
import android.content.Context;

public class MomoKit {
    public static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static Context getContext() {
        return mActivity;
    }

    public static Context getApp() {
        return mActivity;
    }

    public static Activity getTopActivity() {
        return mActivity;
    }

    public static String getPackageName() {
        return mActivity.getPackageName();
    }
}
