/* Stand-in for Zego Express's mixer stop callback: 0, or an error code for a task that is not running. */
package im.zego.zegoexpress.callback;

public interface IZegoMixerStopCallback {
    void onMixerStopResult(int errorCode);
}
