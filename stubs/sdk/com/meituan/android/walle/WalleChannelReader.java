/*
 * Stand-in for Walle's channel reader: reads the channel written into the app's APK (here its zip
 * comment) the way the Hume stand-in does, by handing on to it; null when there is no APK file, as in
 * a run here, or no channel in it.
 */
package com.meituan.android.walle;

import android.content.Context;

import com.bytedance.hume.readapk.HumeSDK;

public class WalleChannelReader {

    public static String getChannel(Context context) {
        return HumeSDK.getChannel(context);
    }
}
