/* Stand-in for Zego Express's load callback: 0 when the file was loaded, an error code when it is missing. */
package im.zego.zegoexpress.callback;

public interface IZegoMediaPlayerLoadResourceCallback {
    void onLoadResourceCallback(int errorCode);
}
