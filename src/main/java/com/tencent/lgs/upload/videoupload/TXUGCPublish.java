package com.tencent.lgs.upload.videoupload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.lgs.upload.CosServiceFactory;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;

/**
 * Publishes a local video: uploads the file to the video bucket through COS and reports progress
 * and the video's URL to the listener.
 *
 * The caller hands in only the signature, one opaque string its server issued for this upload,
 * with no secret id, key or times beside it. So the signature stands for the whole COS credential:
 * the customKey given to the constructor is the secret id, the signature is the secret key and the
 * session token, and since no lifetime comes with it, it counts as valid for SIGNATURE_VALIDITY_SECONDS
 * from the call of publishVideo.
 */
public class TXUGCPublish {
    private static final String TAG = "TXUGCPublish";

    /** Where published videos go. */
    private static final String VIDEO_BUCKET = "lgs-video";
    private static final String VIDEO_REGION = "ap-guangzhou";
    private static final long SIGNATURE_VALIDITY_SECONDS = 3600;

    /** publishVideo answers and retCodes. */
    public static final int PUBLISH_OK = 0;
    public static final int ERR_SIGNATURE_EMPTY = 1;
    public static final int ERR_VIDEO_NOT_FOUND = 2;
    public static final int ERR_UPLOAD_FAILED = 3;

    private final Context mContext;
    private final String mCustomKey;
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;

    public TXUGCPublish(Context context, String customKey) {
        mContext = context;
        mCustomKey = customKey;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    /**
     * Starts the upload and returns 0, or returns a non-zero code and starts nothing when the
     * signature or the video path is empty or the file does not exist.
     */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (TextUtils.isEmpty(param.signature)) {
            return ERR_SIGNATURE_EMPTY;
        }
        if (TextUtils.isEmpty(param.videoPath) || !new File(param.videoPath).exists()) {
            return ERR_VIDEO_NOT_FOUND;
        }
        final String signature = param.signature;
        final long startTime = System.currentTimeMillis() / 1000;
        QCloudCredentialProvider credentialProvider = new QCloudCredentialProvider() {
            @Override
            public QCloudCredentials getCredentials() {
                return new SessionQCloudCredentials(mCustomKey, signature, signature, startTime, startTime + SIGNATURE_VALIDITY_SECONDS);
            }

            @Override
            public void refresh() {}
        };
        CosXmlService cosXmlService = CosServiceFactory.getCosXmlServiceWithProperWay(mContext, VIDEO_REGION, credentialProvider);
        TransferManager transferManager = new TransferManager(cosXmlService, new TransferConfig.Builder().build());
        Log.i(TAG, "publish " + param.videoPath + " as " + param.fileName);
        COSXMLUploadTask task = transferManager.upload(VIDEO_BUCKET, param.fileName, param.videoPath);
        task.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                mListener.onPublishProgress(complete, target);
            }
        });
        task.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                TXUGCPublishTypeDef.TXPublishResult publishResult = new TXUGCPublishTypeDef.TXPublishResult();
                publishResult.retCode = PUBLISH_OK;
                publishResult.descMsg = result.httpMessage;
                publishResult.videoURL = result.accessUrl;
                mListener.onPublishComplete(publishResult);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                TXUGCPublishTypeDef.TXPublishResult publishResult = new TXUGCPublishTypeDef.TXPublishResult();
                publishResult.retCode = ERR_UPLOAD_FAILED;
                publishResult.descMsg = clientException != null ? clientException.errorMessage
                        : serviceException.getErrorCode() + " " + serviceException.getMessage();
                mListener.onPublishComplete(publishResult);
            }
        });
        return PUBLISH_OK;
    }
}
