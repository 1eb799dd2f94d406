/*
 * Stand-in for Tencent IM's SDK settings: keeps the log level it is given (the in-process service
 * writes no SDK log).
 */
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    private int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
