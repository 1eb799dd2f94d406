/* Stand-in for Zego Express's custom audio source: kept in the custom audio config. */
package im.zego.zegoexpress.constants;

public enum ZegoAudioSourceType {
    MEDIA_PLAYER
}
