/* Stand-in for Zego Express's publish channels: each channel of an engine carries one stream. */
package im.zego.zegoexpress.constants;

public enum ZegoPublishChannel {
    MAIN(0), AUX(1);

    private final int value;

    ZegoPublishChannel(int value) {
        this.value = value;
    }

    public static ZegoPublishChannel getZegoPublishChannel(int value) {
        for (ZegoPublishChannel channel : values()) {
            if (channel.value == value) {
                return channel;
            }
        }
        throw new IllegalArgumentException("no publish channel " + value);
    }
}
