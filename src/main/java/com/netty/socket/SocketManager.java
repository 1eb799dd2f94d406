/*
 * Static entry points that the Lua side calls to connect, stop, send, run a heartbeat and check
 * the connection, each delegating to the NettySocketClient singleton. Every socket event, and a
 * failed Base64 decode in sendMsg, comes back as a JSON string. That string is passed to one
 * registered Lua function on the Cocos2d-x GL thread. registerHandler must be called before events
 * can reach Lua; until then callLuaHandler drops them.
 */
package com.netty.socket;

import android.text.TextUtils;
import android.util.Log;

import com.netty.listener.NettySocketListener;
import com.utils.Base64;
import com.utils.GameBridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

/**
 * Socket管理类
 *
 */
public class SocketManager {

    private static String TAG = "com.netty.socket.SocketManager";
    private static SocketManager instance;
    private static Cocos2dxActivity mActivity;
    /**
     * -1 means no Lua function is registered, and events are discarded.
     */
    private int mLuaHandler = -1;

    public static SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
            // The activity is captured once, on the first call, and callLuaHandler uses it to post
            // to the GL thread.
            mActivity = (Cocos2dxActivity) AppActivity.getContext();
        }
        return instance;
    }

    /**
     * 开启Socket
     */
    public static void startSocket(String host, int port) {
        GameBridge.fileLog("SocketManager.startSocket__" + host + "__" + port);
        // All three callbacks forward the same JSON to Lua; the eventName field inside lets the
        // Lua side tell connect, failure, disconnect and readMsgData apart.
        NettySocketClient.getInstance().connectSocket(host, port, new NettySocketListener() {

            @Override
            public void connectSuccess(JSONObject obj) {
                GameBridge.fileLog("SocketManager.startSocket.connectSuccess__" + obj);
                callLuaHandler(obj);
            }

            @Override
            public void disConnect(JSONObject obj) {
                GameBridge.fileLog("SocketManager.startSocket.disConnect__" + obj);
                callLuaHandler(obj);
            }

            @Override
            public void recveMsg(JSONObject obj) {
                GameBridge.fileLog("SocketManager.startSocket.recveMsg__" + obj);
                Log.i(TAG, "\u6536\u5230\u670d\u52a1\u7aef\u8fc7\u6765\u7684\u4fe1\u606f-->" + (obj == null ? "jsonObject == null" : obj.toString()));
                callLuaHandler(obj);
            }
        });
    }

    /**
     * 关闭Socket
     */
    public static void stopSocket() {
        Log.i(TAG, "stopSocket");
        GameBridge.fileLog("SocketManager.stopSocket");
        NettySocketClient.getInstance().stopSocket();
    }

    /**
     * 发送心跳
     */
    public static void startThreadTime(int notifyNo, int fucNo, String jstr, boolean isBase64) {
        Log.i(TAG, "\u53d1\u9001\u5fc3\u8df3");
        GameBridge.fileLog("SocketManager.startThreadTime__" + notifyNo+ "__" + fucNo+ "__" + jstr + " __" + isBase64);
        // This goes through startThreadTime2 with isAddMsg 1, so each tick stamps
        // clientRealSendTime into the payload.
        NettySocketClient.getInstance().startThreadTime(notifyNo, fucNo, jstr, isBase64);
    }

    /**
     * 发送心跳2
     * isAddMsg 是1 就自动添加发包时间到jstr
     * isAddMsg 是0 手动添加发包时间到jstr 发送过来就是什么
     */
    public static void startThreadTime2(int notifyNo, int fucNo, String jstr, boolean isBase64, int isAddMsg) {
        Log.i(TAG, "\u53d1\u9001\u5fc3\u8df3");
        GameBridge.fileLog("SocketManager.startThreadTime__" + notifyNo + "__" + fucNo + "__" + jstr + " __" + isBase64+ "__" + isAddMsg);
        NettySocketClient.getInstance().startThreadTime2(notifyNo, fucNo, jstr, isBase64,isAddMsg);
    }

    /**
     * 停止心跳
     */
    public static void stopThreadTime() {
        Log.i(TAG, "\u505c\u6b62\u5fc3\u8df3");
        GameBridge.fileLog("SocketManager.stopThreadTime");
        NettySocketClient.getInstance().stopThreadTime();
    }

    /**
     * 检查当前 socket 是否连接
     */
    public static boolean isConnecting() {
        Log.i(TAG, "\u68c0\u67e5\u5f53\u524d\u8fde\u63a5\u72b6\u6001");
        // Reflects isConnect, which is cleared only after the channel has closed, so it can read
        // true briefly while a close is in progress.
        return NettySocketClient.getInstance().getConnectStatus();
    }

    /**
     * 发送socket消息
     */
    public static void sendMsg(int notifyNo, int fucNo, String lineStr, boolean isBase64) {
        GameBridge.fileLog("SocketManager.sendMsg__" + notifyNo + "__" + fucNo + "__" + lineStr + "__" + isBase64);
        try {
            String baseStr = lineStr;
            if (isBase64) {
                // An empty decode result is not sent; Lua gets a decodeSendStrFail event carrying
                // both ids instead.
                baseStr = Base64.decodeSendStr(lineStr);
                if (TextUtils.isEmpty(baseStr)) {
                    JSONObject obj = new JSONObject();
                    obj.put("msgModuleId", notifyNo);
                    obj.put("msgFunctionId", fucNo);
                    obj.put("msg", baseStr);
                    obj.put("eventName", "decodeSendStrFail");
                    callLuaHandler(obj);
                    return;
                }
            }
            // A lambda can only capture an effectively final local, and baseStr is reassigned
            // above.
            String finalBaseStr = baseStr;
            // Send failures are only logged here; nothing is reported to Lua.
            NettySocketClient.getInstance().sendMsgToServer(notifyNo, fucNo, baseStr, future -> {
                Log.d(TAG, "\u53d1\u6d88\u606f  " + (future.isSuccess() ? "\u6210\u529f  " : "\u5931\u8d25  ") + "-->  " + finalBaseStr);
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMsg Exception -->  " + e.getMessage());
        }
    }


    public static void registerHandler(int luaHandler) {
        // A later call replaces the earlier handler id.
        getInstance().mLuaHandler = luaHandler;
    }

    /**
     * 返回lua消息
     */
    public static void callLuaHandler(JSONObject object) {
        try {
            SocketManager manager = getInstance();
            if (manager.mLuaHandler != -1) {
                // The JSON is turned into a string on the calling thread, before the Lua call is
                // posted to the GL thread.
                String data = object.toString();
                mActivity.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(manager.mLuaHandler, data));
            }
        } catch (Exception e) {
            Log.d(TAG, "callLuaHandler Exception -->  " + e.getMessage());
        }
    }
}
