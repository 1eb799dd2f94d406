/* Stand-in for Zego Express's custom render format family: kept in the render config. */
package im.zego.zegoexpress.constants;

public enum ZegoVideoFrameFormatSeries {
    RGB
}
