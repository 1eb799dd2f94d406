/*
 * Splits the inbound TCP stream into frames using the 16-bit length in bytes 2 and 3 of each
 * 4-byte header, and passes on only each frame's body. Bytes of an incomplete frame wait in
 * tempMsg and are put in front of the next chunk. This is per-connection state, so a new decoder
 * is created for every channel.
 */
package com.netty.socket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.LinkedList;
import java.util.List;

public class MessageDecoder extends ByteToMessageDecoder {
    private final static int HEAD_LEN = 4;
    private ByteBuf tempMsg = Unpooled.buffer();
    private byte[] headBytes;
    private byte[] bodyBytes;

    public MessageDecoder() {
        super();
        if (tempMsg != null) {
            tempMsg.clear();
        }
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf byteBuf, List<Object> out) throws Exception {
        // 粘包数据装载进 临时工具类
        ByteBuf tempStation = byteBuf;
        // Every call consumes all of its input, either into emitted bodies or into tempMsg, so the
        // base class keeps no leftovers and a split frame is rebuilt here.
        if (tempMsg.readableBytes() > 0) {
            // 处理缓存数据
            tempStation = Unpooled.buffer();//缓存
            tempStation.writeBytes(tempMsg);
            tempStation.writeBytes(byteBuf);
        }
        // 解析
        List<ByteBuf> socketList = new LinkedList<>();
        handleMessage(tempStation, socketList);
        out.addAll(socketList);
        socketList.clear();
        // 清除数据
        if (headBytes != null) {
            headBytes = null;
        }
        if (bodyBytes != null) {
            bodyBytes = null;
        }
    }

    // 解析报文信息
    private void handleMessage(ByteBuf byteBuf, List<ByteBuf> out) {
        if (byteBuf.readableBytes() < HEAD_LEN) {
            tempMsg.clear();
            tempMsg.writeBytes(byteBuf);
            return;
        }
        // 读取头部
        headBytes = new byte[HEAD_LEN];
        byteBuf.readBytes(headBytes);
        // 拿到头部中读取到的报文长度 高8位 低8位
        int msgBodyLen = DataUtil.byteToShort(headBytes[2], headBytes[3]) & 0xFFFF;

        // With header 00 00 00 0A and only 6 bytes after it, the header and those 6 bytes are
        // stored and retried with the next chunk.
        if (byteBuf.readableBytes() < msgBodyLen) {
            // 说明报文还没收全，继续接收报文
            tempMsg.clear();
            tempMsg.writeBytes(headBytes);
            tempMsg.writeBytes(byteBuf);
            return;
        }

        // 新增完整报文
        bodyBytes = new byte[msgBodyLen];
        byteBuf.readBytes(bodyBytes);

        ByteBuf result = Unpooled.copiedBuffer(bodyBytes);
        out.add(result);

        tempMsg.clear();
        if (byteBuf.readableBytes() != 0) {
            // One recursive call is made per further frame in the same chunk.
            handleMessage(byteBuf, out);
        }
    }

}
