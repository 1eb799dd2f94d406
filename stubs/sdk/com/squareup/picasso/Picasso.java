/*
 * Stand-in for Picasso's entry point: load(uri) starts a RequestCreator that decodes the file and
 * sets it on the ImageView.
 */
package com.squareup.picasso;

import android.net.Uri;

public class Picasso {
    private static Picasso singleton;

    public static Picasso get() {
        if (singleton == null) {
            singleton = new Picasso();
        }
        return singleton;
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(uri);
    }
}
