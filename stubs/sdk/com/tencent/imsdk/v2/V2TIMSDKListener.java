/*
 * Stand-in for Tencent IM's connection listener: no-op methods to override; initSDK tells it
 * onConnecting and onConnectSuccess, as the in-process service is always reachable.
 */
package com.tencent.imsdk.v2;

public class V2TIMSDKListener {
    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
    }
}
