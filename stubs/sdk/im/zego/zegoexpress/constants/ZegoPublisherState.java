/* Stand-in for Zego Express's publisher states reported by onPublisherStateUpdate. */
package im.zego.zegoexpress.constants;

public enum ZegoPublisherState {
    NO_PUBLISH, PUBLISH_REQUESTING, PUBLISHING
}
