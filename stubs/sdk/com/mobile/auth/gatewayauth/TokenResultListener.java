/*
 * Stand-in for the phone-number auth SDK's token listener: gets the SDK's answers as JSON strings.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
