/*
 * Stand-in for the Zego Express engine: an in-process room service. Engines made in one process share
 * rooms and streams (a test can log a second engine in as another user). Login, publish, play, mixer
 * and CDN calls keep state and answer on the main thread, with errors for unknown streams and bad URLs;
 * sound levels, captured PCM (a tone while the microphone captures) and custom video frames relayed to
 * the players of a stream are computed from that state on daemon threads.
 */
package im.zego.zegoexpress;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoAudioDataHandler;
import im.zego.zegoexpress.callback.IZegoCustomVideoCaptureHandler;
import im.zego.zegoexpress.callback.IZegoCustomVideoRenderHandler;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoMixerStartCallback;
import im.zego.zegoexpress.callback.IZegoMixerStopCallback;
import im.zego.zegoexpress.callback.IZegoPublisherUpdateCdnUrlCallback;
import im.zego.zegoexpress.callback.IZegoSetStreamExtraInfoCallback;
import im.zego.zegoexpress.callback.IZegoUploadLogResultCallback;
import im.zego.zegoexpress.constants.ZegoAudioDataCallbackBitMask;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoStreamResourceMode;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import im.zego.zegoexpress.entity.ZegoCustomAudioConfig;
import im.zego.zegoexpress.entity.ZegoCustomVideoCaptureConfig;
import im.zego.zegoexpress.entity.ZegoCustomVideoRenderConfig;
import im.zego.zegoexpress.entity.ZegoDataRecordConfig;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoLogConfig;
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

import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class ZegoExpressEngine {
    // Error codes of this stand-in.
    static final int ERROR_NOT_IN_ROOM = 1001;
    static final int ERROR_STREAM_IN_USE = 1002;
    static final int ERROR_UNKNOWN_STREAM = 1003;
    static final int ERROR_INVALID_CDN_URL = 1004;
    static final int ERROR_CDN_URL_NOT_ADDED = 1005;
    static final int ERROR_UNKNOWN_MIXER_TASK = 1006;
    static final int ERROR_FILE_NOT_FOUND = 1007;
    static final int ERROR_NO_RESOURCE = 1008;
    static final int ERROR_SEEK_OUT_OF_RANGE = 1009;

    // The microphone here hears a 440 Hz tone at 0.3 of full scale, sound level 30, at capture volume 100.
    static final float TONE_LEVEL = 30f;
    private static final int TONE_HZ = 440;
    private static final int RECORD_RATE = 16000;

    private static final List<ZegoExpressEngine> ENGINES = new CopyOnWriteArrayList<>();
    // roomID -> userID -> engine; published streamID -> engine; mixer output streamID -> task.
    private static final Map<String, Map<String, ZegoExpressEngine>> ROOMS = new ConcurrentHashMap<>();
    private static final Map<String, ZegoExpressEngine> STREAMS = new ConcurrentHashMap<>();
    private static final Map<String, ZegoMixerTask> MIXER_OUTPUTS = new ConcurrentHashMap<>();
    private static final Map<String, String> ENGINE_CONFIG = new ConcurrentHashMap<>();
    private static volatile ZegoLogConfig logConfig;

    private final Application application;
    private final ZegoScenario scenario;
    private volatile IZegoEventHandler eventHandler;
    private volatile String roomID;
    private ZegoUser user;
    private ZegoRoomConfig roomConfig;
    private final Map<ZegoPublishChannel, String> publishing = new ConcurrentHashMap<>();
    // played streamID -> the stream it reads (the one relayed to the CDN URL in a CDN play)
    private final Map<String, String> playing = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> cdnUrls = new ConcurrentHashMap<>();
    private final Map<String, ZegoMixerTask> mixerTasks = new ConcurrentHashMap<>();
    private final Map<String, Integer> playVolumes = new ConcurrentHashMap<>();
    private final Set<String> mutedPlayStreams = ConcurrentHashMap.newKeySet();
    private final Map<String, Object> settings = new ConcurrentHashMap<>();
    final List<ZegoMediaPlayer> players = new CopyOnWriteArrayList<>();
    private volatile boolean microphoneMuted;
    private volatile int captureVolume = 100;
    private volatile boolean previewing;
    private boolean captureStarted;
    private volatile ZegoCustomVideoCaptureConfig customCapture;
    private volatile IZegoCustomVideoCaptureHandler captureHandler;
    private volatile ZegoCustomVideoRenderConfig customRender;
    private volatile IZegoCustomVideoRenderHandler renderHandler;
    private volatile IZegoAudioDataHandler audioDataHandler;
    private Thread soundLevelMonitor;
    private Thread audioDataObserver;
    private ZegoDataRecordConfig recordConfig;
    private long recordStart;

    private ZegoExpressEngine(Application application, ZegoScenario scenario) {
        this.application = application;
        this.scenario = scenario;
    }

    public static void setLogConfig(ZegoLogConfig config) {
        logConfig = config;
    }

    public static void setEngineConfig(ZegoEngineConfig config) {
        ENGINE_CONFIG.putAll(config.advancedConfig);
    }

    public static ZegoExpressEngine createEngine(long appID, String appSign, boolean isTestEnv, ZegoScenario scenario,
                                                 Application application, IZegoEventHandler eventHandler) {
        // Each call makes and keeps a further engine here, so a test can have several in one
        // process. The SDK keeps a single engine: a second createEngine without destroyEngine
        // gives back the instance made first.
        ZegoExpressEngine engine = new ZegoExpressEngine(application, scenario);
        engine.eventHandler = eventHandler;
        ENGINES.add(engine);
        engine.log("createEngine appID=" + appID + " scenario=" + scenario + " testEnv=" + isTestEnv + " config=" + ENGINE_CONFIG);
        return engine;
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config) {
        if (this.roomID != null) {
            logoutRoom(this.roomID);
        }
        log("loginRoom " + roomID + " user=" + user.userID);
        Map<String, ZegoExpressEngine> room = ROOMS.computeIfAbsent(roomID, k -> new ConcurrentHashMap<>());
        ArrayList<ZegoUser> users = new ArrayList<>();
        ArrayList<ZegoStream> streams = new ArrayList<>();
        for (ZegoExpressEngine member : room.values()) {
            users.add(member.user);
            for (String streamID : member.publishing.values()) {
                streams.add(stream(streamID));
            }
        }
        this.roomID = roomID;
        this.user = user;
        this.roomConfig = config;
        room.put(user.userID, this);
        final boolean notifyUsers = config.isUserStatusNotify;
        emit(h -> {
            h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTING, 0, new JSONObject());
            h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTED, 0, new JSONObject());
            if (notifyUsers && !users.isEmpty()) {
                h.onRoomUserUpdate(roomID, ZegoUpdateType.ADD, users);
            }
            if (!streams.isEmpty()) {
                h.onRoomStreamUpdate(roomID, ZegoUpdateType.ADD, streams, new JSONObject());
            }
        });
        tellRoomOfUser(ZegoUpdateType.ADD);
    }

    public void logoutRoom(String roomID) {
        if (!roomID.equals(this.roomID)) {
            return;
        }
        log("logoutRoom " + roomID);
        for (ZegoPublishChannel channel : publishing.keySet()) {
            stopPublishingStream(channel);
        }
        for (String streamID : playing.keySet()) {
            stopPlayingStream(streamID);
        }
        Map<String, ZegoExpressEngine> room = ROOMS.get(roomID);
        room.remove(user.userID, this);
        if (room.isEmpty()) {
            ROOMS.remove(roomID);
        }
        tellRoomOfUser(ZegoUpdateType.DELETE);
        this.roomID = null;
        emit(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.DISCONNECTED, 0, new JSONObject()));
    }

    public void startPublishingStream(String streamID) {
        startPublishingStream(streamID, ZegoPublishChannel.MAIN);
    }

    public void startPublishingStream(String streamID, ZegoPublishChannel channel) {
        if (streamID.equals(publishing.get(channel))) {
            return;
        }
        final int error = roomID == null ? ERROR_NOT_IN_ROOM : STREAMS.putIfAbsent(streamID, this) != null ? ERROR_STREAM_IN_USE : 0;
        log("startPublishingStream " + streamID + " " + channel + " error=" + error);
        if (error != 0) {
            emit(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, error, new JSONObject()));
            return;
        }
        // A channel carries one stream: the one it had ends first.
        String previous = publishing.put(channel, streamID);
        if (previous != null) {
            endPublishing(previous);
        }
        emit(h -> {
            h.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISH_REQUESTING, 0, new JSONObject());
            h.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISHING, 0, new JSONObject());
        });
        tellRoomOfStream(ZegoUpdateType.ADD, streamID);
        updateCapture();
    }

    public void stopPublishingStream() {
        stopPublishingStream(ZegoPublishChannel.MAIN);
    }

    public void stopPublishingStream(ZegoPublishChannel channel) {
        String streamID = publishing.remove(channel);
        if (streamID != null) {
            log("stopPublishingStream " + streamID + " " + channel);
            endPublishing(streamID);
            updateCapture();
        }
    }

    private void endPublishing(String streamID) {
        STREAMS.remove(streamID, this);
        emit(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, 0, new JSONObject()));
        tellRoomOfStream(ZegoUpdateType.DELETE, streamID);
    }

    // The code shows no view here (canvas is null).
    public void startPlayingStream(String streamID, Object canvas, ZegoPlayerConfig config) {
        boolean fromCdn = config.resourceMode == ZegoStreamResourceMode.ONLY_CDN && config.cdnConfig != null;
        String source = fromCdn ? relayedTo(config.cdnConfig.url) : streamID;
        final boolean known = source != null && (STREAMS.containsKey(source) || MIXER_OUTPUTS.containsKey(source));
        log("startPlayingStream " + streamID + (fromCdn ? " from " + config.cdnConfig.url : "") + " known=" + known);
        if (known) {
            playing.put(streamID, source);
        }
        emit(h -> {
            h.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAY_REQUESTING, 0, new JSONObject());
            h.onPlayerStateUpdate(streamID, known ? ZegoPlayerState.PLAYING : ZegoPlayerState.NO_PLAY,
                    known ? 0 : ERROR_UNKNOWN_STREAM, new JSONObject());
        });
    }

    public void stopPlayingStream(String streamID) {
        if (playing.remove(streamID) != null) {
            log("stopPlayingStream " + streamID);
            emit(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.NO_PLAY, 0, new JSONObject()));
        }
    }

    public void addPublishCdnUrl(String streamID, String targetURL, IZegoPublisherUpdateCdnUrlCallback callback) {
        int error = isCdnUrl(targetURL) ? 0 : ERROR_INVALID_CDN_URL;
        if (error == 0) {
            cdnUrls.computeIfAbsent(streamID, k -> ConcurrentHashMap.newKeySet()).add(targetURL);
        }
        log("addPublishCdnUrl " + streamID + " " + targetURL + " error=" + error);
        post(() -> callback.onPublisherUpdateCdnUrlResult(error));
    }

    public void removePublishCdnUrl(String streamID, String targetURL, IZegoPublisherUpdateCdnUrlCallback callback) {
        Set<String> urls = cdnUrls.get(streamID);
        int error = urls != null && urls.remove(targetURL) ? 0 : ERROR_CDN_URL_NOT_ADDED;
        log("removePublishCdnUrl " + streamID + " " + targetURL + " error=" + error);
        post(() -> callback.onPublisherUpdateCdnUrlResult(error));
    }

    private static boolean isCdnUrl(String url) {
        try {
            URI uri = new URI(url);
            return ("rtmp".equals(uri.getScheme()) || "rtmps".equals(uri.getScheme())) && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }

    // The published stream relayed to a CDN URL, or null.
    private static String relayedTo(String url) {
        for (ZegoExpressEngine engine : ENGINES) {
            for (Map.Entry<String, Set<String>> relay : engine.cdnUrls.entrySet()) {
                if (relay.getValue().contains(url) && STREAMS.get(relay.getKey()) == engine) {
                    return relay.getKey();
                }
            }
        }
        return null;
    }

    public void startMixerTask(ZegoMixerTask task, IZegoMixerStartCallback callback) {
        int error = 0;
        for (ZegoMixerInput input : task.inputList) {
            if (!STREAMS.containsKey(input.streamID)) {
                error = ERROR_UNKNOWN_STREAM;
            }
        }
        if (error == 0) {
            mixerTasks.put(task.taskID, task);
            for (ZegoMixerOutput output : task.outputList) {
                MIXER_OUTPUTS.put(output.target, task);
            }
        }
        log("startMixerTask " + task.taskID + " inputs=" + task.inputList.size() + " error=" + error);
        final int result = error;
        post(() -> callback.onMixerStartResult(result, new JSONObject()));
    }

    public void stopMixerTask(ZegoMixerTask task, IZegoMixerStopCallback callback) {
        ZegoMixerTask running = mixerTasks.remove(task.taskID);
        if (running != null) {
            MIXER_OUTPUTS.values().removeAll(Collections.singleton(running));
        }
        int error = running != null ? 0 : ERROR_UNKNOWN_MIXER_TASK;
        log("stopMixerTask " + task.taskID + " error=" + error);
        post(() -> callback.onMixerStopResult(error));
    }

    /**
     * The text is only stored here and no one else hears of it, while the SDK also passes a
     * stream's extra info to the other users in the room through onRoomStreamExtraInfoUpdate.
     */
    public void setStreamExtraInfo(String extraInfo, IZegoSetStreamExtraInfoCallback callback) {
        settings.put("streamExtraInfo", extraInfo);
        post(() -> callback.onSetStreamExtraInfoResult(0));
    }

    /**
     * Nothing is uploaded here and the result is always 0, while the SDK sends its log files to
     * its servers and reports how that went.
     */
    public void uploadLog(IZegoUploadLogResultCallback callback) {
        log("uploadLog");
        post(() -> callback.onUploadLogResult(0));
    }

    public ZegoMediaPlayer createMediaPlayer() {
        // Players are made here without limit, while the SDK caps how many media players can exist
        // at once and returns null past that cap.
        ZegoMediaPlayer player = new ZegoMediaPlayer();
        players.add(player);
        return player;
    }

    public void startPreview(Object canvas) {
        // Nothing is drawn into the canvas here. Only the capture state changes, which can start
        // custom capture, while the SDK renders the local video into the given view.
        previewing = true;
        updateCapture();
    }

    public void stopPreview() {
        previewing = false;
        updateCapture();
    }

    public void enableCustomVideoCapture(boolean enable, ZegoCustomVideoCaptureConfig config) {
        customCapture = enable ? config : null;
    }

    public void setCustomVideoCaptureHandler(IZegoCustomVideoCaptureHandler handler) {
        captureHandler = handler;
    }

    public void enableCustomVideoRender(boolean enable, ZegoCustomVideoRenderConfig config) {
        customRender = enable ? config : null;
    }

    public void setCustomVideoRenderHandler(IZegoCustomVideoRenderHandler handler) {
        renderHandler = handler;
    }

    // Custom capture is asked for while the main channel publishes or the preview runs.
    private void updateCapture() {
        boolean capturing = capturing();
        if (capturing == captureStarted) {
            return;
        }
        captureStarted = capturing;
        IZegoCustomVideoCaptureHandler handler = captureHandler;
        if (customCapture != null && handler != null) {
            post(() -> {
                if (capturing) {
                    handler.onStart(ZegoPublishChannel.MAIN);
                } else {
                    handler.onStop(ZegoPublishChannel.MAIN);
                }
            });
        }
    }

    private boolean capturing() {
        return previewing || publishing.containsKey(ZegoPublishChannel.MAIN);
    }

    // An app frame goes, on the calling thread, to every engine playing the main stream with custom render on,
    // under the stream ID that engine plays it as.
    public void sendCustomVideoCaptureRawData(ByteBuffer data, int dataLength, ZegoVideoFrameParam params, long referenceTimeMillisecond) {
        String streamID = publishing.get(ZegoPublishChannel.MAIN);
        if (streamID == null || customCapture == null) {
            return;
        }
        int length = Math.min(dataLength, data.capacity());
        for (ZegoExpressEngine engine : ENGINES) {
            IZegoCustomVideoRenderHandler handler = engine.renderHandler;
            if (engine.customRender == null || handler == null) {
                continue;
            }
            for (Map.Entry<String, String> played : engine.playing.entrySet()) {
                if (!streamID.equals(played.getValue())) {
                    continue;
                }
                ByteBuffer frame = ByteBuffer.allocateDirect(length);
                ByteBuffer source = data.duplicate();
                source.clear().limit(length);
                frame.put(source).flip();
                ZegoVideoFrameParam param = new ZegoVideoFrameParam();
                param.width = params.width;
                param.height = params.height;
                param.strides = params.strides.clone();
                param.format = params.format;
                param.rotation = params.rotation;
                handler.onRemoteVideoFrameRawData(new ByteBuffer[]{frame}, new int[]{length}, param, played.getKey());
            }
        }
    }

    public void muteMicrophone(boolean mute) {
        microphoneMuted = mute;
    }

    public void setCaptureVolume(int volume) {
        captureVolume = volume;
    }

    public void setPlayVolume(String streamID, int volume) {
        playVolumes.put(streamID, volume);
    }

    public void mutePlayStreamAudio(String streamID, boolean mute) {
        if (mute) {
            mutedPlayStreams.add(streamID);
        } else {
            mutedPlayStreams.remove(streamID);
        }
    }

    public void setAudioConfig(ZegoAudioConfig config, ZegoPublishChannel channel) {
        settings.put("audioConfig." + channel, config);
    }

    public void enableCustomAudioIO(boolean enable, ZegoCustomAudioConfig config, ZegoPublishChannel channel) {
        if (enable) {
            settings.put("customAudio." + channel, config);
        } else {
            settings.remove("customAudio." + channel);
        }
    }

    public void setPlayStreamBufferIntervalRange(String streamID, int minBufferInterval, int maxBufferInterval) {
        settings.put("bufferInterval." + streamID, new int[]{minBufferInterval, maxBufferInterval});
    }

    public void enableHeadphoneMonitor(boolean enable) {
        settings.put("headphoneMonitor", enable);
    }

    public void setReverbPreset(ZegoReverbPreset preset) {
        settings.put("reverbPreset", preset);
    }

    public void setReverbParam(ZegoReverbParam param) {
        settings.put("reverbParam", param);
    }

    public void setReverbAdvancedParam(ZegoReverbAdvancedParam param) {
        settings.put("reverbAdvancedParam", param);
    }

    public void setVoiceChangerParam(ZegoVoiceChangerParam param) {
        settings.put("voiceChangerParam", param);
    }

    public void setAudioEqualizerGain(int bandIndex, int bandGain) {
        settings.put("equalizerGain." + bandIndex, bandGain);
    }

    public void startSoundLevelMonitor() {
        if (soundLevelMonitor == null) {
            soundLevelMonitor = startTicker("ZegoSoundLevel", 100, this::reportSoundLevels);
        }
    }

    public void stopSoundLevelMonitor() {
        if (soundLevelMonitor != null) {
            soundLevelMonitor.interrupt();
            soundLevelMonitor = null;
        }
    }

    private void reportSoundLevels() {
        final float captured = capturedLevel();
        final HashMap<String, Float> remote = new HashMap<>();
        for (Map.Entry<String, String> played : playing.entrySet()) {
            remote.put(played.getKey(), mutedPlayStreams.contains(played.getKey()) ? 0f : streamLevel(played.getValue()));
        }
        final HashMap<Integer, Float> mixer = new HashMap<>();
        for (ZegoMixerTask task : mixerTasks.values()) {
            if (task.enableSoundLevel) {
                for (ZegoMixerInput input : task.inputList) {
                    mixer.put(input.soundLevelID, publisherLevel(input.streamID));
                }
            }
        }
        emit(h -> {
            h.onCapturedSoundLevelUpdate(captured);
            if (!remote.isEmpty()) {
                h.onRemoteSoundLevelUpdate(remote);
            }
            if (!mixer.isEmpty()) {
                h.onMixerSoundLevelUpdate(mixer);
            }
        });
    }

    float capturedLevel() {
        return capturing() && !microphoneMuted ? Math.min(100f, TONE_LEVEL * captureVolume / 100) : 0f;
    }

    // A mixed stream is as loud as its loudest input.
    private static float streamLevel(String streamID) {
        ZegoMixerTask task = MIXER_OUTPUTS.get(streamID);
        if (task == null) {
            return publisherLevel(streamID);
        }
        float level = 0f;
        for (ZegoMixerInput input : task.inputList) {
            level = Math.max(level, publisherLevel(input.streamID));
        }
        return level;
    }

    // The main channel carries the microphone, the AUX channel the players switched onto it.
    private static float publisherLevel(String streamID) {
        ZegoExpressEngine publisher = STREAMS.get(streamID);
        if (publisher == null) {
            return 0f;
        }
        if (streamID.equals(publisher.publishing.get(ZegoPublishChannel.MAIN))) {
            return publisher.capturedLevel();
        }
        float level = 0f;
        for (ZegoMediaPlayer player : publisher.players) {
            level = Math.max(level, player.auxLevel());
        }
        return level;
    }

    public void setAudioDataHandler(IZegoAudioDataHandler handler) {
        audioDataHandler = handler;
    }

    // Every 20 ms, PCM blocks (16-bit little-endian) of the kinds the mask asks for, in the param's format.
    public void startAudioDataObserver(int observationBitMask, ZegoAudioFrameParam param) {
        stopAudioDataObserver();
        final int rate = param.sampleRate.value();
        final int channels = param.channel.value();
        final int frames = rate / 50;
        final int length = frames * channels * 2;
        final long[] position = {0};
        audioDataObserver = startTicker("ZegoAudioData", 20, () -> {
            ByteBuffer captured = ByteBuffer.allocateDirect(length).order(ByteOrder.LITTLE_ENDIAN);
            ByteBuffer playback = ByteBuffer.allocateDirect(length).order(ByteOrder.LITTLE_ENDIAN);
            ByteBuffer mixed = ByteBuffer.allocateDirect(length).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < frames; i++) {
                long n = position[0] + i;
                int capturedSample = capturedSample(n, rate);
                int playbackSample = playbackSample(n, rate);
                for (int c = 0; c < channels; c++) {
                    captured.putShort(clip(capturedSample));
                    playback.putShort(clip(playbackSample));
                    mixed.putShort(clip(capturedSample + playbackSample));
                }
            }
            position[0] += frames;
            captured.flip();
            playback.flip();
            mixed.flip();
            IZegoAudioDataHandler handler = audioDataHandler;
            if (handler == null) {
                return;
            }
            if ((observationBitMask & ZegoAudioDataCallbackBitMask.CAPTURED.value()) != 0) {
                handler.onCapturedAudioData(captured, length, param);
            }
            if ((observationBitMask & ZegoAudioDataCallbackBitMask.PLAYBACK.value()) != 0) {
                handler.onPlaybackAudioData(playback, length, param);
            }
            if ((observationBitMask & ZegoAudioDataCallbackBitMask.MIXED.value()) != 0) {
                handler.onMixedAudioData(mixed, length, param);
            }
        });
    }

    public void stopAudioDataObserver() {
        if (audioDataObserver != null) {
            audioDataObserver.interrupt();
            audioDataObserver = null;
        }
    }

    private int capturedSample(long n, int rate) {
        if (!capturing() || microphoneMuted) {
            return 0;
        }
        return (int) Math.round(TONE_LEVEL / 100 * 32767 * captureVolume / 100.0 * Math.sin(2 * Math.PI * TONE_HZ * n / rate));
    }

    // What the speaker plays: the microphones of the played streams' publishers at their play volumes.
    private int playbackSample(long n, int rate) {
        int sum = 0;
        for (Map.Entry<String, String> played : playing.entrySet()) {
            ZegoExpressEngine publisher = STREAMS.get(played.getValue());
            if (publisher != null && !mutedPlayStreams.contains(played.getKey())
                    && played.getValue().equals(publisher.publishing.get(ZegoPublishChannel.MAIN))) {
                sum += publisher.capturedSample(n, rate) * playVolumes.getOrDefault(played.getKey(), 100) / 100;
            }
        }
        return sum;
    }

    private static short clip(int sample) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
    }

    public void startRecordingCapturedData(ZegoDataRecordConfig config, ZegoPublishChannel channel) {
        // Only the config and start time are kept here, and the channel is ignored. No state or
        // progress events follow, while the SDK records a media file in the format its path names
        // and reports through its data record event handler.
        recordConfig = config;
        recordStart = System.nanoTime();
        log("startRecordingCapturedData " + config.filePath + " " + channel);
    }

    // Writes what the microphone captured while recording: 16 kHz mono 16-bit little-endian PCM.
    public void stopRecordingCapturedData(ZegoPublishChannel channel) {
        // The file holds raw PCM whatever extension its path has. With no config kept from a start
        // call, nothing is written and no error is given.
        ZegoDataRecordConfig config = recordConfig;
        if (config == null) {
            return;
        }
        recordConfig = null;
        long samples = (System.nanoTime() - recordStart) / 1000000L * RECORD_RATE / 1000;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(config.filePath))) {
            for (long n = 0; n < samples; n++) {
                short sample = clip(capturedSample(n, RECORD_RATE));
                out.write(sample & 0xff);
                out.write((sample >> 8) & 0xff);
            }
        } catch (IOException e) {
            log("stopRecordingCapturedData failed: " + e.getMessage());
        }
        log("stopRecordingCapturedData " + config.filePath + " samples=" + samples);
    }

    private ZegoStream stream(String streamID) {
        ZegoStream stream = new ZegoStream();
        stream.streamID = streamID;
        return stream;
    }

    private void tellRoomOfStream(ZegoUpdateType type, String streamID) {
        ArrayList<ZegoStream> streams = new ArrayList<>();
        streams.add(stream(streamID));
        String room = roomID;
        for (ZegoExpressEngine member : ROOMS.getOrDefault(room, Collections.emptyMap()).values()) {
            if (member != this) {
                member.emit(h -> h.onRoomStreamUpdate(room, type, streams, new JSONObject()));
            }
        }
    }

    private void tellRoomOfUser(ZegoUpdateType type) {
        ArrayList<ZegoUser> users = new ArrayList<>();
        users.add(user);
        String room = roomID;
        for (ZegoExpressEngine member : ROOMS.getOrDefault(room, Collections.emptyMap()).values()) {
            if (member != this && member.roomConfig.isUserStatusNotify) {
                member.emit(h -> h.onRoomUserUpdate(room, type, users));
            }
        }
    }

    // Events go to the handler set at the time of the call, on the main thread.
    private void emit(Consumer<IZegoEventHandler> event) {
        IZegoEventHandler handler = eventHandler;
        if (handler != null) {
            post(() -> event.accept(handler));
        }
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static Thread startTicker(String name, long periodMs, Runnable task) {
        Thread thread = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    task.run();
                    Thread.sleep(periodMs);
                }
            } catch (InterruptedException ignored) {
                // stopped
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    // Appends to zegoexpress.txt in the configured log folder until the file reaches the size limit.
    private void log(String line) {
        ZegoLogConfig config = logConfig;
        if (config == null || config.logPath == null) {
            return;
        }
        File file = new File(config.logPath, "zegoexpress.txt");
        if (config.logSize > 0 && file.length() >= config.logSize) {
            return;
        }
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException ignored) {
            // no log folder
        }
    }
}
