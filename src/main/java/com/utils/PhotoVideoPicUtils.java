/*
 * Opens the PictureSelector gallery for both images and videos from the Cocos activity, through a
 * lazily created singleton. The result returns to that activity under request code 909.
 */
package com.utils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

public class PhotoVideoPicUtils {

    private static PhotoVideoPicUtils _instance = null;
    public boolean isPhotoAndVideo1 = true;


    /**
     * videoQuality 1 maps to quality 0 and any other value to 1. compressRatio is scaled and
     * truncated, e.g. 0.8 gives 80 and 0.555 gives 55. videoMaxTime caps both recording and
     * selectable video length. Exceptions are reported, not thrown.
     */
    public void startImageVideoPicker(int maxSize, int videoMaxTime, int videoMinTime, int maxSelectNum, int videoQuality, float compressRatio) {

        int psQuality = 1;
        if (videoQuality == 1) {
            //低
            psQuality = 0;
        } else {
            // 高
            psQuality = 1;
        }

        try {
            PictureSelector.create(SystemUtils.getCocosAppActivity())
                    .openGallery(PictureMimeType.ofAll())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isWithVideoImage(false)
                    .isCamera(true)
                    .recordVideoSecond(videoMaxTime)
                    .videoMinSecond(videoMinTime)
                    .videoMaxSecond(videoMaxTime)
                    .isEnableCrop(false)
                    .maxSelectNum(maxSelectNum)
                    .maxVideoSelectNum(1)
                    .isSingleDirectReturn(true)
                    .isCompress(true)
                    .compressQuality((int)(compressRatio * 100))
                    .setCameraVideoFormat(".mp4")
                    .videoQuality(psQuality)
                    .scaleEnabled(true)
                    .forResult(909);
        } catch (Exception ex) {
            SystemUtils.reportError(ex);
        }

    }


    public static PhotoVideoPicUtils getInstance() {
        if (null != _instance) {
            return _instance;
        }

        _instance = new PhotoVideoPicUtils();
        return _instance;
    }
}
