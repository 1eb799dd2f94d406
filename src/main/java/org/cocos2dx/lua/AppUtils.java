/*
 * Caches whether the app is debuggable: syncIsDebug reads the flag once from an activity, and
 * isDebug reports false until then.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

public class AppUtils {
    private static Boolean isDebug = null;

    public static boolean isDebug() {
        return isDebug == null ? false : isDebug;
    }

    public static void syncIsDebug(Activity curActivity) {
        if (isDebug == null) {
            isDebug = curActivity.getApplicationInfo() != null && (curActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }
}
