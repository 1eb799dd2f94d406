/*
 * Stand-in for PictureSelector's image engine interface, which the app implements to draw the
 * picker's images.
 */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
