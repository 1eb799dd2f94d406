/*
 * Stand-in for Agora's last-mile probe settings: which directions to probe and the expected bitrates,
 * from which the RtcEngine stand-in computes its probe result.
 */
package io.agora.rtc.internal;

public class LastmileProbeConfig {
    public boolean probeUplink;
    public boolean probeDownlink;
    public int expectedUplinkBitrate;
    public int expectedDownlinkBitrate;
}
