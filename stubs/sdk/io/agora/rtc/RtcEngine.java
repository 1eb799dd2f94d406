/*
 * Stand-in for Agora's RTC engine: an in-process voice channel. Calls keep their state and return 0
 * (or a negative error code); events go to the handler on one "agora-events" thread: join, leave and
 * role changes, volume reports while in a channel (the local user, uid 0, at the recording volume, 0
 * when muted, disabled or audience), a last-mile probe result computed from its config. Recording
 * writes a WAV file of silence (no microphone here); mixing needs an existing file.
 */
package io.agora.rtc;

import android.content.Context;

import io.agora.rtc.internal.LastmileProbeConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

/**
 * Has no network or audio device: most setters only store their value, and each callback is built
 * from that stored state and the clock rather than from anything measured.
 */
public class RtcEngine {
    private static final int ERR_FAILED = -1;
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int CONNECTION_STATE_DISCONNECTED = 1;
    private static final int CONNECTION_STATE_CONNECTING = 2;
    private static final int CONNECTION_STATE_CONNECTED = 3;
    private static final int CONNECTION_CHANGED_CONNECTING = 0;
    private static final int CONNECTION_CHANGED_JOIN_SUCCESS = 1;
    private static final int CONNECTION_CHANGED_LEAVE_CHANNEL = 5;
    private static final short PROBE_COMPLETE = 1;
    private static final short PROBE_INCOMPLETE = 2;
    private static final short PROBE_UNAVAILABLE = 3;
    private static final int QUALITY_UNKNOWN = 0;
    private static final int QUALITY_EXCELLENT = 1;

    private final IRtcEngineEventHandler mHandler;
    private final ScheduledExecutorService mEvents = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "agora-events");
        thread.setDaemon(true);
        return thread;
    });
    private final AudioEffectManager mEffectManager = new AudioEffectManager();

    private String mChannel = null;
    private long mJoinTime;
    private int mChannelProfile = 0;
    private int mRole = Constants.CLIENT_ROLE_AUDIENCE;
    private int mAudioProfile = Constants.AUDIO_PROFILE_DEFAULT;
    private int mAudioScenario = Constants.AUDIO_SCENARIO_DEFAULT;
    private boolean mAudioEnabled = true;
    private boolean mLocalMuted = false;
    private boolean mAllRemoteMuted = false;
    private final Set<Integer> mRemoteMuted = new HashSet<>();
    private boolean mSpeakerphone = false;
    private int mRecordingVolume = 100;
    private int mPlaybackVolume = 100;
    private boolean mInEarMonitoring = false;
    private int mInEarMonitoringVolume = 100;
    private int mVolumeInterval = 0;
    private ScheduledFuture<?> mVolumeReports = null;
    private int mReverbPreset = 0;
    private final Map<Integer, Integer> mReverb = new HashMap<>();
    private final Map<Integer, Integer> mEqualization = new HashMap<>();
    private int mVoiceChanger = 0;
    private int mVoicePitch = 1;
    private String mMixingFile = null;
    private boolean mMixingPaused = false;
    private int mMixingCycle;
    private int mMixingPosition;
    private int mMixingVolume = 100;
    private int mMixingPitch = 0;
    private String mRecordingFile = null;
    private int mRecordingRate;
    private long mRecordingStart;
    private LastmileProbeConfig mProbe = null;

    RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("invalid appId");
        }
        return new RtcEngineEx(handler);
    }

    /**
     * The token and optionalInfo are ignored here, so any join with a new channel name succeeds;
     * Agora sends the token to its servers, where a missing or expired token can make the join
     * fail.
     */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (mChannel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        // uid 0 asks the channel to assign one.
        final int uid = optionalUid != 0 ? optionalUid : ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);
        final long joinTime = System.currentTimeMillis();
        mChannel = channelName;
        mJoinTime = joinTime;
        mEvents.execute(() -> {
            mHandler.onConnectionStateChanged(CONNECTION_STATE_CONNECTING, CONNECTION_CHANGED_CONNECTING);
            mHandler.onJoinChannelSuccess(channelName, uid, (int) (System.currentTimeMillis() - joinTime));
            mHandler.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGED_JOIN_SUCCESS);
        });
        scheduleVolumeReports();
        return 0;
    }

    public synchronized int leaveChannel() {
        if (mChannel == null) {
            return 0;
        }
        // Only totalDuration and users are set here, and users is always 1; Agora's RtcStats on
        // leaving carries the call's measured bitrates, delay, packet loss and CPU use.
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - mJoinTime) / 1000);
        stats.users = 1;
        mChannel = null;
        scheduleVolumeReports();
        mEvents.execute(() -> {
            mHandler.onLeaveChannel(stats);
            mHandler.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGED_LEAVE_CHANNEL);
        });
        return 0;
    }

    public synchronized int setChannelProfile(int profile) {
        mChannelProfile = profile;
        return 0;
    }

    public synchronized int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        final int oldRole = mRole;
        mRole = role;
        if (mChannel != null && oldRole != role) {
            mEvents.execute(() -> mHandler.onClientRoleChanged(oldRole, role));
        }
        return 0;
    }

    public synchronized int setAudioProfile(int profile, int scenario) {
        mAudioProfile = profile;
        mAudioScenario = scenario;
        return 0;
    }

    public synchronized int enableAudio() {
        mAudioEnabled = true;
        return 0;
    }

    public synchronized int disableAudio() {
        mAudioEnabled = false;
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        mLocalMuted = muted;
        return 0;
    }

    public synchronized int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mRemoteMuted.add(uid);
        } else {
            mRemoteMuted.remove(uid);
        }
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        mAllRemoteMuted = muted;
        return 0;
    }

    /**
     * The flag is only stored and no audio route changes here, whereas Agora switches playback
     * between the speakerphone and the earpiece.
     */
    public synchronized int setEnableSpeakerphone(boolean enabled) {
        mSpeakerphone = enabled;
        return 0;
    }

    public synchronized int adjustRecordingSignalVolume(int volume) {
        mRecordingVolume = volume;
        return 0;
    }

    public synchronized int adjustPlaybackSignalVolume(int volume) {
        mPlaybackVolume = volume;
        return 0;
    }

    public synchronized int setInEarMonitoringVolume(int volume) {
        mInEarMonitoringVolume = volume;
        return 0;
    }

    public synchronized int enableInEarMonitoring(boolean enabled) {
        mInEarMonitoring = enabled;
        return 0;
    }

    // interval <= 0 stops the reports; they run only while in a channel.
    public synchronized int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        mVolumeInterval = interval;
        scheduleVolumeReports();
        return 0;
    }

    private void scheduleVolumeReports() {
        if (mVolumeReports != null) {
            mVolumeReports.cancel(false);
            mVolumeReports = null;
        }
        if (mChannel != null && mVolumeInterval > 0) {
            mVolumeReports = mEvents.scheduleAtFixedRate(this::reportVolumes, mVolumeInterval, mVolumeInterval, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The local level is derived from the recording volume, not from a microphone, and remote
     * users never appear in the report; Agora measures real input and also reports the levels of
     * remote speakers.
     */
    private void reportVolumes() {
        IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
        synchronized (this) {
            if (mChannel == null) {
                return;
            }
            boolean sending = mAudioEnabled && !mLocalMuted
                    && (mChannelProfile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING || mRole == Constants.CLIENT_ROLE_BROADCASTER);
            // The recording volume is 0..400 with 100 as the original level; 100 and up is full scale (255).
            local.volume = sending ? Math.min(255, mRecordingVolume * 255 / 100) : 0;
        }
        mHandler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{local}, local.volume);
    }

    /**
     * The result here is computed at once from the config alone, with rtt only the delay until the
     * event thread runs the task, and the bitrates are not range-checked; Agora measures the real
     * network and delivers the quality and the full result some time apart.
     */
    public int startLastmileProbeTest(final LastmileProbeConfig config) {
        final long start = System.currentTimeMillis();
        synchronized (this) {
            mProbe = config;
        }
        mEvents.execute(() -> {
            synchronized (RtcEngine.this) {
                if (mProbe != config) {
                    return;
                }
            }
            // The in-process link carries every bitrate asked for; a direction is measured when probed with one.
            boolean uplink = config.probeUplink && config.expectedUplinkBitrate > 0;
            boolean downlink = config.probeDownlink && config.expectedDownlinkBitrate > 0;
            IRtcEngineEventHandler.LastmileProbeResult result = new IRtcEngineEventHandler.LastmileProbeResult();
            if (!uplink && !downlink) {
                result.state = PROBE_UNAVAILABLE;
            } else if (uplink == config.probeUplink && downlink == config.probeDownlink) {
                result.state = PROBE_COMPLETE;
            } else {
                result.state = PROBE_INCOMPLETE;
            }
            result.rtt = (int) (System.currentTimeMillis() - start);
            mHandler.onLastmileQuality(result.state == PROBE_UNAVAILABLE ? QUALITY_UNKNOWN : QUALITY_EXCELLENT);
            mHandler.onLastmileProbeResult(result);
        });
        return 0;
    }

    public synchronized int stopLastmileProbeTest() {
        mProbe = null;
        return 0;
    }

    public AudioEffectManager getAudioEffectManager() {
        return mEffectManager;
    }

    /**
     * Only an existing local file is accepted here, loopback and replace are ignored, and nothing
     * is decoded or played, so the position never advances on its own; Agora also accepts an
     * online URL and plays the audio.
     */
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null || !new File(filePath).isFile()) {
            return ERR_INVALID_ARGUMENT;
        }
        mMixingFile = filePath;
        mMixingPaused = false;
        mMixingCycle = cycle;
        mMixingPosition = 0;
        return 0;
    }

    public synchronized int stopAudioMixing() {
        mMixingFile = null;
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mMixingFile == null) {
            return ERR_NOT_READY;
        }
        mMixingPaused = true;
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mMixingFile == null) {
            return ERR_NOT_READY;
        }
        mMixingPaused = false;
        return 0;
    }

    public synchronized int setAudioMixingPosition(int pos) {
        if (mMixingFile == null) {
            return ERR_NOT_READY;
        }
        mMixingPosition = pos;
        return 0;
    }

    public synchronized int adjustAudioMixingVolume(int volume) {
        mMixingVolume = volume;
        return 0;
    }

    public synchronized int setAudioMixingPitch(int pitch) {
        mMixingPitch = pitch;
        return 0;
    }

    public synchronized int setLocalVoiceReverbPreset(int preset) {
        mReverbPreset = preset;
        return 0;
    }

    public synchronized int setLocalVoiceReverb(int reverbKey, int value) {
        mReverb.put(reverbKey, value);
        return 0;
    }

    public synchronized int setLocalVoiceEqualization(int bandFrequency, int bandGain) {
        mEqualization.put(bandFrequency, bandGain);
        return 0;
    }

    public synchronized int setLocalVoiceChanger(int voiceChanger) {
        mVoiceChanger = voiceChanger;
        return 0;
    }

    public synchronized int setLocalVoicePitch(int pitch) {
        mVoicePitch = pitch;
        return 0;
    }

    // Writes a mono 16-bit WAV header now; stopAudioRecording adds the silence recorded meanwhile.
    public synchronized int startAudioRecording(String filePath, int quality, int sampleRateHz) {
        // The quality argument and the file's extension are ignored, and any positive sample rate
        // is accepted; Agora picks WAV or AAC from the extension and encodes the real captured
        // audio at the chosen quality.
        if (filePath == null || sampleRateHz <= 0) {
            return ERR_INVALID_ARGUMENT;
        }
        stopAudioRecording();
        try (RandomAccessFile file = new RandomAccessFile(filePath, "rw")) {
            file.setLength(0);
            file.write(wavHeader(sampleRateHz, 0));
        } catch (IOException e) {
            return ERR_FAILED;
        }
        mRecordingFile = filePath;
        mRecordingRate = sampleRateHz;
        mRecordingStart = System.currentTimeMillis();
        return 0;
    }

    public synchronized int stopAudioRecording() {
        if (mRecordingFile == null) {
            return 0;
        }
        long samples = (System.currentTimeMillis() - mRecordingStart) * mRecordingRate / 1000;
        String path = mRecordingFile;
        mRecordingFile = null;
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            file.write(wavHeader(mRecordingRate, (int) (samples * 2)));
            byte[] silence = new byte[8192];
            for (long left = samples * 2; left > 0; left -= silence.length) {
                file.write(silence, 0, (int) Math.min(left, silence.length));
            }
        } catch (IOException e) {
            return ERR_FAILED;
        }
        return 0;
    }

    private static byte[] wavHeader(int sampleRate, int dataSize) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        header.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return header.array();
    }
}
