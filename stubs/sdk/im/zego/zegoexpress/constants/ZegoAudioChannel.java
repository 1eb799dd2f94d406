/* Stand-in for Zego Express's audio channel layout; value() is the channel count the stand-in's PCM uses. */
package im.zego.zegoexpress.constants;

public enum ZegoAudioChannel {
    MONO(1), STEREO(2);

    private final int value;

    ZegoAudioChannel(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ZegoAudioChannel getZegoAudioChannel(int value) {
        for (ZegoAudioChannel channel : values()) {
            if (channel.value == value) {
                return channel;
            }
        }
        throw new IllegalArgumentException("no audio channel " + value);
    }
}
