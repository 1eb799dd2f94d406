/*
 * Builds outgoing binary frames and wraps received frame bodies and connection states in JSON
 * event objects. A frame is a 4-byte header, made of two zero bytes and then a 16-bit length with
 * the high byte first, followed by a body whose bytes 6 and 7 hold two ids and whose text starts
 * at byte 8. getSendData writes that layout, using little-endian version and sequence fields.
 * pareByte reads the same body layout after MessageDecoder has stripped the header.
 */
package com.netty.socket;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {

    /**
     * rl counts the bytes after the 4-byte header: 2 reserved, 2 version, 2 sequence, 2 command
     * ids and the UTF-8 text. For lineStr "{}" rl is 10, and the frame is 14 bytes with header 00
     * 00 00 0A.
     */
    public static byte[] getSendData(int recvNo, int funId, int selectId, String lineStr) throws UnsupportedEncodingException {
        byte[] frame = null;
        int rl = DataUtil.intToByte2(0).length + 4 + DataUtil.intToByte2(recvNo).length
                + lineStr.getBytes(StandardCharsets.UTF_8).length;// 报文长度
        byte[] data = new byte[2];
        data[0] = 0;
        data[1] = 0;

        byte[] reBit = DataUtil.intToByte(rl);
        byte rb_L = reBit[0];
        byte rb_H = reBit[1];

        byte[] versionBytes = shortToByte((short) 0);
        byte[] body = lineStr.getBytes(StandardCharsets.UTF_8);
        // 序号
        byte[] recvNoBytes = DataUtil.intToByte(recvNo);
        frame = new byte[rl + 4];
        frame[0] = data[0];
        frame[1] = data[1];
        frame[2] = rb_H;
        frame[3] = rb_L;

        // 未定义1 2 Bit
        frame[4] = 0;
        frame[5] = 0;

        // 版本号 低8位 高8位
        frame[6] = versionBytes[0];
        frame[7] = versionBytes[1];

        // 序号 低8位 高8位
        frame[8] = recvNoBytes[0];
        frame[9] = recvNoBytes[1];

        // 命令ID
        frame[10] = DataUtil.intToByte(funId)[0];
        frame[11] = DataUtil.intToByte(selectId)[0];

        // 报文数据
        System.arraycopy(body, 0, frame, 12, body.length);

        return frame;
    }

    // int 到byte[] 低8位 高8位
    public static byte[] intToByte(int i) {
        byte[] abyte = new byte[4];
        abyte[0] = new Integer(i & 0xff).byteValue();
        abyte[1] = new Integer((i >>= 8) & 0xff).byteValue();
        abyte[2] = new Integer((i >>= 8) & 0xff).byteValue();
        abyte[3] = new Integer((i >>= 8) & 0xff).byteValue();
        return abyte;
    }

    // int 到byte[] 低8位 高8位
    public static byte[] intToByte2(int i) {
        byte[] abyte = new byte[2];
        abyte[0] = new Integer(i & 0xff).byteValue();
        abyte[1] = new Integer((i >>= 8) & 0xff).byteValue();
        return abyte;
    }

    // short 到byte[] 低8位 高8位
    public static byte[] shortToByte(short number) {
        int temp = number;
        byte[] abyte = new byte[2];
        for (int i = 0; i < abyte.length; i++) {
            abyte[i] = new Integer(temp & 0xff).byteValue();
            temp = temp >> 8;
        }
        return abyte;
    }

    /**
     * 2个字节转成到short
     * 高8位 低8位
     */
    public static short byteToShort(byte b1, byte b2) {
        // For 0x01, 0x02 the result is 258; masking b2 keeps its sign bit out of the high byte.
        short target = 0;
        target = (short) ((b1 << 8) & 0xFF00);
        target |= b2 & 0xff;
        return target;
    }


    /**
     * 转换成json数据对象
     */
    public static JSONObject pareByte(byte[] bs) throws JSONException {
        // Bodies shorter than 8 bytes carry no ids and yield null, which the handler skips.
        if (bs == null || bs.length < 8) {
            return null;
        }
        short msgModuleId = bs[6];
        short msgFunctionId = bs[7];
        // The function id is read as 0..255, and 201..255 are then mapped to -55..-1, so 0xFE
        // gives -2; the module id keeps the byte's sign.
        msgFunctionId &= 0x00FF;
        if (msgFunctionId > 200) {
            msgFunctionId = (short) (msgFunctionId - 256);// 转为负数
        }
        // The text is decoded with the platform default charset, while getSendData encodes with
        // UTF-8.
        String msg = new String(bs, 8, bs.length - 8);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgModuleId", msgModuleId);
        jsonObject.put("msgFunctionId", msgFunctionId);
        jsonObject.put("msg", msg);
        jsonObject.put("eventName", "readMsgData");

        return jsonObject;
    }

    /**
     * 连接成功1 或 失败0
     */
    public static JSONObject socketIsConnect(boolean isConnect) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isConnect", isConnect);
        jsonObject.put("eventName", "socketIsConnect");
        return jsonObject;
    }

    /**
     * 连接失败
     */
    public static JSONObject socketConnectFail(String failMsg) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eventName", "socketConnectFail");
        jsonObject.put("failMsg", failMsg);
        return jsonObject;
    }


}
