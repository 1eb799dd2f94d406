package org.cocos2dx.lua;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value settings kept in the "app_config" SharedPreferences file, so they survive
 * restarts. get returns null for a key that was never set or was removed.
 */
public class AppConfig {
    private static final String CONFIG_NAME = "app_config";

    private final SharedPreferences mPreferences;

    private AppConfig(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public static AppConfig getAppConfig(Context context) {
        return new AppConfig(context);
    }

    public String get(String key) {
        return mPreferences.getString(key, null);
    }

    public void set(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void remove(String... keys) {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
