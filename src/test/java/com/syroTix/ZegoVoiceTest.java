/*
 * Robolectric tests for the static ZegoVoice calls against ZegoExpressEngine. A second engine,
 * other, logs into the same room as another user and writes its room, stream and player callbacks
 * into heard as plain strings. Results are checked four ways: Lua events through luaReceived,
 * per-user volume levels parsed from those events, renderer frames through
 * Cocos2dxRenderer.lastFrame, and engine internals read by reflection through state and setting.
 * ZegoVoice keeps its state in static fields, so reset returns every audio, playback and preview
 * setting to its default and logs other out before the next test. Every wait polls with a
 * ten-second limit and pumps the main looper.
 */
package com.syroTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;

import com.sdk.speech.SpeechSource;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoCustomVideoRenderHandler;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.*;
import im.zego.zegoexpress.entity.*;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lua.GameTestBase;
import org.cocos2dx.lua.ProjectConfig;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.stream.Collectors;

public class ZegoVoiceTest extends GameTestBase {
    /**
     * A copy-on-write list lets engine callbacks add entries while await iterates over it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * The second engine and its room are kept so reset can log it out.
     */
    private ZegoExpressEngine other;
    private String room;
    /**
     * The project name is read when the test instance is built and restored in reset.
     */
    private final String project = ProjectConfig.getProjectName();

    @Before
    public void engine() {
        ProjectConfig.setProjectName("ktvroomOnline");
        ZegoVoice.registerHandler(5);
        ZegoVoice.selectVoiceEngine(0);
    }

    @After
    public void reset() {
        ZegoVoice.leaveChannel();
        ZegoVoice.stopSoundLevelMonitor();
        ZegoVoice.setNoticeDltTime(100);
        ZegoVoice.muteLocalAudioStream(false);
        ZegoVoice.adjustRecordingSignalVolume(100);
        ZegoVoice.stopPreview();
        ZegoVoice.stopUrlPlayer(1);
        ZegoVoice.stopUrlPlayer(2);
        ZegoVoice.stopVideoMediaPlayer();
        ZegoVoice.stopAudioMixing();
        ZegoVoice.adjustAudioPublishVolume(100);
        ProjectConfig.setProjectName(project);
        if (other != null) {
            other.logoutRoom(room);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void roomEventsReachLua() throws Exception {
        ZegoVoice.setAudioProfile(0, 3);
        ZegoVoice.setAudioProfileJson("{\"prep\":1}");
        // The static ENGINE_CONFIG map receives scenario 3 as "audio_device_mode" and the JSON
        // keys as strings; clearing it keeps these values out of later tests.
        Map<?, ?> config = (Map<?, ?>) field(ZegoExpressEngine.class, null, "ENGINE_CONFIG");
        assertEquals("3", config.get("audio_device_mode"));
        assertEquals("1", config.get("prep"));
        config.clear();

        join("r1", "11");
        otherUser("u2").startPublishingStream("s2");
        // The other user's login and publish reach Lua as an add update (updateType 0) for the
        // user and then for the stream.
        awaitLua("{\"eventName\":\"onRoomUserUpdate\",\"channel\":\"r1\",\"uids\":[\"u2\"],\"updateType\":0}");
        awaitLua("{\"streams\":[\"s2\"],\"updateType\":0,\"eventName\":\"onRoomStreamUpdate\"}");
        other.logoutRoom("r1");
        // Logging out reports updateType 1 for the stream and the user; the two events list their
        // fields in different orders, hence the different fragments.
        awaitLua("{\"streams\":[\"s2\"],\"updateType\":1,");
        awaitLua("\"uids\":[\"u2\"],\"updateType\":1}");

        // A DISCONNECTED state with a nonzero code reaches Lua as OnError, carrying the room and
        // the code.
        ZegoVoice.mZegoEventHandler.onRoomStateUpdate("r1", ZegoRoomState.DISCONNECTED, 1002053, new JSONObject());
        awaitLua("{\"eventName\":\"OnError\",\"channel\":\"r1\",\"error\":1002053}");

        // The other user logs in again so it can hear uid 11 leave.
        otherUser("u2");
        ZegoVoice.leaveChannel();
        awaitHeard("user DELETE 11");
        // Leaving must not send Lua an error event with code 0.
        assertFalse(luaReceived().toString().contains("\"error\":0"));
    }

    @Test
    public void speakingPublishesTheMicrophoneAndRelaysToCdn() throws Exception {
        join("r2", "21");
        otherUser("u2");
        ZegoVoice.changeRole(true);
        // Becoming a speaker publishes a stream named after the uid, which the other user sees
        // added.
        awaitHeard("stream ADD 21");
        File record = new File(game.getFilesDir(), "rec.pcm");
        ZegoVoice.startAgoraRecording(record.getPath(), 1, 16000);
        // The published microphone level starts at 0.3.
        awaitVolume("21", 0.3);
        ZegoVoice.adjustRecordingSignalVolume(50);
        // A recording volume of 50 halves the level: 0.3 × 50 / 100 = 0.15.
        awaitVolume("21", 0.15);
        ZegoVoice.stopAgoraRecording();
        // The PCM file is read as 16-bit samples, and its peak must fall in a narrow band.
        int peak = peak(ZegoVoice.bytesToShort(ByteBuffer.wrap(Files.readAllBytes(record.toPath()))));
        assertTrue("peak " + peak, peak > 4900 && peak < 4920);
        ZegoVoice.muteLocalAudioStream(true);
        awaitVolume("21", 0);
        ZegoVoice.changeRole(false);
        // Going back to audience stops publishing, so the stream is removed for the other user.
        awaitHeard("stream DELETE 21");

        ZegoVoice.changeRoleWithCDN(true, true, "rtmp://127.0.0.1/live/21");
        // The rtmp relay URL reports progress 0 to Lua under the event name onCDNPubshCallBack.
        awaitLua("{\"eventName\":\"onCDNPubshCallBack\",\"progress\":0}");
        // The other user plays the relayed stream through the CDN only, proving the relay carries
        // audio.
        other.startPlayingStream("c21", null, cdn("rtmp://127.0.0.1/live/21"));
        awaitHeard("play c21 PLAYING 0");
        ZegoVoice.changeRoleWithCDN(false, true, "");
        ZegoVoice.changeRoleWithCDN(true, true, "http://127.0.0.1/live/21");
        // After stopping, switching to an http URL reports progress 1004 instead of 0.
        awaitLua("{\"eventName\":\"onCDNPubshCallBack\",\"progress\":1004}");
    }

    @Test
    public void listeningPlaysRemoteStreams() throws Exception {
        join("r4", "41");
        otherUser("u4").startPublishingStream("42");
        other.addPublishCdnUrl("42", "rtmp://127.0.0.1/live/42", e -> { });
        // Mode 1 plays stream 42 from the rtmp URL it was relayed to, which addPublishCdnUrl set
        // up just above.
        ZegoVoice.changePlayingStreamWithMode(true, "42", 1, "rtmp://127.0.0.1/live/42");
        awaitVolume("42", 0.3);
        ZegoVoice.setPlayVolume("42", 50);
        ZegoVoice.setPlayStreamBufferIntervalRange("42", 100, 2000);
        // Play volume is kept per stream id on the engine.
        assertEquals(50, ((Map<?, ?>) state("playVolumes")).get("42"));
        // The buffer range is stored as an int array of min then max, so index 1 holds 2000.
        assertEquals(2000, ((int[]) setting("bufferInterval.42"))[1]);
        // The int uid 42 addresses the stream named "42", and muting drops its reported level to
        // 0.
        ZegoVoice.muteRemoteAudioStream(42, true);
        awaitVolume("42", 0);
        ZegoVoice.changePlayingStream(false, "42");
        // Stopping playback removes the stream from the engine's playing map.
        assertFalse(((Map<?, ?>) state("playing")).containsKey("42"));
    }

    @Test
    public void soundLevelsAreRoundedAndThrottled() throws Exception {
        join("r5", "51");
        Thread monitor = (Thread) state("soundLevelMonitor");
        ZegoVoice.stopSoundLevelMonitor();
        // A tick already under way still posts its levels: wait for the monitor to end, then take them.
        monitor.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        IZegoEventHandler events = ZegoVoice.mZegoEventHandler;
        // With a 60000 ms notice interval, the second captured level and the first mixer level
        // fall inside the interval and are absent from the expected list, while the remote level
        // is reported.
        ZegoVoice.setNoticeDltTime(60000);
        // This level arrives before setCanSpeakFlag, and no "51 0.2000" appears in the expected
        // list.
        events.onCapturedSoundLevelUpdate(20f);
        ZegoVoice.setCanSpeakFlag(true);
        events.onCapturedSoundLevelUpdate(37.46f);
        events.onCapturedSoundLevelUpdate(37.56f);
        HashMap<String, Float> remote = new HashMap<>();
        remote.put("52", 50.55f);
        events.onRemoteSoundLevelUpdate(remote);
        HashMap<Integer, Float> mixer = new HashMap<>();
        mixer.put(53, 10f);
        events.onMixerSoundLevelUpdate(mixer);
        // An interval of 0 lets the next captured and mixer levels through.
        ZegoVoice.setNoticeDltTime(0);
        events.onCapturedSoundLevelUpdate(37.56f);
        mixer.put(0, 10f);
        mixer.put(53, 25.55f);
        events.onMixerSoundLevelUpdate(mixer);
        await(() -> levels(0).contains("53 0.2555"), "mixer level");
        // Captured and remote levels are divided by 100 and rounded to two decimals (37.46 becomes
        // 0.37, 50.55 becomes 0.51), while the mixer level keeps 0.2555; the filter drops entries
        // whose uid does not start with 5.
        assertEquals(Arrays.asList("51 0.3700", "52 0.5100", "51 0.3800", "53 0.2555"),
                levels(0).stream().filter(l -> l.startsWith("5")).collect(Collectors.toList()));
        // The same event carries the raw level × 10000: 37.46 gives 374600.
        assertTrue(awaitLua("\"uid\":\"51\",\"volume\":0.37").contains("\"soundLevel\":374600"));
    }

    @Test
    public void mixerMixesStreamsAndReportsLevels() throws Exception {
        join("r6", "61");
        otherUser("u6").startPublishingStream("62");
        ZegoVoice.changeRole(true);
        // Streams 61 and 62 are mixed into the output stream mix6.
        ZegoVoice.startMix("61,62", "mix6");
        awaitVolume("62", 0.3);
        other.startPlayingStream("mix6", null, new ZegoPlayerConfig());
        awaitHeard("play mix6 PLAYING 0");
        ZegoVoice.stopMix();
        other.startPlayingStream("mix6", null, new ZegoPlayerConfig());
        // After stopMix the mixed stream is gone, and playing it ends in NO_PLAY with error 1003.
        awaitHeard("play mix6 NO_PLAY 1003");
    }

    @Test
    public void accompanimentPlaysIntoTheAuxStream() throws Exception {
        // 160000 bytes counting up from 1 stand in for a song.
        String song = media("song.mp3", 160000, 1).getPath();
        join("r7", "71");
        ZegoVoice.changePublishingStream(true, "72", 1);
        // The account plays back its own stream 72, published above, so the mixing level can be
        // seen in the volume events.
        ZegoVoice.changePlayingStreamWithMode(true, "72", 2, "");
        ZegoVoice.startAudioMixing(song, false);
        // Mixing is published on stream 72 at level 0.3, and a publish volume of 50 halves it to
        // 0.15.
        awaitVolume("72", 0.3);
        ZegoVoice.adjustAudioPublishVolume(50);
        awaitVolume("72", 0.15);
        ZegoVoice.seekAudioMixing(5000);
        // The reported progress is at least the 5000 ms seek position.
        assertTrue(ZegoVoice.getAudioProgress() >= 5000);
        ZegoVoice.pauseAudioMixing();
        awaitVolume("72", 0);
        ZegoVoice.resumeAudioMixing();
        awaitVolume("72", 0.15);
        // Progress from before the pause is kept after resuming.
        assertTrue(ZegoVoice.getAudioProgress() >= 5000);
        ZegoVoice.stopAudioMixing();
        // Stopping resets the progress to 0.
        assertEquals(0, ZegoVoice.getAudioProgress());
        ZegoVoice.startAudioMixing(song, true);
        // When the second argument is true, the mixing player's aux field is false.
        assertEquals(false, field(player("_mixPlayer"), "aux"));
    }

    @Test
    public void effectsAndBackgroundMusicPlayFiles() throws Exception {
        String path = media("fx.mp3", 16000, 1).getPath();
        ZegoVoice.playEffect(path, 0);
        ZegoVoice.playBackgroundMusic(path, 1, 80);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ZegoMediaPlayerState.PLAYING, player("_zegoEffectPlayer").getCurrentState());
        assertEquals(ZegoMediaPlayerState.PLAYING, player("_zegoEffectBgPlayer").getCurrentState());
        ZegoVoice.stopBackgroundMusic();
        // Stopping background music leaves the effect player playing; only the background player
        // returns to NO_PLAY.
        assertEquals(ZegoMediaPlayerState.NO_PLAY, player("_zegoEffectBgPlayer").getCurrentState());
        ZegoVoice.stopEffect(0);
        ZegoVoice.playEffect(path, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ZegoVoice.stopAllEffects();
        // stopAllEffects stops the effect started again after stopEffect.
        assertEquals(ZegoMediaPlayerState.NO_PLAY, player("_zegoEffectPlayer").getCurrentState());
    }

    @Test
    public void settingsReachTheEngine() throws Exception {
        ZegoVoice.setAudioConfig(48, 1, 4, 0);
        ZegoVoice.enableInEarMonitoring(true);
        ZegoVoice.setAudioSence(2);
        ZegoVoice.setAudioFrequency(3, 5);
        ZegoVoice.setAudioReverb(0.1f, 0.2f, 0.3f, 0.4f);
        ZegoVoice.setAudioAdvanceReverb(1, 2, 3, 4, 5, 6, 7, 8, 9, true);
        ZegoVoice.setVoicePitch(2f);
        ZegoVoice.setEngineExtraInfo("extra");
        ZegoVoice.uploadLog();
        // Settings are read from the engine's settings map under keys such as "audioConfig.MAIN"
        // and "equalizerGain.3".
        assertEquals(48, ((ZegoAudioConfig) setting("audioConfig.MAIN")).bitrate);
        assertEquals(true, setting("headphoneMonitor"));
        // setAudioSence(2) selects the LARGE_ROOM reverb preset.
        assertEquals(ZegoReverbPreset.LARGE_ROOM, setting("reverbPreset"));
        assertEquals(5, setting("equalizerGain.3"));
        // roomSize receives the fourth reverb argument, 0.4.
        assertEquals(0.4f, field(setting("reverbParam"), "roomSize"));
        assertEquals(true, field(setting("reverbAdvancedParam"), "wetOnly"));
        assertEquals(2f, field(setting("voiceChangerParam"), "pitch"));
        assertEquals("extra", setting("streamExtraInfo"));
        ZegoLogConfig log = (ZegoLogConfig) field(ZegoExpressEngine.class, null, "logConfig");
        // uploadLog appends a line to zegoexpress.txt in the configured log folder.
        assertTrue(new String(Files.readAllBytes(new File(log.logPath, "zegoexpress.txt").toPath())).endsWith("uploadLog\n"));
    }

    @Test
    public void videoFramesReachTheRenderer() throws Exception {
        ZegoVoice.playStreamByMediaPlayer(media("a.mp4", 16000, 10).getPath(), "v1", 1);
        ZegoVoice.playVideoByMediaPlayer(media("b.mp4", 16000, 20).getPath(), "vid");
        // lastFrame reads "width x height, byte count, byte sum": a 16x9 RGBA frame is 576 bytes
        // or 144 pixels; with colour bytes 10, 11 and 12 and alpha 255, the sum is 144 × 288 =
        // 41472.
        awaitFrame("v1", "16x9 576 " + 144 * (10 + 11 + 12 + 255));
        awaitFrame("vid", "16x9 576 " + 144 * (20 + 21 + 22 + 255));

        join("r9", "91");
        otherUser("u9").enableCustomVideoCapture(true, new ZegoCustomVideoCaptureConfig());
        other.startPublishingStream("92");
        ZegoVoice.changePlayingStreamWithMode(true, "92", 2, "");
        other.sendCustomVideoCaptureRawData(rgba(16, 1), 16, frame(2, 2), 0);
        // A frame the other user publishes is rendered under stream id 92 before
        // sendCustomVideoCaptureRawData returns: 16 bytes of 1 sum to 16.
        assertEquals("2x2 16 16", Cocos2dxRenderer.lastFrame("92"));

        other.enableCustomVideoRender(true, new ZegoCustomVideoRenderConfig());
        other.setCustomVideoRenderHandler(new IZegoCustomVideoRenderHandler() {
            @Override
            public void onRemoteVideoFrameRawData(ByteBuffer[] data, int[] length, ZegoVideoFrameParam param, String stream) {
                heard.add("frame " + stream + " " + param.width + "x" + param.height + " " + length[0]);
            }
        });
        ZegoVoice.changeRole(true);
        other.startPlayingStream("91", null, new ZegoPlayerConfig());
        // With the send buffer on, a local camera frame is both rendered under the uid's stream
        // and published, so the other user's render handler sees it.
        ZegoVoice.setSendVideoBuffer(true);
        ZegoVoice.onSelfCameraDataRGBA(rgba(24, 2), 24, 3, 2, 0);
        assertEquals("3x2 24 48", Cocos2dxRenderer.lastFrame("91"));
        awaitHeard("frame 91 3x2 24");
        ZegoVoice.setSendVideoBuffer(false);
        // With sending off, the frame is still rendered locally (24 bytes of 3 sum to 72) but
        // reaches no one else, so only one frame is heard.
        ZegoVoice.onSelfCameraDataRGBA(rgba(24, 3), 24, 3, 2, 0);
        assertEquals("3x2 24 72", Cocos2dxRenderer.lastFrame("91"));
        assertEquals(1, heard.stream().filter(h -> h.startsWith("frame")).count());
    }

    @Test
    public void framesFollowPlayerIndexAndForeground() throws Exception {
        ZegoVoice.playStreamByMediaPlayer(media("c.mp4", 16000, 30).getPath(), "w2", 2);
        // The player at index 2 renders under the note id it was given.
        awaitFrame("w2", "16x9 576 " + 144 * (30 + 31 + 32 + 255));
        ZegoVoice.playStreamByMediaPlayer(media("d.mp4", 16000, 40).getPath(), "w3", 3);
        // The index 3 player's frames show up under w2, and w3 never receives a frame.
        awaitFrame("w2", "16x9 576 " + 144 * (40 + 41 + 42 + 255));
        assertNull(Cocos2dxRenderer.lastFrame("w3"));

        IZegoCustomVideoRenderHandler render = ZegoVoice.videoCustomRenderHander;
        // While the activity is paused, remote frames are dropped; after resuming they are
        // rendered.
        new Instrumentation().callActivityOnPause(game);
        render.onRemoteVideoFrameRawData(new ByteBuffer[]{rgba(16, 1)}, new int[]{16}, frame(2, 2), "bg");
        assertNull(Cocos2dxRenderer.lastFrame("bg"));
        new Instrumentation().callActivityOnResume(game);
        render.onRemoteVideoFrameRawData(new ByteBuffer[]{rgba(16, 1)}, new int[]{16}, frame(2, 2), "bg");
        assertEquals("2x2 16 16", Cocos2dxRenderer.lastFrame("bg"));
    }

    @Test
    public void microphonePcmGoesToSpeechSource() throws Exception {
        ZegoVoice.startPreview();
        // Opening the audio data feed sends microphone PCM into SpeechSource's static buffer.
        ZegoVoice.zegoAudioDataIsOpen(true);
        short[] pcm = new short[640];
        long end = System.currentTimeMillis() + 10000;
        // Under Robolectric read's SystemClock.sleep does not wait, and a short read hands out what is queued.
        while (new SpeechSource().read(pcm, 640) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        for (int i = 0; i < pcm.length; i += 2) {
            // Samples come in equal pairs, so each sample is written twice in a row.
            assertEquals(pcm[i], pcm[i + 1]);
        }
        assertTrue("peak " + peak(pcm), peak(pcm) > 9000 && peak(pcm) <= 9830);
        ZegoVoice.zegoAudioDataIsOpen(false);
        // Closing the feed removes the engine's audio data observer.
        assertNull(state("audioDataObserver"));
        // Clears SpeechSource's static sample list so later tests start empty.
        SpeechSource.shortListClear();
    }

    private void join(String room, String uid) throws Exception {
        this.room = room;
        // Joins with an empty appid and token, then waits until Lua gets the join event for this
        // room and uid.
        ZegoVoice.joinChannel("", "", room, "", uid, true, "", 0);
        awaitLua("{\"eventName\":\"onJoinChannelSuccess\",\"channel\":\"" + room + "\",\"uid\":\"" + uid + "\"}");
    }

    private ZegoExpressEngine otherUser(String user) {
        // Each call replaces other with a new engine whose handler records user, stream and player
        // updates as strings in heard.
        other = ZegoExpressEngine.createEngine(0, "", false, ZegoScenario.GENERAL, game.getApplication(), new IZegoEventHandler() {
            @Override
            public void onRoomUserUpdate(String roomID, ZegoUpdateType type, ArrayList<ZegoUser> users) {
                heard.add("user " + type + " " + users.get(0).userID);
            }

            @Override
            public void onRoomStreamUpdate(String roomID, ZegoUpdateType type, ArrayList<ZegoStream> streams, JSONObject data) {
                heard.add("stream " + type + " " + streams.get(0).streamID);
            }

            @Override
            public void onPlayerStateUpdate(String stream, ZegoPlayerState state, int error, JSONObject data) {
                heard.add("play " + stream + " " + state + " " + error);
            }
        });
        ZegoRoomConfig config = new ZegoRoomConfig();
        // User status notifications are switched on so the other engine gets onRoomUserUpdate.
        config.isUserStatusNotify = true;
        other.loginRoom(room, new ZegoUser(user), config);
        return other;
    }

    private void awaitHeard(String text) throws Exception {
        await(() -> heard.contains(text), text + " in " + heard);
    }

    private static void awaitFrame(String noteId, String frame) throws Exception {
        await(() -> frame.equals(Cocos2dxRenderer.lastFrame(noteId)), noteId + " " + frame);
    }

    private static void awaitVolume(String uid, double volume) throws Exception {
        // Only volume events received after this call count, so an earlier report of the same
        // level cannot end the wait.
        int from = luaReceived().size();
        // Formats the level the way levels does, e.g. "21 0.1500", so the two strings can be
        // compared exactly.
        String level = String.format(Locale.US, "%s %.4f", uid, volume);
        await(() -> levels(from).contains(level), level);
    }

    private static void await(BooleanSupplier done, String what) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails the test once the deadline passes without the condition holding.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    // "uid volume" of each user in the volume events Lua received from index from on.
    private static List<String> levels(int from) {
        List<String> levels = new ArrayList<>();
        List<String> received = luaReceived();
        // Math.min keeps subList valid when from is beyond the list's current size.
        for (String value : received.subList(Math.min(from, received.size()), received.size())) {
            // Takes each quoted uid and its volume from an event; {"uid":"77","volume":0.3} gives
            // "77 0.3000".
            Matcher user = Pattern.compile("\"uid\":\"(\\w+)\",\"volume\":([^,}]+)").matcher(value);
            while (user.find()) {
                levels.add(String.format(Locale.US, "%s %.4f", user.group(1), Double.parseDouble(user.group(2))));
            }
        }
        return levels;
    }

    private static ZegoPlayerConfig cdn(String url) {
        ZegoPlayerConfig config = new ZegoPlayerConfig();
        // ONLY_CDN makes the player fetch the stream from the given URL.
        config.resourceMode = ZegoStreamResourceMode.ONLY_CDN;
        config.cdnConfig = new ZegoCDNConfig();
        config.cdnConfig.url = url;
        return config;
    }

    // Bytes counting up from first: the player stand-in colours its frames with the first three.
    private File media(String name, int size, int first) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // The byte cast wraps values past 255, so the pattern repeats every 256 bytes.
            bytes[i] = (byte) (first + i);
        }
        File file = new File(game.getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static ByteBuffer rgba(int length, int value) {
        byte[] bytes = new byte[length];
        Arrays.fill(bytes, (byte) value);
        return ByteBuffer.wrap(bytes);
    }

    private static ZegoVideoFrameParam frame(int width, int height) {
        ZegoVideoFrameParam param = new ZegoVideoFrameParam();
        param.width = width;
        param.height = height;
        // RGBA32 uses four bytes per pixel, so a row's stride is the width × 4.
        param.strides[0] = width * 4;
        param.format = ZegoVideoFrameFormat.RGBA32;
        return param;
    }

    private static int peak(short[] pcm) {
        // Takes the largest absolute sample; an empty array makes getAsInt throw.
        return IntStream.range(0, pcm.length).map(i -> Math.abs(pcm[i])).max().getAsInt();
    }

    private static ZegoMediaPlayer player(String name) throws Exception {
        return (ZegoMediaPlayer) field(ZegoVoice.class, null, name);
    }

    private static Object state(String name) throws Exception {
        // Reads an instance field of the engine kept in ZegoVoice's static _ZegoExpressEngine.
        return field(ZegoExpressEngine.class, field(ZegoVoice.class, null, "_ZegoExpressEngine"), name);
    }

    private static Object setting(String key) throws Exception {
        return ((Map<?, ?>) state("settings")).get(key);
    }

    private static Object field(Object target, String name) throws Exception {
        return field(target.getClass(), target, name);
    }

    private static Object field(Class<?> type, Object target, String name) throws Exception {
        // getDeclaredField looks only at fields declared by this class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
