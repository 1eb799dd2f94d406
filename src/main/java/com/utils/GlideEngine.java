package com.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Singleton image engine for the picture selector. Images load the way PortraitManager's
 * PicassoImageLoader loads them: decoded again each time and fitted inside the view's size.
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

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Picasso.get()
                .load(Uri.fromFile(new File(url)))
                .resize(imageView.getWidth(), imageView.getHeight())
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }
}
