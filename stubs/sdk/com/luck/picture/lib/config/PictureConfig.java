/*
 * Stand-in for PictureSelector's config constants: the result extra the picker returns the pick in,
 * the selection modes and the default request code.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
}
