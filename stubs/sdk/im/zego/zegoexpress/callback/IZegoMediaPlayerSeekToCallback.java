/* Stand-in for Zego Express's seek callback: 0, or an error code for a position outside the resource. */
package im.zego.zegoexpress.callback;

public interface IZegoMediaPlayerSeekToCallback {
    void onSeekToTimeCallback(int errorCode);
}
