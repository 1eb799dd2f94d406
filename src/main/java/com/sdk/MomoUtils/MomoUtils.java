/*
 * Passes login and account events from a third-party SDK to Lua. registerApp stores the game
 * activity in a static field, and registerHandler stores the Lua function id. executeCallBack then
 * packs an event into JSON and calls that Lua function on the activity's GL thread. Both fields
 * are static, so every instance from getInstance shares them, and registerApp must run before any
 * callback is sent.
 */
package com.sdk.MomoUtils;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陌陌SDK接入。
 */

public class MomoUtils {
    private static MomoUtils _instance;

    private static Cocos2dxActivity m_mainActivity;
    /**
     * -1 means no Lua function is registered, and executeCallBack then does nothing.
     */
    private static int m_requestHandler = -1;

    public static MomoUtils getInstance() {
        if (_instance == null)
            _instance = new MomoUtils();
        return _instance;
    }

    public static final String APP_ID = "YOUR_MOMO_APP_ID";           //SDK 申请参数
    public static final String APP_SECRET = "YOUR_MOMO_APP_SECRET";       // SDK 申请的参数
    public static final String APP_SCOPE = "name,avatar,age";   // 授权类型
    public static final String APP_ADVANCED_SCOPE = "";         // 高级权限类型
    public static final String APP_REDIRECT_URL = "https://www.talvetra.com/"; // 应用回调跳转地址

    public enum EventTypeEnum {

        eEventLogin,
        eEventLogout,
        eEventToken,
        eEventBind,

        eWebPageClose,

        eEventBackKey,

        eEventUserInfo,

        eEventNearbyUserInfo,

        eEventFriendList,

        eEventAppPay,

        eEventApplyFriend,

        eEventShare,


    }

    public void registerApp(Cocos2dxActivity activity) {
        m_mainActivity = activity;
    }

    public static void login(String url, String params) {
        MomoUtils.getInstance().templogin(url, params);
    }

    public void templogin(String url, String params) {
    }

    public static void registerHandler(int handler) {
        m_requestHandler = handler;
    }

    /**
     * Sends nothing while no Lua handler is registered. Otherwise m_mainActivity is used without a
     * null check, so registerApp must have run first. A JSONException is only printed, and Lua is
     * not called in that case.
     */
    public void executeCallBack(EventTypeEnum eEvent, int ret, String msg, JSONObject data) {
        if (m_requestHandler != -1) {
            JSONObject result = new JSONObject();
            try {
                if (eEvent == EventTypeEnum.eEventLogin) {
                    // Only login events carry a "type" key. For example, eEventLogin with ret 0,
                    // msg "ok" and null data sends type "eEventLogin", ret 0, msg "ok" and data
                    // "", while eEventLogout sends the same fields without type.
                    result.put("type", eEvent.name());
                }

                result.put("ret", ret);
                result.put("msg", msg);
                if (data != null) {
                    result.put("data", data);
                } else {
                    // A missing payload becomes an empty string rather than an absent key, so Lua
                    // can always read the "data" field.
                    result.put("data", "");
                }
                final String resultJson = result.toString();
                m_mainActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("executeCallBack", resultJson);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_requestHandler, resultJson);
                        Log.v("executeCallBack", "executeCallBack end");
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
