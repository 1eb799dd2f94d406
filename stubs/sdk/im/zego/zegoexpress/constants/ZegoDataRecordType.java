/* Stand-in for Zego Express's recording content type: kept in the record config. */
package im.zego.zegoexpress.constants;

public enum ZegoDataRecordType {
    DEFAULT(0), ONLY_AUDIO(1), ONLY_VIDEO(2), AUDIO_AND_VIDEO(3);

    private final int value;

    ZegoDataRecordType(int value) {
        this.value = value;
    }

    public static ZegoDataRecordType getZegoDataRecordType(int value) {
        for (ZegoDataRecordType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("no record type " + value);
    }
}
