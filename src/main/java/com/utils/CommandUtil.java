/*
 * Two readers: a static pass-through to SystemUtils for saved preference strings, and getProperty
 * on a lazily created shared instance for system properties.
 */
package com.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads saved preference strings and Android system properties.
 */
public class CommandUtil {
    private static CommandUtil sInstance;

    public static synchronized CommandUtil getSingleInstance() {
        if (sInstance == null) {
            sInstance = new CommandUtil();
        }
        return sInstance;
    }

    /**
     * "" when the file or key is absent.
     */
    public static String getPreferenceString(Context context, String fileName, String key) {
        return SystemUtils.getPreferenceString(context, fileName, key);
    }

    /**
     * 读取系统属性（android.os.SystemProperties.get），未设置的属性为 ""，读取失败为 null。
     */
    public String getProperty(String name) {
        try {
            // Reflection, since SystemProperties is not part of the public SDK.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            e.printStackTrace();
            // null tells a failed read apart from an unset property's "", which the property
            // checks rely on.
            return null;
        }
    }
}
