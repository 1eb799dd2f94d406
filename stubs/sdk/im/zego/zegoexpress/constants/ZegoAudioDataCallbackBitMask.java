/* Stand-in for Zego Express's audio data mask: value() is the bit that asks the observer for that kind of PCM. */
package im.zego.zegoexpress.constants;

public enum ZegoAudioDataCallbackBitMask {
    CAPTURED(1), PLAYBACK(2), MIXED(4);

    private final int value;

    ZegoAudioDataCallbackBitMask(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
