/* Stand-in for Zego Express's mixer output: the stream ID the mixed stream can be played under. */
package im.zego.zegoexpress.entity;

public class ZegoMixerOutput {
    public String target;

    public ZegoMixerOutput(String target) {
        this.target = target;
    }
}
