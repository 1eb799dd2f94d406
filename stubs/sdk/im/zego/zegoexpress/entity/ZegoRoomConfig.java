/* Stand-in for Zego Express's room settings: whether this member is told of users joining and leaving. */
package im.zego.zegoexpress.entity;

public class ZegoRoomConfig {
    public boolean isUserStatusNotify;
}
