/* Stand-in for Zego Express's CDN play settings: the URL a CDN-mode play reads from. */
package im.zego.zegoexpress.entity;

public class ZegoCDNConfig {
    public String url;
}
