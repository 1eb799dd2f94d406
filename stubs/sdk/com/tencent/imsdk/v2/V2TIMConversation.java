/*
 * Stand-in for Tencent IM's conversation: a snapshot of one of the logged-in user's conversations
 * in the in-process service ("c2c_<user>" or "group_<group>"), with its unread count and last
 * message. Nothing here sets drafts, faces, group names, receive options or @-mentions.
 */
package com.tencent.imsdk.v2;

import java.util.Collections;
import java.util.List;

public class V2TIMConversation {
    static final int V2TIM_C2C = 1;
    static final int V2TIM_GROUP = 2;

    private final String conversationID;
    private final int type;
    private final String peer;
    private final int unreadCount;
    private final V2TIMMessage lastMessage;

    V2TIMConversation(String conversationID, int type, String peer, int unreadCount, V2TIMMessage lastMessage) {
        this.conversationID = conversationID;
        this.type = type;
        this.peer = peer;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return type == V2TIM_C2C ? peer : "";
    }

    public String getGroupID() {
        return type == V2TIM_GROUP ? peer : "";
    }

    public String getShowName() {
        return peer;
    }

    public String getFaceUrl() {
        return "";
    }

    public int getRecvOpt() {
        return 0;
    }

    public String getGroupType() {
        return "";
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public String getDraftText() {
        return "";
    }

    public long getDraftTimestamp() {
        return 0;
    }

    public List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        return Collections.emptyList();
    }
}
