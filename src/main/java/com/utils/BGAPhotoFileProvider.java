package com.utils;

import androidx.core.content.FileProvider;

/**
 * FileProvider registered in the manifest under "com.cd.youyuan.travel.bga_photo_picker.file_provider";
 * gives the camera content Uris for photo and video files.
 */
public class BGAPhotoFileProvider extends FileProvider {
}
