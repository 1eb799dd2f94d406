/*
 * Robolectric tests that drive the static AgoraVoice calls and check the JSON events Lua receives,
 * plus engine fields read by reflection. Before each test a handler is registered and engine 1 is
 * selected. After each test, any joined channel is left, its leave event is awaited, and the appid
 * and handler are cleared. The next helper pumps the main looper and scans luaReceived from the
 * cursor mark, so waits within a test must follow the order in which events arrive. The engine and
 * service helpers reach into the adapter to read engine state or to fire SDK callbacks directly.
 */
package com.syroTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.agora.rtc.IRtcEngineEventHandler;

import org.cocos2dx.lua.GameTestBase;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class AgoraVoiceTest extends GameTestBase {
    /**
     * Index into luaReceived where next starts searching; moving it past each match lets the same
     * text match a later event.
     */
    private int mark;

    @Before
    public void selectAgora() {
        AgoraVoice.registerHandler(7);
        AgoraVoice.selectVoiceEngine(1);
    }

    @After
    public void restore() throws Exception {
        Object engine = ReflectionHelpers.getField(VoiceAdapter.Create(1), "mRtcEngine");
        // Leaves only when the engine still holds a channel, then waits for the leave state event
        // so the leave completes before the handler is unregistered.
        if (engine != null && ReflectionHelpers.getField(engine, "mChannel") != null) {
            AgoraVoice.leaveChannel();
            next("\"state\":1,\"reason\":5");
        }
        AgoraVoice.setAgoraAppid("");
        // Registering -1 undoes the handler registered in selectAgora.
        AgoraVoice.registerHandler(-1);
    }

    /** Waits for the next value Lua receives (after the last one matched) that contains text. */
    private String next(String text) throws InterruptedException {
        // Polls for at most ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Running the main looper's queued tasks lets events posted to the main thread reach
            // Lua before the list is read.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> got = luaReceived();
            for (int i = mark; i < got.size(); i++) {
                if (got.get(i).contains(text)) {
                    mark = i + 1;
                    // Returns the value minus its first two characters; callers parse the rest as
                    // JSON.
                    return got.get(i).substring(2);
                }
            }
            Thread.sleep(10);
        }
        List<String> got = luaReceived();
        // The failure message shows at most the last five values received after the cursor.
        throw new AssertionError("Lua did not receive " + text + " but " + got.subList(Math.max(mark, got.size() - 5), got.size()));
    }

    private JSONObject join(String uid) throws Exception {
        AgoraVoice.joinChannel("appid", "006rawtoken", "room1", "", uid, true, "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the onJoinChannelSuccess payload, so callers can check the channel and uid it
        // reports.
        return new JSONObject(next("onJoinChannelSuccess"));
    }

    private static Object engine(String field) {
        // Reads a field of the adapter's mRtcEngine object by reflection; a missing field or
        // engine makes ReflectionHelpers throw.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(VoiceAdapter.Create(1), "mRtcEngine"), field);
    }

    private static IRtcEngineEventHandler service() {
        // Calling this handler's methods stands in for the SDK firing callbacks, and the results
        // go down the same path to Lua.
        return ((AgoraVoiceImplement) VoiceAdapter.Create(1)).mRtcEventHandler;
    }

    @Test
    public void joinsWithTheUidCutToIntAndLeavesOnce() throws Exception {
        JSONObject joined = join("3000000000");
        assertEquals("room1", joined.getString("channel"));
        // 3000000000 is above Integer.MAX_VALUE, so narrowing to int wraps it: 3000000000 -
        // 4294967296 = -1294967296.
        assertEquals("-1294967296", joined.getString("uid"));
        // Connection state 3 with reason 1 is awaited after joining; the join event alone does not
        // prove it.
        next("\"state\":3,\"reason\":1");
        AgoraVoice.leaveChannel();
        AgoraVoice.leaveChannel();
        next("\"state\":1,\"reason\":5");
        // The second leaveChannel must not send a second onLeaveChannel to Lua.
        assertEquals(1, luaReceived().stream().filter(v -> v.contains("onLeaveChannel")).count());
    }

    @Test
    public void rolesAndProfiles() throws Exception {
        AgoraVoice.setAudioProfile(4, 3);
        join("5");
        // The profile and scenario set before joining are found on the engine after the join.
        assertEquals(4, (int) engine("mAudioProfile"));
        assertEquals(3, (int) engine("mAudioScenario"));
        AgoraVoice.changeRole(false);
        AgoraVoice.changeRole(true);
        // next searches only past the cursor, so this must be the first event carrying the 2-to-1
        // role change after the join.
        next("\"eventName\":\"onClientRoleChanged\",\"oldRole\":2,\"newRole\":1");
        AgoraVoice.changeRole(false);
        next("\"oldRole\":1,\"newRole\":2");
        // An audience member of a live broadcast sends nothing; in a communication channel everyone does.
        AgoraVoice.enableAudioVolumeIndication(50, 3);
        next("\"volume\":0}");
        AgoraVoice.setChannelProfile(0);
        next("\"volume\":1}");
    }

    @Test
    public void channelProfileBeforeEngineOrJoinIsIgnored() {
        // Clearing both static references leaves no engine, so the call below runs with nothing to
        // configure.
        ReflectionHelpers.setStaticField(AgoraVoice.class, "_VoiceAdapter", null);
        ReflectionHelpers.setStaticField(VoiceAdapter.class, "_AgoraVoiceImplement", null);
        assertEquals(0, AgoraVoice.setChannelProfile(1));
        AgoraVoice.selectVoiceEngine(1);
        // With an engine selected but no channel joined, the call still returns 0.
        assertEquals(0, AgoraVoice.setChannelProfile(1));
    }

    @Test
    public void audioControlReachesTheVolumeReports() throws Exception {
        join("77");
        AgoraVoice.changeRole(true);
        // Starts volume reports every 50 ms with a smoothing value of 3; reports only come while
        // the user is a broadcaster.
        assertEquals(0, AgoraVoice.enableAudioVolumeIndication(50, 3));
        // 30% of full scale is 76 of 255, rounded to two decimals; the local uid 0 becomes the joined uid.
        AgoraVoice.adjustRecordingSignalVolume(30);
        next("{\"uid\":\"77\",\"volume\":0.3}");
        AgoraVoice.muteLocalAudioStream(true);
        next("\"volume\":0}");
        AgoraVoice.muteLocalAudioStream(false);
        next("\"volume\":0.3}");
        AgoraVoice.disableAudio();
        next("\"volume\":0}");
        AgoraVoice.enableAudio();
        next("\"volume\":0.3}");
        AgoraVoice.adjustRecordingSignalVolume(100);
        // The sum is 0 when each of the six calls returns 0.
        assertEquals(0, AgoraVoice.muteRemoteAudioStream(42, true) + AgoraVoice.muteAllRemoteAudioStreams(true)
                + AgoraVoice.setEnableSpeakerphone(true) + AgoraVoice.adjustPlaybackSignalVolume(80)
                + AgoraVoice.enableInEarMonitoring(true) + AgoraVoice.setInEarMonitoringVolume(60));
        assertTrue((boolean) engine("mSpeakerphone") && (boolean) engine("mInEarMonitoring"));
        // Remote mutes are kept as a set of uids on the engine, so uid 42 is found there.
        assertTrue(((java.util.Set<?>) engine("mRemoteMuted")).contains(42));
        // Unmuting here leaves the engine without remote mutes for later tests.
        AgoraVoice.muteAllRemoteAudioStreams(false);
        AgoraVoice.muteRemoteAudioStream(42, false);
    }

    @Test
    public void effectsMixingAndVoice() throws Exception {
        join("8");
        int first = AgoraVoice.playEffect("a.mp3", 0);
        // Effect ids are handed out in sequence, so the second effect gets the first id plus one.
        assertEquals(first + 1, AgoraVoice.playEffect("b.mp3", -1));
        // This is the engine's own map, so the checks below see each stop remove entries.
        Map<?, ?> effects = ReflectionHelpers.getField(engine("mEffectManager"), "mEffects");
        assertEquals(0, AgoraVoice.stopEffect(first));
        assertEquals("[" + (first + 1) + "]", effects.keySet().toString());
        assertEquals(0, AgoraVoice.stopAllEffects() + AgoraVoice.setEffectsVolume(40));
        assertTrue(effects.isEmpty());

        File song = File.createTempFile("song", ".mp3");
        // A path that does not exist returns -2, and mixing does not start.
        assertEquals(-2, AgoraVoice.startAudioMixing(song.getPath() + ".missing"));
        assertEquals(0, AgoraVoice.startAudioMixing(song.getPath()));
        AgoraVoice.seekAudioMixing(1500);
        AgoraVoice.setAudioMixingPitch(2);
        assertEquals(1500, (int) engine("mMixingPosition"));
        assertEquals(2, (int) engine("mMixingPitch"));
        assertEquals(0, AgoraVoice.pauseAudioMixing() + AgoraVoice.resumeAudioMixing() + AgoraVoice.stopAudioMixing());
        // Once mixing has stopped, pausing returns -3.
        assertEquals(-3, AgoraVoice.pauseAudioMixing());

        AgoraVoice.setAudioSence(3);
        AgoraVoice.setAudioReverb(1, 10);
        AgoraVoice.setAudioFrequency(2, 5);
        AgoraVoice.setVoiceChanger(4);
        AgoraVoice.setVoicePitch(2);
        // Each field is joined through toString, so maps print as {key=value}; reverb maps preset
        // 1 to 10 and equalization maps band 2 to 5.
        assertEquals("3 {1=10} {2=5} 4 2", engine("mReverbPreset") + " " + engine("mReverb") + " "
                + engine("mEqualization") + " " + engine("mVoiceChanger") + " " + engine("mVoicePitch"));
    }

    @Test
    public void recordsToAWavFile() throws Exception {
        join("9");
        File wav = File.createTempFile("rec", ".wav");
        AgoraVoice.startAgoraRecording(wav.getPath(), 1, 8000);
        // The WAV header is already on disk right after recording starts.
        assertEquals("RIFF", new String(Files.readAllBytes(wav.toPath()), 0, 4));
        AgoraVoice.stopAgoraRecording();
        byte[] data = Files.readAllBytes(wav.toPath());
        // After stopping, the data chunk size in bytes 40 to 43 (little-endian) equals the file
        // length minus the 44-byte header.
        assertEquals(data.length - 44, ByteBuffer.wrap(data, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
    }

    @Test
    public void speedTestAndNetworkReports() throws Exception {
        // The speed test runs without joining a channel once an appid is set.
        AgoraVoice.setAgoraAppid("appid");
        AgoraVoice.startNetWorkSpeedTest(500, 800);
        assertEquals(1, new JSONObject(next("agoraQualityCheck")).getInt("quality"));
        assertEquals(1, new JSONObject(next("agoraProbeResult")).getInt("state"));
        // After the probe result is reported, the engine no longer holds a probe.
        assertNull(engine("mProbe"));

        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.lastmileDelay = 35;
        stats.users = 3;
        // Only lastmileDelay and users are set; they should come back unchanged in the
        // agoraRtcStats event.
        service().onRtcStats(stats);
        JSONObject rtc = new JSONObject(next("agoraRtcStats"));
        assertEquals(35, rtc.getInt("lastmileDelay"));
        assertEquals(3, rtc.getInt("users"));
        // The local user is always reported, a remote one only when either direction is not good (1 or 2).
        service().onNetworkQuality(0, 1, 1);
        service().onNetworkQuality(5, 1, 2);
        service().onNetworkQuality(6, 0, 1);
        service().onNetworkQuality(7, 2, 4);
        next("{\"uid\":0,");
        next("{\"uid\":6,");
        next("{\"uid\":7,");
        assertFalse(luaReceived().toString().contains("{\"uid\":5,"));
    }

    @Test
    public void remoteUsersAndConnection() throws Exception {
        // Callbacks are fired in a row and then awaited in the same order, since next moves its
        // cursor forward after each match.
        service().onUserJoined(42, 10);
        service().onUserMuteAudio(42, true);
        service().onUserOffline(42, 1);
        service().onConnectionStateChanged(4, 3);
        service().onNetworkTypeChanged(2);
        service().onError(17);
        next("{\"eventName\":\"onUserJoined\",\"uid\":\"42\",\"elapsed\":10}");
        next("{\"eventName\":\"onUserMuteAudio\",\"uid\":\"42\",\"muted\":true}");
        next("{\"eventName\":\"onUserOffline\",\"uid\":\"42\",\"reason\":1}");
        next("{\"eventName\":\"onConnectionStateChanged\",\"state\":4,\"reason\":3}");
        next("{\"eventName\":\"onNetworkTypeChanged\",\"type\":2}");
        next("{\"eventName\":\"onError\",\"error\":17}");
    }
}
