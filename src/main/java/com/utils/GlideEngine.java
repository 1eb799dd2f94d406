package com.utils;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * Singleton image engine handed to the picture selector.
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine _instance = null;

    public static GlideEngine createGlideEngine() {
        if (null != _instance) {
            return _instance;
        }

        _instance = new GlideEngine();
        return _instance;
    }
}
