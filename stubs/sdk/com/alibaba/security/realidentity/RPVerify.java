/*
 * Stand-in for the real-person verification SDK: there is no camera or verification service here,
 * so each start answers its listener at once that verification of that token did not complete
 * (RPResult code -1).
 */
package com.alibaba.security.realidentity;

import android.app.Activity;
import android.content.Context;

public class RPVerify {
    public static void init(Context context) {
    }

    public static void start(Activity activity, String token, RPEventListener listener) {
        notCompleted(token, listener);
    }

    public static void startByNative(Activity activity, String token, RPEventListener listener) {
        notCompleted(token, listener);
    }

    private static void notCompleted(String token, RPEventListener listener) {
        RPResult result = RPResult.NOT_COMPLETED;
        listener.onFinish(result, String.valueOf(result.code), "verification " + token + " not completed: no camera or verification service");
    }
}
