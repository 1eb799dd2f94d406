/* Stand-in for Zego Express's log settings: the folder the engine writes its log file into and its size limit. */
package im.zego.zegoexpress.entity;

public class ZegoLogConfig {
    public String logPath;
    public long logSize;
}
