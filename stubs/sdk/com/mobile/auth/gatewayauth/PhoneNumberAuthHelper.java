/*
 * Stand-in for the phone-number auth SDK: this device has no SIM card, so every environment check,
 * pre-login and token request answers through its listener with a failure JSON
 * {"code":"-1","msg":"no SIM card: <request> failed"}; settings are kept, there is no page to hide.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance whose listener is replaced by each getInstance or setAuthListener call.
 * Every request fails at once, inside the call, with noSim's JSON, which is logged only when the
 * reporter's logger is enabled.
 */
public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper sInstance;

    private TokenResultListener listener;
    private final Reporter reporter = new Reporter();
    private String authSDKInfo;
    private AuthUIConfig authUIConfig;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper(listener);
        } else {
            sInstance.listener = listener;
        }
        return sInstance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void checkEnvAvailable(int type) {
        listener.onTokenFailed(noSim("checkEnvAvailable(" + type + ")"));
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        // The carrier passed to the pre-login listener is an empty string.
        preLoginListener.onTokenFailed("", noSim("accelerateLoginPage"));
    }

    public void getLoginToken(Context context, int timeout) {
        listener.onTokenFailed(noSim("getLoginToken"));
    }

    public void getVerifyToken(int timeout) {
        listener.onTokenFailed(noSim("getVerifyToken"));
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private String noSim(String request) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", "-1");
            json.put("msg", "no SIM card: " + request + " failed");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (reporter.loggerEnable) {
            Log.d("PhoneNumberAuthHelper", json.toString());
        }
        return json.toString();
    }

    public static class Reporter {
        private boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }
    }
}
