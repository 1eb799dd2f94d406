/*
 * Stand-in for Tencent IM's result callback: the in-process IM service (IMService) answers a call
 * that returns no value through it.
 */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
