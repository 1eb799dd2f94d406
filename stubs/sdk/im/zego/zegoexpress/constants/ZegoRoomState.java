/* Stand-in for Zego Express's room connection states reported by onRoomStateUpdate. */
package im.zego.zegoexpress.constants;

public enum ZegoRoomState {
    DISCONNECTED, CONNECTING, CONNECTED
}
