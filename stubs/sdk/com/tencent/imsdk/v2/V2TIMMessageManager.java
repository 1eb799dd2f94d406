/*
 * Stand-in for Tencent IM's message manager: mark-read and history pages of the logged-in user's
 * C2C ("c2c_<user>") and group ("group_<group>") conversations in the in-process IM service.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        IMService.get().markAsRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        IMService.get().markAsRead("group_" + groupID, callback);
    }

    /** Up to count messages older than lastMsg (the newest when lastMsg is null), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        IMService.get().getHistory("c2c_" + userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        IMService.get().getHistory("group_" + groupID, count, lastMsg, callback);
    }
}
