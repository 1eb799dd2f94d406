/*
 * Holds only compile-time constants: a false flag, the int 16, and strings such as the package
 * name. Java inlines them into the code that reads them.
 */
package com.alibaba.security.biometrics.jni.build;

public final class a_2 {
    public static final boolean a = false;
    public static final String b = "com.alibaba.security.biometrics.jni";
    public static final String c = "release";
    public static final String d = "cloud";
    public static final int e = 16;
    public static final String f = "3.0";
    public static final String g = "4.14.2-open";
}
