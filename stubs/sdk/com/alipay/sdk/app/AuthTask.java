/*
 * Stand-in for Alipay's auth task: answers as a user who signs in (resultStatus 9000); the result is
 * "success=true&result_code=200&auth_code=<MD5 of the auth info>" plus the request's app_id/target_id.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /**
     * Alipay's SDK shows its sign-in page and blocks until the user finishes; this stub answers at
     * once and ignores showLoading.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        StringBuilder answer = new StringBuilder("success=true&result_code=200&auth_code=");
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(authInfo.getBytes(StandardCharsets.UTF_8));
            answer.append(String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (String pair : authInfo.split("&")) {
            if (pair.startsWith("app_id=") || pair.startsWith("target_id=")) {
                answer.append('&').append(pair);
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", answer.toString());
        return result;
    }
}
