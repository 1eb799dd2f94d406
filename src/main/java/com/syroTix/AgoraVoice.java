/*
 * Exposes voice-chat controls as static methods that Lua calls through the cocos2d-x Java bridge,
 * and forwards nearly all of them to one shared VoiceAdapter held in a static field. The adapter
 * is made by selectVoiceEngine, or by joinChannel with engine 1 when none exists yet. While it is
 * null, most wrappers skip the call and return 0, but the effect and audio-mixing methods use it
 * unchecked and so need one of those two calls first. Results go back to Lua separately:
 * registerHandler stores a Lua function handle, and callLuaHandler posts JSON strings to it on the
 * GL thread, which needs initializeAgoraEngine to have stored the activity first.
 */
package com.syroTix;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class AgoraVoice {
	
	private static final String LOG_TAG = "AgoraVoice";
	private static final int ENGINE_AGORA = 1;
	
	/**
	 * Activity whose GL thread runs the Lua callbacks; it is set only by initializeAgoraEngine and
	 * read by callLuaHandler.
	 */
	public static Cocos2dxActivity mActivity;
	/**
	 * The adapter every wrapper forwards to; it is null until the first selectVoiceEngine call and
	 * is replaced by each later one.
	 */
	private static VoiceAdapter _VoiceAdapter;
	private static int mSoundId;
	/**
	 * -1 means no Lua handler is registered, and callLuaHandler drops messages while it holds that
	 * value.
	 */
	private static int mLuaHandler = -1;
	private static final String TAG = LOG_TAG;
	
	public static void initializeAgoraEngine(Cocos2dxActivity activity) {
		mActivity = activity;
	}
	
	public static int setChannelProfile(int profile) {
		if (_VoiceAdapter != null) {
			return _VoiceAdapter.setChannelProfile(profile);
		}
		return 0;
	}
	
	/**
	 * Stored for other code to read through getAgoraAppid; joinChannel takes its app id as a
	 * parameter and does not read this field.
	 */
	private static String mAgoraAppid = "";
	
	public static void setAgoraAppid(String appid) {
		mAgoraAppid = appid;
	}
	public static String getAgoraAppid() {
		return mAgoraAppid;
	}
	///////////////////////////////////////////////////////
	//////////////////// 声音引擎 ////////////////////////////
	///////////////////////////////////////////////////////
	public static int selectVoiceEngine(int engine) {
		// Overwrites any existing adapter without calling anything on it first, and returns 0
		// whatever engine number is passed.
		_VoiceAdapter = VoiceAdapter.Create(engine);
		
		return 0;
	}

	///////////////////////////////////////////////////////
	//////////////////// 基础功能 ////////////////////////////
	///////////////////////////////////////////////////////
	public static int joinChannel(String appId, String token, String channel, String  info, String uid, boolean isBroadcaster, String appToken, int channelType) {
		Log.v(LOG_TAG,"appid:"+appId+"  channelId:"+channel+" uid: "+uid);
		// Joining before any selectVoiceEngine call picks engine 1 (ENGINE_AGORA), so the adapter
		// is set before the next two lines use it.
		if (_VoiceAdapter == null) {
			selectVoiceEngine(ENGINE_AGORA); // fixed agora engine
		}
		Log.v(TAG, "join chnanel use the voice engine " + _VoiceAdapter.getEngineType());
		_VoiceAdapter.joinChannel(appId, token, channel, info, uid, isBroadcaster, appToken, channelType);
		
        // Always 0, because the adapter's own join outcome is not passed back.
        return 0;
	}

	public static void leaveChannel() {
		if (_VoiceAdapter != null) {  
			_VoiceAdapter.leaveChannel();
		}
	}

	public static int setPushStreamInfo(String url,String name) {
		return 0;
	}
	
	public static int setEnableSpeakerphone(boolean enableSpeaker) {
		int result = 0;
		if (_VoiceAdapter != null) {
			result = _VoiceAdapter.setEnableSpeakerphone(enableSpeaker);
		}
		
		return result;
	}
	
	public static int enableAudioVolumeIndication(int interval, int smooth) {
		int result = 0;
		if (_VoiceAdapter != null) {
			result = _VoiceAdapter.enableAudioVolumeIndication(interval, smooth);
		}
		return result;
	}
	
	///////////////////////////////////////////////////////
	//////////////////// 混音 ////////////////////////////
	///////////////////////////////////////////////////////
	public static int adjustRemotePlaybackSignalVolume(int volume) {
		return 0;
	}
	public static int startRemoteAudioMixing(String filePath) {
		return 0;
	}
	public static int pauseRemoteAudioMixing() {
		return 0;
	}
	
	
	///////////////////////////////////////////////////////
	//////////////////// 音频处理功能 ////////////////////////////
	///////////////////////////////////////////////////////
	public static int enableAudio() {
		if(_VoiceAdapter != null){
			return _VoiceAdapter.enableAudio();
		}
		return 0;
	}
	
	public static int disableAudio() {
		if(_VoiceAdapter != null){
			return _VoiceAdapter.disableAudio();
		}
		return 0;
	}

	public static int muteLocalAudioStream(boolean muted) {
		if(_VoiceAdapter != null){
			return _VoiceAdapter.muteLocalAudioStream(muted);
		}
		return 0;
	}
	
	public static int muteRemoteAudioStream(int uid, boolean muted) {
		if(_VoiceAdapter != null){
			return _VoiceAdapter.muteRemoteAudioStream(uid, muted);
		}
		return 0;
	}
	
	public static int muteAllRemoteAudioStreams(boolean muted) {
		if(_VoiceAdapter != null){
			return _VoiceAdapter.muteAllRemoteAudioStreams(muted);
		}
		return 0;
	}
	
	public static int adjustRecordingSignalVolume(int volume) {
		if(_VoiceAdapter != null){
			return _VoiceAdapter.adjustRecordingSignalVolume(volume);
		}
		return 0;
	}
	
	public static int adjustPlaybackSignalVolume(int volume) {
		if(_VoiceAdapter != null){
			return _VoiceAdapter.adjustPlaybackSignalVolume(volume);
		}
		return 0;
	}
	
	///////////////////////////////////////////////////////
	//////////////////// 音乐混音 ////////////////////////////
	///////////////////////////////////////////////////////
	public static int adjustAudioMixingVolume(int volume) {
		if(_VoiceAdapter != null){
			return _VoiceAdapter.adjustAudioMixingVolume(volume);
		}
		return 0;
	}
	
	///////////////////////////////////////////////////////
	//////////////////// 音效 ////////////////////////////
	///////////////////////////////////////////////////////
	public static int setEffectsVolume(int volume) {
		// The adapter's result is dropped and 0 returned, as also happens in changeRole and
		// setAudioProfile.
		if(_VoiceAdapter != null){
			_VoiceAdapter.setEffectsVolume(volume);
		}
		return 0;
	}
	
	public static int setInEarMonitoringVolume(int volume) {
		if(_VoiceAdapter != null){
			return _VoiceAdapter.setInEarMonitoringVolume(volume);
		}
		return 0;
	}	
	
	public static int enableInEarMonitoring(boolean enabled) {
		if(_VoiceAdapter != null){
			return _VoiceAdapter.enableInEarMonitoring(enabled);
		}
		return 0;
	}	
		
	///////////////////////////////////////////////////////
    //////////////////// 音效文件 ////////////////////////////
    ///////////////////////////////////////////////////////
	 /**
     * 播放声效文件
     * @param file字符串表示音效文件名，例如test.mp3 test.wav
     * @param loopCount=0表示播放一次，loop=1表示播放两次，loop=-1表示无穷循环播放
     * @return 指定声效文件的id，可以通过id来停止播放该声效文件
     */
	public static int playEffect(String file, int loopCount) {
		// There is no null check here, so calling this before selectVoiceEngine or joinChannel
		// throws NullPointerException; the other effect and audio-mixing methods below behave the
		// same way.
		return _VoiceAdapter.playEffect(file, loopCount);
	}
	
	/**
	 * 停止播放声效文件
	 * @param soundId 音效文件id，由playEffect 方法获得
	 * @return
	 */
	public static int stopEffect(int soundId) {
		return _VoiceAdapter.stopEffect(soundId);
	}
	
	/**
	 * 停止播放所有音效文件
	 * @return
	 */
	public static int stopAllEffects() {
		return _VoiceAdapter.stopAllEffects();
	}

	public static int stopRemoteAudioMixing() {
		return 0;
	}
	
	///////////////////////////////////////////////////////
	//////////////////// 音乐混音 ////////////////////////////
	///////////////////////////////////////////////////////
	public static int startAudioMixing(String filePath) {
		return _VoiceAdapter.startAudioMixing(filePath);
	}
	
	/**
	 * Unlike the other mixing wrappers this is void, so callers get no status for a seek.
	 */
	public static void seekAudioMixing(int pos) {
		_VoiceAdapter.seekAudioMixing(pos);
	}
	
	public static int stopAudioMixing() {
		return _VoiceAdapter.stopAudioMixing();
	}
	
	public static int pauseAudioMixing() {
		return _VoiceAdapter.pauseAudioMixing();
	}
	
	public static int resumeAudioMixing() {
		return _VoiceAdapter.resumeAudioMixing();
	}
	
	
	///////////////////////////////////////////////////////
	//////////////////// 高级功能 ////////////////////////////
	///////////////////////////////////////////////////////
	public static void setAudioSence(int scenario) {
		// Forwards to the adapter's setAudioScene; the scenario number is not checked here.
		if (_VoiceAdapter != null) {
			_VoiceAdapter.setAudioScene(scenario);
		}
	}
	
	public static int changeRole(boolean isBroadcaster) {
		if (_VoiceAdapter != null) {
			_VoiceAdapter.changeRole(isBroadcaster);
		}
		
		return 0;
	}

	public static void setAudioSceneSelfDefine(float roomSize, float wetGain, float dryGain, float damping) {
		if (_VoiceAdapter != null) {
			_VoiceAdapter.setAudioSceneSelfDefine(roomSize, wetGain, dryGain, damping);
		}
	}
	
	public static int setAudioProfile(int profile, int scenario) {
		if (_VoiceAdapter != null) {
			_VoiceAdapter.setAudioProfile(profile, scenario);
		}
		
		return 0;
	}
	
	///////////////////////////////////////////////////////
	//////////////////// 测试工具 ////////////////////////////
	///////////////////////////////////////////////////////
	public static void startAgoraRecording(String path, int quality, int sampleRate){
		// The recording, test and voice-tuning helpers return silently when no adapter exists,
		// instead of returning a status.
		if ( _VoiceAdapter == null) {
			return ;
		}
		_VoiceAdapter.startAgoraRecording(path,quality,sampleRate);
	}
	
	public static void stopAgoraRecording(){
		if ( _VoiceAdapter == null) {
			return ;
		}
		_VoiceAdapter.stopAgoraRecording();
	}
	
	public static void startNetWorkSpeedTest(int uplinkBitrate,int downlinkBitrate){
		if ( _VoiceAdapter == null) {
			return ;
		}
		_VoiceAdapter.startNetWorkSpeedTest(uplinkBitrate,downlinkBitrate);
	}
	
	 public static void setVoicePitch(int pitch) {
		 if ( _VoiceAdapter == null) {
				return ;
			}
			_VoiceAdapter.setVoicePitch(pitch);
	    }
	 
	 public static void setAudioMixingPitch(int pitch){
		 if ( _VoiceAdapter == null) {
				return ;
			}
			_VoiceAdapter.setAudioMixingPitch(pitch);
	 }

	 public static void setVoiceChanger(int effect){
		 if ( _VoiceAdapter == null) {
				return ;
			}
			_VoiceAdapter.setVoiceChanger(effect);
	 }
	 public static void setAudioFrequency(int index, int gain){
		 if ( _VoiceAdapter == null) {
				return ;
			}
			_VoiceAdapter.setAudioFrequency(index,gain);
	 }
	 
	 public static void setAudioReverb(int reverbType, int value){
		 if ( _VoiceAdapter == null) {
				return ;
			}
			_VoiceAdapter.setAudioReverb(reverbType,value);
	 }
	 
	 public static int SetAudioBitrate(int bitrate){
		 if ( _VoiceAdapter == null) {
				// Returns 1 on both paths, not the 0 the other wrappers use, and the adapter's
				// result is ignored.
				return 1;
			}
			_VoiceAdapter.SetAudioBitrate(bitrate);
		 return 1;
	 }

	 ///////////////////////////////////////////////////////
	 //////////////////// Lua Callback ////////////////////////////
	 ///////////////////////////////////////////////////////
	 public static void registerHandler(int handler) {
		 // Only one handler is kept, so a later registration replaces the earlier one for all
		 // following callbacks.
		 mLuaHandler = handler;
	 }
	 public static void callLuaHandler(JSONObject jsonObject) {
		if (mLuaHandler != -1) {
			// The JSON is serialised on the calling thread, so the posted task carries a snapshot
			// of the object as it is now and not as later edits leave it; jsonObject must
			// therefore be non-null.
			final String _finalstr = jsonObject.toString();
			// The Lua call is queued onto the cocos2d-x GL thread instead of being made on the
			// caller's thread, and mActivity must already be set by initializeAgoraEngine.
			mActivity.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					// mLuaHandler is read when the task runs, so a handler registered between
					// posting and running receives this message.
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaHandler, _finalstr);
				}
			});

		}
	 }
	 
	 public static void setTestEnv(boolean enabled) {
		 if (_VoiceAdapter != null) {
			 _VoiceAdapter.setTestEnv(enabled);
		 }
	 }

}
