/*
 * Stand-in for Tencent IM's message: one text or custom message kept by the in-process service
 * (IMService), with its id, seq in its conversation, time in seconds and sender. isSelf is seen
 * from the user it was handed to; users here have no profile, so nickname and face are empty.
 */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 3;

    public static final int V2TIM_PRIORITY_NORMAL = 2;

    static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    private final String msgID;
    final long seq;
    private final long timestamp;
    private final String sender;
    private final String groupID;
    private final V2TIMTextElem textElem;
    private final V2TIMCustomElem customElem;
    private final boolean self;

    V2TIMMessage(String msgID, long seq, long timestamp, String sender, String groupID,
                 V2TIMTextElem textElem, V2TIMCustomElem customElem, boolean self) {
        this.msgID = msgID;
        this.seq = seq;
        this.timestamp = timestamp;
        this.sender = sender;
        this.groupID = groupID;
        this.textElem = textElem;
        this.customElem = customElem;
        this.self = self;
    }

    /** The same message as handed to userID. */
    V2TIMMessage seenBy(String userID) {
        return new V2TIMMessage(msgID, seq, timestamp, sender, groupID, textElem, customElem, sender.equals(userID));
    }

    public String getMsgID() {
        return msgID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** The user the message is from. */
    public String getUserID() {
        return sender;
    }

    /** The group it was sent to; null for a C2C message. */
    public String getGroupID() {
        return groupID;
    }

    public String getNickName() {
        return "";
    }

    public String getFaceUrl() {
        return "";
    }

    public boolean isSelf() {
        return self;
    }

    public int getStatus() {
        return V2TIM_MSG_STATUS_SEND_SUCC;
    }

    public int getElemType() {
        return textElem != null ? V2TIM_ELEM_TYPE_TEXT : V2TIM_ELEM_TYPE_CUSTOM;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return null;
    }
}
