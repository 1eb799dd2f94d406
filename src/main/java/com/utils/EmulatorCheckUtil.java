/*
 * readSysProperty checks six system properties through CommandUtil.getProperty, counts the
 * suspects, reports every value to the callback and returns the verdict. checkProperty and
 * checkBaseband turn a read into RESULT_UNKNOWN on failure, RESULT_EMULATOR on a match and
 * RESULT_MAYBE_EMULATOR otherwise.
 */
package com.utils;

import android.content.Context;

import org.cocos2dx.lua.ProjectConfig;

/**
 * 模拟器检测：逐项读取能区分模拟器的系统属性，每项得到一个 EmulatorCheckResult，
 * RESULT_EMULATOR 的项记为可疑，可疑项数达到 ProjectConfig.EMULATOR_SUSPECT_LIMIT 即判为模拟器。
 */
public class EmulatorCheckUtil {
    private static EmulatorCheckUtil sInstance;

    public static synchronized EmulatorCheckUtil getSingleInstance() {
        if (sInstance == null) {
            sInstance = new EmulatorCheckUtil();
        }
        return sInstance;
    }

    /**
     * The callback gets every checked property as "name = value", suspects marked "(emulator)",
     * followed by the suspect count.
     */
    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        // names and results are matched by index, so a new property needs an entry in both at the
        // same place.
        String[] names = {"ro.hardware", "ro.product.model", "ro.product.manufacturer", "ro.build.flavor", "ro.kernel.qemu", "gsm.version.baseband"};
        EmulatorCheckResult[] results = {
                checkProperty(names[0], "goldfish", "ranchu", "vbox86", "ttvm", "nox"),
                checkProperty(names[1], "sdk", "emulator"),
                checkProperty(names[2], "genymotion"),
                checkProperty(names[3], "vbox", "sdk_gphone"),
                checkProperty(names[4], "1"),
                checkBaseband(names[5])
        };

        int suspectCount = 0;
        StringBuilder info = new StringBuilder();
        for (int i = 0; i < results.length; i++) {
            // An unread property appends its value as "null".
            info.append(names[i]).append(" = ").append(results[i].value);
            // RESULT_UNKNOWN and RESULT_MAYBE_EMULATOR both leave the count unchanged.
            if (results[i].result == EmulatorCheckResult.RESULT_EMULATOR) {
                suspectCount++;
                info.append(" (emulator)");
            }
            info.append("; ");
        }
        info.append("suspectCount = ").append(suspectCount);

        if (callback != null) {
            callback.findEmulator(info.toString());
        }
        // For example ro.hardware "ranchu" and ro.kernel.qemu "1" make 2 suspects, an emulator
        // whenever the limit is 2 or less.
        return suspectCount >= ProjectConfig.EMULATOR_SUSPECT_LIMIT;
    }

    // 属性值含有模拟器特征词（模拟器的 ro.kernel.qemu 为 1）
    private EmulatorCheckResult checkProperty(String name, String... marks) {
        String value = CommandUtil.getSingleInstance().getProperty(name);
        if (value == null) {
            return new EmulatorCheckResult(EmulatorCheckResult.RESULT_UNKNOWN, null);
        }
        // Marks are lower case, so lowering the value makes the match case-insensitive:
        // "Genymotion" matches.
        String lowerValue = value.toLowerCase();
        for (String mark : marks) {
            if (lowerValue.contains(mark)) {
                return new EmulatorCheckResult(EmulatorCheckResult.RESULT_EMULATOR, value);
            }
        }
        // No mark found only means not flagged; it adds nothing to the count.
        return new EmulatorCheckResult(EmulatorCheckResult.RESULT_MAYBE_EMULATOR, value);
    }

    // 模拟器没有基带版本
    private EmulatorCheckResult checkBaseband(String name) {
        String value = CommandUtil.getSingleInstance().getProperty(name);
        if (value == null) {
            return new EmulatorCheckResult(EmulatorCheckResult.RESULT_UNKNOWN, null);
        }
        // An unset property reads as "", so a missing baseband counts as a suspect.
        return new EmulatorCheckResult(value.equals("") ? EmulatorCheckResult.RESULT_EMULATOR : EmulatorCheckResult.RESULT_MAYBE_EMULATOR, value);
    }
}
