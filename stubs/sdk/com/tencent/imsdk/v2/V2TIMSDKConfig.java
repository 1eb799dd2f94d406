/*
 * Stand-in for Tencent IM's SDK settings: keeps the log level it is given (the in-process service
 * writes no SDK log).
 */
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    public static final int V2TIM_LOG_INFO = 4;

    private int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
