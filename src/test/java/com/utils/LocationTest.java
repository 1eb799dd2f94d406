/*
 * Tests the location layer: LocationManager with the Baidu client and the type-1 SDK reported as
 * gaode. Each test grants or denies permissions and places last-known fixes in the shadow system
 * LocationManager. It then checks the onLocationInfo events Lua receives and what getLocationInfo
 * and getSysInfo report. Statics are reset by reflection around each test, and retry reports are
 * read from the stub log server.
 */
package com.utils;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;

import com.baidu.location.BDLocation;

import org.cocos2dx.lua.GameTestBase;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class LocationTest extends GameTestBase {
    private Application app;

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    // The location singletons outlive a test; the game starts each test with fresh ones, as a new process would.
    @Before
    public void startLocation() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Resetting before init matters too, because the statics may already be set when the test
        // starts; with _instance null, getInstance builds a new manager.
        resetLocation();
        LocationManager.getInstance().init(game);
    }

    @After
    public void resetLocation() throws Exception {
        // A running Baidu client is stopped before its field is cleared, so it cannot keep
        // delivering results into the next test.
        Object client = field(LocationClientBaidu.class, "client").get(null);
        if (client != null) {
            ((com.baidu.location.LocationClient) client).stop();
        }
        field(LocationClientBaidu.class, "client").set(null, null);
        field(LocationClientBaidu.class, "isAlreadyReportCityEmpty").set(null, false);
        field(LocationClient.class, "alreadyGetPosition").set(null, false);
        field(LocationClient.class, "m_luaHandler").set(null, -1);
        field(LocationManager.class, "_instance").set(null, null);
    }

    /**
     * Places a last known fix with the given time on one provider of the system LocationManager,
     * where both SDK paths read it in these tests.
     */
    private void fix(String provider, double la, double lg, long time) {
        Location location = new Location(provider);
        location.setLatitude(la);
        location.setLongitude(lg);
        location.setTime(time);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, location);
    }

    /**
     * Every 10 ms for up to 20 s, this idles the main looper and rescans, stopping as soon as
     * count matching messages are seen. The exact-count check therefore catches extra messages
     * only if they arrived by then, and it prints all received text on failure.
     */
    private static List<String> awaitLua(String text, int count) throws InterruptedException {
        List<String> found = Collections.emptyList();
        for (long end = System.currentTimeMillis() + 20000; found.size() < count && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            found = luaReceived().stream().filter(v -> v.contains(text)).collect(Collectors.toList());
        }
        assertEquals(luaReceived().toString(), count, found.size());
        return found;
    }

    @Test
    public void amapFixFromTheEngineSettingReachesLua() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        fix("gps", 31.25, 121.5, System.currentTimeMillis());
        // The stored type 1 selects the gaode path, and init runs again after the write so the new
        // setting is used.
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putInt("LocationSdkType", 1).commit();
        LocationManager.getInstance().init(game);
        LocationClient.registerLuaHandler(41);
        GameBridge.reqMapLocation();
        assertEquals("41 {\"event\":\"onLocationInfo\",\"from\":\"gaode\",\"result\":0}", awaitLua("onLocationInfo"));
        // Coordinates come back as strings; with only a raw fix, the address fields and cityCode
        // stay empty.
        assertEquals("{\"la\":\"31.25\",\"lg\":\"121.5\",\"city\":\"\",\"country\":\"\",\"province\":\"\",\"district\":\"\","
                + "\"address\":\"\",\"cityCode\":\"\",\"curTypeDesc\":\"gaode\"}", GameBridge.getLocationInfo());
    }

    @Test
    public void amapWithoutFixReportsTheErrorAndRetriesFiveTimes() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        // The log count before the test, so only reports sent from here on are examined.
        int logs = servers.logs.size();
        LocationClient.registerLuaHandler(42);
        GameBridge.setLocationSdkType(1);
        // Six failures with error 4: the first attempt plus five retries.
        awaitLua("42 {\"event\":\"onLocationInfo\",\"from\":\"gaode\",\"result\":4}", 6);
        List<Integer> tries = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 10000; tries.size() < 5 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            tries.clear();
            for (String data : servers.logs.subList(logs, servers.logs.size())) {
                JSONObject content = new JSONObject(new JSONObject(data).getString("content"));
                if ("ALI_MAP".equals(content.optString("type"))) {
                    assertEquals(4, content.getInt("error_code"));
                    tries.add(content.getInt("try_time"));
                }
            }
        }
        // There is one report per retry, with try_time counting down to 0, so Lua hears six
        // failures while the log server gets five reports.
        assertEquals("[4, 3, 2, 1, 0]", tries.toString());
    }

    @Test
    public void baiduReportsFailuresAsTheyComeAndAFixWithItsAddress() throws Exception {
        LocationClient.registerLuaHandler(43);
        GameBridge.reqMapLocation();
        // With no stored type the request goes to Baidu, which returns 12 while no location
        // permission is granted.
        assertEquals("43 {\"event\":\"onLocationInfo\",\"from\":\"baidu\",\"result\":12}", awaitLua("onLocationInfo"));
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        GameBridge.reqMapLocation();
        // Permission without any last known fix gives 62.
        awaitLua("\"result\":62");
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        // Idling three seconds lets the client's next attempt run; with the permission taken away
        // again, it reports 167.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitLua("\"result\":167");

        Address address = new Address(Locale.CHINA);
        address.setCountryName("China");
        address.setAdminArea("Shanghai");
        address.setLocality("Shanghai City");
        address.setSubLocality("Huangpu");
        address.setThoroughfare("Nanjing Road");
        address.setFeatureName(" by the square");
        Object client = field(LocationClientBaidu.class, "client").get(null);
        // The geocoder inside the Baidu client is reached by reflection, and its shadow returns
        // this address on reverse lookup.
        shadowOf((Geocoder) field(com.baidu.location.LocationClient.class, "geocoder").get(client)).setFromLocation(List.of(address));
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        fix("network", 31.5, 121.25, System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitLua("\"from\":\"baidu\",\"result\":0");
        // The address joins thoroughfare and feature name with nothing between, hence the leading
        // space in " by the square". Province is the admin area, city the locality and district
        // the sub-locality.
        assertEquals("{\"la\":\"31.5\",\"lg\":\"121.25\",\"city\":\"Shanghai City\",\"country\":\"China\",\"province\":\"Shanghai\","
                + "\"district\":\"Huangpu\",\"address\":\"Nanjing Road by the square\",\"cityCode\":\"\",\"curTypeDesc\":\"baidu\"}",
                GameBridge.getLocationInfo());
    }

    @Test
    public void baiduNetworkFailureIsPassedOnAndNotStored() throws Exception {
        // 63 is the SDK's network failure: a result with no coordinates.
        Constructor<BDLocation> result = BDLocation.class.getDeclaredConstructor(int.class);
        result.setAccessible(true);
        LocationClient.registerLuaHandler(47);
        // The listener is called directly with a result made by the private int constructor,
        // skipping the SDK's own request path.
        LocationClientBaidu.getInstance().onReceiveLocation(result.newInstance(63));
        awaitLua("47 {\"event\":\"onLocationInfo\",\"from\":\"baidu\",\"result\":63}", 1);
        // The failure reaches Lua but is not stored, so la is still empty.
        assertEquals("", new JSONObject(GameBridge.getLocationInfo()).getString("la"));
    }

    @Test
    public void switchingSdkStartsItAndSysInfoFollowsTheLastFix() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        long now = System.currentTimeMillis();
        fix("gps", 10.5, 20.25, now);
        LocationClient.registerLuaHandler(44);
        // Setting the type starts that SDK at once, without a separate request call.
        GameBridge.setLocationSdkType(1);
        awaitLua("\"from\":\"gaode\",\"result\":0");
        JSONObject info = new JSONObject(GameBridge.getSysInfo());
        assertEquals("10.5 20.25 ", info.getString("la") + " " + info.getString("lg") + " " + info.getString("cityCode"));

        // The second fix has different coordinates and a later time, so the values after switching
        // to type 2 can only come from it.
        fix("network", 11.5, 21.25, now + 1000);
        GameBridge.setLocationSdkType(2);
        awaitLua("\"from\":\"baidu\",\"result\":0");
        info = new JSONObject(GameBridge.getSysInfo());
        assertEquals("11.5 21.25 ", info.getString("la") + " " + info.getString("lg") + " " + info.getString("cityCode"));
    }

    @Test
    public void lateHandlerHearsOnlyARealFixReplayed() throws Exception {
        // The game started without the location permission, so Baidu failed with 12 before any handler.
        LocationClient.registerLuaHandler(45);
        GameBridge.reqMapLocation();
        awaitLua("45 {\"event\":\"onLocationInfo\",\"from\":\"baidu\",\"result\":12}", 1);
        assertEquals(1, luaReceived().size());

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        fix("gps", 1.5, 2.5, System.currentTimeMillis());
        GameBridge.reqMapLocation();
        awaitLua("\"result\":0");
        // A handler registered after the fix receives it once, replayed under its own id; the
        // earlier failure 12 is never replayed to it.
        LocationClient.registerLuaHandler(46);
        awaitLua("46 {\"event\":\"onLocationInfo\",\"from\":\"gaode\",\"result\":0}", 1);
    }
}
