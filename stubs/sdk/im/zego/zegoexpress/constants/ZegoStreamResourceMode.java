/* Stand-in for Zego Express's play source: ONLY_CDN plays the CDN URL in the player config, the others the stream ID. */
package im.zego.zegoexpress.constants;

public enum ZegoStreamResourceMode {
    DEFAULT(0), ONLY_CDN(1), ONLY_L3(2);

    private final int value;

    ZegoStreamResourceMode(int value) {
        this.value = value;
    }

    public static ZegoStreamResourceMode getZegoStreamResourceMode(int value) {
        for (ZegoStreamResourceMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        throw new IllegalArgumentException("no resource mode " + value);
    }
}
