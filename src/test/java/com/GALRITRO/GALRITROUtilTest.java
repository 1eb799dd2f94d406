/*
 * Registers Lua handler 74, starts both GALRITRO calls and checks that each RPK_RESULT reaches Lua
 * as the handler id, a space and the JSON.
 */
package com.GALRITRO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.utils.GameBridge;

import org.cocos2dx.lua.GameTestBase;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class GALRITROUtilTest extends GameTestBase {
    @After
    public void unregister() {
        // Resets the handler to -1 so the next test starts from a known id.
        GameBridge.registerLuaHandler(-1);
    }

    @Test
    public void verificationResultReachesGameHandler() throws Exception {
        GameBridge.registerLuaHandler(74);
        GameBridge.GALRITROStart("cert-1");
        // substring(3) drops the "74 " prefix.
        JSONObject result = new JSONObject(awaitLua("cert-1").substring(3));
        assertEquals("RPK_RESULT", result.getString("event"));
        assertEquals(0, result.getInt("audit"));
        assertEquals(-1, result.getInt("code"));
        assertEquals("-1", result.getString("codeStr"));

        GameBridge.GALRITROStartNative("meta-1");
        // The native call is checked on the raw text, prefix included.
        assertTrue(awaitLua("meta-1").startsWith("74 {\"event\":\"RPK_RESULT\",\"audit\":0,\"code\":-1,"));
    }
}
