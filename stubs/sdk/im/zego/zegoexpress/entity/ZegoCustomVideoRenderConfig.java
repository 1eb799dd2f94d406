/* Stand-in for Zego Express's custom video render settings: kept by the engine while custom render is on. */
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoVideoBufferType;
import im.zego.zegoexpress.constants.ZegoVideoFrameFormatSeries;

public class ZegoCustomVideoRenderConfig {
    public ZegoVideoBufferType bufferType;
    public ZegoVideoFrameFormatSeries frameFormatSeries;
    public boolean enableEngineRender;
}
