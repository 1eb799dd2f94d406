/*
 * Stand-in for Tencent IM's main entry: init, login/logout, listener and send calls go to the
 * in-process IM service (IMService), which answers through the given callbacks on the calling
 * thread. Creating it needs no running service.
 */
package com.tencent.imsdk.v2;

import android.content.Context;

public class V2TIMManager {
    private static final V2TIMManager sInstance = new V2TIMManager();
    private static final V2TIMConversationManager sConversationManager = new V2TIMConversationManager();
    private static final V2TIMMessageManager sMessageManager = new V2TIMMessageManager();

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public static V2TIMConversationManager getConversationManager() {
        return sConversationManager;
    }

    public static V2TIMMessageManager getMessageManager() {
        return sMessageManager;
    }

    public void initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        IMService.get().initSDK(listener);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        IMService.get().addSimpleMsgListener(listener);
    }

    /** The service checks no signature: userSig is not used. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        IMService.get().login(userID, callback);
    }

    public void logout(V2TIMCallback callback) {
        IMService.get().logout(callback);
    }

    public void sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        IMService.get().send(userID, null, text, null, callback);
    }

    public void sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        IMService.get().send(userID, null, null, customData, callback);
    }

    public void sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        IMService.get().send(null, groupID, text, null, callback);
    }

    public void sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        IMService.get().send(null, groupID, null, customData, callback);
    }
}
