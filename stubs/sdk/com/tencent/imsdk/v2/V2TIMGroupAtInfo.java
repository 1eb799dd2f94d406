/*
 * Stand-in for Tencent IM's @-mention record of a conversation. Nothing here sends an @-mention, so
 * conversations list none.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupAtInfo {
    private long seq;
    private int atType;

    public long getSeq() {
        return seq;
    }

    public int getAtType() {
        return atType;
    }
}
