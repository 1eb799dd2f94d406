/*
 * Stand-in for the lzy ImagePicker's picker screen: a plain Activity. The user's pick is the result
 * it returns (ImagePicker.RESULT_CODE_ITEMS with the EXTRA_RESULT_ITEMS list), which a test delivers.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;

public class ImageGridActivity extends Activity {
}
