/* Stand-in for Zego Express's mixer start callback: 0, or an error code for an input stream nobody publishes. */
package im.zego.zegoexpress.callback;

import org.json.JSONObject;

public interface IZegoMixerStartCallback {
    void onMixerStartResult(int errorCode, JSONObject extendedData);
}
