/*
 * Stand-in for the phone-number auth SDK's pre-login listener: gets the carrier and the answer.
 */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String errorMsg);
}
