/*
 * Stand-in for Bugly's game agent: keeps the game type and logs each exception report with it and
 * what CrashReport holds (app, channel, version, user id).
 */
package com.tencent.bugly.agent;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class GameAgent {
    private static int sGameType;

    public static void setGameType(int gameType) {
        sGameType = gameType;
    }

    public static void postException(int category, String name, String reason, String stack, boolean quitProgram) {
        Log.e(CrashReport.TAG, "exception category " + category + " game type " + sGameType + " "
                + CrashReport.describe() + ": " + name + " " + reason + "\n" + stack);
    }
}
