/*
 * Wraps crash-report setup and user tagging. init registers the app's channel and version with the
 * crash reporter. setUserId tags later reports with the id and also stores that id through
 * SystemUtils.
 */
package com.sdk.CrashRpt;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.utils.SystemUtils;

public class CrashRptUtils {

	public static void init(Context ctx){
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);
		strategy.setAppChannel(SystemUtils.getChannelID());  //设置渠道
		strategy.setAppVersion(SystemUtils.getAppVersion());      //App的版本
		CrashReport.initCrashReport(ctx, "YOUR_BUGLY_APP_ID", false, strategy);
	}

	public static void setBuglyUserId(String uid){
		CrashReport.setUserId(uid);
	}

	public static void setUserId(String uid){
		CrashRptUtils.setBuglyUserId(uid);
		SystemUtils.setUid(uid);
	}
}
