/*
 * Detects whether the screen has a notch and how tall it is, picking a detection path from the
 * device manufacturer string and falling back to false or zero when a vendor API is missing. Both
 * answers are computed once under a shared lock and then cached in static fields. getNotchHeight
 * calls isNotchScreen first, so notch detection always runs before any height lookup.
 * isForceHideNotch reads a global system setting on every call and is not cached.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.cosmos.mdlog.MDLog;
import com.talvetra.momo.MomoKit;

import java.lang.reflect.Method;

public class GameNotchScreenUtil {
    public static final String TAG = "GameNotchScreenUtil";
    /**
     * Cached notch answer; it is only meaningful once isNotchScreenValueInited is true.
     */
    private static boolean isNotchScreenValue = false;
    private static boolean isNotchScreenValueInited = false;
    /**
     * Cached notch height in pixels, paired with isNotchHeightValueInited; both the notch and
     * height lookups synchronize on lock.
     */
    private static int notchHeightValue = 0;
    private static boolean isNotchHeightValueInited = false;
    private static final Object lock = new Object();

    /**
     * 判断是否是刘海屏(厂商工具类方式判断)
     */
    public static boolean isNotchScreen() {
        // Detection runs only on the first call. Later calls return the cached value and only log
        // it.
        if (!isNotchScreenValueInited) {
            synchronized (lock) {
                // Manufacturer names are compared case-insensitively and the first matching branch
                // wins. A device that matches none of them and is not MIUI is treated as having no
                // notch.
                if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                    isNotchScreenValue = hasNotchInScreenForVivo();
                } else if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                    isNotchScreenValue = hasNotchInScreenForHuawei(MomoKit.getContext());
                } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                    isNotchScreenValue = hasNotchInScreenForOppo();
                } else if (DeviceUtils.isMIUI()) {
                    isNotchScreenValue = DeviceUtils.isNotchScreenForMiUi();
                } else {
                    isNotchScreenValue = false;
                }
            }
            // Set even when detection returned false, so a failed vendor lookup is never retried.
            isNotchScreenValueInited = true;
        }
        MDLog.i(TAG, "isNotchScreen = " + isNotchScreenValue);
        return isNotchScreenValue;
    }

    /**
     * 获取刘海的高度(部分机型不适用)
     */
    public static int getNotchHeight() {
        // On a device without a notch the height is reset to 0 on every call and the cache flag is
        // left untouched.
        if (isNotchScreen()) {
            if (!isNotchHeightValueInited) {
                synchronized (lock) {
                    if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                        // Index 1 of the vendor's width/height pair is the height. If reflection
                        // fails, the preset {0, 0} comes back, so the height is 0.
                        notchHeightValue = getNotchSizeForHuawei(MomoKit.getContext())[1];
                    } else {
                        // Other notched devices use the status bar height as the notch height,
                        // which is itself cached by StatusBarUtil.
                        notchHeightValue = StatusBarUtil.getStatusBarHeight(MomoKit.getContext());
                    }
                    isNotchHeightValueInited = true;
                }
            }
        } else {
            notchHeightValue = 0;
        }
        MDLog.i(TAG, "getNotchHeight height = " + notchHeightValue);
        return notchHeightValue;
    }

    /**
     * OPPO 刘海屏判断
     */
    private static boolean hasNotchInScreenForOppo() {
        // Relies on a system feature flag that the package manager reports; it needs no
        // reflection.
        return MomoKit.getApp().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * VIVO 刘海屏判断
     */
    private static boolean hasNotchInScreenForVivo() {
        boolean inNotch = false;
        try {
            // A missing class or method throws, and the empty catch turns every failure into
            // false.
            Class ftFeature = Class.forName("android.util.FtFeature");
            if (ftFeature == null) {
                return false;
            }
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            if (method == null) {
                return false;
            }
            // The method is invoked statically, so the receiver argument is ignored. A null result
            // is treated as no notch.
            Boolean ret = (Boolean) method.invoke(ftFeature, 0x00000020);
            if (ret != null) {
                inNotch = ret;
            } else {
                inNotch = false;
            }
        } catch (Exception e) {

        }
        return inNotch;
    }

    /**
     * 华为刘海屏判断方法
     *
     * @param context 上下文
     * @return 是否是刘海屏
     */
    private static boolean hasNotchInScreenForHuawei(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class ExClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = ExClass.getMethod("hasNotchInScreen");
            // The boxed result is unboxed directly. Every failure path falls through to the false
            // at the end, and each one except Throwable is logged.
            return (boolean) get.invoke(ExClass);
        } catch (ClassNotFoundException e) {
            MDLog.w(TAG, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            MDLog.w(TAG, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            MDLog.w(TAG, "hasNotchInScreen Exception");
        } catch (Throwable e) {

        }
        return false;
    }


    /**
     * 华为刘海屏判断方法
     * 获取刘海尺寸：
     * 返回int[0]值为刘海宽度 int[1]值为刘海高度
     *
     * @param context 上下文
     * @return 返回刘海尺寸
     */
    private static int[] getNotchSizeForHuawei(Context context) {
        // Preset to zeros so that every failure path returns width 0 and height 0 instead of null.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class ExClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = ExClass.getMethod("getNotchSize");
            ret = (int[]) get.invoke(ExClass);
            return ret;
        } catch (ClassNotFoundException e) {
            MDLog.w(TAG, "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            MDLog.w(TAG, "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            MDLog.w(TAG, "getNotchSize Exception");
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * 获取是否隐藏刘海区域
     *
     * @return true 隐藏 false 未隐藏
     */
    public static boolean isForceHideNotch() {
        // The global setting is read only on API 17 and above, defaulting to 0 when it is absent.
        // It counts as hidden only when the value is exactly 1, so any other value means not
        // hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return 1 == Settings.Global.getInt(MomoKit.getContext().getContentResolver(), "force_black", 0);
        } else {
            return false;
        }
    }
}
