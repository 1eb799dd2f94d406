/*
 * Stand-in for Tencent IM's value callback: the in-process IM service (IMService) answers a call
 * that returns a value (a sent message, a conversation, a page, a count) through it.
 */
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
