/* Stand-in for Zego Express's voice changer settings: kept by the engine. */
package im.zego.zegoexpress.entity;

public class ZegoVoiceChangerParam {
    public float pitch;
}
