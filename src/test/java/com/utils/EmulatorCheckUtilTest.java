/*
 * Checks that the emulator checker counts suspicious system properties and answers true only once
 * the count reaches ProjectConfig.EMULATOR_SUSPECT_LIMIT, passing its findings to a callback as
 * text.
 */
package com.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.cocos2dx.lua.ProjectConfig;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class EmulatorCheckUtilTest {

    @After
    public void resetLimit() {
        // The limit is a shared static, so it is set back to 3 to keep later tests from inheriting
        // the raised value.
        ProjectConfig.EMULATOR_SUSPECT_LIMIT = 3;
    }

    // Three emulator signs: ranchu hardware, qemu kernel, no baseband.
    @Test
    public void emulatorWhenSuspectsReachTheLimit() {
        ShadowSystemProperties.override("ro.hardware", "ranchu");
        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        ShadowSystemProperties.override("gsm.version.baseband", "");
        Context context = RuntimeEnvironment.getApplication();
        String[] info = new String[1];

        assertTrue(EmulatorCheckUtil.getSingleInstance().readSysProperty(context, found -> info[0] = found));
        assertTrue(info[0], info[0].contains("ro.hardware = ranchu (emulator)") && info[0].endsWith("suspectCount = 3"));

        // The same three signs against a limit of 4: 3 is below 4, so the check now answers false.
        ProjectConfig.EMULATOR_SUSPECT_LIMIT = 4;
        assertFalse(EmulatorCheckUtil.getSingleInstance().readSysProperty(context, found -> info[0] = found));
    }
}
