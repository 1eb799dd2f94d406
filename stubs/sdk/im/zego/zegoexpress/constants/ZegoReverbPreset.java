/* Stand-in for Zego Express's reverb presets: the engine stand-in keeps the one set (it mixes no audio effects). */
package im.zego.zegoexpress.constants;

public enum ZegoReverbPreset {
    NONE(0), SOFT_ROOM(1), LARGE_ROOM(2), CONCERT_HALL(3), VALLEY(4);

    private final int value;

    ZegoReverbPreset(int value) {
        this.value = value;
    }

    public static ZegoReverbPreset getZegoReverbPreset(int value) {
        for (ZegoReverbPreset preset : values()) {
            if (preset.value == value) {
                return preset;
            }
        }
        throw new IllegalArgumentException("no reverb preset " + value);
    }
}
