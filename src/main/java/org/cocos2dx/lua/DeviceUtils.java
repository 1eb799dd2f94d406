/*
 * Two MIUI checks, each one system property read through CommandUtil.getProperty.
 */
package org.cocos2dx.lua;

import com.utils.CommandUtil;

/**
 * MIUI 机型判断，读取小米写入的系统属性。
 */
public class DeviceUtils {

    /**
     * MIUI 系统会设置 ro.miui.ui.version.name（例如 "V12"）
     */
    public static boolean isMIUI() {
        String version = CommandUtil.getSingleInstance().getProperty("ro.miui.ui.version.name");
        // A failed read (null) and an unset property ("") both give false.
        return version != null && !version.equals("");
    }

    /**
     * 小米刘海屏机型的 ro.miui.notch 为 1
     */
    public static boolean isNotchScreenForMiUi() {
        return "1".equals(CommandUtil.getSingleInstance().getProperty("ro.miui.notch"));
    }
}
