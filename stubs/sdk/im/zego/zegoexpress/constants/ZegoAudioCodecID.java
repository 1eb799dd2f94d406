/* Stand-in for Zego Express's audio codec choice: the stand-in only keeps it in the configs it is set in. */
package im.zego.zegoexpress.constants;

public enum ZegoAudioCodecID {
    DEFAULT(0), NORMAL(1), NORMAL2(2), NORMAL3(3), LOW(4), LOW2(5), LOW3(6);

    private final int value;

    ZegoAudioCodecID(int value) {
        this.value = value;
    }

    public static ZegoAudioCodecID getZegoAudioCodecID(int value) {
        for (ZegoAudioCodecID codec : values()) {
            if (codec.value == value) {
                return codec;
            }
        }
        throw new IllegalArgumentException("no audio codec " + value);
    }
}
