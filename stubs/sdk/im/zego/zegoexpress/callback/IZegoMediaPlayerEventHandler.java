/* Stand-in for Zego Express's media player event handler (the code declares one and never hands it to a player). */
package im.zego.zegoexpress.callback;

import im.zego.zegoexpress.ZegoMediaPlayer;

public abstract class IZegoMediaPlayerEventHandler {
    public void onMediaPlayerPlayingProgress(ZegoMediaPlayer mediaPlayer, long millisecond) {
    }
}
