/*
 * Connects a Cocos2d-x Lua game to the Zego Express engine. It covers room login and logout,
 * publishing and playing streams, CDN relay, server-side audio mixing, media players for music,
 * effects and video, voice effects, and passing raw RGBA frames to native texture code. Lua calls
 * the static methods. Engine events become JSON objects with an "eventName" key, which
 * callLuaHandler posts to the registered Lua function on the GL thread. Shared state lives in
 * static fields: the single engine, the current room and own stream id, publish and CDN flags,
 * throttle timestamps, the mixer task and the stream ids of the video players.
 * initializeAgoraEngine must run before the engine is created, because creation uses the
 * activity's Application.
 */
package com.syroTix;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.sdk.talvetra.StringUtils;
import com.sdk.speech.SpeechSource;
import com.utils.GameBridge;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoAudioDataHandler;
import im.zego.zegoexpress.callback.IZegoCustomVideoCaptureHandler;
import im.zego.zegoexpress.callback.IZegoCustomVideoRenderHandler;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerSeekToCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerVideoHandler;
import im.zego.zegoexpress.callback.IZegoMixerStartCallback;
import im.zego.zegoexpress.callback.IZegoMixerStopCallback;
import im.zego.zegoexpress.callback.IZegoPublisherUpdateCdnUrlCallback;
import im.zego.zegoexpress.callback.IZegoSetStreamExtraInfoCallback;
import im.zego.zegoexpress.callback.IZegoUploadLogResultCallback;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioCodecID;
import im.zego.zegoexpress.constants.ZegoAudioDataCallbackBitMask;
import im.zego.zegoexpress.constants.ZegoAudioSampleRate;
import im.zego.zegoexpress.constants.ZegoAudioSourceType;
import im.zego.zegoexpress.constants.ZegoDataRecordType;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoMixerInputContentType;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoStreamResourceMode;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoBufferType;
import im.zego.zegoexpress.constants.ZegoVideoFrameFormat;
import im.zego.zegoexpress.constants.ZegoVideoFrameFormatSeries;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import im.zego.zegoexpress.entity.ZegoCDNConfig;
import im.zego.zegoexpress.entity.ZegoCustomAudioConfig;
import im.zego.zegoexpress.entity.ZegoCustomVideoCaptureConfig;
import im.zego.zegoexpress.entity.ZegoCustomVideoRenderConfig;
import im.zego.zegoexpress.entity.ZegoDataRecordConfig;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoLogConfig;
import im.zego.zegoexpress.entity.ZegoMixerAudioConfig;
import im.zego.zegoexpress.entity.ZegoMixerInput;
import im.zego.zegoexpress.entity.ZegoMixerOutput;
import im.zego.zegoexpress.entity.ZegoMixerTask;
import im.zego.zegoexpress.entity.ZegoPlayerConfig;
import im.zego.zegoexpress.entity.ZegoReverbAdvancedParam;
import im.zego.zegoexpress.entity.ZegoReverbParam;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoFrameParam;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ProjectConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZegoVoice {
    private static final long appId = 0L;
    private static final String appSign = "YOUR_APP_SIGN";

    /**
     * Player behind the audio-mixing calls, created on the first startAudioMixing. Until then its
     * volume, seek, pause and progress methods do nothing or return defaults.
     */
    private static ZegoMediaPlayer _mixPlayer;
    /**
     * Single sound-effect player, created on the first playEffect. Starting a new effect stops the
     * current one, so only one effect plays at a time.
     */
    private static ZegoMediaPlayer _zegoEffectPlayer;
    /**
     * Background-music player, created on the first playBackgroundMusic. Its volume and repeat
     * setting are fixed when it is created.
     */
    private static ZegoMediaPlayer _zegoEffectBgPlayer;
    /**
     * Video player for slot index 1. Its frames reach onTextureData under the stream id stored in
     * indexStreamId for key 1.
     */
    private static ZegoMediaPlayer _video1Player;
    /**
     * Video player for every index other than 1. mediaPlayerVideoHandler looks its frames up under
     * key 2.
     */
    private static ZegoMediaPlayer _video2Player;

    /**
     * Set by initializeAgoraEngine. It is needed for engine creation, for the foreground checks in
     * the frame callbacks, and for posting Lua callbacks to the GL thread.
     */
    public static Cocos2dxActivity mActivity;
    /**
     * Lua function reference from registerHandler. The value -1 means none is registered, and
     * callLuaHandler then drops every event.
     */
    private static int mLuaHandler = -1;

    private static int mSoundId = 0;
    /**
     * The one engine instance, created lazily by _initEngine. Many methods below dereference it
     * without a null check, so they must not run before it exists.
     */
    private static ZegoExpressEngine _ZegoExpressEngine = null;
    /**
     * Wall-clock milliseconds of the last own-microphone volume event. joinChannel resets it to 0
     * so the first update after joining always passes the throttle.
     */
    private static long _lastNoticeTimeSelf;
    /**
     * Wall-clock milliseconds of the last remote or mixer volume event. Both callbacks share this
     * one timestamp, so they throttle each other.
     */
    private static long _lastNoticeTimeOther;
    /**
     * Maps a player slot (1 or 2) to the stream id its frames are tagged with. An empty string
     * makes the frame callback drop that slot's frames.
     */
    private static final HashMap<Integer, String> indexStreamId = new HashMap<>();
    /**
     * Seek position held back for the mix player. seekAudioMixing stores it while the player is
     * not playing, and the next load callback applies it and resets it to 0.
     */
    private static int _mixTime = 0;
    /**
     * Set on the first leaveChannel after a join so logout happens only once. joinChannel clears
     * it.
     */
    private static boolean bLeaveChannel = false;
    private static String _lastChannelId = "";
    /**
     * Own user id, which is also used as own stream id for publishing, CDN relay and volume
     * events.
     */
    private static String _myStreamId = "";
    /**
     * Kept in step with the engine's publish state for the own stream by onPublisherStateUpdate.
     */
    private static boolean bIsSelfPublishingStream = false;
    /**
     * Gates own-microphone volume events. changeRole, changeRoleWithCDN and setCanSpeakFlag set
     * it, and a successful room connect clears it.
     */
    private static boolean bSelfCanSpeak = false;
    private static boolean bIsSelfPublishingStreamRequesting = false;
    /**
     * Minimum gap in milliseconds between two volume events of the same kind. The default of 100
     * allows at most about ten per second.
     */
    private static int _noticeDltTime = 100;
    /**
     * Mixer task kept across startMix calls until stopMix clears it. Its output stream id is fixed
     * by the first call.
     */
    private static ZegoMixerTask mixTask = null;
    /**
     * Audio frame format reused each time the audio data observer is started.
     */
    private static ZegoAudioFrameParam param;

    /**
     * When true, captured microphone PCM is forwarded to SpeechSource.
     */
    private static boolean mNeedSpeech = false;

    /**
     * When true, camera frames given to onSelfCameraDataRGBA are also pushed into the engine as
     * custom capture.
     */
    public static boolean bSendVideoBuff = false;
    /**
     * First non-zero value wins: setFaceBeautyMode ignores later calls once this is non-zero.
     */
    public static int faceBeautyMode = 0;
    /**
     * 1 after a CDN URL has been added for the own stream, 0 otherwise. It is set as soon as the
     * request is sent, not when the result arrives.
     */
    public static int CNDPublishing = 0;
    /**
     * URL added for CDN relay, kept so the same URL can be removed later.
     */
    private static String CDNUrl1 = "";


    /**
     * Cache of direct buffers keyed by byte size, width * height * 4, so frames of one size reuse
     * a single allocation.
     */
    private static Map<Integer,ByteBuffer> rgbDataMap = new HashMap<>();

    private static ZegoMediaPlayer videoPlayer;   //视频播放器
    /**
     * An empty value makes the frame callback drop this player's frames.
     */
    private static  String videoPlayerID = "";    //视频id

    static {
        // Runs once when the class is first initialised. If the library cannot be found, class
        // initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("Yuv");
    }

    /**
     * Plays a path on one of two video slots: index 1 uses _video1Player and any other value uses
     * _video2Player. A slot's player is created once, muted both locally and for publishing, and
     * set to deliver RGBA32 frames to mediaPlayerVideoHandler. The frame callback looks ids up
     * only under keys 1 and 2, so callers should pass 1 or 2.
     */
    public static void playStreamByMediaPlayer(String path, String streamId, final int index){
        ZegoMediaPlayer player;
        if (index == 1){
            player = _video1Player;
            if (player == null){
                player = _ZegoExpressEngine.createMediaPlayer();
                player.setVolume(0);
                player.setPublishVolume(0);
                player.setVideoHandler(mediaPlayerVideoHandler, ZegoVideoFrameFormat.RGBA32);
                _video1Player = player;
            }
        }else {
            player = _video2Player;
            if (player == null){
                player = _ZegoExpressEngine.createMediaPlayer();
                player.setVolume(0);
                player.setPublishVolume(0);
                player.setVideoHandler(mediaPlayerVideoHandler, ZegoVideoFrameFormat.RGBA32);
                _video2Player = player;
            }
        }
        // Stop must come before storing the id. stopVideo writes an empty id for this index, so
        // reversing the two lines would wipe the new id and drop every frame.
        stopVideo(index);
        indexStreamId.put(index,streamId);
        final ZegoMediaPlayer finalPlayer = player;
        // Playback starts in the load callback whatever errorCode it reports.
        player.loadResource(path, new IZegoMediaPlayerLoadResourceCallback() {
            @Override
            public void onLoadResourceCallback(int errorCode) {
                finalPlayer.start();
            }
        });
    }

    /**
     * Same as stopVideo: stops the slot and clears its stream id.
     */
    public static void stopUrlPlayer(int index){
        stopVideo(index);
    }

    /**
     * Sets local playback volume on a slot, using the same index-to-slot rule as
     * playStreamByMediaPlayer. It has no effect before the slot's player exists.
     */
    public static void setStreamByMediaPlayerVolume(int index,int volume){
        if (index == 1) {
            ZegoMediaPlayer player = _video1Player;
            if (player != null) {
                player.setVolume(volume);
            }
        }else {
            ZegoMediaPlayer player = _video2Player;
            if (player != null) {
                player.setVolume(volume);
            }
        }
    }

    /**
     * Stops the slot's player if it exists, and always blanks its stream id. Frames that are still
     * delivered are then dropped by mediaPlayerVideoHandler.
     */
    public static void stopVideo(int index){
        if (index == 1) {
            ZegoMediaPlayer player = _video1Player;
            if (player != null) {
                player.stop();
            }
        }else {
            ZegoMediaPlayer player = _video2Player;
            if (player != null) {
                player.stop();
            }
        }
        indexStreamId.put(index,"");
    }

    /**
     * Single-player counterpart of playStreamByMediaPlayer. Its frames go to onTextureData2 tagged
     * with videoPlayerID instead of going through the slot map.
     */
    public static void playVideoByMediaPlayer(String path, String streamID) {
        //和stop搭配使用
        ZegoMediaPlayer player = videoPlayer;
        if (player == null){
            player = _ZegoExpressEngine.createMediaPlayer();
            player.setVolume(0);
            player.setPublishVolume(0);
            player.setVideoHandler(mediaPlayerVideoHandler,ZegoVideoFrameFormat.RGBA32);
            videoPlayer = player;
        }
        // stopVideoMediaPlayer clears videoPlayerID, so the new id has to be assigned after this
        // call.
        stopVideoMediaPlayer();
        videoPlayerID = streamID;
        final ZegoMediaPlayer finalPlayer = player;
        videoPlayer.loadResource(path, new IZegoMediaPlayerLoadResourceCallback() {
            @Override
            public void onLoadResourceCallback(int errorCode) {
                finalPlayer.start();
            }
        });

    }
    public static void setVideoPlayerVolume(int volume){
        if(videoPlayer != null) {
            videoPlayer.setVolume(volume);
        }
    }
    //循环播放
    public static void setVideoPlayerLoop(boolean isLoop){
        if(videoPlayer != null) {
            videoPlayer.enableRepeat(isLoop);
        }
    }

    /**
     * Clearing videoPlayerID makes mediaPlayerVideoHandler drop any frames that arrive after the
     * stop.
     */
    public static void stopVideoMediaPlayer(){
        if(videoPlayer != null) {
            videoPlayer.stop();
        }
        videoPlayerID = "";
    }

    /**
     * @param isPlaying 是否开始/停止播放
     * @param streamID  流ID
     * @param mode      流模式：1=CDN拉流，其余值按2处理
     * @param rtmpUrl   CDN拉流地址(mode为1时使用)
     *
     *  停止拉流需要调用stopPlayingStream()
     */
    public static void changePlayingStreamWithMode(boolean isPlaying, String streamID, int mode, String rtmpUrl) {
        // Starting uses a resource mode: 1 pulls from the CDN URL and every other value becomes 2.
        // Stopping ignores mode and rtmpUrl.
        GameBridge.fileLog("ZegoVoice.changePlayingStreamWithMode__" + isPlaying + "__" + streamID + "__" + mode + "__" + rtmpUrl);
        if (isPlaying) {
            // For example, mode 0 or 3 becomes 2, and mode 1 stays 1.
            mode = (mode != 1) ? 2 : 1;

            ZegoPlayerConfig config = new ZegoPlayerConfig();
            config.resourceMode = ZegoStreamResourceMode.getZegoStreamResourceMode(mode);

            // The CDN config is attached only in CDN mode, so rtmpUrl is ignored otherwise.
            if (mode == 1) {
                ZegoCDNConfig cdnConfig  = new ZegoCDNConfig();
                cdnConfig.url = rtmpUrl;
                config.cdnConfig = cdnConfig;
            }

            // No view is passed. The engine's own rendering is turned off in _initEngine, so
            // remote frames arrive only through videoCustomRenderHander.
            _ZegoExpressEngine.startPlayingStream(streamID, null, config);
        }
        else {
            _ZegoExpressEngine.stopPlayingStream(streamID);
        }
    }

    /**
     * The upload result is received and ignored.
     */
    public static void uploadLog() {
        _ZegoExpressEngine.uploadLog(new IZegoUploadLogResultCallback() {
            @Override
            public void onUploadLogResult(int errorCode) {
            }
        });
    }

    public static void setSendVideoBuffer(boolean needSend) {
        GameBridge.fileLog("ZegoVoice.setSendVideoBuffer__" + needSend);
        bSendVideoBuff = needSend;
    }

    /**
     * Only the first non-zero mode sticks. For example, calls with 2 and then 3 leave 2, while
     * calls with 0 and then 3 leave 3.
     */
    public static void setFaceBeautyMode(int mode) {
        if (faceBeautyMode != 0)
        {
            return;
        }

        faceBeautyMode = mode;
    }

    /**
     * Entry point for RGBA camera frames. It returns until the engine exists. When bSendVideoBuff
     * is set it also pushes the frame to the engine's custom capture. In every case it passes the
     * frame to onTextureData under the own stream id, so the local view is drawn even when nothing
     * is sent.
     */
    public static void onSelfCameraDataRGBA(ByteBuffer buffer, int bufLen, int width, int height, int rotated)
    {
        if (_ZegoExpressEngine == null)
        {
            return;
        }

        if (bSendVideoBuff)
        {
            ZegoVideoFrameParam param = new ZegoVideoFrameParam();
            param.width = width;
            param.height = height;
            // Byte strides for four-byte RGBA pixels: a width of 640 gives 2560.
            param.strides[0] = width * 4;
            param.strides[1] = width * 4;
            param.format = ZegoVideoFrameFormat.RGBA32;
            param.rotation = rotated;

            // The capture timestamp is milliseconds since boot from SystemClock.elapsedRealtime.
            long referenceTimeMillisecond = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                referenceTimeMillisecond = SystemClock.elapsedRealtime();
            }
            else
            {
                referenceTimeMillisecond = TimeUnit.MILLISECONDS.toMillis(SystemClock.elapsedRealtime());
            }
            _ZegoExpressEngine.sendCustomVideoCaptureRawData(buffer, bufLen, param, referenceTimeMillisecond);
        }
        // The last argument is a line size in pixels. Passing width agrees with the width * 4 byte
        // stride declared above, just as the other callers pass stride / 4.
        onTextureData(_myStreamId, buffer, bufLen, width, height, 0, 1, width);

    }

    /**
     * Returns the cached direct buffer for width * height * 4 bytes, allocating it on first use.
     * For example, 1280x720 needs 3,686,400 bytes. Any other size with the same product, such as
     * 720x1280, gets the same buffer.
     */
    private static ByteBuffer getRgbBufferData(int width, int height){

        int capacity = width * height *4;
        if ( rgbDataMap.get(capacity) == null)
        {
            ByteBuffer mRGBBuffer = ByteBuffer.allocateDirect(capacity);
            rgbDataMap.put(capacity,mRGBBuffer);
            return mRGBBuffer;
        }

        return rgbDataMap.get(capacity);
    }

    // native method
    public static native void onTextureData(String noteId, ByteBuffer srcBuff, int bufLen, int width, int height, int offsetX, int offsetY, int lineSize);
    /**
     * Twin of onTextureData, called only for frames from videoPlayer. Both take an RGBA buffer,
     * its byte length, the size, offsets and a line size in pixels.
     */
    public static native void onTextureData2(String noteId, ByteBuffer srcBuff, int bufLen, int width, int height, int offsetX, int offsetY, int lineSize);

    /**
     * Only stores the activity. The engine is created later by _initEngine.
     */
    public static void initializeAgoraEngine(Cocos2dxActivity activity)
    {
        mActivity = activity;
    }

    /**
     * Result codes from the callback are ignored. Any exception, including the
     * NullPointerException thrown before the engine exists, is printed and not rethrown.
     */
    public static void setEngineExtraInfo(String extraInfo) {
        try{
            _ZegoExpressEngine.setStreamExtraInfo(extraInfo, new IZegoSetStreamExtraInfoCallback() {
                @Override
                public void onSetStreamExtraInfoResult(int errorCode) {
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 外部渲染回调
    public static IZegoCustomVideoRenderHandler videoCustomRenderHander = new IZegoCustomVideoRenderHandler(){
        // Remote frames are dropped while the activity is in the background, and only RGBA32
        // frames are forwarded, from plane 0. Dividing the byte stride by 4 gives the line size in
        // pixels: a stride of 2560 gives 640.
        @Override
        public void onRemoteVideoFrameRawData(final ByteBuffer[] data, final int[] dataLength, final ZegoVideoFrameParam param, final String streamID){
            super.onRemoteVideoFrameRawData(data, dataLength, param, streamID);
            if (!mActivity.isForeground())
                return;
            int length = dataLength[0];
            ByteBuffer srcBuff = data[0];
            int stride = param.strides[0];
            int width  = param.width;
            int height = param.height;

            if (param.format == ZegoVideoFrameFormat.RGBA32) {
                onTextureData(streamID,srcBuff,length,width,height,0,1,stride/4);
            }
        }
    };


    /**
     * Creates and configures the engine once; later calls find it non-null and do nothing. Log
     * settings are applied before creation. The AUX channel is then set up for media-player audio,
     * custom raw RGB rendering replaces the engine's renderer, and custom raw video capture is
     * enabled. Creation uses mActivity's Application, so initializeAgoraEngine must have run
     * first.
     */
    public static void _initEngine(){
        if (_ZegoExpressEngine == null) {

            // 创建ZegoExpressEngine，仅需要调用一次
            //log

            ZegoLogConfig config = new ZegoLogConfig();
            String folder = ProjectConfig.getProjectRoot() + "/bridge/";
            config.logPath = folder;
            // 5 * 1024 * 1024 = 5,242,880 bytes per log file.
            config.logSize = 5 * 1024 * 1024;
            ZegoExpressEngine.setLogConfig(config);
            _ZegoExpressEngine = ZegoExpressEngine.createEngine(appId, appSign, false, ZegoScenario.GENERAL, mActivity.getApplication(), null);

            // AUX 推流通道的音频配置
            ZegoAudioConfig auxAudioConfig = new ZegoAudioConfig();
            auxAudioConfig.bitrate = 128;
            auxAudioConfig.channel = ZegoAudioChannel.STEREO;
            auxAudioConfig.codecID = ZegoAudioCodecID.LOW3;
            _ZegoExpressEngine.setAudioConfig(auxAudioConfig, ZegoPublishChannel.AUX);

            // The AUX publish channel takes its audio from a media player instead of the
            // microphone, with the 128 kbps stereo settings above.
            ZegoCustomAudioConfig customAudioConfig = new ZegoCustomAudioConfig();
            customAudioConfig.sourceType = ZegoAudioSourceType.MEDIA_PLAYER;
            _ZegoExpressEngine.enableCustomAudioIO(true, customAudioConfig, ZegoPublishChannel.AUX);

            //外部渲染配置
            ZegoCustomVideoRenderConfig renderConfig = new ZegoCustomVideoRenderConfig();
            renderConfig.bufferType = ZegoVideoBufferType.RAW_DATA;
            renderConfig.frameFormatSeries = ZegoVideoFrameFormatSeries.RGB;
            // With engine rendering off, frames reach only videoCustomRenderHander.
            renderConfig.enableEngineRender = false;
            _ZegoExpressEngine.enableCustomVideoRender(true,renderConfig);
            _ZegoExpressEngine.setCustomVideoRenderHandler(videoCustomRenderHander);

            //外部输入
            ZegoCustomVideoCaptureConfig captureConfig = new ZegoCustomVideoCaptureConfig();
            // Video for publishing comes from sendCustomVideoCaptureRawData calls in
            // onSelfCameraDataRGBA, not from a camera the engine opens.
            captureConfig.bufferType = ZegoVideoBufferType.RAW_DATA;
            _ZegoExpressEngine.enableCustomVideoCapture(true, captureConfig);
            _ZegoExpressEngine.setCustomVideoCaptureHandler(mIZegoCustomVideoCaptureHandler);


        }
    }
    /**
     * Start and stop notices for custom capture only pass through to the base class; pushing
     * frames is controlled by bSendVideoBuff instead.
     */
    private static IZegoCustomVideoCaptureHandler mIZegoCustomVideoCaptureHandler = new IZegoCustomVideoCaptureHandler() {
        @Override
        public void onStart(ZegoPublishChannel channel) {
            super.onStart(channel);
        }

        @Override
        public void onStop(ZegoPublishChannel channel) {
            super.onStop(channel);
        }
    };

    /**
     * Only the captured-audio callback does work. While mNeedSpeech is true it converts each PCM
     * block to little-endian 16-bit samples and writes them to SpeechSource. The playback and
     * mixed callbacks are empty even though the observer asks for them.
     */
    private static IZegoAudioDataHandler mIZegoAudioDataHandler = new IZegoAudioDataHandler() {
        @Override
        public void onCapturedAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param) {
            if (mNeedSpeech) {
                short[] samples = bytesToShort(data);

                SpeechSource.writeByte(samples);
            }
        }

        @Override
        public void onPlaybackAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param) {

        }

        @Override
        public void onMixedAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param) {

        }
    };

    /**
     * Turning on requires the engine. If the engine is null the call returns before mNeedSpeech
     * changes. Turning on clears SpeechSource's buffer, starts the observer at 8 kHz stereo for
     * captured, mixed and playback audio, and installs the handler. Turning off stops the
     * observer, and mNeedSpeech false also stops the handler from forwarding.
     */
    public static void zegoAudioDataIsOpen(boolean needSpeech)
    {
        if (_ZegoExpressEngine == null) {
            return;
        }
        mNeedSpeech = needSpeech;
        if (needSpeech) {
            if (param == null)
                param = new ZegoAudioFrameParam();
            param.channel = ZegoAudioChannel.STEREO;
            param.sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_8K; //配置好后，拿到的是8000级别的数据
            int bitmask = 0;
            bitmask |= ZegoAudioDataCallbackBitMask.CAPTURED.value();
            bitmask |= ZegoAudioDataCallbackBitMask.MIXED.value();
            bitmask |= ZegoAudioDataCallbackBitMask.PLAYBACK.value();

            SpeechSource.shortListClear();
            _ZegoExpressEngine.startAudioDataObserver(bitmask, param);
            _ZegoExpressEngine.setAudioDataHandler(mIZegoAudioDataHandler);
        }else{
            _ZegoExpressEngine.stopAudioDataObserver();
        }
    }

    /**
     * Reads every remaining byte, which moves the buffer's position to its limit, and packs byte
     * pairs as little-endian shorts. Bytes 0x01 0x02 become 0x0201, which is 513. With an odd
     * count the last byte is dropped: 5 bytes give 2 samples. A null buffer gives null.
     */
    public static short[] bytesToShort(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return null;
        }
        byte[] bytes = new byte[byteBuffer.remaining()];
        byteBuffer.get(bytes, 0, bytes.length);
        short[] shorts = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    /**
     * Sets the minimum milliseconds between volume events of the same kind.
     */
    public static void setNoticeDltTime(int time) {
        _noticeDltTime = time;
    }

    /**
     * Creates the engine if needed. type is ignored and 0 is always returned.
     */
    public static int selectVoiceEngine(int type) {
        _initEngine();
        return 0;
    }
    /**
     * 加入频道
     *
     * @param channelId 频道id
     * @param uid 用户id，同时作为自己的流id
     * @param enableVideo 是否接收房间用户状态通知
     */
    public static int joinChannel(String key, String extraInfo, final String channelId, String extra, final String uid, final boolean enableVideo, String resourceMode, int type) {

        // key, extraInfo, extra, resourceMode and type are only logged. The login runs later on
        // the UI thread, so the 0 returned means only that the work was queued.
        GameBridge.fileLog("ZegoVoice.joinChannel__" + key + "__" + extraInfo + "__" + channelId + "__" + extra + "__" + uid + "__" + enableVideo + "__" + resourceMode + "__" + type);
        ((Activity) AppActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An exception during engine creation is printed and not rethrown.
                try {
                    if (_ZegoExpressEngine == null)
                    {
                        ZegoVoice._initEngine();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set again on every join because leaveChannel clears the event handler.
                ZegoVoice._ZegoExpressEngine.setEventHandler(mZegoEventHandler);
                // 用户ID，建议传入业务 APP 中的用户唯一标识
                ZegoUser user = new ZegoUser(uid);
                ZegoRoomConfig config = new ZegoRoomConfig();
                // enableVideo controls whether the room sends user join and leave notices to
                // onRoomUserUpdate.
                config.isUserStatusNotify = enableVideo;
                ZegoVoice._ZegoExpressEngine.loginRoom(channelId, user, config);

                // State is reset after loginRoom is called but before any room event can run on
                // this thread. uid becomes the own stream id, and zeroed timestamps let the first
                // volume events through.
                ZegoVoice._lastChannelId = channelId;
                ZegoVoice._myStreamId = uid;
                ZegoVoice.bLeaveChannel = false;
                ZegoVoice.bIsSelfPublishingStream = false;
                ZegoVoice.bIsSelfPublishingStreamRequesting = false;
                ZegoVoice._lastNoticeTimeSelf = 0;
                ZegoVoice._lastNoticeTimeOther = 0;
            }
        });

        return 0;
    }

    /**
     * Integer codes are turned into engine enums by lookup, and index selects the publish channel.
     * The config is built even without an engine, and is then discarded.
     */
    public static void setAudioConfig(int audioBitrate, int audioChannelCount, int audioCodecId,int index) {
        ZegoAudioConfig config  = new ZegoAudioConfig();
        config.bitrate          = audioBitrate;
        config.channel          = ZegoAudioChannel.getZegoAudioChannel(audioChannelCount);
        config.codecID          = ZegoAudioCodecID.getZegoAudioCodecID(audioCodecId);
        if(ZegoVoice._ZegoExpressEngine != null) {
            ZegoVoice._ZegoExpressEngine.setAudioConfig(config,ZegoPublishChannel.getZegoPublishChannel(index));
        }
    }

    /**
     * Does nothing.
     */
    public static void checkSoundLevelMonitor() {
    }

    public static void startSoundLevelMonitor() {
        if(ZegoVoice._ZegoExpressEngine != null) {
            ZegoVoice._ZegoExpressEngine.startSoundLevelMonitor();
        }
    }

    public static void stopSoundLevelMonitor() {
        if(ZegoVoice._ZegoExpressEngine != null) {
            ZegoVoice._ZegoExpressEngine.stopSoundLevelMonitor();
        }
    }

    /**
     * Starts the local preview with no view. The engine must already exist.
     */
    public static void startPreview() {
        ZegoVoice._ZegoExpressEngine.startPreview(null);
    }

    public static void stopPreview() {
        ZegoVoice._ZegoExpressEngine.stopPreview();
    }

    /**
     * channelIndex is mapped to a publish channel for both start and stop. streamID is used only
     * when starting.
     */
    public static void changePublishingStream(boolean isPublishing, String streamID, int channelIndex) {
        GameBridge.fileLog("ZegoVoice.changePublishingStream__" + isPublishing + "__" + streamID + "__" + channelIndex);
        if (isPublishing) {
            ZegoVoice._ZegoExpressEngine.startPublishingStream(streamID, ZegoPublishChannel.getZegoPublishChannel(channelIndex));
        } else {
            ZegoVoice._ZegoExpressEngine.stopPublishingStream(ZegoPublishChannel.getZegoPublishChannel(channelIndex));
        }
    }
    /**
     * Only the stop path exists: isPlaying true does nothing. Starting is done by
     * changePlayingStreamWithMode.
     */
    public static void changePlayingStream(boolean isPlaying, String streamID) {
        GameBridge.fileLog("ZegoVoice.changePlayingStream__" + isPlaying + "__" + streamID);
        if (!isPlaying) {
            ZegoVoice._ZegoExpressEngine.stopPlayingStream(streamID);
        }
    }

    /**
     *流混合
     * @param streamIDs 要混合的流ID，多个以逗号分隔
     * @param mixStreamID 混合后输出的流ID
     */
    public static void startMix(String streamIDs, String mixStreamID) {
        // Starts or updates the server-side audio mix. The first call builds the task with 128
        // kbps stereo audio, sound levels enabled, and one output named mixStreamID. Later calls
        // before stopMix reuse that task and its output, even if a different mixStreamID is
        // passed, and replace only the input list.
        GameBridge.fileLog("ZegoVoice.startMix__" + streamIDs + "__" + mixStreamID);

        if(mixTask == null) {
            mixTask = new ZegoMixerTask(mixStreamID);

            ZegoMixerAudioConfig audioConfig = new ZegoMixerAudioConfig();
            audioConfig.bitrate              = 128;
            audioConfig.channel              = ZegoAudioChannel.STEREO;
            audioConfig.codecID              = ZegoAudioCodecID.LOW3;
            mixTask.setAudioConfig(audioConfig);

            mixTask.enableSoundLevel(true);

            ZegoMixerOutput output = new ZegoMixerOutput(mixStreamID);
            ArrayList<ZegoMixerOutput> outputList = new ArrayList<>();
            outputList.add(output);
            mixTask.setOutputList(outputList);
        }

        ArrayList<ZegoMixerInput> inputList = new ArrayList<>();
        // streamIDs is a comma-separated list, for example "101,102".
        String[] streams = streamIDs.split(",");

        // An empty rectangle is enough because the inputs are audio only.
        Rect rect = new Rect(0,0,0,0);
        // Each input's sound-level id is its stream id parsed as a number; a non-numeric id gets
        // 0. For "101,abc" the ids are 101 and 0, and onMixerSoundLevelUpdate skips key 0, so
        // "abc" never shows in mixer volume events.
        int streamID = 0;
        for (int i = 0; i < streams.length; i++) {
            ZegoMixerInput input = new ZegoMixerInput(streams[i], ZegoMixerInputContentType.AUDIO, rect);
            try {
                streamID = Integer.parseInt(streams[i]);
            }catch (NumberFormatException e) {
                streamID = 0;
                e.printStackTrace();
            }
            input.soundLevelID = streamID;

            inputList.add(input);
        }

        mixTask.setInputList(inputList);

        // The result is only printed to standard output; Lua gets no success or failure event.
        ZegoVoice._ZegoExpressEngine.startMixerTask(mixTask, new IZegoMixerStartCallback() {
            @Override
            public void onMixerStartResult(int errorCode, JSONObject extendedData) {
                if (errorCode == 0)
                {
                    System.out.println("========混流成功");
                }
                else {
                    System.out.println("========混流失败");
                }
            }
        });
    }

    /**
     * The task reference is dropped at once, without waiting for the stop result, so the next
     * startMix builds a new task.
     */
    public static void stopMix() {
        if(mixTask != null) {

            _ZegoExpressEngine.stopMixerTask(mixTask, new IZegoMixerStopCallback() {
                @Override
                public void onMixerStopResult(int errorCode) {
                    if (errorCode == 0)
                    {
                        System.out.println("========停止混流成功");
                    }
                }
            });

            mixTask = null;
        }
    }

    /**
     * Stops any mix on every call, but the engine teardown runs only once per join. The event
     * handler is removed first so no room events reach Lua during logout. Then any CDN relay is
     * removed, the sound level monitor is stopped and the last room is left. bSendVideoBuff is
     * reset in every case.
     */
    public static void leaveChannel() {
        GameBridge.fileLog("ZegoVoice.leaveChannel");

        stopMix();

        if (!bLeaveChannel) {
            bLeaveChannel = true;
            if (ZegoVoice._ZegoExpressEngine != null) {
                ZegoVoice._ZegoExpressEngine.setEventHandler(null);

                //leave
                if (CNDPublishing != 0)
                {
                    _ZegoExpressEngine.removePublishCdnUrl(_myStreamId, CDNUrl1, new IZegoPublisherUpdateCdnUrlCallback() {
                        @Override
                        public void onPublisherUpdateCdnUrlResult(int errorCode) {
                        }
                    });
                    CNDPublishing = 0;
                    CDNUrl1 = "";
                }

                ZegoVoice._ZegoExpressEngine.stopSoundLevelMonitor();
                ZegoVoice._ZegoExpressEngine.logoutRoom(ZegoVoice._lastChannelId);
            }
        }

        bSendVideoBuff = false;
    }

    /**
     * Passed through to the engine for one stream, only when the engine exists.
     */
    public static void setPlayStreamBufferIntervalRange(String streamId, int minInterval, int maxInterval) {
        if (ZegoVoice._ZegoExpressEngine != null) {
            ZegoVoice._ZegoExpressEngine.setPlayStreamBufferIntervalRange(streamId,minInterval,maxInterval);
        }
    }

    /**
     * Copies every top-level key of a JSON object into the engine's advanced config as a string.
     * For example, {"audio_device_mode":"4"} gives that key with value "4". Parse errors are
     * printed, and 0 is returned in every case.
     */
    public static int setAudioProfileJson(String jsonStr){
        try
        {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Iterator<String> it = jsonObj.keys();
            ZegoEngineConfig engineConfig = new ZegoEngineConfig();
            while (it.hasNext())
            {
                String key = it.next();
                String val = jsonObj.getString(key);
                engineConfig.advancedConfig.put(key, val);
                Log.v("ZegoVoice", "set engineConfig " + key + ":" + val);
            }
            ZegoExpressEngine.setEngineConfig(engineConfig);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * profile is ignored. Only deviceMode is applied, as the string value of audio_device_mode, so
     * 4 becomes "4".
     */
    public static int setAudioProfile(int profile, int deviceMode) {


        ZegoEngineConfig engineConfig = new ZegoEngineConfig();
        engineConfig.advancedConfig.put("audio_device_mode",String.valueOf(deviceMode));
        ZegoExpressEngine.setEngineConfig(engineConfig);
        return 0;
    }

    /**
     * Does nothing before the engine exists. Any engine exception is swallowed.
     */
    public static void setPlayVolume(String streamId, final int volume) {
        try {
            if (ZegoVoice._ZegoExpressEngine == null) {
                return;
            }
            ZegoVoice._ZegoExpressEngine.setPlayVolume(streamId,volume);
        }catch (Exception ee) {
        }
    }

    /**
     * Mutes or unmutes the microphone for the whole engine. It always returns 0.
     */
    public static int muteLocalAudioStream(boolean mute) {
        GameBridge.fileLog("ZegoVoice.muteLocalAudioStream__" + mute);
        if (ZegoVoice._ZegoExpressEngine != null) {
            ZegoVoice._ZegoExpressEngine.muteMicrophone(mute);
        }
        return 0;
    }

    /**
     * Logs the call, then converts the number to its decimal string, so 1001 becomes "1001", and
     * uses the string overload.
     */
    public static int muteRemoteAudioStream(int streamID, boolean mute) {
        GameBridge.fileLog("ZegoVoice.muteRemoteAudioStream__" + streamID + "__" + mute);
        return muteRemoteAudioStream("" + streamID, mute);
    }

    public static int muteRemoteAudioStream(String streamID, boolean mute) {
        if (ZegoVoice._ZegoExpressEngine != null) {
            ZegoVoice._ZegoExpressEngine.mutePlayStreamAudio(streamID,mute);
        }
        return 0;
    }

    /**
     * percent goes straight to the engine's capture volume.
     */
    public static int adjustRecordingSignalVolume(int percent) {
        if (ZegoVoice._ZegoExpressEngine != null) {
            ZegoVoice._ZegoExpressEngine.setCaptureVolume(percent);
        }
        return 0;
    }

    /**
     * Does nothing and returns 0.
     */
    public static int muteAllRemoteAudioStreams(boolean mute) {
       return 0;
    }

    /**
     * 调整音乐播放、混音的本地播放的音量
     * 该音乐是指本地媒体音乐，在Express SDK中是使用 MediaPlayer播放资源的
     * 该方法设置影响播放本地的MediaPlayer
     * @param volume 音量大小
     */
    public static int adjustAudioMixingVolume(int volume) {
        // No effect before startAudioMixing has created the mix player.
        if (_mixPlayer != null)
            _mixPlayer.setVolume(volume);
        return 0;
    }

    /**
     * 调整音乐播放、混音的音量对外输出的音量
     * 该音乐是指本地媒体音乐，在Express SDK中是使用 MediaPlayer播放资源的
     * 该方法设置影响输出出去的MediaPlayer音量
     * @param volume 音量大小
     */
    public static int adjustAudioPublishVolume(int volume) {

        // Governs how loud the mixed music is in the published stream.
        if (_mixPlayer != null)
            _mixPlayer.setPublishVolume(volume);
        return 0;
    }

    public static int enableInEarMonitoring(boolean enabled) {
        // 耳返开关
        // enabled 是否开启入耳监听
        // true：开启
        // false：关闭
        if (_ZegoExpressEngine != null) {
            // Only applies when the engine exists. It always returns 0.
            _ZegoExpressEngine.enableHeadphoneMonitor(enabled);
        }
        return 0;
    }

    /**
     * 设置音效音量
     * @param volume
     */
    public static int setEffectVolume(int volume) {
        // Only takes effect once playEffect has created the player.
        if (_zegoEffectPlayer != null) {
            _zegoEffectPlayer.setVolume(volume);
        }
        return 0;
    }

    /**
     * 播放音效
     * @param filePath 资源路径
     * @param loopCount 循环次数(当前未使用)
     */
    public static int playEffect(String filePath, int loopCount) {
        // The first call creates the player with local volume 90 and publish volume 0, so effects
        // are heard only locally. Later calls stop the current effect before loading the new file.
        // loopCount is never used.
        if (_zegoEffectPlayer == null) {
            _zegoEffectPlayer = _ZegoExpressEngine.createMediaPlayer();
            _zegoEffectPlayer.setVolume(90);
            _zegoEffectPlayer.setPublishVolume(0);
        }else {
            _zegoEffectPlayer.stop();
        }

        _zegoEffectPlayer.loadResource(filePath, new IZegoMediaPlayerLoadResourceCallback() {
            @Override
            public void onLoadResourceCallback(int errorCode) {
                // Starts in the load callback whatever errorCode it reports.
                _zegoEffectPlayer.start();
            }
        });

        return 0;
    }

    /**
     * soundId is ignored because there is one effect player; this stops whatever it is playing.
     */
    public static int stopEffect(int soundId) {
        if (_zegoEffectPlayer != null) {
            _zegoEffectPlayer.stop();
        }
        return 0;
    }

    /**
     * 播放音乐
     * @param filePath 资源路径
     * @param loopCount 非0时循环播放
     * @param volume 播放音量
     */
    public static void playBackgroundMusic(String filePath, int loopCount, int volume) {

        // Volume, publish volume 0 and repeat are applied only when the player is first created.
        // For example, a first call with loopCount 1 and volume 50, followed by a call with
        // loopCount 0 and volume 80, still repeats at volume 50.
        GameBridge.fileLog("ZegoVoice.playBackgroundMusic__" + filePath + "__" + loopCount + "__" + volume);
        if(_zegoEffectBgPlayer == null) {
            _zegoEffectBgPlayer = _ZegoExpressEngine.createMediaPlayer();
            _zegoEffectBgPlayer.setVolume(volume);
            _zegoEffectBgPlayer.setPublishVolume(0);
            _zegoEffectBgPlayer.enableRepeat(loopCount != 0);
        }
        else {
            _zegoEffectBgPlayer.stop();
        }
        // Starts in the load callback whatever errorCode it reports.
        _zegoEffectBgPlayer.loadResource(filePath, new IZegoMediaPlayerLoadResourceCallback() {
            @Override
            public void onLoadResourceCallback(int errorCode) {
                _zegoEffectBgPlayer.start();
            }
        });
    }

    public static void stopBackgroundMusic() {
        GameBridge.fileLog("ZegoVoice.stopBackgroundMusic");
        if (_zegoEffectBgPlayer != null) {
            _zegoEffectBgPlayer.stop();
        }
    }

    /**
     * Same effect as stopEffect, because there is a single effect player.
     */
    public static int stopAllEffects() {

        if (_zegoEffectPlayer != null) {
            _zegoEffectPlayer.stop();
        }
        return 0;
    }

    /**
     * Seeks at once while the mix player is PLAYING. Otherwise it stores the position for the next
     * load callback in startAudioMixing. With no player the call is ignored.
     */
    public static void seekAudioMixing(int position)
    {
        if (_mixPlayer != null) {
            if ( _mixPlayer.getCurrentState() == ZegoMediaPlayerState.PLAYING) {
                Log.v("ZegoVoice","seekAudioMixing-- "+position);
                _mixPlayer.seekTo(position, new IZegoMediaPlayerSeekToCallback() {
                    @Override
                    public void onSeekToTimeCallback(int errorCode) {
                        Log.v("ZegoVoice","onSeekToTimeCallback");
                    }
                });
            }else {
                _mixTime = position;
            }
        }
    }

    /**
     * Resets any stored seek, so a seek meant for this track must be requested after this call and
     * before loading finishes. loopbackFlag true turns off aux, so the music is only heard
     * locally. false mixes it into the published stream. It always returns 1.
     */
    public static int startAudioMixing(String filePath, boolean loopbackFlag) {
        _mixTime = 0;
        if (_mixPlayer == null) {
            _mixPlayer = _ZegoExpressEngine.createMediaPlayer();
        }
        boolean isAux = !loopbackFlag;
        _mixPlayer.enableAux(isAux);

        _mixPlayer.loadResource(filePath, new IZegoMediaPlayerLoadResourceCallback() {
            @Override
            public void onLoadResourceCallback(int errorCode) {
                _mixPlayer.start();
                if (_mixTime != 0) {
                    // A stored seek runs right after start, so a call like seekAudioMixing(30000)
                    // made during loading resumes from that position.
                    Long time = (long) _mixTime;

                    Log.v("ZegoVoice","onSeekToTimeCallback onLoadReourceCallback start"+time);
                    _mixPlayer.seekTo(time, new IZegoMediaPlayerSeekToCallback() {
                        @Override
                        public void onSeekToTimeCallback(int errorCode) {
                            Log.v("ZegoVoice","onSeekToTimeCallback onLoadReourceCallback end");
                        }
                    });
                    // Cleared so a later reload does not repeat the seek.
                    _mixTime = 0;
                }
            }
        });

        return 1;
    }

    /**
     * The engine's progress is truncated to int. It returns 0 before the player exists.
     */
    public static int getAudioProgress() {

        if (_mixPlayer != null)
            return (int)_mixPlayer.getCurrentProgress();
        return 0;
    }

    /**
     * Stops without releasing the player, so startAudioMixing reuses it.
     */
    public static int stopAudioMixing() {
        if (_mixPlayer != null) {
            _mixPlayer.stop();
        }
        return 1;
    }

    /**
     * Pauses the mix player if it exists, and returns 1 in every case.
     */
    public static int pauseAudioMixing() {
        if (_mixPlayer != null)
            _mixPlayer.pause();
        return 1;
    }

    /**
     * Resumes the mix player if it exists, and returns 1 in every case.
     */
    public static int resumeAudioMixing() {
        if (_mixPlayer != null)
            _mixPlayer.resume();
        return 1;
    }

    /**
     * Turns the integer into a reverb preset by enum lookup. Any exception from the lookup or the
     * engine is printed, and the previous preset stays.
     */
    public static void setAudioSence(int sence) {
        if (ZegoVoice._ZegoExpressEngine == null) {
            return;
        }

        try {
            ZegoReverbPreset reverbPreset = ZegoReverbPreset.getZegoReverbPreset(sence);
            ZegoVoice._ZegoExpressEngine.setReverbPreset(reverbPreset);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the gain of one equalizer band; both numbers are passed through unchanged.
     */
    public static void setAudioFrequency(int frequency, int frequencyGain) {
        if (ZegoVoice._ZegoExpressEngine == null) {
            return;
        }

        _ZegoExpressEngine.setAudioEqualizerGain(frequency,frequencyGain);
    }

    /**
     * Copies the four values into one reverb parameter set and applies it.
     */
    public static void setAudioReverb(float damping, float dryWetRatio, float reverberance, float roomSize) {
        if (ZegoVoice._ZegoExpressEngine == null) {
            return;
        }

        ZegoReverbParam param = new ZegoReverbParam();
        param.damping = damping;
        param.dryWetRatio = dryWetRatio;
        param.reverberance= reverberance;
        param.roomSize = roomSize;
        ZegoVoice._ZegoExpressEngine.setReverbParam(param);
    }

    /**
     * Same as setAudioReverb but with the full advanced set, including wet and dry gains, tone,
     * pre-delay, stereo width and wet-only output.
     */
    public static void setAudioAdvanceReverb(float reverberance, float roomSize, float damping, float wetGain, float dryGain,
                                             float toneLow, float toneHigh, float preDelay, float stereoWidth, boolean wetOnly) {
        if (ZegoVoice._ZegoExpressEngine == null) {
            return;
        }
        ZegoReverbAdvancedParam param = new ZegoReverbAdvancedParam();
        param.reverberance = reverberance;
        param.roomSize = roomSize;
        param.damping = damping;
        param.wetOnly = wetOnly;
        param.wetGain = wetGain;
        param.dryGain = dryGain;
        param.toneLow = toneLow;
        param.toneHigh = toneHigh;
        param.preDelay = preDelay;
        param.stereoWidth = stereoWidth;
        ZegoVoice._ZegoExpressEngine.setReverbAdvancedParam(param);
    }

    /**
     * Applies a pitch shift; a new parameter object replaces any earlier one.
     */
    public  static  void setVoicePitch(float pitch){
        if (ZegoVoice._ZegoExpressEngine == null) {
            return;
        }
        ZegoVoiceChangerParam param = new ZegoVoiceChangerParam();
        param.pitch = pitch;
        ZegoVoice._ZegoExpressEngine.setVoiceChangerParam(param);
    }

    /**
     * The camera and voice-changer methods from here on do nothing, and those with an int result
     * return 0.
     */
    public static void setVoiceChanger(int sound) {

    }
    public static int setCameraPosition(int position) {
        return 0;
    }

    public static void setCameraCapture(boolean begins) {
    }
    public static void setCameraFrame(int type){
    }
    public static void setCameraSizeAndBit(int width, int height, int bitRate) {
    }

    //CameraCaptureConfiguration
    public static void setCameraSize3(int width, int height, int frame, int autorotation, int codec) {
    }
    public static void setCameraSize4(int width, int height, int frame, int backgroundLimitFPS, int autorotation, int codec) {
    }
    public static void setCameraSize(int width, int height) {
    }

    /**
     * Records only the main channel's captured audio to filePath. channels and sampleRate are only
     * logged.
     */
    public static void startAgoraRecording(String filePath, int channels, int sampleRate) {
        GameBridge.fileLog("ZegoVoice.startAgoraRecording__" + filePath + "__" + channels + "__" + sampleRate);
        if(_ZegoExpressEngine != null) {
            ZegoDataRecordConfig config = new ZegoDataRecordConfig();
            ZegoPublishChannel channel = ZegoPublishChannel.MAIN;
            config.filePath = filePath;
            config.recordType = ZegoDataRecordType.ONLY_AUDIO;
            _ZegoExpressEngine.startRecordingCapturedData(config, channel);
        }
    }
    /**
     * Stops recording on the main publish channel, only if the engine exists.
     */
    public static void stopAgoraRecording() {
        GameBridge.fileLog("ZegoVoice.stopAgoraRecording");
        if(_ZegoExpressEngine != null){
            ZegoPublishChannel channel = ZegoPublishChannel.MAIN;
            _ZegoExpressEngine.stopRecordingCapturedData(channel);
        }
    }

    /**
     * Does nothing.
     */
    public static void resetLocalStatus() {
    }
    /**
     * Only sets the flag that allows own-microphone volume events.
     */
    public static void setCanSpeakFlag(boolean value) {
        bSelfCanSpeak = value;
    }

    /**
     * Starts or stops publishing the own stream id set by joinChannel, and sets bSelfCanSpeak to
     * match. It must run after a join.
     */
    public static int changeRole(boolean _upToSpeaker) {
        GameBridge.fileLog("ZegoVoice.changeRole__" + _upToSpeaker);
        if (!_upToSpeaker) {
            _ZegoExpressEngine.stopPublishingStream();
            bSelfCanSpeak = false;
        } else {
            _ZegoExpressEngine.startPublishingStream(_myStreamId);
            bSelfCanSpeak = true;
        }
        return 0;
    }
    /**
     * Four cases. Going up starts publishing and then adds rtmpUrl if pushCDN is set and no URL is
     * active. Going up without pushCDN removes an active URL. Going down with pushCDN removes an
     * active URL before unpublishing. Going down without pushCDN leaves any relay flags as they
     * are. For example: up with pushCDN, then down with pushCDN, gives CNDPublishing 1 and then 0.
     */
    public static void changeRoleWithCDN(boolean _upToSpeaker, boolean pushCDN, String rtmpUrl) {
        GameBridge.fileLog("ZegoVoice.changeRoleWithCDN__" + _upToSpeaker + "__" + pushCDN + "__" + rtmpUrl);
        if (_upToSpeaker) {
            _ZegoExpressEngine.startPublishingStream(_myStreamId);
            bSelfCanSpeak = true;

            if (pushCDN && CNDPublishing != 1) {
                // Only the add result is reported to Lua, as event onCDNPubshCallBack with the
                // error code under "progress".
                _ZegoExpressEngine.addPublishCdnUrl(_myStreamId, rtmpUrl, new IZegoPublisherUpdateCdnUrlCallback() {
                    @Override
                    public void onPublisherUpdateCdnUrlResult(int errorCode) {
                        try {
                            JSONObject obj1 = new JSONObject();
                            obj1.put("eventName", "onCDNPubshCallBack");
                            obj1.put("progress", errorCode);
                            ZegoVoice.callLuaHandler(obj1);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                });
                CNDPublishing = 1;
                CDNUrl1 = rtmpUrl;
            } else if (!pushCDN && CNDPublishing != 0) {
                // Removal uses the stored URL, not rtmpUrl.
                _ZegoExpressEngine.removePublishCdnUrl(_myStreamId, CDNUrl1, new IZegoPublisherUpdateCdnUrlCallback() {
                    @Override
                    public void onPublisherUpdateCdnUrlResult(int errorCode) {
                    }
                });
                CNDPublishing = 0;
                CDNUrl1 = "";
            }

        } else {
            if (pushCDN && CNDPublishing != 0) {
                _ZegoExpressEngine.removePublishCdnUrl(_myStreamId, CDNUrl1, new IZegoPublisherUpdateCdnUrlCallback() {
                    @Override
                    public void onPublisherUpdateCdnUrlResult(int errorCode) {
                    }
                });
                CNDPublishing = 0;
                CDNUrl1 = "";
            }
            _ZegoExpressEngine.stopPublishingStream();
            bSelfCanSpeak = false;
        }
    }

    /**
     * Stores the Lua function that receives every event from this class; -1 disables delivery.
     */
    public static void registerHandler(int handler) {
        mLuaHandler = handler;
    }

    /**
     * The JSON is turned into a string on the calling engine thread and then delivered on the GL
     * thread, where Lua functions must run. Events are dropped while no handler is registered.
     */
    public static void callLuaHandler(JSONObject obj)
    {
        if (mLuaHandler != -1) {
            final String _finalstr = obj.toString();
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaHandler, _finalstr);
                }
            });
        }
    }

    /*******************Zego***************/

    static IZegoMediaPlayerEventHandler mZegoMediaEventHandler = new IZegoMediaPlayerEventHandler() {
        // The progress callback does nothing.
        @Override
        public void onMediaPlayerPlayingProgress(ZegoMediaPlayer mediaPlayer, long l) {
        }
    };

    /**
     * Room, stream, publish and volume events from the engine, turned into Lua events. It is
     * installed by joinChannel and removed by leaveChannel.
     */
    static IZegoEventHandler mZegoEventHandler = new IZegoEventHandler() {
        /**
         * 频道状态变化通知
         * @param roomID 房间 ID
         * @param state  当前房间状态
         * @param errorCode  房间状态变化的错误码
         * @param extendedData 扩展数据
         */
        @Override
        public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
            GameBridge.fileLog("ZegoVoice.onRoomStateUpdate__"+roomID +"__"+state+"__"+errorCode+"__"+extendedData);
            // On each transition to CONNECTED this sends onJoinChannelSuccess with the own uid,
            // clears bSelfCanSpeak and starts sound level monitoring that feeds the volume
            // callbacks below.
            if (state == ZegoRoomState.CONNECTED) {
                JSONObject object = new JSONObject();
                try {
                    object.put("eventName", "onJoinChannelSuccess");
                    object.put("channel", roomID);
                    object.put("uid", _myStreamId);
                    callLuaHandler(object);
                    bSelfCanSpeak = false;
                    _ZegoExpressEngine.startSoundLevelMonitor();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A disconnect goes to Lua as OnError with the room's error code.
            if (state == ZegoRoomState.DISCONNECTED)
            {
                JSONObject object = new JSONObject();
                try {
                    object.put("eventName", "OnError");
                    object.put("channel", roomID);
                    object.put("error", errorCode);
                    callLuaHandler(object);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 房间中用户信息变更回调
         * @param updateType  更新类型,ZEGO_UPDATE_TYPE_ADD(新增),ZEGO_UPDATE_TYPE_DELETE(删除)
         * @param userList    用户信息列表
         */
        @Override
        public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
            GameBridge.fileLog("ZegoVoice.onRoomStateUpdate__"+roomID +"__"+updateType+"__"+userList);
            // Builds an onRoomUserUpdate event: the changed user ids in list order and updateType
            // as its numeric value.
            JSONObject object = new JSONObject();
            try {
                JSONArray uids = new JSONArray();
                for (int i = 0; i < userList.size(); i++)
                {

                    ZegoUser user = userList.get(i);
                    uids.put(i, user.userID);
                }
                object.put("eventName", "onRoomUserUpdate");
                object.put("channel", roomID);
                object.put("uids", uids);
                object.put("updateType", updateType.value());
                callLuaHandler(object);
                Log.v("uri", "onRoomUserUpdate");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 房间中音视频流信息变更回调
         * @param updateType  更新类型,ZEGO_UPDATE_TYPE_ADD(新增),ZEGO_UPDATE_TYPE_DELETE(删除)
         * @param streamList    音视频流信息列表
         */
        @Override
        public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
            GameBridge.fileLog("ZegoVoice.onRoomStreamUpdate__"+roomID +"__"+updateType+"__"+streamList+"__"+extendedData);

            if (updateType == ZegoUpdateType.DELETE)
            {

            }

            // Adds and deletes are both reported as onRoomStreamUpdate, with the stream ids and
            // the numeric updateType. Unlike the user event, no channel key is set.
            JSONObject object = new JSONObject();
            try {

                JSONArray uids = new JSONArray();
                for (int i = 0; i < streamList.size(); i++)
                {

                    ZegoStream streamItem = streamList.get(i);
                    uids.put(i, streamItem.streamID);
                }

                object.put("streams", uids);
                object.put("updateType", updateType.value());
                object.put("eventName", "onRoomStreamUpdate");
                callLuaHandler(object);
                Log.v("uri", "onRoomUserUpdate");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * 推流状态更新
         * @param state 推流状态
         * @param errorCode 错误码
         * @param extendedData 扩展信息
         */
        @Override
        public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode, JSONObject extendedData) {

            // Only the own stream is tracked. The requesting flag is cleared first and set again
            // only for PUBLISH_REQUESTING, so at most one of the states is shown at a time.
            if (!streamID.equals(_myStreamId))
            {
                return;
            }
            bIsSelfPublishingStreamRequesting = false;
            if (state == ZegoPublisherState.PUBLISHING) {
                bIsSelfPublishingStream = true;
            }
            else if (state == ZegoPublisherState.NO_PUBLISH) {
                bIsSelfPublishingStream = false;
            }
            else if (state == ZegoPublisherState.PUBLISH_REQUESTING) {
                bIsSelfPublishingStreamRequesting = true;
            }
        }

        @Override
        public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode, JSONObject extendedData) {

            if (state == ZegoPlayerState.PLAYING)
            {

            }
            else if (state == ZegoPlayerState.NO_PLAY)
            {

            }
            else if (state == ZegoPlayerState.PLAY_REQUESTING)
            {

            }
        }

        @Override
        public void onPlayerRecvSEI(String streamID, byte[] data) {

        }

        @Override
        public void onCapturedSoundLevelUpdate(float soundLevel) {
            // Own volume is reported only while speaking is allowed, and at most once per
            // _noticeDltTime milliseconds.
            if (!bSelfCanSpeak) return;
            long curtime = System.currentTimeMillis();
            if (curtime - _lastNoticeTimeSelf < _noticeDltTime) return;
            _lastNoticeTimeSelf = curtime;
            JSONObject obj = new JSONObject();
            JSONArray users = new JSONArray();

            // Scales the 0–100 level to 0–1 and rounds to two decimals by adding 0.005 before
            // truncating. A level of 57.3 gives 0.57 and 57.6 gives 0.58.
            float volume = (int) ((soundLevel / 100.f + 0.005) * 100) / 100.f;
            try {

                JSONObject userData = new JSONObject();
                userData.put("uid", _myStreamId);
                userData.put("volume", volume);
                // The raw level times 10000, as an integer: 12.5 gives 125000.
                userData.put("soundLevel", (int)(soundLevel*10000));
                users.put(0, userData);
                obj.put("eventName","onAudioVolumeIndication");
                obj.put("users",users);
                callLuaHandler(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {
            // Remote levels are not gated by bSelfCanSpeak. Each entry's key is a stream id and
            // becomes "uid", with volume rounded as for the own microphone.
            long curtime = System.currentTimeMillis();
            if (curtime - _lastNoticeTimeOther < _noticeDltTime) return;
            _lastNoticeTimeOther = curtime;
            JSONObject obj = new JSONObject();
            JSONArray users;
            try {

                users = new JSONArray();
                int index = 0;
                for(Map.Entry<String, Float> entry : soundLevels.entrySet()) {

                    float SoundLevel = entry.getValue();
                    float volume = (int) ((SoundLevel / 100.f + 0.005) * 100) / 100.f;
                    JSONObject userData = new JSONObject();
                    userData.put("uid", entry.getKey());
                    userData.put("volume", volume);
                    users.put(index++, userData);
                }

                obj.put("eventName","onAudioVolumeIndication");
                obj.put("users",users);
                callLuaHandler(obj);
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onMixerSoundLevelUpdate(HashMap<Integer, Float> soundLevels) {
            // Entries with key 0 are skipped; those are inputs whose stream id was not numeric in
            // startMix. Volume is level / 100 without rounding, so 42.0 gives 0.42.
            long curtime = System.currentTimeMillis();
            if (curtime - _lastNoticeTimeOther < _noticeDltTime) return;
            _lastNoticeTimeOther = curtime;
            JSONObject obj = new JSONObject();
            try {
                JSONArray users = new JSONArray();

                for(Map.Entry<Integer, Float> entry : soundLevels.entrySet()) {
                    if(entry.getKey() != 0){
                        JSONObject user = new JSONObject();
                        user.put("uid", entry.getKey().toString());
                        user.put("volume", entry.getValue()/100);
                        users.put(user);
                    }
                }

                obj.put("users",users);
                obj.put("eventName","onAudioVolumeIndication");
                callLuaHandler(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /*******************Zego***************/


    //回调接口  外部渲染
    static IZegoMediaPlayerVideoHandler mediaPlayerVideoHandler = new  IZegoMediaPlayerVideoHandler() {

        // Sends media player frames to native code while the activity is in the foreground.
        // videoPlayer goes to onTextureData2 under videoPlayerID. The two slot players go to
        // onTextureData under the id stored for index 1 or 2. Frames with an empty id are dropped,
        // and only RGBA32 frames are forwarded.
        @Override
        public void onVideoFrame(ZegoMediaPlayer mediaPlayer, ByteBuffer[] byteBuffer, int[] dataLength,ZegoVideoFrameParam param) {
            super.onVideoFrame(mediaPlayer, byteBuffer, dataLength, param);
            if (!mActivity.isForeground())
                return;
            String streamID = "";
            int index = 0;
            // Players are matched by identity against the fields that hold them.
            if (mediaPlayer == videoPlayer){
                if(StringUtils.isEmpty(videoPlayerID)){
                    return;
                }
                int length = dataLength[0];
                ByteBuffer srcBuff = byteBuffer[0];
                int stride = param.strides[0];
                int width  = param.width;
                int height = param.height;

                if (param.format == ZegoVideoFrameFormat.RGBA32) {
                    onTextureData2(videoPlayerID,srcBuff,length,width,height,0,1,stride/4);
                }
                // Returns here so videoPlayer frames never reach the slot lookup below.
                return;
            }

            if (mediaPlayer == _video1Player){
                index = 1;
            }else if (mediaPlayer == _video2Player){
                index = 2;
            }

            // index stays 0 for a player that is neither slot.
            streamID = indexStreamId.get(index);
            if(StringUtils.isEmpty(streamID)){
                return;
            }

            if (param.format == ZegoVideoFrameFormat.RGBA32) {
                int length = dataLength[0];
                ByteBuffer srcBuff = byteBuffer[0];
                int stride = param.strides[0];
                // stride / 4 turns the byte stride into pixels, as in the remote render handler.
                onTextureData(streamID,srcBuff,length,param.width,param.height,0,1,stride/4);
            }

        }
    };
}
