/* Stand-in for Zego Express's CDN relay callback: 0, or an error code for a bad or unknown URL. */
package im.zego.zegoexpress.callback;

public interface IZegoPublisherUpdateCdnUrlCallback {
    void onPublisherUpdateCdnUrlResult(int errorCode);
}
