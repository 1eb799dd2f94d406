/*
 * Stand-in for the WeChat OpenSDK's mini-program share object: keeps the mini program's name, path,
 * type and fallback web page.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public int miniprogramType;
    public String userName;
    public String path;
}
