/* Stand-in for Zego Express's audio sample rate; value() is the rate in Hz the stand-in's PCM is made at. */
package im.zego.zegoexpress.constants;

public enum ZegoAudioSampleRate {
    ZEGO_AUDIO_SAMPLE_RATE_8K(8000);

    private final int value;

    ZegoAudioSampleRate(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
