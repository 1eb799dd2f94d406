/*
 * Opens PictureSelector for a single image, taken from the gallery or the camera, with a square
 * crop. It runs from the Cocos activity through a lazily created singleton. The two entry points
 * differ only in the crop output size and in the request code the activity receives. Both report
 * exceptions instead of throwing them.
 */
package com.utils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectorUtils {

    private static PictureSelectorUtils _instance = null;


    /**
     * Returns under PictureConfig.CHOOSE_REQUEST, so callers of this variant cannot be told apart
     * by request code. The crop frame stays at a fixed 1:1 ratio whatever destWidth and destHeight
     * are.
     */
    public void startSelectPicture(int destWidth, int destHeight) {
        try {
            PictureSelector.create(SystemUtils.getCocosAppActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.SINGLE)
                    .isCamera(true)
                    .isEnableCrop(true)
                    .cropImageWideHigh(destWidth, destHeight)
                    .withAspectRatio(1, 1)
                    .isSingleDirectReturn(true)
                    .setCropDimmedColor(0x8C000000)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .rotateEnabled(false)
                    .scaleEnabled(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } catch (Exception ex) {
            SystemUtils.reportError(ex);
        }

    }


    /**
     * The caller picks the request code, so results from different pickers can be told apart when
     * they return to the activity. destSize sets both crop dimensions, e.g. 256 gives a 256 by 256
     * crop.
     */
    public void startSelectPictureSize(int destSize, int requestID) {
        try {
            PictureSelector.create(SystemUtils.getCocosAppActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.SINGLE)
                    .isCamera(true)
                    .isEnableCrop(true)
                    .cropImageWideHigh(destSize, destSize)
                    .withAspectRatio(1, 1)
                    .isSingleDirectReturn(true)
                    .setCropDimmedColor(0x8C000000)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .rotateEnabled(false)
                    .scaleEnabled(true)
                    .forResult(requestID);
        } catch (Exception ex) {
            SystemUtils.reportError(ex);
        }

    }


    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static PictureSelectorUtils getInstance() {
        if (null != _instance) {
            return _instance;
        }

        _instance = new PictureSelectorUtils();
        return _instance;
    }
}
