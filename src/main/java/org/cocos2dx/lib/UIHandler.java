package org.cocos2dx.lib;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its owner only weakly
 */
public class UIHandler<T> extends Handler {

    private WeakReference<T> ref;

    public UIHandler(T r) {
        ref = new WeakReference<T>(r);
    }

    /**
     * Returns null once the owner has been garbage-collected, so every caller must check.
     */
    protected T getRef() {
        return ref.get();
    }
}
