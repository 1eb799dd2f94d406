/*
 * Callbacks that deliver socket connection, disconnection and received-message events as JSON.
 */
package com.netty.listener;

import org.json.JSONObject;

public interface NettySocketListener {

    void connectSuccess(JSONObject obj); // 连接成功

    void disConnect(JSONObject obj); // 断开连接

    void recveMsg(JSONObject obj);  // 接受消息
}
