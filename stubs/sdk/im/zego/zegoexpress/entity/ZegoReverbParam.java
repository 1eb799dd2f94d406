/* Stand-in for Zego Express's reverb settings: kept by the engine. */
package im.zego.zegoexpress.entity;

public class ZegoReverbParam {
    public float damping;
    public float dryWetRatio;
    public float reverberance;
    public float roomSize;
}
