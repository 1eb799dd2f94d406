/* Stand-in for Zego Express's mixer input content: kept in the mixer input. */
package im.zego.zegoexpress.constants;

public enum ZegoMixerInputContentType {
    AUDIO
}
