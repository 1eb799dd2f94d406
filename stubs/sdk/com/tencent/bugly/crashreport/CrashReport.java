/*
 * Stand-in for Bugly's crash report: keeps the app id, channel, version and user id it is given
 * (logged at init), so the reports GameAgent logs later carry them.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static final String TAG = "CrashReport";

    private static String sAppId;
    private static String sAppChannel;
    private static String sAppVersion;
    private static String sUserId;

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
        sAppChannel = strategy.appChannel;
        sAppVersion = strategy.appVersion;
        Log.i(TAG, "init " + describe() + " debug " + isDebug);
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    // What each report carries.
    public static String describe() {
        return "app " + sAppId + " channel " + sAppChannel + " version " + sAppVersion + " user " + sUserId;
    }
}
