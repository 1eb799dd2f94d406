package com.example.download_lib;

/**
 * Download events from DownloadFile, called on its download thread. Override what is needed.
 */
public class DownCallBack {

    /**
     * @param progress bytes in the file so far over the total size, 0..1
     */
    public void updateProgress(float progress) {
    }

    public void completeDownload() {
    }

    public void handleFailure(Exception error) {
    }
}
