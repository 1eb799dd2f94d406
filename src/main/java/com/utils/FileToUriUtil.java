package com.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Converts between media-store content Uris and file paths.
 */
public class FileToUriUtil {

    /**
     * File path of a picked Uri: a document Uri ("video:123") or a media content Uri is looked up
     * in the media store, a file Uri gives its own path. null when the media store has no row.
     */
    public static String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Uri contentUri = uri;
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 文档 id 形如 "video:123"，冒号后为媒体库 id
            String documentId = DocumentsContract.getDocumentId(uri);
            contentUri = MediaStore.Files.getContentUri("external");
            selection = MediaStore.MediaColumns._ID + "=?";
            selectionArgs = new String[]{documentId.substring(documentId.indexOf(':') + 1)};
        }
        String filePath = null;
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(0);
            }
            cursor.close();
        }
        return filePath;
    }

    /**
     * Media-store content Uri of an image file: the existing row for the path, or a new row when the
     * file exists but is not yet in the media store; null otherwise.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{filePath}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
