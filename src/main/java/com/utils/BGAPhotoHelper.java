package com.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 拍照：相机把照片存到拍照目录里新建的文件中。
 */
public class BGAPhotoHelper {
    private static final String FILE_PROVIDER_AUTHORITY = "com.cd.youyuan.travel.bga_photo_picker.file_provider";

    private File mCameraFileDir;
    private int mCropWidth;
    private int mCropHeight;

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
        if (!mCameraFileDir.exists()) {
            mCameraFileDir.mkdirs();
        }
        File photoFile = File.createTempFile("Capture_", ".jpg", mCameraFileDir);
        Uri photoUri = BGAPhotoFileProvider.getUriForFile(SystemUtils.getApplicationContext(), FILE_PROVIDER_AUTHORITY, photoFile);

        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return takePhotoIntent;
    }
}
