/*
 * Wraps an Agora RtcEngine behind VoiceAdapter, forwarding audio, effect, mixing, voice and
 * recording calls to it and reporting its events back as JSON objects. The engine is created
 * lazily, either by a network speed test or by the task that joinChannel posts to the UI thread,
 * and no code here destroys it. Many forwarding methods return 0 or do nothing while it is absent.
 * Every engine callback builds a JSON object keyed by eventName and passes it to
 * AgoraVoice.callLuaHandler. joinChannel and leaveChannel coordinate through the volatile
 * bLeaveChannel flag, and setAudioProfile only records values that the next join applies.
 */
package com.syroTix;

import android.app.Activity;
import android.util.Log;

import com.utils.RSAEncrypt;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngineEx;
import io.agora.rtc.internal.LastmileProbeConfig;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ProjectConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgoraVoiceImplement extends VoiceAdapter {

    /**
     * The one engine every method uses; null until getAgoraEngine or the join task creates it, and
     * nothing here sets it back to null.
     */
    private RtcEngine mRtcEngine = null;
    /**
     * Written on the caller's thread and read inside the task run on the UI thread, hence
     * volatile; true means the latest request was a leave.
     */
    private volatile boolean bLeaveChannel = false;
    /**
     * Local user id parsed in the join task; onAudioVolumeIndication reports it in place of uid 0.
     */
    private int mUid;
    /**
     * Last effect id handed out by playEffect; starts at 0 so the first effect gets 1.
     */
    private int mSoundId = 0;
    private final String LOG_TAG = "AgovoiceImplement";
    private final String TAG= "AgovoiceImplement";
    private boolean userExternalAudio = false;
    private int SAMPLE_RATE = 44100;
    private int CHANNELS = 2;
    /**
     * mProfile and mScenario are written only by setAudioProfile and read only in the join task,
     * so a change takes effect on the next join.
     */
    private int mProfile=0;
    private int mScenario=0;

    @Override
    public int setChannelProfile(int profile){
        // Returns 0 without doing anything while no engine exists (before joinChannel or a network
        // speed test). A profile set here is replaced by the live-broadcasting profile on the next
        // joinChannel.
        return mRtcEngine!=null?mRtcEngine.setChannelProfile(profile):0;
    }

    /**
     * Each callback turns one engine event into a JSON object; a JSONException only prints a stack
     * trace, so that event is dropped rather than sent partly built.
     */
    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
		public void onRtcStats(RtcStats stats) {
            Log.v("Agora", "onRtcSatus stats.lastmileDelay" + stats.lastmileDelay+" stats.totalDuration "+stats.totalDuration);

            JSONObject jsonObj = new JSONObject();
            try{
                jsonObj.put("eventName", "agoraRtcStats");
                // Call statistics are forwarded on every report without filtering, unlike network
                // quality below.
                jsonObj.put("lastmileDelay", stats.lastmileDelay);
                jsonObj.put("totalDuration", stats.totalDuration);
                jsonObj.put("txAudioKBitRate", stats.txAudioKBitRate);
                jsonObj.put("rxAudioKBitRate", stats.rxAudioKBitRate);
                jsonObj.put("cpuAppUsage", stats.cpuAppUsage);
                jsonObj.put("cpuTotalUsage", stats.cpuTotalUsage);
                jsonObj.put("txPacketLossRate", stats.txPacketLossRate);
                jsonObj.put("rxPacketLossRate", stats.rxPacketLossRate);
                jsonObj.put("users", stats.users);

                AgoraVoice.callLuaHandler(jsonObj);
            } catch (JSONException e){
                e.printStackTrace();
            }

        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            Log.v("Agora","onNetworkQuality " + uid + " " + txQuality +  " " + rxQuality);
            // Qualities 1 and 2 count as good, anything else does not. Example: remote uid 42 with
            // tx 1 and rx 3 is reported, while tx 2 and rx 1 is dropped.
            Boolean txQualityGood = txQuality >= 1 && txQuality <= 2;
            Boolean rxQualityGood = rxQuality >= 1 && rxQuality <= 2;
            // Always report the local user; report remote users only when their quality is not good.
            if(uid != 0 && (txQualityGood && rxQualityGood))
                return;

            JSONObject jsonObj = new JSONObject();
            try{
                jsonObj.put("uid",uid);
                jsonObj.put("eventName", "agoraNetworkQuality");
                jsonObj.put("txQuality", txQuality);
                jsonObj.put("rxQuality", rxQuality);

                AgoraVoice.callLuaHandler(jsonObj);
            } catch (JSONException e){
                e.printStackTrace();
            }

        }

        @Override
        public void onLastmileQuality(int quality){
            Log.v("Agora","onLastmileQuality "+quality);
            JSONObject jsonObj = new JSONObject();
            try{
                jsonObj.put("eventName", "agoraQualityCheck");
                jsonObj.put("quality", quality);

                AgoraVoice.callLuaHandler(jsonObj);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onLastmileProbeResult(LastmileProbeResult result){
            Log.v("Agora","onLastmileProbeResult is state:"+result.state+"  "+result.rtt+" "+result);
            // The probe is stopped as soon as a result arrives; mRtcEngine is set by then because
            // startNetWorkSpeedTest created it.
            mRtcEngine.stopLastmileProbeTest();
            JSONObject jsonObj = new JSONObject();
            try{
                jsonObj.put("eventName", "agoraProbeResult");
                jsonObj.put("state", result.state);
                jsonObj.put("rtt", result.rtt);

                AgoraVoice.callLuaHandler(jsonObj);
            } catch (JSONException e){
                e.printStackTrace();
            }

        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.v("AgoraVoice", "onJoinChannelSuccess" + channel + " the uid " +uid);
            JSONObject jsonObj = new JSONObject();
            try{
                jsonObj.put("eventName", "onJoinChannelSuccess");
                jsonObj.put("channel", channel);
                // uid is sent as a decimal string here and in the other per-user events, while
                // counts, codes and timings stay numbers.
                jsonObj.put("uid", Integer.toString(uid));
                jsonObj.put("elapsed", elapsed);

                AgoraVoice.callLuaHandler(jsonObj);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole){
            JSONObject jsonObj = new JSONObject();
            try{
                jsonObj.put("eventName", "onClientRoleChanged");
                jsonObj.put("oldRole", oldRole);
                jsonObj.put("newRole", newRole);

                AgoraVoice.callLuaHandler(jsonObj);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            JSONObject jsonObj = new JSONObject();
            try{
                jsonObj.put("eventName", "onRejoinChannelSuccess");
                jsonObj.put("channel", channel);
                jsonObj.put("uid", Integer.toString(uid));
                jsonObj.put("elapsed", elapsed);

                AgoraVoice.callLuaHandler(jsonObj);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            JSONObject jsonObj = new JSONObject();
            try{
                jsonObj.put("eventName", "onLeaveChannel");

                AgoraVoice.callLuaHandler(jsonObj);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int err) {
            JSONObject jsonObj = new JSONObject();
            try{
                jsonObj.put("eventName", "onError");
                jsonObj.put("error", err);
                Log.e("AgoraVoice ", "" + err);
                AgoraVoice.callLuaHandler(jsonObj);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            JSONObject jsonObj = new JSONObject();
            try{
                jsonObj.put("eventName", "onUserMuteAudio");
                jsonObj.put("uid", Integer.toString(uid));
                jsonObj.put("muted", muted);
                AgoraVoice.callLuaHandler(jsonObj);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        @Override
        public void onUserOffline(int uid, int reason) {
            JSONObject jsonObj = new JSONObject();
            try{
                jsonObj.put("eventName", "onUserOffline");
                jsonObj.put("uid", Integer.toString(uid));
                jsonObj.put("reason",reason);
                AgoraVoice.callLuaHandler(jsonObj);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onNetworkTypeChanged( final int type) {
            JSONObject jsonObj = new JSONObject();
            try{
                jsonObj.put("eventName", "onNetworkTypeChanged");
                jsonObj.put("type", type);
                AgoraVoice.callLuaHandler(jsonObj);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        @Override
        public void onConnectionStateChanged( final int state , final int reason){
            JSONObject jsonObj = new JSONObject();
            try{
                jsonObj.put("eventName", "onConnectionStateChanged");
                jsonObj.put("state", state);
                jsonObj.put("reason", reason);
                AgoraVoice.callLuaHandler(jsonObj);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        @Override
        public void onUserJoined( final int uid, final int elapsed){
            JSONObject jsonObj = new JSONObject();
            try{
                jsonObj.put("eventName", "onUserJoined");
                jsonObj.put("uid", Integer.toString(uid));
                jsonObj.put("elapsed", elapsed);
                AgoraVoice.callLuaHandler(jsonObj);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] infos, final int totalVolume) {
			JSONObject jsonObj = new JSONObject();
			try {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < infos.length; i++)
				{
                    // The engine reports the local speaker as uid 0, so mUid from the last join is
                    // substituted. For volume, 128 gives 128/255 + 0.005 ≈ 0.507, times 100
                    // truncated to 50, so 0.50; 255 gives 1.0.
                    int infoUid = infos[i].uid == 0 ? mUid : infos[i].uid;
                    // Normalize 0..255 to 0..1, rounded to two decimals.
                    double infoVolume = (double)(int)(((infos[i].volume/255.f)+0.005)*100)/100;

					try {
						JSONObject tmpObj = new JSONObject();
						tmpObj.put("uid", Integer.toString(infoUid));
                        tmpObj.put("volume", infoVolume);
						jsonArray.put(i,tmpObj);
					}catch (JSONException e)
						{
							// One entry failing to serialize drops the whole indication instead of
							// sending a shortened user list.
							e.printStackTrace();
						return ;
						}
				}
				jsonObj.put("eventName", "onAudioVolumeIndication");
				jsonObj.put("users", jsonArray);
				AgoraVoice.callLuaHandler(jsonObj);
			} catch (JSONException e){
				e.printStackTrace();
			}

        }
    };

    /**
     * Creates the engine on first use with the app id from AgoraVoice.getAgoraAppid, not the one
     * joinChannel receives; any creation exception yields null and is not logged.
     */
    private RtcEngine getAgoraEngine()
    {
        try{
            if (mRtcEngine == null)
            {
                String agoraAppId = AgoraVoice.getAgoraAppid();
                mRtcEngine = RtcEngineEx.create(AgoraVoice.mActivity, agoraAppId, mRtcEventHandler);
            }
            return mRtcEngine;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public void startNetWorkSpeedTest(int uplinkSpeed,int downlinkSpeed){
        // The speed test may be the call that creates the engine; if creation fails, no probe
        // starts and no event is sent.
        RtcEngine agoraEngine = getAgoraEngine();
        if(agoraEngine==null)
            return ;

        // Both directions are probed against the caller's expected bitrates; results come back
        // through onLastmileQuality and onLastmileProbeResult.
        LastmileProbeConfig config = new LastmileProbeConfig();
        config.probeUplink = true;
        config.probeDownlink = true;
        config.expectedUplinkBitrate = uplinkSpeed;
        config.expectedDownlinkBitrate = downlinkSpeed;
        agoraEngine.startLastmileProbeTest(config);
    }

    /**
     * Returns 0 at once; the real join runs later on the UI thread, its return value is only
     * logged, and success or failure reaches the handler as onJoinChannelSuccess or onError.
     */
    @Override
    public int joinChannel(String appId, String token,String channelName, String info, String uidstr, boolean autoSubscribe,String appToken,int channelType)
    {
        Log.v("AgoraVoice", "appid:" + appId + "  channelId:" + channelName + " uid: " + uidstr);

        // bLeaveChannel is false after an earlier join, so this leave reaches the engine and ends
        // any current channel before the new join is queued.
        leaveChannel();
        // Cleared here so a leaveChannel made before the posted join runs sets it again and
        // cancels that join.
        bLeaveChannel = false;
        Log.v(TAG, " project root is " + ProjectConfig.getProjectRoot());

        final String appIdString = appId;
        final String channelId = channelName;
        final String tokenString = token;
        final String extraInfo = info;
        final String uid = uidstr;

        ((Activity) AppActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bLeaveChannel) {
                    return;
                }
                // An empty token becomes null and the join goes ahead without one; any other token
                // is decrypted with the embedded public key, and if that throws, the raw string is
                // passed on unchanged.
                String token = "".equals(tokenString) ? null : tokenString;
                if (!"".equals(tokenString))
                {
                    try {
                        String tokenKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwtelan7tuLRT97nbBEKqqqb9dLDW8wxIdrNbZIFm410GA3puhD0boI0bCzHz//PCZg7ZpFhJArLrnmv5EzBKwbp7/QIyOHzZukSCGs9XFd3Mu94UfXY7G/3q9KwP1btPfmBJJFEbFBN6sj3j0+zob3hhwEyY5hs0hYgVIFNpe/QIDAQAB";

                        token = RSAEncrypt.decryptPublicKey(tokenKey,tokenString);
                    }
                    catch(Exception e)
                    {
                        Log.e(TAG,Log.getStackTraceString(e));
                    }

                }
                try{
                    // Reuses an engine made by an earlier speed test or join, otherwise creates
                    // one with this call's app id; a creation failure is rethrown as a
                    // RuntimeException on the UI thread, not returned to the caller.
                    if (mRtcEngine == null)
                    {
                        mRtcEngine = RtcEngineEx.create(AgoraVoice.mActivity, appIdString, mRtcEventHandler);
                    }
                }
                catch (Exception e)
                {
                    Log.e(TAG,Log.getStackTraceString(e));
                    throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
                }

                // Set audio profile before joining channel.
                if (mProfile != io.agora.rtc.Constants.AUDIO_PROFILE_DEFAULT || mScenario != io.agora.rtc.Constants.AUDIO_SCENARIO_DEFAULT) {
                    mRtcEngine.setAudioProfile(mProfile, mScenario);
                }

                // The uid string is parsed as a long and narrowed to int, so "4294967295" becomes
                // -1; a non-numeric string throws NumberFormatException inside the task.
                mUid = Long.valueOf(uid).intValue();

                // Each join resets volume reports to every 400 ms with smoothing 3, overriding
                // enableAudioVolumeIndication, and forces the live-broadcasting channel profile.
                mRtcEngine.enableAudioVolumeIndication(400, 3, false);
                mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
                mRtcEngine.enableAudio();

                int result =mRtcEngine.joinChannel(token, channelId, extraInfo, mUid);
                // Cleared again after the engine call so the next leaveChannel passes its check
                // and reaches the engine.
                bLeaveChannel = false;
                Log.v("AgovoiceImplement", "joinChannel result is " + result);
            }
        });

        return 0;
    }

    @Override
    public void leaveChannel()
    {
        // Repeated calls do nothing until joinChannel is called again. The first call sets the flag
        // even when no engine exists, and stops a join still waiting to run.
        if (bLeaveChannel == false)
        {
            bLeaveChannel = true;
            // The engine leaves asynchronously; completion arrives as the onLeaveChannel event.
            if(mRtcEngine != null)
                mRtcEngine.leaveChannel();
        }
    }
    
	@Override
    public int setEnableSpeakerphone(boolean enable)
	{
		// Like the other null-guarded forwarders below, this returns 0 when no engine exists.
		return mRtcEngine!=null?mRtcEngine.setEnableSpeakerphone(enable):0;
    }

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth)
	{
        // Interval and smooth go straight to the engine, but the next joinChannel resets them to
        // 400 and 3.
        return mRtcEngine!=null?mRtcEngine.enableAudioVolumeIndication(interval, smooth, false):0;
    }
    
	@Override
    public int enableAudio()
	{
		return mRtcEngine!=null?mRtcEngine.enableAudio():0;
    }
    
	@Override
    public int disableAudio()
	{
		return mRtcEngine!=null?mRtcEngine.disableAudio():0;
    }

    @Override
    public int muteLocalAudioStream(boolean mute)
	{
        return mRtcEngine!=null?mRtcEngine.muteLocalAudioStream(mute):0;
    }
       
    @Override
    public int muteRemoteAudioStream(int uid, boolean muted)
	{
        return mRtcEngine!=null?mRtcEngine.muteRemoteAudioStream(uid,muted):0;
    }
       
    @Override
    public int muteAllRemoteAudioStreams(boolean mute)
	{
        return mRtcEngine!=null?mRtcEngine.muteAllRemoteAudioStreams(mute):0;
    }
       
    @Override
    public int adjustRecordingSignalVolume(int volume)
	{
        return mRtcEngine!=null?mRtcEngine.adjustRecordingSignalVolume(volume):0;
    }
       
    @Override
    public int adjustPlaybackSignalVolume(int volume)
	{
        return mRtcEngine!=null?mRtcEngine.adjustPlaybackSignalVolume(volume):0;
    }
       
    @Override
    public int adjustAudioMixingVolume(int volume)
	{
		return mRtcEngine!=null?mRtcEngine.adjustAudioMixingVolume(volume):0;
    }
	
	@Override
	public int setEffectsVolume(int volume)
	{
		// Effect volume goes through the engine's audio effect manager, the same one playEffect
		// and stopEffect use.
		return mRtcEngine!=null?mRtcEngine.getAudioEffectManager().setEffectsVolume(volume):0;
	}

	@Override
	public int setInEarMonitoringVolume(int volume)
	{
		return mRtcEngine!=null?mRtcEngine.setInEarMonitoringVolume(volume):0;
	}

	@Override
	public int enableInEarMonitoring(boolean enableInEarMonitoring)
	{
		return mRtcEngine!=null?mRtcEngine.enableInEarMonitoring(enableInEarMonitoring):0;
	}
   
	@Override
    public int playEffect(String filePath, int loopCount)
	{
		// The id is incremented before use, so ids start at 1 and grow with each effect; the
		// engine call's own return is discarded and this id is what stopEffect takes. Pitch 1.0,
		// pan 0.0, gain 100.0, not published.
		mSoundId ++;
		mRtcEngine.getAudioEffectManager().playEffect(mSoundId,filePath,loopCount,1.0,0.0,100.0,false);	
        return mSoundId;
    }
	
	@Override
    public int stopEffect(int soundID)
	{
		return mRtcEngine.getAudioEffectManager().stopEffect(soundID);
    }
	
	@Override
    public int stopAllEffects()
	{
		return mRtcEngine.getAudioEffectManager().stopAllEffects();
    }
	
	
	@Override
    public int startAudioMixing(String filePath)
	{
		// Plays the file once (cycle 1), not as local-only loopback, and mixed with the microphone
		// rather than replacing it.
		return mRtcEngine.startAudioMixing(filePath,false,false,1);
    }

    @Override
    public void seekAudioMixing(final int ms)
    {
        // ms is a position in milliseconds from the start of the mixing file.
        mRtcEngine.setAudioMixingPosition(ms);
    }
	
    @Override
    public int stopAudioMixing()
	{
        return mRtcEngine.stopAudioMixing();
    }
	
    @Override
    public int pauseAudioMixing()
	{
        return mRtcEngine.pauseAudioMixing();
    }
	
    @Override
    public int resumeAudioMixing()
	{
        return mRtcEngine.resumeAudioMixing();
    }
	
    @Override
    public int startRemoteAudioMixing(final String strPath)
	{
        ((Activity) AppActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });

        return 0;
    }
	
    @Override
    public int pauseRemoteAudioMixing()
	{
        return 0;
    }
	
    @Override
    public int stopRemoteAudioMixing()
	{
        return 0;
    }

    @Override
    public void setAudioScene(int audioScene) {
        // audioScene is passed unchanged as a reverb preset value.
        mRtcEngine.setLocalVoiceReverbPreset(audioScene);
    }

    @Override
	public int changeRole(boolean isAnchor)
	{
		if(mRtcEngine!=null)
		{
			Log.v("AgovoiceImplement","changeRole "+isAnchor);

			// true maps to broadcaster and false to audience; the switch is reported later as
			// onClientRoleChanged with old and new roles.
			if(isAnchor) return mRtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
			else return mRtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
		}
		return 0;
	}

    @Override
    public int setAudioProfile(int profile, int scenario) {
        // Only stored and 0 returned; the engine sees these values at the next joinChannel, and
        // only if either differs from the default constants.
        mProfile = profile;
        mScenario = scenario;

        return  0;
    }

    @Override
    public void setAudioReverb(int type, int value) {
        if(mRtcEngine!=null)
        {
          // type and value are forwarded unchanged; without an engine the call is ignored.
          mRtcEngine.setLocalVoiceReverb(type,value);
        }
    }

    @Override
    public void setAudioFrequency(int index, int gain)
    {
        if(mRtcEngine!=null)
        {
               // index picks the equalizer band and gain its level, both forwarded unchanged.
               mRtcEngine.setLocalVoiceEqualization(index,gain);
        }
    }

    @Override
    public void setVoiceChanger(int type)
    {
        if(mRtcEngine == null)
            return;

        mRtcEngine.setLocalVoiceChanger(type);
    }

    @Override
    public void setAudioMixingPitch(int pitch){
        if(mRtcEngine == null)
            return;
        mRtcEngine.setAudioMixingPitch(pitch);
    }

    @Override
    public void setVoicePitch(int pitch){
        if(mRtcEngine == null)
            return;
        // Local voice pitch, separate from the mixing-file pitch set by setAudioMixingPitch.
        mRtcEngine.setLocalVoicePitch(pitch);
    }


    @Override
    public void stopAgoraRecording()
    {
        if(mRtcEngine == null)
            return;

        mRtcEngine.stopAudioRecording();
    }

    @Override
    public void startAgoraRecording(String filePath,int quality,int sampleRateHz){
        if(mRtcEngine == null)
            return;
        // Uses the engine's own audio recording; path, quality and sample rate are forwarded
        // unchanged, and nothing is recorded without an engine.
        mRtcEngine.startAudioRecording(filePath,quality,sampleRateHz);
    }

    @Override
    public int adjustRemotePlaybackSignalVolume(int volume)
    {
        return  0;
    }

    @Override
    public int SetAudioBitrate(int rate)
    {
        return 1;
    }
	
    @Override
    public int getEngineType(){
		// 1 is the vendor code for which VoiceAdapter.Create returns this class.
		return 1;
	}

    @Override
    public void setTestEnv(boolean enable)
    {
    }

    @Override
    public int setPushStreamInfo(String streamID, String extraInfo)
    {
        return 0;
    }


    @Override
    public void setAudioSceneSelfDefine(float audioDelayTime, float decayTime, float reberation, float liveRoomSize)
    {
    }
}
