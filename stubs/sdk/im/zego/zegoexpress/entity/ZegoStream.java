/* Stand-in for Zego Express's stream entry in room stream updates. */
package im.zego.zegoexpress.entity;

public class ZegoStream {
    public String streamID;
}
