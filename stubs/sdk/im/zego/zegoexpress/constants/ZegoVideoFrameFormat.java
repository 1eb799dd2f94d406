/* Stand-in for Zego Express's raw video frame format: frames here are RGBA, 4 bytes a pixel. */
package im.zego.zegoexpress.constants;

public enum ZegoVideoFrameFormat {
    RGBA32
}
