/* Stand-in for Zego Express's media player states, as the media player stand-in moves through them. */
package im.zego.zegoexpress.constants;

public enum ZegoMediaPlayerState {
    NO_PLAY, PLAYING, PAUSING, PLAY_ENDED
}
