/*
 * Stand-in for the OSS SDK's log-file helper: keeps whether logs may go to the SD card (the local
 * store writes no log file).
 */
package com.alibaba.sdk.android.oss.common;

public class OSSLogToFileUtils {
    private static final OSSLogToFileUtils INSTANCE = new OSSLogToFileUtils();

    private boolean useSdCard = true;

    public static OSSLogToFileUtils getInstance() {
        return INSTANCE;
    }

    public void setUseSdCard(boolean useSdCard) {
        this.useSdCard = useSdCard;
    }
}
