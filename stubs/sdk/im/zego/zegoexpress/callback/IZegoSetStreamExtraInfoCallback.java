/* Stand-in for Zego Express's stream extra info callback. */
package im.zego.zegoexpress.callback;

public interface IZegoSetStreamExtraInfoCallback {
    void onSetStreamExtraInfoResult(int errorCode);
}
