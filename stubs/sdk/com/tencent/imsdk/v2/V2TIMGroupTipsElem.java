/*
 * Stand-in for Tencent IM's group tips element (type, operator, members). The in-process service
 * sends only text and custom messages, so no message carries one.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupTipsElem {
    private int type;
    private V2TIMGroupMemberInfo opMember;
    private List<V2TIMGroupMemberInfo> memberList;

    public int getType() {
        return type;
    }

    public V2TIMGroupMemberInfo getOpMember() {
        return opMember;
    }

    public List<V2TIMGroupMemberInfo> getMemberList() {
        return memberList;
    }
}
