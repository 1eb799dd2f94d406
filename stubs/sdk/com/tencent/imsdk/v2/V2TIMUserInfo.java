/*
 * Stand-in for Tencent IM's user profile: the sender of a delivered C2C message. Nothing here sets
 * a nickname or face, so both are empty.
 */
package com.tencent.imsdk.v2;

public class V2TIMUserInfo {
    private final String userID;

    V2TIMUserInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return "";
    }

    public String getFaceUrl() {
        return "";
    }
}
