// Stand-in for the object-storage SDK's upload task. On its own thread it checks the credentials
// from the service's provider, writes the bytes as the object's file (reporting progress in bytes),
// then sets the state COMPLETED or FAILED and after that tells the result listener. Events go to
// the listeners set at the time they happen. A real upload answers over the network, long after the
// caller has set its listeners; the local write is so fast that the task first waits for the
// result listener.
package com.tencent.cos.xml.transfer;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

public class COSXMLUploadTask {
    private static final String TAG = "CosXml";
    // Client error codes of the stand-in store.
    private static final int ERROR_CREDENTIALS = 1;
    private static final int ERROR_IO = 2;
    private static final int ERROR_CANCELLED = 3;

    private final CosXmlService service;
    private final String bucket;
    private final String cosPath;
    private final byte[] data;
    private final File srcFile;
    final CosXmlRequest request;

    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;
    private volatile boolean cancelled;
    private final CountDownLatch resultListenerSet = new CountDownLatch(1);

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, byte[] data, File srcFile) {
        this.service = service;
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.data = data;
        this.srcFile = srcFile;
        this.request = new CosXmlRequest(bucket, cosPath);
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        resultListenerSet.countDown();
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    /** Stops the upload if it has not finished yet; it then fails as cancelled. */
    public void cancel() {
        Log.i(TAG, "cancel " + request);
        cancelled = true;
    }

    void upload() {
        try {
            resultListenerSet.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        File target = service.getObjectFile(bucket, cosPath);
        File part = new File(target.getPath() + ".part");
        long total = data != null ? data.length : srcFile != null ? srcFile.length() : 0;
        Log.i(TAG, "upload " + request + " (" + total + " bytes) to " + target);
        setState(TransferState.IN_PROGRESS);
        try {
            if (data == null && srcFile == null) throw new CosXmlClientException(ERROR_IO, "no data");
            QCloudCredentials credentials = service.getCredentialProvider().getCredentials();
            if (TextUtils.isEmpty(credentials.getSecretId()) || TextUtils.isEmpty(credentials.getSecretKey())) {
                throw new CosXmlClientException(ERROR_CREDENTIALS, "secret id or secret key missing");
            }
            // expiredTime is in seconds since the epoch.
            if (credentials instanceof SessionQCloudCredentials
                    && ((SessionQCloudCredentials) credentials).getExpiredTime() < System.currentTimeMillis() / 1000) {
                throw new CosXmlClientException(ERROR_CREDENTIALS, "credentials expired at "
                        + ((SessionQCloudCredentials) credentials).getExpiredTime());
            }
            part.getParentFile().mkdirs();
            try (InputStream in = data != null ? new ByteArrayInputStream(data) : new FileInputStream(srcFile);
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) break;
                    out.write(buffer, 0, n);
                    done += n;
                    CosXmlProgressListener listener = progressListener;
                    if (listener != null) listener.onProgress(done, total);
                }
            }
            if (cancelled) throw new CosXmlClientException(ERROR_CANCELLED, "cancelled");
            if (!part.renameTo(target)) throw new IOException("cannot move " + part + " to " + target);
        } catch (QCloudClientException | IOException e) {
            part.delete();
            CosXmlClientException clientException = e instanceof CosXmlClientException ? (CosXmlClientException) e
                    : new CosXmlClientException(e instanceof IOException ? ERROR_IO : ERROR_CREDENTIALS, e.toString());
            Log.i(TAG, "upload " + request + " failed: " + clientException);
            setState(TransferState.FAILED);
            CosXmlResultListener listener = resultListener;
            if (listener != null) listener.onFail(request, clientException, null);
            return;
        }
        CosXmlResult result = new CosXmlResult();
        result.accessUrl = service.getObjectUrl(bucket, cosPath);
        // The SDK puts the HTTP response message here; this stub puts a note of the stored size
        // and file.
        result.httpMessage = "stored " + total + " bytes as " + target;
        Log.i(TAG, "upload " + request + " done: " + result.accessUrl);
        setState(TransferState.COMPLETED);
        CosXmlResultListener listener = resultListener;
        if (listener != null) listener.onSuccess(request, result);
    }

    private void setState(TransferState state) {
        TransferStateListener listener = stateListener;
        if (listener != null) listener.onStateChanged(state);
    }
}
