/*
 * Stand-in for Tencent IM's conversation listener: no-op methods to override; IMService tells it
 * of new and changed conversations of the logged-in user, and brackets the login sync.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationListener {
    public void onSyncServerStart() {
    }

    public void onSyncServerFinish() {
    }

    public void onSyncServerFailed() {
    }

    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
