package org.cocos2dx.lua;

import android.app.Application;

import com.utils.SystemUtils;

/**
 * The application: hands its context to SystemUtils before any activity runs.
 */
public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SystemUtils.init(this);
    }
}
