package com.example.download_lib;

public class Utility {

    /**
     * Last path segment of the url without its query, e.g. "http://host/100001/pkg_12.zip?t=1" gives
     * "pkg_12.zip".
     */
    public static String getFileNameByDownloadUrl(String url) {
        String path = url;
        int queryIndex = path.indexOf('?');
        if (queryIndex >= 0) {
            path = path.substring(0, queryIndex);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
