/*
 * Declares the voice-engine operations the rest of the program calls and a factory that picks an
 * implementation by vendor code. Create keeps one AgoraVoiceImplement in a static field and
 * returns that same object on every call with vendor 1, so all callers share one engine and one
 * join/leave state. Any other code gets null. Methods return engine status codes or nothing, and
 * some implementations return fixed values.
 */
package com.syroTix;

public abstract class VoiceAdapter {

    /**
     * Created by the first Create(1) call and returned unchanged by every later one.
     */
    static AgoraVoiceImplement _AgoraVoiceImplement = null;

    /**
     * Only vendor 1 is handled, matching AgoraVoiceImplement.getEngineType; other codes return
     * null, so callers must check the result before use.
     */
    public static VoiceAdapter Create(int vendor)
    {
        if(vendor == 1)
            {
                if(_AgoraVoiceImplement == null)
                    _AgoraVoiceImplement = new AgoraVoiceImplement();
                return _AgoraVoiceImplement;
            }
        return null;
    }

    /**
     * May join asynchronously: the Agora implementation returns 0 before the join runs and reports
     * the outcome through events.
     */
    public abstract int joinChannel(String appId, String token,String channelId, String info, String uid, boolean isBroadcaster,String appToken,int channeltype);
    public abstract void leaveChannel();
    public abstract int setEnableSpeakerphone(boolean enabled);
	public abstract int enableAudioVolumeIndication(int interval, int smooth);
    public abstract int enableAudio();
    public abstract int disableAudio();
    public abstract int muteLocalAudioStream(boolean mute);
    public abstract int muteRemoteAudioStream(int uid,boolean mute);
    public abstract int muteAllRemoteAudioStreams(boolean mute);
    public abstract int adjustRecordingSignalVolume(int volume);
    public abstract int adjustPlaybackSignalVolume(int volume);
    public abstract int adjustAudioMixingVolume(int volume);

    public abstract int playEffect(String filePath, int loop);
    public abstract int stopEffect(int soundID);
    public abstract int stopAllEffects();
	public abstract int setEffectsVolume(int volume);
	public abstract int setInEarMonitoringVolume(int volume);
	public abstract int enableInEarMonitoring(boolean enable);
	
	
    public abstract int startAudioMixing(String path);
	public abstract int stopAudioMixing();
    public abstract void seekAudioMixing(int ms);
    public abstract int pauseAudioMixing();
    public abstract int resumeAudioMixing();
	
    public abstract int startRemoteAudioMixing(String strPath);
	public abstract int pauseRemoteAudioMixing();
	public abstract int stopRemoteAudioMixing();

    public abstract int changeRole(boolean isAnchor);
    public abstract int setChannelProfile(int profile);
	
	public abstract int adjustRemotePlaybackSignalVolume(int volume);
	public abstract int SetAudioBitrate(int audiobitrate);
    /**
     * An implementation may only record these for the next join, as AgoraVoiceImplement does,
     * rather than apply them at once.
     */
    public abstract int setAudioProfile(int profile, int scenario);
	public abstract int getEngineType();
    public abstract void startNetWorkSpeedTest(int expectedUplinkBitrate, int expectedDownlinkBitrate);
    public abstract void setAudioReverb(int type, int value);
    public abstract void setAudioFrequency(int index, int gain);
    public abstract void setVoiceChanger(int type);
    public abstract void setAudioMixingPitch(int pitch);
    public abstract void setVoicePitch(int pitch);
    public abstract void setAudioScene(int audioScene);
    public abstract void startAgoraRecording(String filePath,int quality,int sampleRateHz);
    public abstract void stopAgoraRecording();

    public abstract void setTestEnv(boolean enable);
    public abstract int setPushStreamInfo(String streamID, String extraInfo);
    public abstract void setAudioSceneSelfDefine(float audioDelayTime, float decayTime, float reberation, float liveRoomSize);
}
