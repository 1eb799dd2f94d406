/*
 * Stand-in for Walle's channel reader: reads the channel written into the app's APK (here its zip
 * comment); null when there is no APK file, as in a run here, or no channel in it.
 */
package com.meituan.android.walle;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class WalleChannelReader {

    public static String getChannel(Context context) {
        String apkPath = context.getPackageCodePath();
        if (apkPath == null || !new File(apkPath).isFile()) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apkPath)) {
            return zip.getComment();
        } catch (IOException e) {
            return null;
        }
    }
}
