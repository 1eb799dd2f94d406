/*
 * Checks the Lua answers that PayUtils sends on handler 72 when GameBridge starts a doAliAuth
 * sign-in or a doAliPay payment. Handler 72 is registered before each test and replaced with -1
 * after it.
 */
package com.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.utils.GameBridge;

import org.cocos2dx.lua.GameTestBase;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PayUtilsTest extends GameTestBase {
    @Before
    public void register() {
        PayUtils.registerHandler(72);
    }

    @After
    public void unregister() {
        PayUtils.registerHandler(-1);
    }

    @Test
    public void alipaySignInAnswersWithAuthResult() throws Exception {
        GameBridge.doAliAuth("app_id=2021&target_id=t1&scope=kuaijie");
        // substring(3) removes the "72 " prefix before parsing.
        JSONObject auth = new JSONObject(awaitLua("AUTH").substring(3));
        assertEquals("1", auth.getString("AUTH_TYPE"));
        assertTrue(auth.getBoolean("success"));
        assertTrue(auth.getString("result").contains("auth_code="));
        assertTrue(auth.getString("result").contains("app_id=2021"));
        // A successful sign-in carries an auth_code, echoes the app_id it was given and has an
        // empty msg.
        assertEquals("", auth.getString("msg"));
    }

    @Test
    public void alipayPayAnswersUnpaid() throws Exception {
        GameBridge.doAliPay("app_id=2021&biz_content={\"total_amount\":\"6.00\"}");
        JSONObject pay = new JSONObject(awaitLua("PAY").substring(3));
        assertEquals("1", pay.getString("PAY_TYPE"));
        // The payment ends unpaid, with pay_code 6001 and success false.
        assertEquals("6001", pay.getString("pay_code"));
        assertFalse(pay.getBoolean("success"));
    }
}
