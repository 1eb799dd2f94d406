/*
 * Builds camera and crop Intents whose outputs are new files in one directory, and keeps where the
 * last outputs went. getTakePhotoIntent stores the photo Uri for getCameraFileUri and
 * getCropIntent stores the crop path for getCropFilePath, so the same instance must be kept from
 * starting an Intent until its result is handled.
 */
package com.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 拍照：相机把照片存到拍照目录里新建的文件中；裁剪：系统裁剪把结果存到同一目录里新建的文件中。
 */
public class BGAPhotoHelper {
    /**
     * Must match the authority the provider is registered under, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.cd.youyuan.travel.bga_photo_picker.file_provider";

    private File mCameraFileDir;
    /**
     * Both stay 0 until setCropImageWidthHeight is called.
     */
    private int mCropWidth;
    private int mCropHeight;
    private Uri mCameraFileUri;
    private String mCropFilePath;

    public BGAPhotoHelper(File cameraFileDir) {
        mCameraFileDir = cameraFileDir;
    }

    public void setCropImageWidthHeight(int width, int height) {
        mCropWidth = width;
        mCropHeight = height;
    }

    /**
     * 打开相机的 Intent，照片保存到拍照目录中的新文件 Capture_*.jpg
     */
    public Intent getTakePhotoIntent() throws IOException {
        // createTempFile throws IOException when the directory is missing.
        if (!mCameraFileDir.exists()) {
            mCameraFileDir.mkdirs();
        }
        // createTempFile puts random digits between prefix and suffix, so each call gets a fresh
        // file and earlier photos are kept.
        File photoFile = File.createTempFile("Capture_", ".jpg", mCameraFileDir);
        Uri photoUri = BGAPhotoFileProvider.getUriForFile(SystemUtils.getApplicationContext(), FILE_PROVIDER_AUTHORITY, photoFile);
        mCameraFileUri = photoUri;

        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The grant lets the camera app write through the content Uri.
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return takePhotoIntent;
    }

    /**
     * 最近一次拍照的照片 Uri
     */
    public Uri getCameraFileUri() {
        return mCameraFileUri;
    }

    /**
     * 裁剪图片的 Intent，按 setCropImageWidthHeight 的宽高裁剪，结果保存到拍照目录中的新文件 Crop_*.jpg
     */
    public Intent getCropIntent(Uri inputUri) throws IOException {
        if (!mCameraFileDir.exists()) {
            mCameraFileDir.mkdirs();
        }
        File cropFile = File.createTempFile("Crop_", ".jpg", mCameraFileDir);
        mCropFilePath = cropFile.getAbsolutePath();
        Uri cropUri = BGAPhotoFileProvider.getUriForFile(SystemUtils.getApplicationContext(), FILE_PROVIDER_AUTHORITY, cropFile);

        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(inputUri, "image/*");
        cropIntent.putExtra("crop", "true");
        // Aspect and output both come from the same pair, so 300 by 300 asks for a square crop
        // scaled to 300 pixels.
        cropIntent.putExtra("aspectX", mCropWidth);
        cropIntent.putExtra("aspectY", mCropHeight);
        cropIntent.putExtra("outputX", mCropWidth);
        cropIntent.putExtra("outputY", mCropHeight);
        // The result goes to the EXTRA_OUTPUT file instead of coming back as a bitmap in the
        // Intent.
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return cropIntent;
    }

    /**
     * 最近一次裁剪结果的文件路径
     */
    public String getCropFilePath() {
        return mCropFilePath;
    }
}
