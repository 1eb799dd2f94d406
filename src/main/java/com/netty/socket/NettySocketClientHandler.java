/*
 * Turns channel lifecycle events and decoded frame bodies into JSON callbacks on the listener
 * given by NettySocketClient.
 */
package com.netty.socket;

import android.util.Log;

import com.netty.listener.NettySocketListener;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.json.JSONObject;

public class NettySocketClientHandler extends SimpleChannelInboundHandler<Object> {
    private final String TAG = "SocketManager";
    public NettySocketClientHandler(NettySocketListener listener){
          this.listener = listener;
    }
    private NettySocketListener listener;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // Sends a socketIsConnect event with isConnect true; channelInactive sends the same event
        // with false.
        listener.connectSuccess(DataUtil.socketIsConnect(true));
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        listener.disConnect(DataUtil.socketIsConnect(false));
    }

    @Override
    public void channelRead0(ChannelHandlerContext c, Object byteBuf) throws Exception {
        if (byteBuf == null) {
            return;
        }
        // Each message is one frame body from MessageDecoder with its header already stripped;
        // SimpleChannelInboundHandler releases it after this method returns.
        ByteBuf body = (ByteBuf) byteBuf;
        byte[] bytes = new byte[body.readableBytes()];
        body.readBytes(bytes);
        JSONObject jsonObject = DataUtil.pareByte(bytes);
        if(jsonObject==null){return;}
        listener.recveMsg(jsonObject);
    }

    /**
     * socket 异常回调
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // The error is only logged; the channel is neither closed nor reported to the listener
        // here.
        Log.e(TAG, "socket\u5f02\u5e38\u6355\u83b7\uff1a  " + cause.getMessage());
    }

}
