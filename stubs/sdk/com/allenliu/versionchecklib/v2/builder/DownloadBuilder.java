/*
 * Stand-in for the version checker's download mission: no update dialog is shown (the update is
 * taken as accepted and logged); executeMission downloads the APK with okhttp3 into the download
 * path, named by the string versionchecklib_download_apkname, with progress, success and failure
 * callbacks on the main thread.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.utils.ALog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final UIData uiData;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean forceRedownload;
    private String downloadAPKPath;
    private APKDownloadListener apkDownloadListener;
    private OnCancelListener onCancelListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        // No notification is shown here.
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setDownloadAPKPath(String downloadAPKPath) {
        this.downloadAPKPath = downloadAPKPath;
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener apkDownloadListener) {
        this.apkDownloadListener = apkDownloadListener;
        return this;
    }

    // Kept for the update dialog's cancel button, which this stand-in does not show.
    public DownloadBuilder setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public void executeMission(Context context) {
        ALog.e(uiData.getTitle() + ": " + uiData.getContent() + " " + uiData.getDownloadUrl());
        int nameId = context.getResources().getIdentifier("versionchecklib_download_apkname", "string", context.getPackageName());
        final File file = new File(downloadAPKPath + context.getString(nameId, context.getPackageName()));
        if (!forceRedownload && file.exists()) {
            mainHandler.post(() -> apkDownloadListener.onDownloadSuccess(file));
            return;
        }
        Request request = new Request.Builder().url(uiData.getDownloadUrl()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(file, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("download failed, code " + r.code());
                    }
                    long total = r.body().contentLength();
                    file.getParentFile().mkdirs();
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        long sum = 0;
                        int lastProgress = -1;
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            final int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mainHandler.post(() -> apkDownloadListener.onDownloading(progress));
                            }
                        }
                    }
                    mainHandler.post(() -> apkDownloadListener.onDownloadSuccess(file));
                } catch (IOException e) {
                    fail(file, e);
                }
            }
        });
    }

    private void fail(File file, IOException e) {
        ALog.e("apk download failed: " + e);
        file.delete();
        mainHandler.post(() -> apkDownloadListener.onDownloadFail());
    }
}
