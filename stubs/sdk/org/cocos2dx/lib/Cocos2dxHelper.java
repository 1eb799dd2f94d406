/*
 * Stand-in for the cocos2d-x engine helper: getActivity() is the running game activity and the
 * get*ForKey calls read the engine's SharedPreferences file, where the game's UserDefault lives.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
    public static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static Activity getActivity() {
        return (Activity) Cocos2dxActivity.getContext();
    }

    private static SharedPreferences prefs() {
        return getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }
}
