/*
 * Stand-in for Tencent IM's advanced message listener: a class with no-op methods to override
 * (the app subclasses it but never registers it, so the in-process service has no call for it).
 */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
