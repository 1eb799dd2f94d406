/*
 * Stand-in for okhttputils: get().url(u).build().execute(FileCallBack) runs a GET with okhttp3, saves
 * the body to the callback's destDir/destName and calls inProgress (fraction 0..1), onResponse or
 * onError on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.FileCallBack;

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

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).get().build());
        }
    }

    public static class RequestCall {
        private final Request request;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final int id = 0;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Takes only a FileCallBack and never calls onBefore or onAfter, which the library calls
         * on its callbacks on the main thread before and after every request.
         */
        public void execute(final FileCallBack callback) {
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(() -> callback.onError(call, e, id));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            throw new IOException("request failed, response's code is : " + r.code());
                        }
                        final File file = saveFile(r, callback);
                        main.post(() -> callback.onResponse(file, id));
                    } catch (final IOException e) {
                        main.post(() -> callback.onError(call, e, id));
                    }
                }
            });
        }

        private File saveFile(Response response, final FileCallBack callback) throws IOException {
            final long total = response.body().contentLength();
            File file = callback.getDestFile();
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long sum = 0;
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    sum += len;
                    final float progress = sum * 1.0f / total;
                    main.post(() -> callback.inProgress(progress, total, id));
                }
            }
            return file;
        }
    }
}
