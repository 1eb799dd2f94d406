/*
 * Holds static settings for a log-service client: the endpoint, project and log-store names, plus
 * a client reference that starts out null. Nothing shown here assigns that reference.
 */
package com.sdk.LogClient;

import android.content.Context;

import com.aliyun.sls.android.sdk.LOGClient;

import java.io.IOException;
import java.io.InputStream;

public class LogClientUtils {
    private static LOGClient logClient = null;

    public static final String STS_SERVER_URL = "";
    private static String source_ip = "";

    private static String endpoint = "http://cn-beijing.log.aliyuncs.com";
    private static String project = "karaoke-app";
    private static String logStore = "user-action";

    private static void requestToken() {
    }

    public static void setup(Context context) {
    }

    /**
     * Returns an empty string without reading in or using encoding, so the declared IOException is
     * never thrown from this body.
     */
    public static String readStreamAsString(InputStream in, String encoding) throws IOException {
        return "";
    }

    public static void initClient(String accessKeyID,String accessKeySecret,String stsToken){
    }

    public static void sendLog(final String value, final String pushTime) {

    }

    private static void postLog(final String info) {
    }
}
