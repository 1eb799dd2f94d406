/*
 * Stand-in for IDCardCamera's camera screen: a plain Activity started with the card side as the
 * TAKE_TYPE extra. The shot is the result it returns (IDCardCamera.RESULT_CODE with the IMAGE_PATH
 * extra), which a test delivers.
 */
package com.wildma.idcardcamera.camera;

import android.app.Activity;

public class CameraActivity extends Activity {
}
