/*
 * Stand-in for Picasso's request: into() decodes the Uri's file with BitmapFactory, scales it to the
 * resize target (inside it, keeping the aspect ratio, with centerInside; a 0 side follows the other
 * side's scale) and sets it on the ImageView. A file that can't be decoded leaves the view as it is.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

public class RequestCreator {
    private final Uri uri;
    private int targetWidth;
    private int targetHeight;
    private boolean centerInside;

    RequestCreator(Uri uri) {
        this.uri = uri;
    }

    public RequestCreator resize(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        return this;
    }

    public RequestCreator centerInside() {
        centerInside = true;
        return this;
    }

    public RequestCreator memoryPolicy(MemoryPolicy policy, MemoryPolicy... additional) {
        return this;
    }

    public void into(ImageView target) {
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        if (bitmap == null) {
            return;
        }
        if (targetWidth > 0 || targetHeight > 0) {
            float scaleX = targetWidth > 0 ? (float) targetWidth / bitmap.getWidth() : (float) targetHeight / bitmap.getHeight();
            float scaleY = targetHeight > 0 ? (float) targetHeight / bitmap.getHeight() : scaleX;
            if (centerInside) {
                scaleX = scaleY = Math.min(scaleX, scaleY);
            }
            int width = Math.max(1, Math.round(bitmap.getWidth() * scaleX));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scaleY));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        target.setImageBitmap(bitmap);
    }
}
