/*
 * Uploads a batch of local photo files to an object storage bucket and reports a map of public
 * URLs back through one callback. init creates the credential provider at once but builds the
 * shared OSS client on a background thread, so uploads must wait until that thread has assigned
 * oss. uploadPhoto turns a JSON array of path/serverPath pairs into a map and hands it to an
 * UploadTask, which starts one asynchronous put per entry and gathers results until every entry
 * has answered. Credentials come from STSGetter, which POSTs the static message to the login
 * server for a temporary token. A nonzero server error code from that request is kept in
 * mErrorCode and becomes the status reported for failed uploads.
 */
package com.sdk.OSSClient;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLogToFileUtils;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.utils.GameBridge;
import com.utils.SystemUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lua.ProjectConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSSClientUtils {

    /**
     * Null until the thread started in init has run; upload() calls it without a check, so init
     * must have finished first.
     */
    private static OSS oss;
    /**
     * Assigned before init returns, so getValidFederationToken works even while oss is still being
     * built.
     */
    private static STSGetter provider;

    public static final String BUCKET_NAME = "example-photo-bucket";

    public static final String OSS_ENDPOINT = "http://oss-cn-shanghai.aliyuncs.com";
    public static final String PATH_URL = "http://example-photo-bucket.photos.example";
    public static String sessionId = "";
    public static String userId = "";
    /**
     * Raw request body that STSGetter POSTs on every token request; it has to be set before the
     * SDK first asks for credentials.
     */
    public static String message = "";
    /**
     * Last nonzero ec returned by the token server; onFailure reports it in place of the generic
     * status 1.
     */
    private static int mErrorCode;

    public static void init(final Context context) {
        provider = new STSGetter();

        new Thread(new Runnable() {
            @Override
            public void run() {
                oss = new OSSClient(context, OSS_ENDPOINT, provider);
            }
        }).start();
        // 日志文件不写入SD卡
        OSSLogToFileUtils.getInstance().setUseSdCard(false);
    }


    /**
     * 开始上传图片(使用OSS自带的异步回调接口上传)
     *
     * @param info     存储本次上传的图片路径与serverPath
     * @param callback 上传图片完成的回调
     */
    public static void uploadPhoto(String sessionId, String info, final OSSClientCallback callback) {
        try {
            JSONArray arr = new JSONArray(info);
            HashMap<String, String> photos = new HashMap<>();
            int infoLength = arr.length();
            for (int i = 0; i < infoLength; i++) {
                JSONObject object = arr.getJSONObject(i);
                // A path that appears twice keeps only its last serverPath, so that file is
                // uploaded once and counted once.
                photos.put(object.getString("path"), object.getString("serverPath"));
            }

            // An empty array gives an empty map, so no put is started and the callback is never
            // invoked.
            UploadTask task = new UploadTask(photos, callback);
            task.upload();
        } catch (JSONException e) {
            SystemUtils.reportError(e);
            e.printStackTrace();
        }
    }

    public static class UploadTask {
        HashMap<String, String> mPhotos;
        /**
         * Keyed by local path, holding the public URL or an empty string; completion is detected
         * when its size reaches mPhotos.size().
         */
        HashMap<String, String> mUploadPhotos;
        /**
         * 0 when every put succeeded, otherwise 1 or the stored server error code; a later success
         * does not clear it.
         */
        int mHasErr;
        OSSClientCallback callback;

        UploadTask(HashMap<String, String> photos, OSSClientCallback callback) {
            mPhotos = photos;
            this.callback = callback;
            mUploadPhotos = new HashMap<>();
            mHasErr = 0;
        }

        public void upload() {
            Set<Map.Entry<String, String>> set = mPhotos.entrySet();
            for (Map.Entry<String, String> entry : set) {
                final String path = entry.getKey();
                String serverPath = entry.getValue();
                // For example, serverPath "img/42.jpg" gives PATH_URL followed by "/img/42.jpg";
                // this is what the callback receives for the path.
                final String url = PATH_URL + '/' + serverPath;
                // 构造上传请求
                PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, serverPath, path);
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.d("PutObject", "UploadSuccess");
                        Log.d("ETag", result.getETag());
                        Log.d("RequestId", result.getRequestId());
                        // Completions run on the SDK's worker threads: one at a time per batch.
                        synchronized (UploadTask.this) {
                            mUploadPhotos.put(path, url);
                            checkResult();
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                        synchronized (UploadTask.this) {
                            // Any single failure marks the whole batch as failed, but the
                            // remaining puts still run and are still collected.
                            mHasErr = 1;
                            if (mErrorCode != 0) {
                                mHasErr = mErrorCode;
                            }
                            // The empty string records the failure while still counting the entry
                            // toward completion, so the callback fires even when some puts fail.
                            mUploadPhotos.put(path, "");
                            checkResult();
                        }

                        try {
                            // Error reporting runs on its own thread, so onFailure returns without
                            // waiting on it, and any exception there is swallowed.
                            Thread thread = new Thread(() -> {
                                try {
                                    SystemUtils.reportError(clientException);
                                    SystemUtils.reportError(serviceException);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("type", "upload_failure");
                                    if (clientException != null) {
                                        jsonObject.put("clientException", clientException.getMessage());
                                    }
                                    if (serviceException != null) {
                                        jsonObject.put("serviceException", serviceException.getMessage());
                                    }
                                    SystemUtils.reportBiLog(jsonObject);

                                } catch (Exception ignored) {
                                }
                            });
                            thread.start();
                        } catch (Exception ignored) {
                        }
                    }

                    // Runs only inside the synchronized blocks, so the size comparison and the
                    // callback happen under the task lock; with a null callback the results are
                    // dropped.
                    public void checkResult() {
                        if (mUploadPhotos.size() == mPhotos.size() && callback != null) {
                            callback.onUpload(mHasErr, mUploadPhotos);
                        }
                    }
                });
            }
        }
    }

    /**
     * Needs init to have set provider first; otherwise provider is null.
     */
    public static OSSFederationToken getValidFederationToken() throws ClientException {
        return provider.getValidFederationToken();
    }

    /**
     * 获取STS token类
     */
    public static class STSGetter extends OSSFederationCredentialProvider {

        @Override
        public OSSFederationToken getFederationToken() throws ClientException {
            try {
                String url = ProjectConfig.LOGIN_SERVER + "account/change/update/get_user_sts_token";
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // The body is the static message as it stands; no content type is set.
                conn.getOutputStream().write(message.getBytes());

                String response = IOUtils.readStreamAsString(conn.getInputStream(), "utf-8");
                JSONObject json = new JSONObject(response);

                // ec 0 means success, and data must then hold all four fields, or getString throws
                // and the outer catch wraps the error.
                if (json.getInt("ec") == 0) {
                    JSONObject data = json.getJSONObject("data");
                    String ak = data.getString("accessKeyId");
                    String sk = data.getString("accessKeySecret");
                    String token = data.getString("securityToken");
                    String expiration = data.getString("expiration");
                    return new OSSFederationToken(ak, sk, token, expiration);
                } else {
                    int errorCode = json.getInt("ec");
                    String errorMessage = json.getString("em");
                    // Stored in the shared static so that the upload failure that follows can
                    // report this code.
                    mErrorCode = errorCode;

                    // Outside production builds the error is also forwarded to the Lua side as a
                    // debug tip.
                    if (!ProjectConfig.isProduct) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("event", "showDebugTip");
                            obj.put("src", "sts_token");
                            obj.put("ec", errorCode);
                            obj.put("em", errorMessage);
                            GameBridge.callLuaHandler(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The outer catch catches this and wraps it again, so every failure, including
                    // network and JSON errors, reaches the SDK as a ClientException.
                    throw new ClientException("ErrorCode: " + errorCode + "| ErrorMessage: " + errorMessage);
                }
            } catch (Exception e) {
                throw new ClientException(e);
            }
        }
    }

    public interface OSSClientCallback {
        /**
         * status is 0 on full success or the failure code from UploadTask; result maps each local
         * path to its URL, or to an empty string if it failed.
         */
        void onUpload(int status, HashMap<String, String> result);
    }
}
