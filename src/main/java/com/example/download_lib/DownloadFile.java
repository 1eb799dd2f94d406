/*
 * Downloads a URL into saveDir/fileName, resuming from the bytes already on disk. onDownloadFile
 * only starts a thread; download runs there and reports through DownCallBack: progress per written
 * chunk, then handleFailure or completeDownload.
 */
package com.example.download_lib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 断点续传下载：saveDir/fileName 已有部分内容时，用 Range 请求从已有长度接着下载。
 */
public class DownloadFile {
    /**
     * One client shared by every download, so connections are pooled.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * Downloads on a new thread, which also runs the callbacks. totalSize is the full size of the
     * file in bytes (0 when unknown: the response length is used, and without one no progress is
     * reported); a file already that long counts as downloaded, a longer one is downloaded again.
     */
    public static void onDownloadFile(final String url, final long totalSize, final String saveDir, final String fileName, final DownCallBack callBack) {
        // execute() blocks on the network, so the caller's thread is left free.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, totalSize, saveDir, fileName, callBack);
            }
        }).start();
    }

    private static void download(String url, long totalSize, String saveDir, String fileName, DownCallBack callBack) {
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        long downloaded = file.exists() ? file.length() : 0;
        // A file longer than the expected size cannot be its prefix, so it is deleted and fetched
        // whole.
        if (totalSize > 0 && downloaded > totalSize) {
            file.delete();
            downloaded = 0;
        }

        if (totalSize <= 0 || downloaded < totalSize) {
            Request.Builder builder = new Request.Builder().url(url);
            if (downloaded > 0) {
                // With 400 bytes on disk this sends "bytes=400-", asking for the rest.
                builder.header("Range", "bytes=" + downloaded + "-");
            }
            try (Response response = sClient.newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("download failed, HTTP " + response.code() + " " + url);
                }
                // 服务器不支持断点续传时返回整个文件(200)，从头写
                if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
                    downloaded = 0;
                }
                ResponseBody body = response.body();
                // For a 206 the body length is only the rest: 400 on disk plus a 600-byte body
                // gives 1000, so 100 more bytes written report 0.5. An unknown length (-1) gives 0
                // and turns progress off.
                long total = totalSize > 0 ? totalSize : (body.contentLength() < 0 ? 0 : downloaded + body.contentLength());
                // Appends only when resuming; after a 200 the offset is 0, so the file is
                // truncated.
                try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file, downloaded > 0)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        downloaded += len;
                        if (total > 0) {
                            callBack.updateProgress((float) downloaded / total);
                        }
                    }
                }
            } catch (Exception e) {
                callBack.handleFailure(e);
                // Returning keeps completeDownload from following a failure.
                return;
            }
        }
        callBack.completeDownload();
    }
}
