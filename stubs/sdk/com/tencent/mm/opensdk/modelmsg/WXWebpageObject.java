/*
 * Stand-in for the WeChat OpenSDK's web page share object: keeps the page URL.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
