/*
 * Stand-in for PictureSelector's settings chain: each setting is kept as an extra of the picker
 * Intent (the image engine, which is no extra, on the model) and forResult starts the plain
 * PictureSelectorActivity for the caller's request code.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * Each setting becomes an Intent extra under its method's name, beside the constructor's
 * chooseMode, and forResult starts PictureSelectorActivity with that Intent. For example,
 * withAspectRatio(16, 9) puts aspectRatioX=16 and aspectRatioY=9.
 */
public class PictureSelectionModel {
    private final Activity activity;
    private final Intent intent;
    private ImageEngine imageEngine;

    PictureSelectionModel(Activity activity, int chooseMode) {
        this.activity = activity;
        this.intent = new Intent(activity, PictureSelectorActivity.class).putExtra("chooseMode", chooseMode);
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) { return set("selectionMode", mode); }
    public PictureSelectionModel isCamera(boolean enable) { return set("isCamera", enable); }
    public PictureSelectionModel isEnableCrop(boolean enable) { return set("isEnableCrop", enable); }
    public PictureSelectionModel withAspectRatio(int x, int y) { return set("aspectRatioX", x).set("aspectRatioY", y); }
    public PictureSelectionModel cropImageWideHigh(int width, int height) { return set("cropWidth", width).set("cropHeight", height); }
    public PictureSelectionModel isSingleDirectReturn(boolean enable) { return set("isSingleDirectReturn", enable); }
    public PictureSelectionModel setCropDimmedColor(int color) { return set("cropDimmedColor", color); }
    public PictureSelectionModel showCropFrame(boolean show) { return set("showCropFrame", show); }
    public PictureSelectionModel showCropGrid(boolean show) { return set("showCropGrid", show); }
    public PictureSelectionModel rotateEnabled(boolean enable) { return set("rotateEnabled", enable); }
    public PictureSelectionModel scaleEnabled(boolean enable) { return set("scaleEnabled", enable); }
    public PictureSelectionModel isWithVideoImage(boolean enable) { return set("isWithVideoImage", enable); }
    public PictureSelectionModel recordVideoSecond(int second) { return set("recordVideoSecond", second); }
    public PictureSelectionModel videoMinSecond(int second) { return set("videoMinSecond", second); }
    public PictureSelectionModel videoMaxSecond(int second) { return set("videoMaxSecond", second); }
    public PictureSelectionModel maxSelectNum(int num) { return set("maxSelectNum", num); }
    public PictureSelectionModel maxVideoSelectNum(int num) { return set("maxVideoSelectNum", num); }
    public PictureSelectionModel isCompress(boolean enable) { return set("isCompress", enable); }
    public PictureSelectionModel compressQuality(int quality) { return set("compressQuality", quality); }
    public PictureSelectionModel setCameraVideoFormat(String format) { intent.putExtra("cameraVideoFormat", format); return this; }
    public PictureSelectionModel videoQuality(int quality) { return set("videoQuality", quality); }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    private PictureSelectionModel set(String name, int value) {
        intent.putExtra(name, value);
        return this;
    }

    private PictureSelectionModel set(String name, boolean value) {
        intent.putExtra(name, value);
        return this;
    }
}
