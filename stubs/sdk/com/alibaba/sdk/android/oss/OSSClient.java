/*
 * Stand-in for the OSS SDK's client: objects are kept in <filesDir>/oss/<bucket>/<objectKey>. A put
 * runs on one worker thread: it gets a token from the credential provider, copies the file and
 * answers onSuccess (ETag = MD5 of the content), or onFailure with a ClientException when the token
 * or the file is missing.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> new Thread(r, "oss"));

    private final File root;
    private final OSSFederationCredentialProvider credentialProvider;

    /**
     * The endpoint is ignored: the SDK client sends uploads to that endpoint over HTTP, while this
     * stub writes objects under filesDir/oss.
     */
    public OSSClient(Context context, String endpoint, OSSFederationCredentialProvider credentialProvider) {
        this.root = new File(context.getFilesDir(), "oss");
        this.credentialProvider = credentialProvider;
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request, final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        WORKER.execute(() -> {
            PutObjectResult result;
            try {
                result = putObject(request);
            } catch (ClientException e) {
                callback.onFailure(request, e, null);
                return;
            }
            callback.onSuccess(request, result);
        });
    }

    private PutObjectResult putObject(PutObjectRequest request) throws ClientException {
        if (credentialProvider.getValidFederationToken() == null) {
            throw new ClientException("no federation token");
        }
        File source = new File(request.getUploadFilePath());
        if (!source.isFile()) {
            throw new ClientException("file not found: " + source);
        }
        File target = new File(new File(root, request.getBucketName()), request.getObjectKey());
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                md5.update(buffer, 0, n);
            }
            String eTag = String.format("%032X", new BigInteger(1, md5.digest()));
            return new PutObjectResult(eTag, UUID.randomUUID().toString().replace("-", "").toUpperCase());
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new ClientException(e);
        }
    }
}
