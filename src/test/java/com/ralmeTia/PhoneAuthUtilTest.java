/*
 * Checks that PhoneAuthUtil passes the SDK's answers to Lua on handler 73 and turns a JSON style
 * string into settings on the SDK's AuthUIConfig. Each test first initialises the SDK and
 * registers the handler, and registering -1 afterwards detaches it.
 */
package com.ralmeTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.cocos2dx.lua.GameTestBase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

public class PhoneAuthUtilTest extends GameTestBase {
    @Before
    public void start() {
        PhoneAuthUtil.initializeSDK("sdk-key");
        PhoneAuthUtil.registerHandler(73);
    }

    @After
    public void unregister() {
        PhoneAuthUtil.registerHandler(-1);
    }

    @Test
    public void eachRequestForwardsTheSdkAnswerToLua() throws Exception {
        PhoneAuthUtil.checkEnvAvailable(2);
        // The environment check fails with code -1 and a message naming the call and its argument.
        assertEquals("73 {\"code\":\"-1\",\"msg\":\"no SIM card: checkEnvAvailable(2) failed\"}", awaitLua("checkEnvAvailable"));
        PhoneAuthUtil.accelerateLoginPage(5000);
        awaitLua("accelerateLoginPage");
        PhoneAuthUtil.getLoginToken(5000);
        awaitLua("getLoginToken");
        PhoneAuthUtil.getVerifyToken(5000);
        awaitLua("getVerifyToken");
        // hideLoginLoading and quitLoginPage send nothing to Lua, so exactly four messages carry
        // the 73 prefix.
        PhoneAuthUtil.hideLoginLoading();
        PhoneAuthUtil.quitLoginPage();
        assertEquals(4, luaReceived().stream().filter(value -> value.startsWith("73 ")).count());
    }

    @Test
    public void initConfigStylesTheLoginPage() throws Exception {
        PhoneAuthUtil.initConfig("{\"navText\":\"Sign in\",\"navColor\":\"#112233\",\"privacyOne\":\"Terms\",\"privacyOneUrl\":\"http://127.0.0.1/t\","
                + "\"privacyTwo\":\"Privacy\",\"sloganText\":\"Hi\",\"sloganTextSize\":18}");
        Field field = PhoneNumberAuthHelper.class.getDeclaredField("authUIConfig");
        field.setAccessible(true);
        // Reads the private authUIConfig field and its settings map to see what initConfig
        // applied.
        Map<String, Object> page = ((AuthUIConfig) field.get(PhoneNumberAuthHelper.getInstance(null, null))).settings;
        assertEquals("Sign in", page.get("navText"));
        assertEquals(Color.parseColor("#112233"), page.get("navColor"));
        // privacyOne and privacyOneUrl combine into a two-element array, while privacyTwo without
        // a URL leaves appPrivacyTwo unset.
        assertArrayEquals(new String[]{"Terms", "http://127.0.0.1/t"}, (String[]) page.get("appPrivacyOne"));
        assertEquals(null, page.get("appPrivacyTwo"));
        assertEquals("Hi", page.get("sloganText"));
        assertEquals(18, page.get("sloganTextSize"));
    }
}
