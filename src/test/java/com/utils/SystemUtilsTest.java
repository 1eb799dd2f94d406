/*
 * Exercises SystemUtils' static helpers inside the game activity that GameTestBase starts:
 * device-id fallbacks, channel lookup, APK install and market intents, permission and settings
 * calls, root detection, HTTP, and the reports sent to the log endpoint and the crash reporter.
 * SystemUtils' static state outlives each test, so restore clears the cached ids, the error count,
 * the user ids and the channel. setStatic reaches private statics by reflection. Posts to the
 * servers are read from servers.logs with awaitLog, and crash-reporter output is read from
 * ShadowLog with bugly.
 */
package com.utils;

import static android.Manifest.permission.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sdk.CrashRpt.CrashRptUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lua.AppConfig;
import org.cocos2dx.lua.GameTestBase;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

public class SystemUtilsTest extends GameTestBase {

    @After
    public void restore() throws Exception {
        forgetDeviceId();
        // The last test sets the count to the report limit; left there, later tests would see no
        // reports at the log endpoint.
        SystemUtils.curErrorReportCount = 0;
        SystemUtils.setUid("");
        CrashReport.setUserId(null);
        // An empty channel makes the next getChannelID look the channel up again instead of
        // returning the value a test set.
        setStatic("_appChannel", "");
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field f = SystemUtils.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    // What a new start knows: nothing cached in memory.
    private static void forgetDeviceId() throws Exception {
        SystemUtils.s_savedDeviceId = null;
        setStatic("AndroidID", "");
    }

    // The first "data" posted to the log endpoint holding all the texts (10 s at most).
    private static String awaitLog(String... texts) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // servers is shared by every test in the process, so callers pass texts made unique
            // with System.nanoTime to avoid matching another test's post.
            for (String data : servers.logs) {
                if (java.util.Arrays.stream(texts).allMatch(data::contains)) {
                    return data;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("log endpoint did not receive " + String.join(", ", texts));
    }

    /**
     * Searches the lines logged under the crash reporter's tag and fails the test when none
     * contains the text.
     */
    private static String bugly(String text) {
        return ShadowLog.getLogsForTag(CrashReport.TAG).stream().map(item -> item.msg).filter(msg -> msg.contains(text))
                .findFirst().orElseThrow(() -> new AssertionError("Bugly did not get " + text));
    }

    private Intent next() {
        return shadowOf(game.getApplication()).getNextStartedActivity();
    }

    @Test
    public void deviceIdFallbacks() throws Exception {
        forgetDeviceId();
        String made = SystemUtils.getDeviceID();
        // With neither an ANDROID_ID nor the phone permission, an id is generated and saved in
        // AppConfig, so it comes back after the memory cache is cleared.
        assertTrue(made, made.matches("zyu[A-Za-z0-9]{14}"));
        assertEquals(made, AppConfig.getAppConfig(game).get("self_deviceid"));
        forgetDeviceId();
        assertEquals(made, SystemUtils.getDeviceID());
        // The id many old devices share counts as none.
        forgetDeviceId();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals(made, SystemUtils.getDeviceID());
        forgetDeviceId();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
        assertEquals("a1b2c3d4e5", SystemUtils.getDeviceID());
        forgetDeviceId();
        // The phone's device id is ignored without READ_PHONE_STATE; once that permission is
        // granted, the phone id wins over ANDROID_ID.
        shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        assertEquals("a1b2c3d4e5", SystemUtils.getDeviceID());
        forgetDeviceId();
        shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE);
        assertEquals("861234567890123", SystemUtils.getDeviceID());
    }

    @Test
    public void systemCallsForLua() throws Exception {
        setStatic("_appChannel", "");
        assertEquals("10010001", SystemUtils.getChannelID());

        File apk = new File(game.getCacheDir(), "lr.apk");
        Files.write(apk.toPath(), new byte[16]);
        PackageInfo archive = new PackageInfo();
        archive.packageName = game.getPackageName();
        archive.versionCode = 2;
        shadowOf(game.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        // The second argument is a version the archive must reach. versionCode 2 against 3 returns
        // -1 and starts nothing; 2 against 2 returns 0 and starts the install.
        assertEquals(-1, SystemUtils.installApk(apk.getPath(), 3));
        assertEquals(0, SystemUtils.installApk(apk.getPath(), 2));
        Intent install = next();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is offered through a content URI whose authority is the package name plus
        // ".versionProvider", followed by the file's absolute path.
        assertEquals("content://" + game.getPackageName() + ".versionProvider" + apk.getAbsolutePath(), install.getDataString());

        SystemUtils.goToMarket();
        // Nothing resolves the market URI yet, so goToMarket starts no activity; once a resolver
        // is registered, it starts ACTION_VIEW on that URI.
        assertEquals(null, next());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Details";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(market, store);
        SystemUtils.goToMarket();
        assertEquals(market.getData(), next().getData());

        assertEquals(PackageManager.PERMISSION_DENIED, SystemUtils.checkHasPermission(CAMERA));
        shadowOf(game.getApplication()).grantPermissions(CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, SystemUtils.checkHasPermission(CAMERA));
        assertTrue(SystemUtils.requestApplyPermission(RECORD_AUDIO));
        assertArrayEquals(new String[]{RECORD_AUDIO}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // The text is split on ';' and the parts are requested in the order given.
        SystemUtils.requestApplyPermissionMulti(RECORD_AUDIO + ";" + ACCESS_FINE_LOCATION);
        assertArrayEquals(new String[]{RECORD_AUDIO, ACCESS_FINE_LOCATION},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        SystemUtils.startPhoneSetting(Settings.ACTION_WIFI_SETTINGS);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next().getAction());
        SystemUtils.gotoAppDetailSetting();
        Intent details = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + game.getPackageName(), details.getDataString());

        ShadowSystemProperties.override("ro.secure", "1");
        // isRoot follows ro.secure: "1" reads as not rooted and "0" as rooted.
        assertFalse(SystemUtils.isRoot());
        ShadowSystemProperties.override("ro.secure", "0");
        assertTrue(SystemUtils.isRoot());

        assertEquals(servers.manifest.toString(), SystemUtils.httpGet(servers.base + "/lrapp.manifest"));
        // A type made unique by nanoTime keeps awaitLog from picking up an earlier reportBiLog
        // post.
        String type = "click" + System.nanoTime();
        SystemUtils.reportBiLog(type, "shop", "item=3");
        // The posted data is JSON whose "content" field is itself a JSON string, hence the two
        // parses.
        JSONObject bi = new JSONObject(new JSONObject(awaitLog(type)).getString("content"));
        assertEquals("shop", bi.getString("sub_type"));
        assertEquals("item=3", bi.getString("extra"));
        assertEquals(SystemUtils.getDeviceID(), bi.getString("deviceId"));
        assertEquals("10010001", bi.getString("appChannel"));
    }

    // The app market on a device that has no record of this install: the columns, no row.
    public static class EmptyAppMarket extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Only columns and no rows, so any query to this provider finds no record.
            return new MatrixCursor(new String[]{"a", "b", "c", "d", "trackId"});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void huaweiChannelKeptWhenTheAppMarketHasNoRecord() throws Exception {
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("APP_CHANNEL", "10040001");
        // With the empty provider under that authority, getChannelID must fall back to the
        // APP_CHANNEL metadata value 10040001.
        ShadowContentResolver.registerProviderInternal("com.huawei.appmarket.commondata", new EmptyAppMarket());
        setStatic("_appChannel", "");
        assertEquals("10040001", SystemUtils.getChannelID());
    }

    @Test
    public void crashReportsCarryUserAndReachTheLogEndpoint() throws Exception {
        CrashRptUtils.init(game.getApplicationContext());
        CrashRptUtils.setUserId("u77");
        String tag = "boom" + System.nanoTime();
        SystemUtils.reportError(new IllegalStateException(tag));
        // One error reaches three places: the crash reporter's log with channel, version and user;
        // the log endpoint with uid, reason and device id; and a java_error BI entry that carries
        // the user as roleId.
        assertTrue(bugly(tag).contains("channel 10010001 version 1.0.0 user u77"));
        assertTrue(awaitLog("uid: u77 reason: java.lang.IllegalStateException: " + tag).contains("deviceid:" + SystemUtils.getDeviceID()));
        JSONObject bi = new JSONObject(new JSONObject(awaitLog("java_error", tag)).getString("content"));
        assertEquals("u77", bi.getString("roleId"));

        // Past ten reports only Bugly hears of errors.
        SystemUtils.curErrorReportCount = 10;
        SystemUtils.reportError("late" + tag, "");
        bugly("late" + tag);
        assertFalse(servers.logs.stream().anyMatch(data -> data.contains("late" + tag)));
    }
}
