/*
 * Checks that AppConfig keeps values between separate getAppConfig calls, and that after remove,
 * get returns null for each removed key.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    // The first-start flag and the generated device id are read back by later instances.
    @Test
    public void valuesPersistAcrossInstancesUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.getAppConfig(context).set("isFristStart", "false");
        AppConfig.getAppConfig(context).set("self_deviceid", "zyu12345678901234");

        assertEquals("false", AppConfig.getAppConfig(context).get("isFristStart"));
        assertEquals("zyu12345678901234", AppConfig.getAppConfig(context).get("self_deviceid"));

        // Removing two keys in one call must clear both, not only the first.
        AppConfig.getAppConfig(context).remove("isFristStart", "self_deviceid");
        assertNull(AppConfig.getAppConfig(context).get("isFristStart"));
        assertNull(AppConfig.getAppConfig(context).get("self_deviceid"));
    }
}
