/* Stand-in for Zego Express's video buffer type for custom capture and render: frames are raw bytes. */
package im.zego.zegoexpress.constants;

public enum ZegoVideoBufferType {
    RAW_DATA
}
