/*
 * Part of the Tencent IM stand-in: the in-process IM service. A send stores the message in its conversation ("c2c_<user>",
 * "group_<group>", seq from 1) and delivers it to the receiver, or to the group's members (those who sent to it) but the
 * sender: at once to the logged-in user, else at the receiver's next login, when the conversation listener also hears of
 * conversations new or changed meanwhile. So a message from B to A is: login B, send, login A.
 */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class IMService {
    /**
     * These codes differ from the error codes the Tencent IM SDK gives onError for the same cases,
     * so a caller that compares them with the SDK's own constants will not match them.
     */
    static final int ERR_SDK_NOT_INITIALIZED = 1;
    static final int ERR_NOT_LOGGED_IN = 2;
    static final int ERR_INVALID_PARAMETERS = 3;
    static final int ERR_CONVERSATION_NOT_FOUND = 4;

    private static final IMService sService = new IMService();

    static IMService get() {
        return sService;
    }

    /** One user's view of a conversation. */
    private static final class Conv {
        final String id;
        final int type;
        final String peer;
        final List<V2TIMMessage> messages;
        V2TIMMessage last;
        long lastNumber;
        int unread;
        long clearedSeq;
        boolean deleted;
        boolean reported;
        boolean changed;

        Conv(String id, int type, String peer, List<V2TIMMessage> messages) {
            this.id = id;
            this.type = type;
            this.peer = peer;
            this.messages = messages;
        }

        V2TIMConversation snapshot(String owner) {
            return new V2TIMConversation(id, type, peer, unread, last == null ? null : last.seenBy(owner));
        }
    }

    private boolean initialized;
    private V2TIMConversationListener conversationListener;
    private final List<V2TIMSimpleMsgListener> msgListeners = new ArrayList<>();
    private String loginUser;
    private long messageNumber;
    private final Map<String, List<V2TIMMessage>> threads = new HashMap<>();
    private final Map<String, Set<String>> groupMembers = new HashMap<>();
    private final Map<String, Map<String, Conv>> conversations = new HashMap<>();
    private final Map<String, List<V2TIMMessage>> undelivered = new HashMap<>();

    synchronized void initSDK(V2TIMSDKListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onConnecting();
            listener.onConnectSuccess();
        }
    }

    synchronized void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        msgListeners.add(listener);
    }

    synchronized void setConversationListener(V2TIMConversationListener listener) {
        conversationListener = listener;
    }

    synchronized void login(String userID, V2TIMCallback callback) {
        if (!initialized) {
            callback.onError(ERR_SDK_NOT_INITIALIZED, "initSDK has not been called");
            return;
        }
        if (TextUtils.isEmpty(userID)) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        loginUser = userID;
        callback.onSuccess();

        // Sync: conversations new or changed while logged out, then the messages that came meanwhile.
        if (conversationListener != null)
            conversationListener.onSyncServerStart();
        List<V2TIMConversation> added = new ArrayList<>();
        List<V2TIMConversation> changed = new ArrayList<>();
        for (Conv c : convsOf(userID).values()) {
            if (c.deleted)
                continue;
            if (!c.reported)
                added.add(c.snapshot(userID));
            else if (c.changed)
                changed.add(c.snapshot(userID));
            c.reported = true;
            c.changed = false;
        }
        if (conversationListener != null && !added.isEmpty())
            conversationListener.onNewConversation(added);
        if (conversationListener != null && !changed.isEmpty())
            conversationListener.onConversationChanged(changed);
        List<V2TIMMessage> waiting = undelivered.remove(userID);
        if (waiting != null) {
            for (V2TIMMessage msg : waiting)
                deliver(msg);
        }
        if (conversationListener != null)
            conversationListener.onSyncServerFinish();
    }

    synchronized void logout(V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = null;
        callback.onSuccess();
    }

    /** Sends text or data from the logged-in user to userID, or to groupID when that is not null. */
    synchronized void send(String userID, String groupID, String text, byte[] data, V2TIMValueCallback<V2TIMMessage> callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (TextUtils.isEmpty(groupID == null ? userID : groupID)) {
            callback.onError(ERR_INVALID_PARAMETERS, "receiver is empty");
            return;
        }
        String sender = loginUser;
        String threadKey;
        Set<String> receivers = new LinkedHashSet<>();
        if (groupID == null) {
            threadKey = sender.compareTo(userID) < 0 ? sender + "|" + userID : userID + "|" + sender;
            receivers.add(userID);
        } else {
            threadKey = "group_" + groupID;
            Set<String> members = groupMembers.get(groupID);
            if (members == null) {
                members = new LinkedHashSet<>();
                groupMembers.put(groupID, members);
            }
            members.add(sender);
            receivers.addAll(members);
            receivers.remove(sender);
        }
        List<V2TIMMessage> thread = threads.get(threadKey);
        if (thread == null) {
            thread = new ArrayList<>();
            threads.put(threadKey, thread);
        }
        messageNumber++;
        V2TIMMessage msg = new V2TIMMessage("msg_" + messageNumber, thread.size() + 1, System.currentTimeMillis() / 1000,
                sender, groupID, text != null ? new V2TIMTextElem(text) : null, data != null ? new V2TIMCustomElem(data) : null, true);
        thread.add(msg);
        callback.onSuccess(msg);

        if (groupID == null) {
            store(sender, V2TIMConversation.V2TIM_C2C, userID, thread, msg);
            if (!userID.equals(sender))
                store(userID, V2TIMConversation.V2TIM_C2C, sender, thread, msg);
        } else {
            for (String member : groupMembers.get(groupID))
                store(member, V2TIMConversation.V2TIM_GROUP, groupID, thread, msg);
        }
        for (String receiver : receivers) {
            if (receiver.equals(loginUser)) {
                deliver(msg);
            } else {
                List<V2TIMMessage> waiting = undelivered.get(receiver);
                if (waiting == null) {
                    waiting = new ArrayList<>();
                    undelivered.put(receiver, waiting);
                }
                waiting.add(msg);
            }
        }
    }

    synchronized void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (nextSeq < 0 || count <= 0) {
            callback.onError(ERR_INVALID_PARAMETERS, "nextSeq " + nextSeq + ", count " + count);
            return;
        }
        List<Conv> visible = new ArrayList<>();
        for (Conv c : convsOf(loginUser).values()) {
            if (!c.deleted)
                visible.add(c);
        }
        // Newest last message first.
        Collections.sort(visible, (a, b) -> Long.compare(b.lastNumber, a.lastNumber));
        int from = (int) Math.min(nextSeq, visible.size());
        int to = Math.min(from + count, visible.size());
        List<V2TIMConversation> page = new ArrayList<>();
        for (Conv c : visible.subList(from, to))
            page.add(c.snapshot(loginUser));
        callback.onSuccess(new V2TIMConversationResult(page, to, to >= visible.size()));
    }

    synchronized void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        Conv c = convsOf(loginUser).get(conversationID);
        if (c == null) {
            callback.onError(ERR_CONVERSATION_NOT_FOUND, "no conversation " + conversationID);
            return;
        }
        // A deleted conversation is still known, now without a last message.
        callback.onSuccess(c.snapshot(loginUser));
    }

    /** Empties the conversation: its messages so far leave the logged-in user's view, and the list leaves it out. */
    synchronized void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        Conv c = convsOf(loginUser).get(conversationID);
        if (c == null || c.deleted) {
            callback.onError(ERR_CONVERSATION_NOT_FOUND, "no conversation " + conversationID);
            return;
        }
        c.deleted = true;
        c.unread = 0;
        c.clearedSeq = c.last.seq;
        c.last = null;
        callback.onSuccess();
    }

    synchronized void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        long total = 0;
        for (Conv c : convsOf(loginUser).values())
            total += c.unread;
        callback.onSuccess(total);
    }

    synchronized void markAsRead(String conversationID, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        Conv c = convsOf(loginUser).get(conversationID);
        if (c != null && c.unread > 0) {
            c.unread = 0;
            tell(loginUser, c);
        }
        callback.onSuccess();
    }

    /** Up to count messages older than lastMsg (the newest when null), newest first. */
    synchronized void getHistory(String conversationID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMMessage> page = new ArrayList<>();
        Conv c = convsOf(loginUser).get(conversationID);
        if (c != null && !c.deleted) {
            long before = lastMsg == null ? Long.MAX_VALUE : lastMsg.seq;
            for (int i = c.messages.size() - 1; i >= 0 && page.size() < count; i--) {
                V2TIMMessage msg = c.messages.get(i);
                if (msg.seq < before && msg.seq > c.clearedSeq)
                    page.add(msg.seenBy(loginUser));
            }
        }
        callback.onSuccess(page);
    }

    private Map<String, Conv> convsOf(String userID) {
        Map<String, Conv> convs = conversations.get(userID);
        if (convs == null) {
            convs = new LinkedHashMap<>();
            conversations.put(userID, convs);
        }
        return convs;
    }

    /** Puts msg into owner's conversation with peer as its last message. */
    private void store(String owner, int type, String peer, List<V2TIMMessage> thread, V2TIMMessage msg) {
        String id = (type == V2TIMConversation.V2TIM_C2C ? "c2c_" : "group_") + peer;
        Map<String, Conv> convs = convsOf(owner);
        Conv c = convs.get(id);
        if (c == null) {
            c = new Conv(id, type, peer, thread);
            convs.put(id, c);
        }
        if (c.deleted) {
            c.deleted = false;
            c.reported = false;
        }
        c.last = msg;
        c.lastNumber = messageNumber;
        if (!msg.getSender().equals(owner))
            c.unread++;
        tell(owner, c);
    }

    /** Tells the listener of owner's conversation now if owner is logged in, else at their next login. */
    private void tell(String owner, Conv c) {
        if (!owner.equals(loginUser)) {
            c.changed = true;
            return;
        }
        boolean isNew = !c.reported;
        c.reported = true;
        c.changed = false;
        if (conversationListener == null)
            return;
        List<V2TIMConversation> list = Collections.singletonList(c.snapshot(owner));
        if (isNew)
            conversationListener.onNewConversation(list);
        else
            conversationListener.onConversationChanged(list);
    }

    /** Hands msg to the message listeners of the logged-in user. */
    private void deliver(V2TIMMessage msg) {
        for (V2TIMSimpleMsgListener listener : new ArrayList<>(msgListeners)) {
            if (msg.getGroupID() == null) {
                V2TIMUserInfo sender = new V2TIMUserInfo(msg.getSender());
                if (msg.getTextElem() != null)
                    listener.onRecvC2CTextMessage(msg.getMsgID(), sender, msg.getTextElem().getText());
                else
                    listener.onRecvC2CCustomMessage(msg.getMsgID(), sender, msg.getCustomElem().getData());
            } else {
                V2TIMGroupMemberInfo sender = new V2TIMGroupMemberInfo(msg.getSender());
                if (msg.getTextElem() != null)
                    listener.onRecvGroupTextMessage(msg.getMsgID(), msg.getGroupID(), sender, msg.getTextElem().getText());
                else
                    listener.onRecvGroupCustomMessage(msg.getMsgID(), msg.getGroupID(), sender, msg.getCustomElem().getData());
            }
        }
    }
}
