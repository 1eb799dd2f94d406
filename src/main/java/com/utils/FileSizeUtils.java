package com.utils;

import java.io.File;

/**
 * Size of a file, or of a folder with everything under it.
 */
public class FileSizeUtils {
    /**
     * sizeType 1 B, 2 KB, 3 MB, 4 GB; a missing path is 0. For example 3840 bytes at KB gives 3.75.
     */
    public static double getFolderOrFileSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        switch (sizeType) {
            case 2: // KB
                return size / 1024.0;
            case 3: // MB
                return size / 1048576.0;
            case 4: // GB
                return size / 1073741824.0;
            default: // B
                return size;
        }
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
