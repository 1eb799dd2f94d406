/*
 * Stand-in for Tencent IM's conversation manager: listener, list pages, get, delete and total
 * unread of the logged-in user's conversations, answered by the in-process IM service (IMService).
 */
package com.tencent.imsdk.v2;

public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        IMService.get().setConversationListener(listener);
    }

    /** nextSeq 0 asks for the first page; each page answers the nextSeq of the one after it. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        IMService.get().getConversationList(nextSeq, count, callback);
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        IMService.get().getConversation(conversationID, callback);
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        IMService.get().deleteConversation(conversationID, callback);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        IMService.get().getTotalUnreadMessageCount(callback);
    }
}
