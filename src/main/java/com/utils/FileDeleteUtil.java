package com.utils;

import java.io.File;

/**
 * Deletes a file, or a folder together with everything under it.
 */
public class FileDeleteUtil {

    /**
     * @return true when path existed and has been deleted
     */
    public static boolean DeleteFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return deleteFile(file);
    }

    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
