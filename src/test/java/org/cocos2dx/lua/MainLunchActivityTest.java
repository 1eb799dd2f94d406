/*
 * Runs MainLunchActivity from first start to the hand-off to AppActivity: agreement and permission
 * dialogs, hot update with retries and resumable download, APK updates, environment choice, splash
 * screen, and log-endpoint reports. setUp serves version 1.0.1 with a default manifest, clears
 * failures and points ProjectConfig at the servers. tearDown resets the ProjectConfig switches
 * that tests change. Work runs on background threads and main-looper tasks, so tests wait with
 * until, which moves the looper clock, and with awaitGame, which waits for the launcher to finish
 * and picks out the game's Intent.
 */
package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mxvideo.FullVideoView;
import com.renritec.lr.app.R;
import com.sdk.pay.PayUtils;
import com.sdk.wechat.WeChatAuth;
import com.syroTix.AgoraVoice;
import com.syroTix.ZegoVoice;
import com.ui.ConfirmDialog;
import com.ui.ProtocolDialog;
import com.utils.GameBridge;
import com.utils.SystemUtils;
import com.zenberix.PermissionDialog;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServers;

/** The launcher's jobs, from MainLunchActivity's start to the game activity, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class MainLunchActivityTest {
    /**
     * The seven permissions in the order the launcher must request them;
     * permissionsAreAskedBeforeTheEntrance compares the request against this list element by
     * element.
     */
    static final String[] PERMS = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA"};
    /**
     * The directory the served package is built from, also read to check that the installed
     * src/main.lua matches it.
     */
    static final File GAME = new File("stubs/server/game");
    /**
     * Created on the first setUp and reused by later tests, so setUp must undo whatever a test
     * changed on it.
     */
    static StubServers servers;
    Application app;
    /**
     * AppActivity.sIsInitialized as it was before the test, put back in tearDown so the forced
     * reset does not leak into other test classes.
     */
    boolean wasInitialized;
    /**
     * How far the looper clock moves per round of until; the splash test sets it to zero so that
     * only its explicit idleFor calls move time.
     */
    Duration step = Duration.ofMillis(50);

    @Before
    public void setUp() throws Exception {
        if (servers == null) {
            servers = new StubServers(GAME, "1.0.1");
        }
        servers.setPackage(GAME, "1.0.1");
        // Tests add these keys to the manifest; removing them gives each test the default update
        // path.
        for (String key : new String[]{"apkUrl", "USE_RESUME_WAY_TO_UPDATE", "CLOSE_PROTOCOL_DIALOG"}) {
            servers.manifest.remove(key);
        }
        servers.manifest.put("versionCode", 1);
        // The number of coming update queries the servers fail; zero lets every query succeed.
        servers.failures.set(0);
        servers.point();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        wasInitialized = field(AppActivity.class, "sIsInitialized").getBoolean(null);
        // Forcing false makes each launch meet an uninitialised AppActivity.
        field(AppActivity.class, "sIsInitialized").setBoolean(null, false);
    }

    @After
    public void tearDown() throws Exception {
        ProjectConfig.NOT_NEED_UPDATE = false;
        ProjectConfig.UPDATE_ERROR_MIN_TRY_TIME = 3;
        ProjectConfig.USE_RESUME_WAY_TO_UPDATE = true;
        ProjectConfig.isProduct = true;
        ProjectConfig.HOT_URL = "";
        ProjectConfig.APP_START_URL = "";
        field(AppActivity.class, "sIsInitialized").setBoolean(null, wasInitialized);
    }

    static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Idles the main looper (its clock moving on by step a round) until the condition holds, 20 s at most. */
    void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // For example, a 2 s timer with the 50 ms step needs about 40 rounds. The 10 ms sleep
        // gives background threads such as downloads time between rounds.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(step);
            Thread.sleep(10);
        }
    }

    static MainLunchActivity launch() {
        return Robolectric.buildActivity(MainLunchActivity.class).setup().get();
    }

    void returningUser() {
        AppConfig.getAppConfig(app).set("isFristStart", "false");
        shadowOf(app).grantPermissions(PERMS);
    }

    /** Waits for the launcher to start the game and finish; answers the game's Intent. */
    Intent awaitGame(Activity launcher) throws InterruptedException {
        until("the game activity", launcher::isFinishing);
        // Drains every Intent the launcher started and returns the first one addressed to
        // AppActivity, skipping any other activity started on the way.
        for (Intent next; (next = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            if (AppActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("no game started");
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after the click runs what the click posted, so the next dialog is already shown
        // when the test looks.
        shadowOf(getMainLooper()).idle();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String read(File file) throws Exception {
        return Files.readString(file.toPath()).trim();
    }

    File root() {
        // The folder the hot update installs into; version.txt, src/ and downloaded zips land
        // here.
        return new File(app.getFilesDir(), "ktvroomOnline");
    }

    boolean logged(String text) {
        return servers.logs.stream().anyMatch(log -> log.contains(text));
    }

    // The agreement's links open their pages; agree → remembered, on to the permissions; the next start skips the agreement.
    @Test
    public void firstStartShowsAgreementAndRemembersConsent() throws Exception {
        MainLunchActivity launcher = launch();
        ProtocolDialog protocol = (ProtocolDialog) ShadowDialog.getLatestDialog();
        TextView links = protocol.findViewById(R.id.tv_item);
        List<String> opened = new ArrayList<>();
        // Each link span opens a page whose URL arrives as the "url" extra; sorting makes the
        // check independent of span order.
        for (ClickableSpan span : ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)) {
            span.onClick(links);
            opened.add(shadowOf(launcher).getNextStartedActivity().getStringExtra("url"));
        }
        Collections.sort(opened);
        assertEquals(Arrays.asList("http://docs.example/private-protocol.html", "http://docs.example/user-protocol.html"), opened);
        ((CheckBox) protocol.findViewById(R.id.ckAgree)).setChecked(true);
        click(protocol, R.id.tv_sure);
        assertFalse(protocol.isShowing());
        assertEquals("false", AppConfig.getAppConfig(app).get("isFristStart"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);

        launch();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        // Counting shown ProtocolDialogs over both launches proves that the second start never
        // showed the agreement.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProtocolDialog).count());
    }

    // Disagree → "我再想想" shows the agreement again; "不同意并退出" forgets it and finishes.
    @Test
    public void disagreeingOffersSecondThoughtThenExits() throws Exception {
        MainLunchActivity launcher = launch();
        // tv_cancel on the agreement opens a ConfirmDialog instead of refusing outright.
        click(ShadowDialog.getLatestDialog(), R.id.tv_cancel);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("我再想想", text(confirm.findViewById(R.id.tv_sure)));
        click(confirm, R.id.tv_sure);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(ShadowDialog.getLatestDialog(), R.id.tv_cancel);
        confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("不同意并退出", text(confirm.findViewById(R.id.tv_cancel)));
        click(confirm, R.id.tv_cancel);
        assertTrue(launcher.isFinishing());
        // Refusing removes the first-start flag, so the next launch shows the agreement again.
        assertNull(AppConfig.getAppConfig(app).get("isFristStart"));
        launch();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
    }

    // The manifest's CLOSE_PROTOCOL_DIALOG agrees by itself after CLOSE_PROTOCOL_DIALOG_SECONDS.
    @Test
    public void manifestClosesAgreementAfterItsSeconds() throws Exception {
        servers.manifest.put("CLOSE_PROTOCOL_DIALOG", true).put("CLOSE_PROTOCOL_DIALOG_SECONDS", 2);
        launch();
        Dialog protocol = ShadowDialog.getLatestDialog();
        // With a 2 s setting and the 50 ms step, the looper clock reaches the timer in about 40
        // rounds, after which the agreement closes as if agreed.
        until("the agreement to close", () -> !protocol.isShowing());
        assertEquals("false", AppConfig.getAppConfig(app).get("isFristStart"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
    }

    // "不同意并退出" before CLOSE_PROTOCOL_DIALOG_SECONDS are up stays a refusal.
    @Test
    public void refusalBeforeTheManifestTimerStaysARefusal() throws Exception {
        servers.manifest.put("CLOSE_PROTOCOL_DIALOG", true).put("CLOSE_PROTOCOL_DIALOG_SECONDS", 60);
        MainLunchActivity launcher = launch();
        // Waits until a task is scheduled more than 30 s ahead, which is the 60 s timer, so the
        // manifest has been applied before the refusal.
        until("the agreement timer", () -> shadowOf(getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 30000);
        click(ShadowDialog.getLatestDialog(), R.id.tv_cancel);
        // The first tap opens the ConfirmDialog; the second refuses and exits.
        click(ShadowDialog.getLatestDialog(), R.id.tv_cancel);
        assertTrue(launcher.isFinishing());
        // Running the clock past the 60 s mark would fire the timer; the flag staying unset shows
        // that the refusal holds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(AppConfig.getAppConfig(app).get("isFristStart"));
    }

    // Missing permissions are asked for before the entrance; denied ones don't stop it.
    @Test
    public void permissionsAreAskedBeforeTheEntrance() throws Exception {
        AppConfig.getAppConfig(app).set("isFristStart", "false");
        ProjectConfig.CUR_PROCESS = 0;
        MainLunchActivity launcher = launch();
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        ViewGroup rows = dialog.findViewById(R.id.layout_list);
        assertEquals(5, rows.getChildCount());
        assertEquals("存储权限", text(rows.getChildAt(0).findViewById(R.id.item_title)));
        // CUR_PROCESS staying 0 shows the launcher waits at the dialog rather than moving on.
        assertEquals(0, ProjectConfig.CUR_PROCESS);

        click(dialog, R.id.dialog_confirm_btn);
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(PERMS), Arrays.asList(asked));
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every permission is denied, yet the launcher still starts the game.
        launcher.onRequestPermissionsResult(MainLunchActivity.REQ_PERMISSION_BASIC, asked, denied);
        awaitGame(launcher);
        assertFalse(dialog.isShowing());
    }

    // Manifest, query, resumable download, unzip, version.txt, progress 100%, game started, launcher finished.
    @Test
    public void hotUpdateInstallsServedPackageThenStartsGame() throws Exception {
        returningUser();
        MainLunchActivity launcher = launch();
        FullVideoView video = launcher.findViewById(R.id.videoView);
        // The raw lunch video plays while the update runs, from an android.resource URI.
        assertEquals("android.resource://com.renritec.lr.app/" + R.raw.lunch, shadowOf(video).getVideoURIString());
        awaitGame(launcher);
        assertEquals("1.0.1", read(new File(root(), "version.txt")));
        assertEquals(read(new File(GAME, "src/main.lua")), read(new File(root(), "src/main.lua")));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.progressBar).getVisibility());
        // After the update the progress bar stays visible and reads 100%.
        assertEquals("100%", text(launcher.findViewById(R.id.textViewUpdateTipForProgreess)));
    }

    // A partly downloaded package resumes with Range; the manifest's okhttputils way downloads it whole.
    @Test
    public void partialPackageResumesUnlessManifestChoosesOkHttpWay() throws Exception {
        returningUser();
        // false selects the download that ignores an existing partial file.
        servers.manifest.put("USE_RESUME_WAY_TO_UPDATE", false);
        root().mkdirs();
        // A 3-byte partial zip for 1.0.1 that the whole download must replace rather than extend.
        Files.write(new File(root(), "1.0.1.zip").toPath(), new byte[]{1, 2, 3});
        servers.ranges.clear();
        awaitGame(launch());
        assertEquals("1.0.1", read(new File(root(), "version.txt")));
        // Every package request carried an empty Range header, so nothing resumed.
        assertTrue(servers.ranges.stream().allMatch(String::isEmpty));
        assertTrue(new File(root(), "1.0.1.zip").exists());

        servers.manifest.put("USE_RESUME_WAY_TO_UPDATE", true);
        servers.setPackage(GAME, "1.0.2");
        // For example, a 1000-byte zip gives half = 500, so the resumed request must carry
        // "bytes=500-".
        int half = servers.packageZip.length / 2;
        Files.write(new File(root(), "1.0.2.zip").toPath(), Arrays.copyOf(servers.packageZip, half));
        awaitGame(launch());
        assertEquals("1.0.2", read(new File(root(), "version.txt")));
        assertTrue(servers.ranges.contains("bytes=" + half + "-"));
        assertEquals(read(new File(GAME, "src/main.lua")), read(new File(root(), "src/main.lua")));
    }

    // A failed query retries after the toast; after UPDATE_ERROR_MIN_TRY_TIME tries it goes on without.
    @Test
    public void failedUpdateRetriesThenGoesOnWithoutIt() throws Exception {
        returningUser();
        ProjectConfig.UPDATE_ERROR_MIN_TRY_TIME = 1;
        // With one failure, the first query fails, the toast shows, and the retry succeeds with
        // 1.0.1.
        servers.failures.set(1);
        MainLunchActivity launcher = launch();
        until("the retry toast", () -> "检查到网络异常，正在重新尝试".equals(ShadowToast.getTextOfLatestToast()));
        awaitGame(launcher);
        assertEquals("1.0.1", read(new File(root(), "version.txt")));

        servers.setPackage(GAME, "1.0.2");
        servers.failures.set(100);
        ProjectConfig.UPDATE_ERROR_MIN_TRY_TIME = 1;
        int queries = servers.updateQueries.size();
        awaitGame(launch());
        // With every query failing and the limit at 1, exactly two more queries arrive before the
        // launcher goes on without updating, keeping 1.0.1 although 1.0.2 is served.
        assertEquals(queries + 2, servers.updateQueries.size());
        assertEquals("1.0.1", read(new File(root(), "version.txt")));
    }

    // An update answer without its data object (the gate endpoint answering an error stands in) is a
    // failed query, retried like one.
    @Test
    public void updateAnswerWithoutDataIsRetried() throws Exception {
        returningUser();
        String gate = servers.gateAnswer;
        // An answer with ec but no data object; pointing the update address at the gate endpoint
        // makes the update query receive it.
        servers.gateAnswer = "{\"ec\":-1}";
        ProjectConfig.HOTUPDATE_URL_1 = ProjectConfig.GATE_SERVER;
        MainLunchActivity launcher = launch();
        until("the retry toast", () -> "检查到网络异常，正在重新尝试".equals(ShadowToast.getTextOfLatestToast()));
        servers.gateAnswer = gate;
        // Restoring the answer and the addresses lets the retry succeed, so the game starts.
        servers.point();
        awaitGame(launcher);
    }

    // With no local version, assets' resource.zip and version are seeded before the query.
    @Test
    public void bundledPackageSeedsGameFolderBeforeQuery() throws Exception {
        returningUser();
        // Serving 1.0.0, the same version the bundled package seeds, so the query finds nothing
        // newer.
        servers.setPackage(GAME, "1.0.0");
        awaitGame(launch());
        assertEquals("1.0.0", read(new File(root(), "version.txt")));
        assertTrue(read(new File(root(), "src/main.lua")).contains("bundled"));
        // The last query reports the seeded version as localversion, and NOT_NEED_UPDATE records
        // that no update was needed.
        assertTrue(servers.updateQueries.get(servers.updateQueries.size() - 1).contains("\"localversion\":\"1.0.0\""));
        assertTrue(ProjectConfig.NOT_NEED_UPDATE);
    }

    // Versions compare part by part as numbers, missing parts as 0.
    @Test
    public void versionsCompareNumerically() throws Exception {
        // compareVersion is private and static, so it is reached by reflection and invoked with a
        // null receiver.
        Method compare = HotUpdateAdapter.class.getDeclaredMethod("compareVersion", String.class, String.class);
        compare.setAccessible(true);
        // 10 is greater than 9 as a number, although "10" sorts before "9" as text.
        assertTrue((int) compare.invoke(null, "1.0.10", "1.0.9") > 0);
        assertTrue((int) compare.invoke(null, "0.9.9", "1.0.0") < 0);
        // A leading zero, a trailing newline and a missing third part (read as 0) all compare
        // equal.
        assertEquals(0, (int) compare.invoke(null, "1.0", "01.0.0\n"));
    }

    // A higher versionCode downloads apkUrl (a cached APK below it doesn't count), asks again, offers the install.
    @Test
    public void newerApkIsDownloadedThenOfferedForInstall() throws Exception {
        returningUser();
        File cached = new File(SystemUtils.getChannelCacheDir() + app.getPackageName() + ".apk");
        // A cached APK with versionCode 2 is below the manifest's 3, so it must be replaced by a
        // download.
        Files.write(cached.toPath(), StubServers.buildApk(2));
        servers.apk = StubServers.buildApk(3);
        servers.apkDownloads.set(0);
        servers.manifest.put("versionCode", 3).put("apkUrl", servers.base + "/app.apk");
        MainLunchActivity launcher = launch();
        until("the install offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Exactly one download happened, and the cached file now holds versionCode 3.
        assertEquals(1, servers.apkDownloads.get());
        assertEquals(3, app.getPackageManager().getPackageArchiveInfo(cached.getPath(), 0).versionCode);
        assertEquals("安装", text(offer.getButton(AlertDialog.BUTTON_POSITIVE)));
        assertEquals("取消", text(offer.getButton(AlertDialog.BUTTON_NEGATIVE)));

        // Dropping versionCode to 1 before the install makes the launcher's next check find no
        // newer APK, so it goes on to the game.
        servers.manifest.put("versionCode", 1);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitGame(launcher);
        // The install intent is started on the application with the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    // The gate endpoint's answer lands in GATE_SERVER_CONFIG and in GameBridge.getDeviceInfo().
    @Test
    public void gateAnswerReachesConfigAndDeviceInfo() throws Exception {
        returningUser();
        // nanoTime makes the answer unique, so a value left from another test cannot satisfy the
        // wait.
        String answer = "{\"ec\":0,\"data\":{\"gate\":\"" + System.nanoTime() + "\"}}";
        servers.gateAnswer = answer;
        Intent game = awaitGame(launch());
        // The gate answer is awaited separately from the game start before the game activity reads
        // it.
        until("the gate answer", () -> answer.equals(ProjectConfig.GATE_SERVER_CONFIG));
        Robolectric.buildActivity(AppActivity.class, game).setup();
        assertEquals(answer, new JSONObject(GameBridge.getDeviceInfo()).getString("gateServerConfig"));
    }

    // Opened with a URL while the game runs: Lua hears ReOpenWithUrl, the game comes to the front with it.
    @Test
    public void reopeningWithUrlTellsLuaAndBringsGameBack() throws Exception {
        // The Lua handler is static; the old value is saved here and put back in finally so later
        // tests see it unchanged.
        int oldHandler = field(GameBridge.class, "sLuaHandler").getInt(null);
        try {
            // A game activity is created first so the launcher finds a game already running.
            Robolectric.buildActivity(AppActivity.class).setup();
            GameBridge.registerLuaHandler(4207);
            Uri url = Uri.parse("lrapp://room?id=5");
            MainLunchActivity launcher = Robolectric.buildActivity(MainLunchActivity.class, new Intent(Intent.ACTION_VIEW, url)).setup().get();
            // awaitLua returns "4207 " followed by the event JSON; substring(5) drops those five
            // characters.
            JSONObject event = new JSONObject(GameTestBase.awaitLua("4207 ").substring(5));
            assertEquals("ReOpenWithUrl", event.getString("event"));
            assertEquals(url.toString(), event.getString("url"));
            Intent front = shadowOf(launcher).getNextStartedActivity();
            assertEquals(AppActivity.class.getName(), front.getComponent().getClassName());
            assertEquals(url, front.getData());
            // REORDER_TO_FRONT brings the running game forward instead of creating another
            // instance.
            assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            assertTrue(launcher.isFinishing());
        } finally {
            GameBridge.registerLuaHandler(oldHandler);
        }
    }

    // The package's splash video, "正在进入大厅" dots, progress, the skip button's way in.
    @Test
    public void launchScreenPlaysPackageSplashWithDotsAndSkip() throws Exception {
        returningUser();
        // Serving 1.0.0 matches the bundled package, so the splash screen is timed without a
        // download.
        servers.setPackage(GAME, "1.0.0");
        File splash = new File(root(), "res/video_splash/s.mp4");
        splash.getParentFile().mkdirs();
        Files.write(splash.toPath(), new byte[]{0});
        // mp4_name selects which file under res/video_splash plays.
        app.getSharedPreferences("videoconfig", Context.MODE_PRIVATE).edit().putString("mp4_name", "s.mp4").commit();
        step = Duration.ZERO;
        // Only create runs first, so the 20 s duration is set before the later lifecycle steps
        // start playback.
        ActivityController<MainLunchActivity> controller = Robolectric.buildActivity(MainLunchActivity.class).create();
        MainLunchActivity launcher = controller.get();
        FullVideoView video = launcher.findViewById(R.id.videoView);
        shadowOf(video).setDuration(20000);
        controller.start().postCreate(null).resume().visible();
        assertEquals(splash, new File(shadowOf(video).getVideoURIString()));
        TextView enterHall = launcher.findViewById(R.id.textViewEnterHall);
        until("the entrance text", () -> enterHall.getVisibility() == View.VISIBLE);
        // Half a second after the text appears it shows one dot; a further second later it shows
        // three.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("正在进入大厅.", text(enterHall));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("正在进入大厅...", text(enterHall));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.progressBar).getVisibility());
        assertNotEquals("0%", text(launcher.findViewById(R.id.textViewUpdateTipForProgreess)));
        // The 20 s video keeps the launcher open until the skip button is used.
        assertFalse(launcher.isFinishing());

        launcher.findViewById(R.id.btn_skip).performClick();
        awaitGame(launcher);
        // The skip is recorded in the videoconfig prefs as skip = 1.
        assertEquals(1, app.getSharedPreferences("videoconfig", Context.MODE_PRIVATE).getInt("skip", 0));
    }

    // A developer build lists the environment; the pick is saved, the addresses refreshed, the update run.
    @Test
    public void developerBuildChoosesEnvironmentThenUpdates() throws Exception {
        returningUser();
        ProjectConfig.isProduct = false;
        ProjectConfig.HOT_URL = servers.base + "/100001/version";
        // Nothing serves port 1 on localhost, so the extra query can reach the servers only if the
        // pick copies HOT_URL into HOTUPDATE_URL_1.
        ProjectConfig.HOTUPDATE_URL_1 = "http://127.0.0.1:1/100001/version";
        servers.setPackage(GAME, "1.0.0");
        int queries = servers.updateQueries.size();
        MainLunchActivity launcher = launch();
        EntranceListDialog dialog = (EntranceListDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_item);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("研发", text(row.findViewById(R.id.name)));
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        // Clicking the first row with the checkbox checked saves the pick and runs the update.
        list.performItemClick(row, 0, 0);
        awaitGame(launcher);
        assertEquals("develop", AppConfig.getAppConfig(app).get("target_server_config"));
        assertEquals("false", AppConfig.getAppConfig(app).get("use_local_host_server"));
        assertEquals(ProjectConfig.HOT_URL, ProjectConfig.HOTUPDATE_URL_1);
        assertEquals(queries + 1, servers.updateQueries.size());
        assertEquals("这个包是研发包", ShadowToast.getTextOfLatestToast());
    }

    // A new user's way in (agree, grant, one failed query) reports its steps and errors to the log endpoint.
    @Test
    public void newUserStepsAndUpdateErrorReachLogEndpoint() throws Exception {
        // One failed query makes the launcher report an update error on its way in.
        servers.failures.set(1);
        MainLunchActivity launcher = launch();
        Dialog protocol = ShadowDialog.getLatestDialog();
        ((CheckBox) protocol.findViewById(R.id.ckAgree)).setChecked(true);
        click(protocol, R.id.tv_sure);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn);
        shadowOf(app).grantPermissions(PERMS);
        launcher.onRequestPermissionsResult(MainLunchActivity.REQ_PERMISSION_BASIC, PERMS, new int[PERMS.length]);
        awaitGame(launcher);
        for (String step : new String[]{"show_protocol", "agree_protocol", "play_video", "open", "enter_cocos"}) {
            // The BI content is a JSON string inside the posted JSON, so its quotes appear escaped
            // as \" in the logged data.
            until(step, () -> logged("\\\"sub_type\\\":\\\"" + step + "\\\""));
        }
        // The failed query yields two reports: one about a value error and one about succeeding
        // after a retry.
        until("the error reports", () -> logged("Value error of type") && logged("just notice succeed after 1"));
    }

    // The game activity the launcher starts sets up its SDKs; the engine runs the updated package.
    @Test
    public void gameActivityStartsWithSdksAndRunsPackage() throws Exception {
        returningUser();
        Intent intent = awaitGame(launch());
        // The storage client's provider before the game starts, kept to show that the game
        // replaces it.
        Object oss = field(com.sdk.OSSClient.OSSClientUtils.class, "provider").get(null);
        AppActivity game = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        assertTrue(AppActivity.getIsInitialized());
        assertSame(game, SystemUtils.getCocosAppActivity());
        for (Class<?> sdk : new Class<?>[]{PayUtils.class, AgoraVoice.class, ZegoVoice.class}) {
            // Each SDK keeps the game activity in a static field, which is set when the game
            // starts.
            assertSame(game, field(sdk, "mActivity").get(null));
        }
        assertSame(game, field(WeChatAuth.class, "m_mainActivity").get(null));
        assertNotSame(oss, field(com.sdk.OSSClient.OSSClientUtils.class, "provider").get(null));
        // The engine log names main.lua inside the installed folder, showing that the game runs
        // the updated package.
        String run = "run " + root() + "/src/main.lua of ktvroomOnline";
        assertTrue(ShadowLog.getLogsForTag(Cocos2dxActivity.TAG).stream().anyMatch(log -> log.msg.equals(run)));
    }
}
