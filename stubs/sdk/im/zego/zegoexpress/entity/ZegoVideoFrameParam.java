/* Stand-in for Zego Express's raw video frame description: size, row strides in bytes, format and rotation. */
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoVideoFrameFormat;

public class ZegoVideoFrameParam {
    public int width;
    public int height;
    public int[] strides = new int[4];
    public ZegoVideoFrameFormat format;
    public int rotation;
}
