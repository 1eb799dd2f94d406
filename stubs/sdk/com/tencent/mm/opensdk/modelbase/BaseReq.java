/*
 * Stand-in for the WeChat OpenSDK's request base: the transaction id and the command type; each
 * request makes the response the stand-in WeChat app answers it with.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public abstract BaseResp answer();
}
