/*
 * Connects the Tencent Cloud IM V2 SDK to the Cocos2d-x Lua layer. Lua calls the static entry
 * points to log in, page through conversations and message history, send text or custom messages,
 * mark messages read and delete conversations. Each SDK callback, and each incoming message or
 * conversation change, is turned into a JSONObject whose eventName tells Lua what happened. The
 * JSON is handed as a string to one registered Lua function on the GL thread. State shared across
 * calls lives in a lazily created singleton: the Lua handler id, an init flag and one paging
 * cursor each for C2C and group history, plus the static activity used for thread hand-off.
 * initIMSdk must run before any event can be delivered, and registerHandler must supply a handler,
 * or events are dropped.
 */
package com.IM;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.utils.Base64;
import com.utils.GameBridge;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentIM {

    /**
     * Lua function reference set by registerHandler. The value -1 means no handler, and
     * callLuaHandler then discards every event instead of queuing it.
     */
    private int mLuaHandler = -1;
    /**
     * Created on the first getInstance call. The static listeners and static entry points reach
     * the handler id and paging cursors only through this object.
     */
    public static TencentIM instance;

    /**
     * Guards initIMSdk so that SDK initialization and listener registration run at most once for
     * this instance.
     */
    private  boolean isInited = false;

    /**
     * Each override only calls the base implementation, so no event from this listener ever
     * reaches Lua.
     */
    static V2TIMAdvancedMsgListener advMsgHandler = new V2TIMAdvancedMsgListener(){

        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
        }

        @Override
        public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
            super.onRecvC2CReadReceipt(receiptList);
        }

        @Override
        public void onRecvMessageRevoked(String msgID) {
            super.onRecvMessageRevoked(msgID);
        }
    };

    /**
     * Registered by initIMSdk through addSimpleMsgListener. It turns each incoming text or custom
     * message, C2C or group, into an event for the Lua handler.
     */
    static V2TIMSimpleMsgListener msgHandler = new V2TIMSimpleMsgListener(){

        @Override
        public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
            super.onRecvC2CTextMessage(msgID,sender, text);
            System.out.println("===IM onRecvC2CTextMessage..."+text);
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("eventName","onRecvC2CTextMessage");
                jObj.put("msgID",msgID);
                // The sender fields are read directly. If sender were null, the
                // NullPointerException would land in the catch below and no event would be sent
                // for that message.
                jObj.put("UserID",sender.getUserID());
                jObj.put("nickName",sender.getNickName());
                jObj.put("faceUrl",sender.getFaceUrl());
                jObj.put("msgcontent",text);
                callLuaHandler(jObj);

                GameBridge.fileLog("TencentIM.onRecvC2CTextMessage__"+jObj.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
            super.onRecvC2CCustomMessage(msgID,sender, customData);
            // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
            // Android. This matches the getBytes() call sendMessage uses when encoding outgoing
            // custom data.
            String text = new String(customData);
            System.out.println("===IM onRecvC2CCustomMessage..."+text);
            JSONObject jObj = new JSONObject();
            try {
                // Custom C2C payloads go out under the same eventName as text ones. Lua therefore
                // gets both through one event, with the decoded bytes in msgcontent.
                jObj.put("eventName","onRecvC2CTextMessage");
                jObj.put("msgID",msgID);
                jObj.put("UserID",sender.getUserID());
                jObj.put("nickName",sender.getNickName());
                jObj.put("faceUrl",sender.getFaceUrl());
                jObj.put("msgcontent",text);
                callLuaHandler(jObj);

                GameBridge.fileLog("TencentIM.onRecvC2CCustomMessage__"+jObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
            super.onRecvGroupTextMessage(msgID,groupID,sender,text);
            System.out.println("===IM onRecvGroupTextMessage..."+text);
            JSONObject jObj = new JSONObject();
            try {
                // Group events put the groupID under both targetID and GroupID. Group text and
                // group custom messages share this one event name.
                jObj.put("eventName","onRecvGroupTextSuccess");
                jObj.put("msgID",msgID);
                jObj.put("UserID",sender.getUserID());
                jObj.put("nickName",sender.getNickName());
                jObj.put("faceUrl",sender.getFaceUrl());
                jObj.put("msgcontent",text);
                jObj.put("targetID",groupID);
                jObj.put("GroupID",groupID);
                GameBridge.fileLog("TencentIM.onRecvGroupTextMessage__"+jObj.toString());
                callLuaHandler(jObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
            super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
            // Uses the same default-charset decoding as the C2C custom handler, so group custom
            // payloads reach Lua as plain strings.
            String text = new String(customData);
            System.out.println("===IM onRecvGroupCustomMessage..."+text);
            JSONObject jObj = new JSONObject();
            try {
                // This reuses the group text event name, so Lua sees group custom messages exactly
                // like group text messages.
                jObj.put("eventName","onRecvGroupTextSuccess");
                jObj.put("msgID",msgID);
                jObj.put("UserID",sender.getUserID());
                jObj.put("nickName",sender.getNickName());
                jObj.put("faceUrl",sender.getFaceUrl());
                jObj.put("msgcontent",text);
                jObj.put("targetID",groupID);
                jObj.put("GroupID",groupID);
                GameBridge.fileLog("TencentIM.onRecvGroupCustomMessage__"+jObj.toString());
                callLuaHandler(jObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Installed by initIMSdk with setConversationListener. Sync start and sync failure only defer
     * to the base class; sync finish and new or changed conversations are forwarded to Lua.
     */
    static V2TIMConversationListener conversationHandler = new V2TIMConversationListener(){

        @Override
        public void onSyncServerStart() {
            super.onSyncServerStart();
        }

        @Override
        public void onSyncServerFinish() {
            super.onSyncServerFinish();
            System.out.println("===IM onSyncServerFinish...");

            JSONObject jObj = new JSONObject();
            try {
                // The event carries nothing beyond its name.
                jObj.put("eventName",  "onSyncServerFinish");
                callLuaHandler(jObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSyncServerFailed() {
            super.onSyncServerFailed();
        }

        @Override
        public void onNewConversation(List<V2TIMConversation> list) {
            super.onNewConversation(list);
            System.out.println("===IM onNewConversation...");
            JSONObject jObj = new JSONObject();
            JSONArray jArry = new JSONArray();
            try {
                jObj.put("eventName", "onNewConversation");
                // Each conversation goes through conversationToJson. Those that come back null are
                // left out, either because they have no last message or because conversion threw,
                // so the list can be shorter than the input or empty.
                for (int i = 0; i < list.size(); i++) {
                    JSONObject tempObj = getInstance().conversationToJson(list.get(i));
                    if(tempObj != null)
                        jArry.put(tempObj);
                }
                jObj.put("list", jArry);
                callLuaHandler(jObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> list) {
            super.onConversationChanged(list);
            System.out.println("===IM onConversationChanged...");
            JSONObject jObj = new JSONObject();
            JSONArray jArry = new JSONArray();
            try {
                jObj.put("eventName", "onConversationChanged");
                // Uses the same filtering as onNewConversation: conversations whose conversion
                // returns null are dropped from the changed list.
                for (int i = 0; i < list.size(); i++) {
                    JSONObject tempObj = getInstance().conversationToJson(list.get(i));
                    if(tempObj != null)
                        jArry.put(tempObj);
                }
                jObj.put("list", jArry);
                callLuaHandler(jObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static final int TEST_APP_ID = 0;
    public static final int PRODUCT_APP_ID = 0;
    public static int APP_ID = PRODUCT_APP_ID; // 设置测试版和正式版腾讯云IM的APPID

    /**
     * Cursor passed to the SDK as lastMsg for the next C2C history page. There is a single cursor
     * for all peers, so a follow-up page with isFirst false must come after a first page for the
     * same user.
     */
    private V2TIMMessage C2CHistoryLastMessage = null;
    /**
     * Cursor for group history pages. Like the C2C cursor, it is shared by all groups and is only
     * valid after a first page for the same group.
     */
    private V2TIMMessage GroupHistoryLastMessage = null;

    /**
     * Page counter reported to Lua as "next". It is reset to 0 on a first request, increases by 1
     * for each page that is not final, and is set to -1 once history is exhausted.
     */
    private int C2CHistoryLastNext = 0;
    /**
     * Group counterpart of C2CHistoryLastNext, updated by getGroupHistoryMessageList in the same
     * way.
     */
    private int GroupHistoryLastNext = 0;

    /**
     * An object built directly here does not trigger AppActivity.initTencentIm. It is also not the
     * one callLuaHandler and the history methods read, because they always go through getInstance.
     */
    public TencentIM(){

    }

    /**
     * The first call creates the singleton and then calls AppActivity.initTencentIm(). Every later
     * call returns the same object without calling it again.
     */
    public static TencentIM getInstance() {

        if (instance == null){
            instance = new TencentIM();
            AppActivity.initTencentIm();
        }
        return instance;
    }

    public void initIMSdk(final Cocos2dxActivity activity){
        // A repeated call returns at once, so the listeners are never added twice and mActivity
        // keeps the first activity.
        if(isInited == true)
            return;

        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_INFO);
        //设置SDK初始化
        mActivity = activity;
        // The flag and mActivity are set before initSDK is called. A later call therefore returns
        // early whatever the outcome of this one, and mActivity is ready before any SDK callback
        // can post to the GL thread.
        isInited = true;
        // These connection-state callbacks only print. Lua gets no event for a failed connection,
        // being kicked offline or an expired user signature.
        V2TIMManager.getInstance().initSDK(activity, APP_ID, config, new V2TIMSDKListener(){

            @Override
            public void onConnecting() {
                System.out.println("===IM 正在连接到腾讯云服务器...");
            }

            @Override
            public void onConnectSuccess() {
                System.out.println("===IM 已经成功连接到腾讯云服务器...");
            }

            @Override
            public void onConnectFailed(int code, String error) {
                System.out.println("===IM 连接腾讯云服务器失败...");
            }

            @Override
            public void onKickedOffline() {
                System.out.println("===IM 被踢下线...");
            }

            @Override
            public void onUserSigExpired() {
                System.out.println("===IM 票据过期...");
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                System.out.println("===IM 资料更新...");
            }
        });

        //设置V2TIMConversationListener监听
        V2TIMManager.getConversationManager().setConversationListener(conversationHandler);
        // msgHandler is the only route by which incoming messages reach Lua here. Conversation
        // events go through the listener set on the line above.
        V2TIMManager.getInstance().addSimpleMsgListener(msgHandler);
    }

    /**
     * Flattens a conversation into the map Lua uses for its conversation list: ids, type, display
     * name, avatar, unread count, a last-message summary, the draft and the @-mention entries. It
     * returns null when there is no last message or when any step throws, and every caller skips a
     * null result.
     */
    private JSONObject conversationToJson(V2TIMConversation conversation) {

        try {
            V2TIMMessage lastMsg = conversation.getLastMessage();
            // A conversation with no last message is dropped from Lua's view entirely rather than
            // sent with an empty summary.
            if(lastMsg == null)
                return null;
            JSONObject jObjItem = new JSONObject();
            jObjItem.put("ConversationID", conversation.getConversationID());
            jObjItem.put("Type", conversation.getType());
            jObjItem.put("UserID", conversation.getUserID());
            jObjItem.put("GroupID", conversation.getGroupID());
            jObjItem.put("ShowName", conversation.getShowName());
            jObjItem.put("FaceUrl", conversation.getFaceUrl());
            // Lua always sees GroupRecvOpt as 0 and isPinned as false. Only UserRecvOpt reflects
            // the conversation's own receive option.
            jObjItem.put("GroupRecvOpt",0);
            jObjItem.put("UserRecvOpt",conversation.getRecvOpt());
            jObjItem.put("GroupType",conversation.getGroupType());
            jObjItem.put("UnreadCount" ,conversation.getUnreadCount());

            JSONObject jObjLastMsg = new JSONObject();
            jObjLastMsg.put("msgID", lastMsg.getMsgID());
            jObjLastMsg.put("type", lastMsg.getElemType());
            // Text messages give their text and custom messages give their bytes decoded with the
            // default charset. Group tips and every other element type give an empty string, so
            // Lua must read "type" to tell them apart.
            switch (lastMsg.getElemType()) {
                case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                    jObjLastMsg.put("content",lastMsg.getTextElem().getText());
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                    jObjLastMsg.put("content",new String(lastMsg.getCustomElem().getData()));
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                    jObjLastMsg.put("content","");
                    break;
                default:
                    jObjLastMsg.put("content", "");
                    break;
            }
            // getTimestamp is in seconds and returns a long, so the multiplication cannot
            // overflow. For example, 12 seconds becomes 12000 milliseconds.
            jObjLastMsg.put("Timestamp",lastMsg.getTimestamp()*1000);  //时间戳改为毫秒
            jObjLastMsg.put("fromUserID",lastMsg.getUserID());
            jObjLastMsg.put("fromName", lastMsg.getNickName());

            jObjItem.put("LastMessage", jObjLastMsg);

            jObjItem.put("DraftText",conversation.getDraftText());
            // Draft timestamps are scaled by the same factor of 1000, so Lua compares both times
            // in milliseconds.
            jObjItem.put("DraftTimestamp",conversation.getDraftTimestamp()*1000); //时间戳改为毫秒

            JSONArray jArrayAt = new JSONArray();
            // The @-info list is fetched again on each iteration. If it were null, the exception
            // would make the whole conversation come back as null and be omitted.
            for (int j = 0; j < conversation.getGroupAtInfoList().size(); j++) {
                JSONObject jObjItemAt = new JSONObject();
                jObjItemAt.put("seq", conversation.getGroupAtInfoList().get(j).getSeq());
                jObjItemAt.put("AtType", conversation.getGroupAtInfoList().get(j).getAtType());
                jArrayAt.put(jObjItemAt);
            }
            jObjItem.put("GroupAtInfoList", jArrayAt);

            jObjItem.put("isPinned", false);

            return jObjItem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat instances are not
     * thread-safe. The result has 17 digits, from year through milliseconds, in the device's local
     * time zone.
     */
    public  static String getCurTime(){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date date = new Date();//获取当前时间
        return format.format(date);
    }

    /**
     * Builds the tips type, the operating member and every affected member into one JSON object.
     * Any exception, such as a missing tips element or operator, makes it return null instead of a
     * partial object.
     */
    public JSONObject getGroupTip(V2TIMMessage message) {
        JSONObject jSon = new JSONObject();
        try {
            V2TIMGroupTipsElem groupTipsElem = message.getGroupTipsElem();
            jSon.put("GroupTipsType",groupTipsElem.getType());
            JSONObject jOpMember = new JSONObject();
            jOpMember.put("op_UserID",groupTipsElem.getOpMember().getUserID());
            jOpMember.put("op_name",groupTipsElem.getOpMember().getNickName());
            jOpMember.put("op_faceURL",groupTipsElem.getOpMember().getFaceUrl());
            jSon.put("op_memberInfo",jOpMember);

            JSONArray jMemberlistArry = new JSONArray();
            for(int i = 0; i < groupTipsElem.getMemberList().size(); i ++){
                JSONObject jMember = new JSONObject();
                jMember.put("m_Name",groupTipsElem.getMemberList().get(i).getNickName());
                jMember.put("m_UserID",groupTipsElem.getMemberList().get(i).getUserID());
                jMember.put("m_FaceURL",groupTipsElem.getMemberList().get(i).getFaceUrl());
                jMember.put("m_NameCard",groupTipsElem.getMemberList().get(i).getNameCard());
                jMember.put("m_FriendRemark",groupTipsElem.getMemberList().get(i).getFriendRemark());
                jMemberlistArry.put(jMember);
            }
            jSon.put("memberlist",jMemberlistArry);
            return jSon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * pwd is passed as the SDK's user signature argument. The outcome reaches Lua only through the
     * registered handler, as onLoginSuccess or as onLoginFail with code and desc.
     */
    public static void login(final String identify, final String pwd) {
        GameBridge.fileLog("TencentIM.login__"+identify);

        V2TIMManager.getInstance().login(identify, pwd, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                System.out.println("===IM 登陆失败...code:"+code+",msg:"+desc);
                GameBridge.fileLog("TencentIM.login.onError__"+code+"__"+desc);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("eventName", "onLoginFail");
                    jObj.put("desc", desc);
                    jObj.put("code", code);
                    callLuaHandler(jObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                GameBridge.fileLog("TencentIM.login.onSuccess__"+identify);
                System.out.println("===IM 登陆成功...userId:"+identify);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("eventName","onLoginSuccess");
                    callLuaHandler(jObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike login, the reply goes to the Lua function id callBack through exitLuaCall rather than
     * to the registered handler. Passing -1 means no reply is delivered at all.
     */
    public static void logout(final int callBack) {
        GameBridge.fileLog("TencentIM.logout__"+callBack);
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                System.out.println("===IM 登出 failed..."+desc);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("eventName", "onLogoutFail");
                    jObj.put("desc", desc);
                    jObj.put("code", code);
                    exitLuaCall(callBack,jObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                System.out.println("===IM 登出 success...");
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("eventName", "onLogoutSuccess");
                    exitLuaCall(callBack,jObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Calls getInstance first so the singleton exists and its first-call setup has run. The JSON
     * is serialized on the calling thread and the Lua call is posted to the GL thread. When
     * callBack is not -1, this relies on mActivity having been set by initIMSdk.
     */
    public static void exitLuaCall(final int callBack,JSONObject jObj){
        getInstance();
        final String finalStr = jObj.toString();
        if(callBack != -1){
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack,finalStr);
                }
            });
        }
    }

    /**
     * A sessionType of 1 marks a C2C conversation and 2 marks a group. Any other value does
     * nothing and sends no event. Both branches share the event names; only the success event
     * carries targetId, so Lua cannot match a failure to its target.
     */
    public static void markMessageAsRead(final String targetId, int sessionType) {
        GameBridge.fileLog("TencentIM.markMessageAsRead__"+targetId+"__"+sessionType);
        System.out.println("===IM markMessageAsRead==");
        if(sessionType == 1){
            V2TIMManager.getMessageManager().markC2CMessageAsRead(targetId,new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    System.out.println("===IM markC2CMessageAsRead failed..."+desc);
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("eventName", "setReadMessageFail");
                        jObj.put("desc", desc);
                        jObj.put("code", code);
                        callLuaHandler(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onSuccess() {
                    System.out.println("===IM markC2CMessageAsRead success...");
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("eventName", "setReadMessageSuccess");
                        jObj.put("targetId", targetId);
                        callLuaHandler(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else if(sessionType == 2){
            V2TIMManager.getMessageManager().markGroupMessageAsRead(targetId,new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    System.out.println("===IM markGroupMessageAsRead failed..."+desc);
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("eventName", "setReadMessageFail");
                        jObj.put("desc", desc);
                        jObj.put("code", code);
                        callLuaHandler(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onSuccess() {
                    System.out.println("===IM markGroupMessageAsRead success...");
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("eventName", "setReadMessageSuccess");
                        jObj.put("targetId", targetId);
                        callLuaHandler(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void getConversationList(final String seq, int count){
        GameBridge.fileLog("TencentIM.getConversationList__"+seq+"__"+count);
        System.out.println("===IM getConversationList==");
        // seq arrives as a decimal string. A non-numeric value, or one outside the int range,
        // throws NumberFormatException to the caller before any SDK call is made. Use "0" for the
        // first page.
        int nextSeq = Integer.parseInt(seq);

        V2TIMManager.getConversationManager().getConversationList(nextSeq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onError(int code, String desc) {
                System.out.println("===IM getConversationList onError..."+desc);
                JSONObject jObjItem = new JSONObject();
                try {
                    jObjItem.put("eventName", "getConversationListFail");
                    jObjItem.put("desc", desc);
                    jObjItem.put("code", code);
                    callLuaHandler(jObjItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                System.out.println("===IM getConversationList onSuccess...");
                try {
                    JSONObject jObjItem = new JSONObject();
                    jObjItem.put("eventName", "getConversationListSuccess");
                    // Lua passes nextSeq back as seq to fetch the next page, and keeps doing so
                    // until isFinished is true.
                    jObjItem.put("nextSeq", v2TIMConversationResult.getNextSeq());
                    jObjItem.put("isFinished", v2TIMConversationResult.isFinished());

                    JSONArray jArry = new JSONArray();
                    for (int i = 0; i < v2TIMConversationResult.getConversationList().size(); i++) {
                        // Conversations without a last message are skipped here too, so a page can
                        // hold fewer entries than count even when isFinished is false.
                        JSONObject tempObj = getInstance().conversationToJson(v2TIMConversationResult.getConversationList().get(i));
                        if(tempObj != null)
                            jArry.put(tempObj);
                    }
                    jObjItem.put("list", jArry);
                    callLuaHandler(jObjItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public static void getGroupHistoryMessageList(final String groupID, int count,boolean isFirst){
        GameBridge.fileLog("TencentIM.getGroupHistoryMessageList__"+groupID+"__"+count+"__"+isFirst);
        System.out.println("===IM getGroupHistoryMessageList==");

        // isFirst true clears the shared group cursor and counter and fetches from the newest
        // message. isFirst false continues from the last message recorded by the previous call.
        TencentIM inst = getInstance();
        V2TIMMessage lastMsg = null;
        if(isFirst == true){
            inst.GroupHistoryLastMessage = null;  //第一次取，设置为null
            inst.GroupHistoryLastNext = 0;
        }
        else
            lastMsg = inst.GroupHistoryLastMessage;
        // One extra message is requested only to find out whether more history exists; it is never
        // emitted or stored as the cursor. For example, count 20 asks the SDK for 21.
        final int sourceCount = count + 1; //多取一条

        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupID, sourceCount, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                System.out.println("===IM getGroupHistoryMessageList onError..."+desc);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("eventName", "getGroupHistoryMessageFail");
                    jObj.put("desc", desc);
                    callLuaHandler(jObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                System.out.println("===IM getGroupHistoryMessageList success...");
                JSONObject jSon = new JSONObject();
                JSONArray jData = new JSONArray();
                try {
                    //处理标志位
                    int srcSize = v2TIMMessages.size();  //返回数量
                    int size = srcSize;
                    // With sourceCount 21, a full reply of 21 emits 20 and drops the probe
                    // message. A reply of 7 is short, so all 7 are emitted.
                    if( srcSize < sourceCount)           //用返回数量判断
                        size = srcSize;
                    else
                        size = srcSize - 1;
                    // A short reply marks the end, with isFinished true and next -1. A full reply
                    // means more pages remain, and next grows by one.
                    if(srcSize < sourceCount) {
                        jSon.put("isFinished",true);
                        inst.GroupHistoryLastNext = -1;
                    }
                    else {
                        jSon.put("isFinished",false);    //没有取完，需要继续拉
                        inst.GroupHistoryLastNext = inst.GroupHistoryLastNext+1;   //记录当前取的位置
                    }

                    jSon.put("targetID", groupID);
                    jSon.put("eventName", "getGroupHistoryMessageSuccess");
                    jSon.put("next", inst.GroupHistoryLastNext);

                    for(int i = 0; i < size; i++) {
                        V2TIMMessage message = v2TIMMessages.get(i);
                        // The cursor is taken from the last emitted position before the status
                        // filter. A revoked or deleted message there still moves paging forward.
                        // When size is 0, the cursor stays unchanged.
                        if(i == (size-1)) //最后一个位置记录，不管是否有效，都记录
                            inst.GroupHistoryLastMessage = message;
                        // Locally revoked and deleted messages are skipped. A page can therefore
                        // hold fewer than count entries while isFinished is still false.
                        if (message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED  //状态为不处理
                                || message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED ) ///删除 撤回的消息不处理
                            continue;

                        JSONObject jObj = inst.messageToJson(message);
                        System.out.println("=====i:" + i + ",name:" + message.getNickName() + ",userId:" + message.getUserID());
                        // GroupID is added, and the UserID from messageToJson is overwritten with
                        // getSender(). This is the field Lua reads for group history.
                        jObj.put("GroupID", message.getGroupID());
                        jObj.put("UserID", message.getSender());
                        jData.put(jObj);
                    }
                    jSon.put("list", jData);
                    callLuaHandler(jSon);   //返回列表
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void getC2CHistoryMessageList(final String userId, int count,boolean isFirst) {
        GameBridge.fileLog("TencentIM.getC2CHistoryMessageList__"+userId+"__"+count+"__"+isFirst);
        System.out.println("===IM getC2CHistoryMessageList==");

        // This works like the group version but uses the C2C cursor and counter. A null result
        // from messageToJson is skipped here, and the error event also carries code.
        TencentIM inst = getInstance();
        V2TIMMessage lastMsg = null;
        if(isFirst == true){
            inst.C2CHistoryLastMessage = null;  //第一次取，设置为null
            inst.C2CHistoryLastNext = 0;
        }
        else
            lastMsg = inst.C2CHistoryLastMessage;
        // Requests the same single probe message as the group path. For example, count 10 asks for
        // 11, and a reply of 11 emits 10.
        final int sourceCount = count + 1;       //多取一条
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userId, sourceCount, lastMsg,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        System.out.println("===IM getC2CHistoryMessageList onError..."+desc);
                        JSONObject jObj = new JSONObject();
                        try {
                            jObj.put("eventName", "getC2CHistoryMessageFail");
                            jObj.put("desc", desc);
                            jObj.put("code", code);
                            callLuaHandler(jObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                        System.out.println("===IM getC2CHistoryMessageList onSuccess...");
                        JSONObject jSon = new JSONObject();
                        JSONArray jData = new JSONArray();
                        try {
                            //处理标志位
                            int srcSize = v2TIMMessages.size();  //返回数量
                            int size = srcSize;
                            // With sourceCount 11, a reply of 11 gives size 10 and isFinished
                            // false. A reply of 4 gives size 4, isFinished true and next -1.
                            if( srcSize < sourceCount)           //用返回数量判断
                                size = srcSize;
                            else
                                size = srcSize - 1;
                            if(srcSize < sourceCount) {
                                jSon.put("isFinished",true);
                                inst.C2CHistoryLastNext = -1;
                            }
                            else {
                                jSon.put("isFinished",false);    //没有取完，需要继续拉
                                inst.C2CHistoryLastNext = inst.C2CHistoryLastNext+1;   //记录当前取的位置
                            }

                            jSon.put("targetID",userId);
                            jSon.put("eventName","getC2CHistoryMessageSuccess");
                            jSon.put("next", inst.C2CHistoryLastNext);

                            for( int i = 0; i < size; i ++){
                                V2TIMMessage message = v2TIMMessages.get(i);
                                // The cursor is recorded before the revoked or deleted check, so
                                // paging still advances past a skipped message at the end of the
                                // page.
                                if(i == (size-1))   //最后一个位置记录，不管是否有效，都记录
                                    inst.C2CHistoryLastMessage = message;
                                if (message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED  //状态为不处理
                                        || message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED ) ///删除 撤回的消息不处理
                                    continue;
                                JSONObject jObj = inst.messageToJson(message);
                                if(jObj != null)
                                    jData.put(jObj);
                            }
                            jSon.put("list",jData);
                            callLuaHandler(jSon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
        });

    }


    /**
     * Converts one history message into the map Lua uses for a chat row, with the same content
     * rule as conversationToJson. Any exception returns null.
     */
    public JSONObject messageToJson( V2TIMMessage msg ) {

        try {
            JSONObject jObj = new JSONObject();
            jObj.put("msgID", msg.getMsgID());
            jObj.put("elemType", msg.getElemType());
            // This uses the same content rule as conversationToJson: text or custom payload, and
            // an empty string for everything else.
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT)
                jObj.put("msgcontent", msg.getTextElem().getText());
            else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM)
                jObj.put("msgcontent", new String(msg.getCustomElem().getData()));
            else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS)
                jObj.put("msgcontent", "");
            else
                jObj.put("msgcontent", "");

            jObj.put("UserID", msg.getUserID());
            jObj.put("faceUrl", msg.getFaceUrl());
            jObj.put("isSelf", msg.isSelf());
            jObj.put("nickName", msg.getNickName());  //昵称
            // Seconds are scaled to milliseconds, matching the Timestamp field in
            // conversationToJson. For example, 5 becomes 5000.
            jObj.put("time", msg.getTimestamp() * 1000);

            return jObj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both the success and failure events carry conversationID, so Lua can tell which deletion a
     * reply belongs to.
     */
    public static void deleteConversation(final String conversationID){
        GameBridge.fileLog("TencentIM.deleteConversation__"+conversationID);

        System.out.println("===IM deleteConversation==");
        V2TIMManager.getConversationManager().deleteConversation(conversationID, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                System.out.println("===IM deleteConversation onError..."+desc);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("eventName", "deleteConversationFail");
                    jObj.put("desc", desc);
                    jObj.put("code", code);
                    jObj.put("conversationID", conversationID);
                    callLuaHandler(jObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                System.out.println("===IM deleteConversation success...");
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("eventName", "deleteConversationSuccess");
                    jObj.put("conversationID", conversationID);
                    callLuaHandler(jObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void getConversation(final String conversationID){
        System.out.println("===IM getConversation==");
        GameBridge.fileLog("TencentIM.getConversation__"+conversationID);

        // A conversation with no last message converts to null. It is reported with the same
        // failure event as onError, with a fixed desc.
        V2TIMManager.getConversationManager().getConversation(conversationID,new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onError(int code, String desc) {
                System.out.println("===IM getConversation...onError"+desc);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("eventName", "getConversationListFail");
                    jObj.put("desc", desc);
                    callLuaHandler(jObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                System.out.println("===IM getConversation...onSuccess");
                JSONObject jObj = getInstance().conversationToJson(v2TIMConversation);
                if (jObj == null) {
                    jObj = new JSONObject();
                    try {
                        jObj.put("eventName", "getConversationListFail");
                        jObj.put("desc", "updateConversation get null ");
                        callLuaHandler(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // The success event is the conversation JSON itself with eventName added,
                        // not wrapped in a list the way getConversationList does it.
                        jObj.put("eventName", "getConversationSuccess");
                        callLuaHandler(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The file log records str before decoding. When isEncode64 is true, the text is passed
     * through Base64.decodeSendStr, and an empty result ends the call silently without any event.
     */
    public static void sendMessageNew(String targetId, String str,boolean isCustom,boolean isEncode64){
        GameBridge.fileLog("TencentIM.sendMessageNew__"+targetId+"__"+str+"__"+isCustom+"__"+isEncode64);
        try {
            if(isEncode64 == true) {
                str = Base64.decodeSendStr(str);   //base64解个密
                if(TextUtils.isEmpty(str))
                    return;
            }
            sendMessage(targetId,str,isCustom);
        } catch (Exception e){
            System.out.println("===IM sendMessageNew Exception..."+e.getMessage());
        }
    }

    /**
     * isCustom picks between a custom message, whose bytes come from getBytes() in the default
     * charset, and a plain text message. Success echoes the original string and userId with isSelf
     * true; the failure event carries only desc, without code.
     */
    public static void sendMessage(final String userId, final String message,boolean isCustom){
        System.out.println("===IM sendMessage==");
        V2TIMManager v2TIMManager = V2TIMManager.getInstance();
        if(isCustom == true) {
            v2TIMManager.sendC2CCustomMessage(message.getBytes(), userId, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    System.out.println("===IM sendC2CCustomMessage onError..."+desc);
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("eventName", "onSendFail");
                        jObj.put("desc", desc);
                        callLuaHandler(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    System.out.println("===IM sendC2CCustomMessage success...");
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("eventName", "onSendC2CCustomSuccess");
                        jObj.put("UserID", userId);
                        jObj.put("isSelf",true);
                        // faceUrl is read from the message the SDK returns. UserID is the
                        // recipient passed in, not the sender.
                        jObj.put("faceUrl", v2TIMMessage.getFaceUrl());
                        jObj.put("msgcontent", message);
                        callLuaHandler(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else
        {
            v2TIMManager.sendC2CTextMessage(message, userId, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    System.out.println("===IM sendC2CTextMessage onError..."+desc);
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("eventName", "onSendFail");
                        jObj.put("desc", desc);
                        callLuaHandler(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    System.out.println("===IM sendC2CTextMessage success...");
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("eventName", "onSendC2CTextSuccess");
                        jObj.put("UserID", userId);
                        jObj.put("isSelf",true);
                        jObj.put("faceUrl", v2TIMMessage.getFaceUrl());
                        jObj.put("msgcontent", message);
                        callLuaHandler(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A successful call puts the count in msgCount as a Long. The error event carries neither code
     * nor desc.
     */
    public static void getTotalUnreadMessageCount() {
        GameBridge.fileLog("TencentIM.getTotalUnreadMessageCount");
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                System.out.println("===IM getTotalUnreadMessageCount success...");
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("eventName", "getTotalUnreadMessageCountSuccess");
                    jObj.put("msgCount", aLong);
                    callLuaHandler(jObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String desc) {
                System.out.println("===IM getTotalUnreadMessageCount onError...");
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("eventName", "getTotalUnreadMessageCountError");
                    callLuaHandler(jObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Decodes and guards exactly as sendMessageNew does, then hands off to sendGroupMessage. An
     * empty decode result or an exception produces no Lua event.
     */
    public static void sendGroupMessageNew(String targetId, String str,boolean isCustom,boolean isEncode64){
        GameBridge.fileLog("TencentIM.sendGroupMessageNew__"+targetId+"__"+str+"__"+isCustom+"__"+isEncode64);
        try {
            if(isEncode64 == true) {
                str = Base64.decodeSendStr(str);   //base64解个密
                if(TextUtils.isEmpty(str))
                    return;
            }
            sendGroupMessage(targetId,str,isCustom);
        } catch (Exception e){
            System.out.println("===IM sendGroupMessageNew Exception..."+e.getMessage());
        }
    }

    /**
     * Every group message is sent at normal priority. Success events fill UserID from getSender()
     * of the sent message and echo the original string; the failure event shares onSendFail with
     * the C2C path.
     */
    public static void sendGroupMessage(final String groupId, final String message,boolean isCustom){
        System.out.println("===IM sendGroupMessage==");
        V2TIMManager v2TIMManager = V2TIMManager.getInstance();
        if(isCustom == true)
        {
            v2TIMManager.sendGroupCustomMessage(message.getBytes(), groupId,V2TIMMessage.V2TIM_PRIORITY_NORMAL, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    System.out.println("===IM sendGroupMessage onError..."+desc);
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("eventName", "onSendFail");
                        jObj.put("desc", desc);
                        callLuaHandler(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    System.out.println("===IM sendGroupMessage onSuccess...");
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("eventName", "onSendGroupCustomSuccess");
                        jObj.put("targetID", groupId);
                        jObj.put("GroupID", groupId);
                        jObj.put("faceUrl", v2TIMMessage.getFaceUrl());
                        jObj.put("UserID", v2TIMMessage.getSender());
                        jObj.put("isSelf", true);
                        jObj.put("msgcontent", message);
                        callLuaHandler(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else
        {
            v2TIMManager.sendGroupTextMessage(message, groupId,V2TIMMessage.V2TIM_PRIORITY_NORMAL, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    System.out.println("===IM sendGroupTextMessage onError..."+desc);
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("eventName", "onSendFail");
                        jObj.put("desc", desc);
                        callLuaHandler(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    System.out.println("===IM sendGroupTextMessage onSuccess...");
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("eventName", "onSendGroupTextSuccess");
                        jObj.put("targetID", groupId);
                        jObj.put("GroupID", groupId);
                        jObj.put("faceUrl", v2TIMMessage.getFaceUrl());
                        jObj.put("UserID", v2TIMMessage.getSender());
                        jObj.put("isSelf", true);
                        jObj.put("msgcontent", message);
                        callLuaHandler(jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier handler id. Events raised before the first registration were already
     * dropped and are not replayed.
     */
    public static void registerHandler(int handler) {
        System.out.println("===IM registerHandler onSuccess...");
        getInstance().mLuaHandler = handler;
    }

    /**
     * The JSON is serialized before posting, so later changes to jObj do not affect what Lua
     * receives. The handler id is read again when the Runnable runs on the GL thread, so a
     * registerHandler call in between redirects the event. This needs mActivity to have been set
     * by initIMSdk.
     */
    public static void callLuaHandler(JSONObject jObj){
        TencentIM inst = getInstance();
        if(inst.mLuaHandler != -1){
            final String finalStr = jObj.toString();
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(inst.mLuaHandler,finalStr);
                }
            });
        }
    }

    /**
     * Set by initIMSdk. callLuaHandler and exitLuaCall use it to post Lua calls onto the Cocos2d-x
     * GL thread.
     */
    public static Cocos2dxActivity mActivity;
}
