/* Stand-in for Zego Express's stream player states reported by onPlayerStateUpdate. */
package im.zego.zegoexpress.constants;

public enum ZegoPlayerState {
    NO_PLAY, PLAY_REQUESTING, PLAYING
}
