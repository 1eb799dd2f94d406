/*
 * Stand-in for IDCardCamera: create(activity).openCamera(type) starts the plain CameraActivity with
 * the card side as request code; the shot comes back with RESULT_CODE and the image path as the
 * IMAGE_PATH extra, which getImagePath reads. The compress qualities are kept for the camera screen.
 */
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

public class IDCardCamera {
    public static final int TYPE_IDCARD_FRONT = 3102;
    public static final int TYPE_IDCARD_BACK = 3103;
    public static final int RESULT_CODE = 3101;
    public static final String TAKE_TYPE = "take_type";
    public static final String IMAGE_PATH = "image_path";

    public static int COMPRESS_IMAGE_FROM_BYTE_QUALITY = 100;
    public static int COMPRESS_IMAGE_QUALITY = 100;

    private final Activity activity;

    private IDCardCamera(Activity activity) {
        this.activity = activity;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    public void openCamera(int type) {
        Intent intent = new Intent(activity, CameraActivity.class).putExtra(TAKE_TYPE, type);
        activity.startActivityForResult(intent, type);
    }

    public static String getImagePath(Intent data) {
        return data.getStringExtra(IMAGE_PATH);
    }
}
