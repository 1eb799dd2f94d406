/*
 * Stand-in for the cocos2d-x engine's game activity (the engine, its GL view and its Lua VM are not
 * rebuilt here). It keeps the running instance for getContext(), runs runOnGLThread tasks in order
 * on one "GL" thread, sets a ResizeLayout as content and, as the native engine does at start, reads
 * the game folder and name through AppAdapterBridge's private statics and logs the script root.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends BaseActivity {
    public static final String TAG = "cocos2d-x";

    private static Cocos2dxActivity sContext = null;
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> new Thread(r, "GL"));

    protected ResizeLayout mFrameLayout = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new ResizeLayout(this);
        setContentView(mFrameLayout);
        Log.i(TAG, "run " + callBridge("getGameFolder") + "src/main.lua of " + callBridge("getGameProjectName"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sContext == this) {
            sContext = null;
        }
    }

    // The native engine reaches these through JNI, which ignores Java access.
    private static String callBridge(String name) {
        try {
            Method method = Class.forName("org.cocos2dx.lua.AppAdapterBridge").getDeclaredMethod(name);
            method.setAccessible(true);
            return (String) method.invoke(null);
        } catch (Exception e) {
            return "";
        }
    }

    public void runOnGLThread(final Runnable runnable) {
        GL_THREAD.execute(() -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                Log.e(TAG, "GL task failed", t);
            }
        });
    }
}
