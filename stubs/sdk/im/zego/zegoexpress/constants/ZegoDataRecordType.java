/* Stand-in for Zego Express's recording content type: kept in the record config. */
package im.zego.zegoexpress.constants;

public enum ZegoDataRecordType {
    ONLY_AUDIO(1);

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
