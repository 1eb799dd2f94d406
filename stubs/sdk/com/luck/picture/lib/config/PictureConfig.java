/*
 * Stand-in for PictureSelector's config constants: the result extra the picker returns the pick in.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
