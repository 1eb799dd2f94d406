/*
 * Exercises GameBridge, the static bridge that Lua calls, on the game activity provided by
 * GameTestBase. Each test makes a bridge call or sends a system broadcast, then checks a return
 * value, a shadowed system service, or the "id json" text that awaitLua sees reaching Lua. Private
 * statics such as the recorder, the players, the input dialog and the init flag are read or reset
 * by reflection. Bridge and ProjectConfig state is static and outlives a test, so restore() sets
 * the handler, logging, playback, emulator flags and project config back after each one.
 */
package com.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renritec.lr.app.R;

import org.cocos2dx.lua.GameTestBase;
import org.cocos2dx.lua.MainLunchActivity;
import org.cocos2dx.lua.ProjectConfig;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stub.StubServers;

public class GameBridgeTest extends GameTestBase {

    @After
    public void restore() throws Exception {
        // Handler -1 turns delivery off, as eventsReachOnlyARegisteredHandler shows, so a later
        // test never hears events aimed at an old id.
        GameBridge.registerLuaHandler(-1);
        GameBridge.setIsWriteLogInfo(false);
        // Both players are stopped so that a clip or stream a test left running is released before
        // the next test.
        GameBridge.stopPlayingRecord();
        GameBridge.stopAudioStreamByUrl();
        // These ProjectConfig fields are static, so the emulator flag, detail text, gate config
        // and project name would otherwise leak into later tests.
        ProjectConfig.NEED_CHECK_EMNLATOR = true;
        ProjectConfig.EMULATOR_INFO = "";
        ProjectConfig.GATE_SERVER_CONFIG = "";
        ProjectConfig.setProjectName("");
    }

    /**
     * Every field read this way is static, which is why get passes null as the receiver.
     */
    static Field field(String name) throws Exception {
        Field f = GameBridge.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object get(String name) throws Exception {
        return field(name).get(null);
    }

    /**
     * Main-looper work runs only when the test idles the looper. The loop idles, sleeps 10 ms and
     * rechecks until the condition holds, and fails with "timed out" once 5 s have passed.
     */
    static void awaitUi(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    // The game activity's first start in this process registers the receivers (init runs again as AppActivity runs it).
    private void firstInit() throws Exception {
        // The flag is cleared so init does its one-time setup again, and the frame layout stored
        // by the earlier init is passed back in unchanged.
        field("sInited").set(null, false);
        GameBridge.init(game, (org.cocos2dx.lib.ResizeLayout) get("sFrameLayout"));
    }

    private static String b64(String text) {
        // UTF-8 bytes encoded with NO_WRAP give one unbroken line, the form openInputTextView
        // decodes.
        return android.util.Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    @Test
    public void eventsReachOnlyARegisteredHandler() throws Exception {
        GameBridge.registerLuaHandler(11);
        GameBridge.getNotificationIsAllowed();
        // Events reach Lua as the handler id, a space and the JSON; isAllowed 1 means
        // notifications are on.
        awaitLua("11 {\"event\":\"getNotificationIsAllowed\",\"isAllowed\":1}");
        GameBridge.registerLuaHandler(-1);
        // With no handler this second query produces nothing. executeLuaHandler names its own id,
        // so it is delivered anyway.
        GameBridge.getNotificationIsAllowed();
        GameBridge.executeLuaHandler(12, new JSONObject().put("mark", 1));
        awaitLua("12 {\"mark\":1}");
        // Exactly one notification event overall shows the query made while unregistered was
        // dropped.
        assertEquals(1, luaReceived().stream().filter(v -> v.contains("getNotificationIsAllowed")).count());
    }

    @Test
    public void statusBarModeFollowsTheLastCall() throws Exception {
        View decor = game.getWindow().getDecorView();
        int light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // false sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view and true clears it. Each
        // change is awaited because it lands through the main looper.
        GameBridge.setStatusBarColorMode(false);
        awaitUi(() -> (decor.getSystemUiVisibility() & light) != 0);
        GameBridge.setStatusBarColorMode(true);
        awaitUi(() -> (decor.getSystemUiVisibility() & light) == 0);
        // The flag is set directly, outside the bridge. The refresh must reapply the last
        // requested mode (true) and clear it again.
        decor.setSystemUiVisibility(light);
        GameBridge.refreshCurStatusBarColorMode();
        awaitUi(() -> (decor.getSystemUiVisibility() & light) == 0);
    }

    @Test
    public void deviceAndAppInformation() throws Exception {
        GameBridge.setLoginServerUrl(servers.base + "/login/");
        ProjectConfig.GATE_SERVER_CONFIG = new JSONObject().put("gate", 1).toString();
        // Device info JSON combines the device id, the channel, the login URL and gate config set
        // above, and the current network label.
        JSONObject dev = new JSONObject(GameBridge.getDeviceInfo());
        assertEquals(SystemUtils.getDeviceID(), dev.getString("deviceId"));
        assertEquals("10010001", dev.getString("appChannel"));
        assertEquals(servers.base + "/login/", dev.getString("loginServer"));
        assertEquals("{\"gate\":1}", dev.getString("gateServerConfig"));
        assertEquals("2G", dev.getString("netType"));
        JSONObject sys = new JSONObject(GameBridge.getSysInfo());
        assertEquals("\u826f\u4eba", sys.getJSONObject("cv").getString("appName"));
        assertEquals(ProjectConfig.HOTUPDATE_URL_2, sys.getString("hoturl"));
        // la, lg and state are only checked for presence here.
        assertTrue(sys.has("state") && sys.has("la") && sys.has("lg"));

        BatteryManager battery = game.getSystemService(BatteryManager.class);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        // A nonzero BATTERY_PROPERTY_CAPACITY is used directly as batteryLevel.
        assertEquals("{\"netType\":\"2G\",\"batteryLevel\":57}", GameBridge.getPhoneState());
        // No capacity reading: the level comes from the last battery broadcast.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 0);
        // No ACTION_BATTERY_CHANGED broadcast has been sent yet, so the plug state reads -1.
        assertEquals(-1, GameBridge.checkIsUsbCharging());
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 3)
                .putExtra(BatteryManager.EXTRA_SCALE, 5).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        // Worked example: level 3 out of a scale of 5 gives 60 percent.
        assertEquals(60, new JSONObject(GameBridge.getPhoneState()).getInt("batteryLevel"));
        // The plug state is EXTRA_PLUGGED from that same sticky broadcast.
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, GameBridge.checkIsUsbCharging());

        WifiManager wifi = game.getApplicationContext().getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(wifi).setConnectionInfo(info);
        // The format is SSID, "#", BSSID; the pattern accepts the SSID with or without surrounding
        // quotes.
        assertTrue(GameBridge.getWifiInfo(), GameBridge.getWifiInfo().matches("\"?home\"?#00:11:22:33:44:55"));

        LocationManager location = game.getSystemService(LocationManager.class);
        // Location counts as enabled while either the GPS or the network provider is on; only both
        // off gives false.
        assertTrue(GameBridge.isLocationEnabled());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(GameBridge.isLocationEnabled());
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(GameBridge.isLocationEnabled());

        ProjectConfig.setProjectName("game");
        assertEquals("game", GameBridge.getGameKey());
        assertEquals(game.getFilesDir().getAbsolutePath() + "/game/", GameBridge.getProjectRoot());
        // The Robolectric window reports no notch: false and a height of 0.
        assertFalse(GameBridge.isNotchScreen() || GameBridge.getNotchHeight() != 0);
    }

    /**
     * Builds a connected NetworkInfo of the given type whose subtype id and name drive the mobile
     * generation label.
     */
    private static NetworkInfo network(int type, int subtype, String subtypeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
        info.setSubtype(subtype, subtypeName);
        return info;
    }

    @Test
    public void networkTypeMapping() throws Exception {
        ConnectivityManager cm = game.getApplicationContext().getSystemService(ConnectivityManager.class);
        int m = ConnectivityManager.TYPE_MOBILE;
        // Each row is type, subtype id, subtype name, expected label. Subtype 19 and TD-SCDMA must
        // still map to a generation. An unknown subtype 99 yields its own name, XNET. Ethernet
        // yields an empty label, as does having no network at all.
        Object[][] cases = {{ConnectivityManager.TYPE_WIFI, 0, "", "WIFI"}, {m, TelephonyManager.NETWORK_TYPE_EDGE, "EDGE", "2G"},
                {m, TelephonyManager.NETWORK_TYPE_HSPAP, "HSPAP", "3G"}, {m, TelephonyManager.NETWORK_TYPE_LTE, "LTE", "4G"},
                {m, 19, "LTE_CA", "4G"}, {m, TelephonyManager.NETWORK_TYPE_NR, "NR", "5G"},
                {m, TelephonyManager.NETWORK_TYPE_TD_SCDMA, "td-scdma", "3G"}, {m, 99, "XNET", "XNET"},
                {ConnectivityManager.TYPE_ETHERNET, 0, "", ""}};
        for (Object[] c : cases) {
            shadowOf(cm).setActiveNetworkInfo(network((int) c[0], (int) c[1], (String) c[2]));
            assertEquals(c[2].toString(), c[3], GameBridge.GetNetworkType());
        }
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0, ""));
        // Strength is checked only on Wi-Fi, and only for presence.
        assertTrue(new JSONObject(GameBridge.getPhoneState()).has("strength"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("", GameBridge.GetNetworkType());
    }

    @Test
    public void emulatorCheckFollowsTheManifestFlag() throws Exception {
        ShadowSystemProperties.override("ro.hardware", "ranchu");
        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        ShadowSystemProperties.override("gsm.version.baseband", "");
        // The three emulator signs reach the suspect limit, as in EmulatorCheckUtilTest, and
        // device info then adds emulator true with the checker's detail text.
        assertTrue(GameBridge.isEmulator());
        JSONObject dev = new JSONObject(GameBridge.getDeviceInfo());
        assertTrue(dev.getBoolean("emulator"));
        assertTrue(dev.getString("emulatorDetail").endsWith("suspectCount = 3"));
        // With the check flag off, isEmulator answers false whatever the properties say, and
        // emulatorDetail is left out of device info.
        ProjectConfig.NEED_CHECK_EMNLATOR = false;
        assertFalse(GameBridge.isEmulator());
        assertFalse(new JSONObject(GameBridge.getDeviceInfo()).has("emulatorDetail"));
    }

    @Test
    public void headsetStateAndPlugEvents() throws Exception {
        // The headset receiver is registered by init, hence firstInit before the plug broadcast.
        firstInit();
        game.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        // The query answers on the handler id passed as its argument, with a boolean status.
        GameBridge.isHeadphoneInsert(21);
        awaitLua("21 {\"status\":true}");
        GameBridge.registerLuaHandler(22);
        game.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        // The plug broadcast goes to the registered handler with the raw int state, not a boolean.
        awaitLua("22 {\"status\":0}");
    }

    @Test
    public void networkAndBatteryChangesReachLua() throws Exception {
        firstInit();
        GameBridge.registerLuaHandler(23);
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String net = awaitLua("23 {\"event\":\"OnNetChange\"");
        // substring(3) drops the "23 " prefix. The event's state field holds the same JSON text
        // that getPhoneState returns.
        assertEquals(GameBridge.getPhoneState(), new JSONObject(net.substring(3)).getString("state"));
        game.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Battery events carry the broadcast action followed by a state field.
        awaitLua("23 {\"event\":\"OnBatteryChange\",\"action\":\"" + Intent.ACTION_POWER_CONNECTED + "\",\"state\":");
    }

    @Test
    public void clipboardCopyAndPaste() throws Exception {
        GameBridge.copyToClipboard("room 8812");
        // Idling lets anything the copy posted to the main thread run before the clip is read.
        shadowOf(getMainLooper()).idle();
        ClipboardManager clipboard = game.getApplicationContext().getSystemService(ClipboardManager.class);
        assertEquals("room 8812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        GameBridge.registerLuaHandler(31);
        // The paste result arrives asynchronously as a clipboardContent event, not as a return
        // value.
        GameBridge.pasteFromClipboard_v2();
        awaitLua("31 {\"event\":\"clipboardContent\",\"content\":\"room 8812\"}");
    }

    @Test
    public void voiceClipRecordingAndLength() throws Exception {
        String path = game.getCacheDir().getPath() + "/clip.m4a";
        // A bare file name is placed in the cache dir and the returned JSON gives the full path.
        // The options JSON sets the sample rate and channel count.
        String started = GameBridge.startRecording("clip.m4a", 30, "{\"sampleRate\":16000,\"audioChannels\":1}");
        assertEquals(path, new JSONObject(started).getString("path"));
        MediaRecorder recorder = (MediaRecorder) get("mRecorder");
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(16000, shadow.getAudioSamplingRate());
        assertEquals(1, shadow.getAudioChannels());
        assertEquals(path, shadow.getOutputPath());
        // Reaching the longest length ends the clip.
        shadow.getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        // Reaching the maximum duration releases the recorder and clears mRecorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertNull(get("mRecorder"));

        // A length of 0 and options that are not JSON still start a recording, with the sample
        // rate falling back to 44100.
        new JSONObject(GameBridge.startRecording("clip.m4a", 0, "not json")).getString("path");
        assertEquals(44100, shadowOf((MediaRecorder) get("mRecorder")).getAudioSamplingRate());
        // stopRecording is private, so it is called by reflection.
        Method stop = GameBridge.class.getDeclaredMethod("stopRecording");
        stop.setAccessible(true);
        stop.invoke(null);
        assertNull(get("mRecorder"));

        // Nothing exists at the path yet, which gives -2. A file that is not readable media gives
        // -1, and a file the player can open gives its length in ms.
        assertEquals(-2, GameBridge.getRecordDuration(path));
        Files.write(new File(path).toPath(), new byte[64]);
        assertEquals(-1, GameBridge.getRecordDuration(path));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new MediaInfo(2500, 0));
        assertEquals(2500, GameBridge.getRecordDuration(path));
    }

    @Test
    public void clipPlayback() throws Exception {
        File clip = new File(game.getCacheDir(), "play.m4a");
        Files.write(clip.toPath(), new byte[64]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new MediaInfo(2000, 0));
        // The result is JSON holding the clip's length in ms.
        assertEquals("{\"duration\":2000}", GameBridge.startPlayingRecord(clip.getPath()));
        assertTrue(GameBridge.isRecordPlaying());
        GameBridge.pausePlayingRecord();
        assertFalse(GameBridge.isRecordPlaying());
        // The seek completes on the main looper, so the looper is idled before the position is
        // read.
        GameBridge.seekCurRecordTo(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(500, ((MediaPlayer) get("mPlayer")).getCurrentPosition());
        GameBridge.resumePlayingRecord();
        assertTrue(GameBridge.isRecordPlaying());
        GameBridge.stopPlayingRecord();
        assertFalse(GameBridge.isRecordPlaying());
        String missing = clip.getPath() + ".gone";
        // A missing file is reported as an error JSON that names the path, not as an exception.
        assertEquals("file not exist:" + missing, new JSONObject(GameBridge.startPlayingRecord(missing)).getString("error"));
    }

    // The players made from here on; a released one is in State.END.
    private static List<ShadowMediaPlayer> playersMade() {
        // A thread-safe list, since the create listener may fire on whichever thread builds a
        // player.
        List<ShadowMediaPlayer> made = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(shadow));
        return made;
    }

    private File clip(String name, int ms) throws Exception {
        // A real 64-byte file lets existence checks pass, and the registered MediaInfo gives the
        // shadow player its length in ms.
        File clip = new File(game.getCacheDir(), name);
        Files.write(clip.toPath(), new byte[64]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new MediaInfo(ms, 0));
        return clip;
    }

    @Test
    public void clipLengthReleasesItsPlayer() throws Exception {
        List<ShadowMediaPlayer> made = playersMade();
        assertEquals(1500, GameBridge.getRecordDuration(clip("len.m4a", 1500).getPath()));
        // The player opened only to read the length must be released once it has answered.
        assertEquals(ShadowMediaPlayer.State.END, made.get(0).getState());
    }

    @Test
    public void clipPlayersReleasedOnReplayAndStop() throws Exception {
        List<ShadowMediaPlayer> made = playersMade();
        String path = clip("again.m4a", 2000).getPath();
        GameBridge.startPlayingRecord(path);
        // Starting again replaces the first player and must release it; stop then releases the
        // second.
        GameBridge.startPlayingRecord(path);
        assertEquals(ShadowMediaPlayer.State.END, made.get(0).getState());
        GameBridge.stopPlayingRecord();
        assertEquals(ShadowMediaPlayer.State.END, made.get(1).getState());
    }

    @Test
    public void audioStreamPlayerReleasedOnStop() throws Exception {
        List<ShadowMediaPlayer> made = playersMade();
        String url = servers.base + "/voice2.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(1000, 0));
        GameBridge.registerLuaHandler(42);
        GameBridge.playAudioStreamByUrl(url, "mp3");
        awaitLua("42 {\"event\":\"playAudioStream\"");
        GameBridge.stopAudioStreamByUrl();
        // Stopping the stream releases its player.
        assertEquals(ShadowMediaPlayer.State.END, made.get(0).getState());
    }

    @Test
    public void audioStreamFromUrl() throws Exception {
        String url = servers.base + "/voice.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(1000, 0));
        GameBridge.registerLuaHandler(41);
        // 1 means playback was started; the start event then carries the URL and status "start".
        assertEquals(1, GameBridge.playAudioStreamByUrl(url, "mp3"));
        JSONObject start = new JSONObject(awaitLua("41 {\"event\":\"playAudioStream\"").substring(3));
        assertEquals(url, start.getString("url"));
        assertEquals("start", start.getString("status"));
        MediaPlayer player = (MediaPlayer) get("mWebAudioPlayer");
        GameBridge.pauseAudioStreamByUrl();
        assertFalse(player.isPlaying());
        GameBridge.seekToAudioStreamByUrl(600);
        shadowOf(getMainLooper()).idle();
        assertEquals(600, player.getCurrentPosition());
        GameBridge.resumeAudioStreamByUrl();
        assertTrue(player.isPlaying());
        // After the seek to 600 ms, another 500 ms of looper time passes the 1000 ms end.
        // Completion then fires and is reported with status "complete" under the
        // playAudioStreamStart event name.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        JSONObject end = new JSONObject(awaitLua("41 {\"event\":\"playAudioStreamStart\"").substring(3));
        assertEquals("complete", end.getString("status"));
        GameBridge.stopAudioStreamByUrl();
        // Stop also clears mWebAudioPlayer.
        assertNull(get("mWebAudioPlayer"));
    }

    @Test
    public void preferences() {
        GameBridge.setVideoPreferenceBool("isWriteLogInfo", true);
        GameBridge.setVideoPreferenceInt("volume", 7);
        GameBridge.setVideoPreferenceString("lastRoom", "r1");
        // The video preference setters write to the videoconfig file.
        SharedPreferences video = game.getSharedPreferences("videoconfig", Context.MODE_PRIVATE);
        assertTrue(video.getBoolean("isWriteLogInfo", false) && video.getInt("volume", 0) == 7 && video.contains("lastRoom"));
        assertTrue(GameBridge.getVideoPreferenceBool("isWriteLogInfo", false));
        assertEquals(7, GameBridge.getVideoPreferenceInt("volume", 0));
        // A missing key returns the default passed in.
        assertEquals(3, GameBridge.getVideoPreferenceInt("none", 3));
        assertEquals("r1", GameBridge.getVideoPreferenceString("lastRoom", ""));
        // setPreferenceString takes a file name and a key. The getter has no default argument, and
        // a missing key reads back as an empty string.
        GameBridge.setPreferenceString("user", "name", "amy");
        assertEquals("amy", GameBridge.getPreferenceString("user", "name"));
        assertEquals("", GameBridge.getPreferenceString("user", "none"));
    }

    @Test
    public void vibrationAndLocalNotices() throws Exception {
        // Both services are set up from the application context before vibration or notices are
        // used.
        GameBridge.initVibratorService(game.getApplicationContext());
        GameBridge.initLocalPushService(game.getApplicationContext());
        Vibrator vibrator = game.getApplicationContext().getSystemService(Vibrator.class);
        GameBridge.playSystemVibration(true);
        // true asks for a 400 ms vibration and false for 1000 ms.
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        GameBridge.playSystemVibration(false);
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());

        GameBridge.pushLocalNotice("Room open", "Your friend is live");
        NotificationManager nm = game.getApplicationContext().getSystemService(NotificationManager.class);
        // The notice uses bg_center_icon and the given title, and its content intent opens
        // MainLunchActivity.
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(R.drawable.bg_center_icon, notice.getSmallIcon().getResId());
        assertEquals("Room open", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainLunchActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

        shadowOf(nm).setNotificationsEnabled(false);
        GameBridge.registerLuaHandler(51);
        GameBridge.getNotificationIsAllowed();
        // With notifications disabled, isAllowed is 0.
        awaitLua("51 {\"event\":\"getNotificationIsAllowed\",\"isAllowed\":0}");
        // The jump opens the notification settings page for this app's package.
        GameBridge.jumpSettingsNotification();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(game.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void textInputDialog() throws Exception {
        // inputTextDialog is cleared so that this test builds a fresh dialog, which
        // getLatestDialog then returns.
        field("inputTextDialog").set(null, null);
        GameBridge.registerLuaHandler(61);
        // Title, text and hint are passed in Base64; the type 1 comes back in the confirm event.
        GameBridge.openInputTextView(b64("Feedback"), b64("hello"), b64("type here"), 1, 50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Feedback", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        EditText edit = dialog.findViewById(R.id.edt_content);
        assertEquals("hello", edit.getText().toString());
        edit.setText("it lags");
        dialog.findViewById(R.id.tv_sure).performClick();
        // Confirm sends the edited text with the type and closes the dialog.
        awaitLua("61 {\"event\":\"openInputTextConfirm\",\"content\":\"it lags\",\"type\":1}");
        assertFalse(dialog.isShowing());

        // A title that fails to decode shows as empty. The dialog from the first call is reused
        // and shown again, so the same view ids still apply.
        GameBridge.openInputTextView("%%not base64%%", b64("x"), "", 0, 10);
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Cancel reports only the type.
        awaitLua("61 {\"event\":\"openInputTextCancel\",\"type\":0}");
    }

    private static byte[] filePart(byte[] body, String name) {
        // ISO-8859-1 maps each byte to one char and back, so the binary zip part survives the
        // string search intact.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        // The part's content starts after the blank line that follows its name header and runs to
        // the body's last boundary marker.
        int start = text.indexOf("\r\n\r\n", text.indexOf("name=\"" + name + "\"")) + 4;
        return text.substring(start, text.lastIndexOf("\r\n--")).getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void clickLogZippedUploadedAndPruned() throws Exception {
        ProjectConfig.setProjectName("game");
        new File(ProjectConfig.getProjectRoot()).mkdirs();
        File bridge = new File(ProjectConfig.getProjectRoot(), "bridge");
        // Logging starts off, so nothing is written and the bridge folder is not even created.
        GameBridge.fileLog("not written");
        assertFalse(bridge.exists());
        GameBridge.setIsWriteLogInfo(true);
        GameBridge.fileLog("tap start");
        String today = GetPastAndFetureDate.getPastDate(0);
        // Entries go to a file named by today's date, each ending with a space and the message.
        assertTrue(new String(Files.readAllBytes(new File(bridge, today).toPath())).endsWith(" tap start"));
        // Files dated 6 and 7 days back, a zego.txt, and a file made 11 days old by its
        // modification time.
        for (String name : new String[]{GetPastAndFetureDate.getPastDate(6), GetPastAndFetureDate.getPastDate(7), "zego.txt", "stale"}) {
            Files.write(new File(bridge, name).toPath(), name.getBytes());
        }
        File stale = new File(bridge, "stale");
        stale.setLastModified(System.currentTimeMillis() - 11L * 24 * 3600 * 1000);

        List<byte[]> uploads = new CopyOnWriteArrayList<>();
        servers.http.createContext("/upload-log", ex -> {
            uploads.add(ex.getRequestBody().readAllBytes());
            StubServers.send(ex, 200, "ok".getBytes());
        });
        try {
            GameBridge.registerLuaHandler(71);
            // The log folder is zipped and posted to the URL, with the zip in form part file1, and
            // logUploadSuccess is reported on the handler.
            GameBridge.folderComp(servers.base + "/upload-log", 1, "mylog");
            awaitLua("71 {\"event\":\"logUploadSuccess\"}");
        } finally {
            // The route is removed in finally so the shared stub server is left as it was, even
            // when the wait fails.
            servers.http.removeContext("/upload-log");
        }
        Set<String> zipped = new HashSet<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(filePart(uploads.get(0), "file1")))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                zipped.add(e.getName());
            }
        }
        // Only today's log, the 6-day-old file and zego.txt are zipped; the 7-day-old file is left
        // out.
        assertEquals(Set.of(today, GetPastAndFetureDate.getPastDate(6), "zego.txt"), zipped);
        // The file aged 11 days is deleted, the temporary mylog.zip is gone after the upload, and
        // today's log stays.
        assertFalse(stale.exists());
        assertFalse(new File(bridge, "mylog.zip").exists());
        assertTrue(new File(bridge, today).exists());
    }
}
