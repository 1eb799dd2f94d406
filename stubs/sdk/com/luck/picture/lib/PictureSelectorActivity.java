/*
 * Stand-in for PictureSelector's picker screen: a plain Activity started with the settings as extras.
 * The user's pick is the result it returns (the PictureConfig.EXTRA_RESULT_SELECTION list), which a
 * test delivers.
 */
package com.luck.picture.lib;

import android.app.Activity;

public class PictureSelectorActivity extends Activity {
}
