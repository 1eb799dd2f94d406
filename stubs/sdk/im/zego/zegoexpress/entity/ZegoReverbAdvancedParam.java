/* Stand-in for Zego Express's detailed reverb settings: kept by the engine. */
package im.zego.zegoexpress.entity;

public class ZegoReverbAdvancedParam {
    public float reverberance;
    public float roomSize;
    public float damping;
    public boolean wetOnly;
    public float wetGain;
    public float dryGain;
    public float toneLow;
    public float toneHigh;
    public float preDelay;
    public float stereoWidth;
}
