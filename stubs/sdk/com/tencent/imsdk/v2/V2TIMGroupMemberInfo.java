/*
 * Stand-in for Tencent IM's group member profile: the sender of a delivered group message. Nothing
 * here sets a name card or remark, so they are empty.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo extends V2TIMUserInfo {
    V2TIMGroupMemberInfo(String userID) {
        super(userID);
    }

    public String getNameCard() {
        return "";
    }

    public String getFriendRemark() {
        return "";
    }
}
