/*
 * Push entry points that accept their arguments and do nothing: every method body is empty.
 */
package com.sdk.XGPush;

import android.content.Context;

public class XGPushUtils {
    private static String sWakeUpData = "";

    public static void init(Context context){

    }

    public static void setUserId(String userId){

    }

    public static void setUserTag(String tags){

    }
}
