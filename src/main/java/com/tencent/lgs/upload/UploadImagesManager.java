/*
 * Uploads a batch of images from Flutter to a COS bucket. It answers the Flutter call once, with a
 * map holding a code, a message and a JSON list of per-image entries. uploadIamges runs the images
 * in parallel on a thread pool, each through getIamge with its own transfer manager, and counts
 * outstanding uploads in imageCount under the manager's lock. uploadIamgesOneByOne instead chains
 * uploadImagesByOne from each success callback, shares one transfer manager and stops at the first
 * failure. Both read credentials and object keys into fields first, append to imagesArr as uploads
 * end, and upload a GIF's first frame as a second object.
 */
package com.tencent.lgs.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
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
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.lgs.Util.BitmapUtils;
import com.tencent.lgs.Util.FileUtils;
import com.tencent.lgs.Util.ImageUtil;
import com.tencent.lgs.Util.StringUtils;
import com.tencent.lgs.bean.Base64Bean;
import com.tencent.lgs.upload.thread.ThreadCallback;
import com.tencent.lgs.upload.thread.ThreadCallbackTest;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * One instance serves one batch at a time through its fields: each entry point overwrites the
 * credentials, keys, flags and reply handle that the upload code later reads from other threads.
 */
public class UploadImagesManager {

    /**
     * Reply handle of the latest call. Success replies use it, while failure replies use the
     * handle passed down with each upload, which is the same object within one run.
     */
    private MethodChannel.Result mResult;

    /**
     * Temporary COS credentials, region and bucket from the cosPicSignatureDic argument; every
     * transfer manager built here signs with them.
     */
    private String tmpSecretId,tmpSecretKey,region,bucket,sessionToken;

    /**
     * Object key base per image, by index: entry i is the base for image i, to which a file type
     * or a fixed extension is appended, so it needs at least as many entries as there are images.
     */
    private ArrayList<String> uploadPathList;

    /**
     * Validity window of the credentials, passed unchanged to MyCredentialProvider; the map must
     * hold them as Integer, or the (int) cast from Object throws.
     */
    private int startTime,endTime;

    /**
     * Local image paths of the file-based runs, in the same order as uploadPathList; the
     * one-by-one run walks it by index.
     */
    private ArrayList<String> imagesUrlArr;

    /**
     * Base64 input of the parallel run: each map supplies imageID and imageDataStr.
     */
    private List<HashMap<String,String>> imageBase64Array;

    /**
     * When set, images other than GIF files are re-encoded through bitmap2Bytesys before upload;
     * GIF files always go up as their raw file bytes.
     */
    private boolean isCompressed;

    private String imageStringBase64;

    /**
     * Passed to the COS service factory and to the watermark drawing.
     */
    private Context mContext;

    /**
     * Bytes of the current upload in the one-by-one run, set for each image and read again in its
     * success callback for the size entry; the parallel path uses a local of the same name
     * instead.
     */
    private byte[] thumbData;

    /**
     * Created anew for each parallel call; getIamge also submits GIF first-frame tasks to it, so
     * it must exist before any parallel image runs.
     */
    private ThreadPoolExecutor pool;

    /**
     * Shared by all uploads of one one-by-one run, built once from that run's credentials.
     */
    private TransferManager mTransferManager;

    /**
     * Entry of the image being uploaded one by one; a GIF's first-frame upload attaches its own
     * entry to it before the GIF entry is added to imagesArr.
     */
    private CosUploadImageCallbackMapModel model;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the manager; the watchdog and cancel runnables run there.
     */
    Handler mHandler = new Handler();

    /**
     * Watermark switch for the one-by-one run; the drawn text includes nickName.
     */
    private boolean isOpenWatermarking;

    private String nickName;

    /**
     * Per-image results in finishing order; every reply serializes the whole list. A failed entry
     * carries the local source path, if any, as its URL and no size.
     */
    ArrayList<CosUploadImageCallbackMapModel> imagesArr = new ArrayList<CosUploadImageCallbackMapModel>();

    public UploadImagesManager(Context context) {
        mContext = context;
    }

    /**
     * Number of uploads still outstanding in the current batch. Every finished upload, failed or
     * not, takes one off, and the batch reply goes to Flutter when it reaches zero. A GIF in the
     * parallel path adds one more for its first-frame upload. The parallel path changes it, and
     * imagesArr, only under this manager's lock, as its uploads finish on several threads.
     */
    private int		imageCount;

    /**
     * Starts the parallel run and returns at once; the reply comes later from an upload callback
     * or the watchdog, when imageCount reaches zero. imageCount is set before any task is queued,
     * so no finishing task can see zero early.
     */
    public void uploadIamges(MethodCall methodCall, MethodChannel.Result result, boolean isBase64) {

        mResult = result;

        // A missing signature map makes map.get throw, and a missing startTime or endTime makes
        // the unboxing casts below throw.
        HashMap<String, Object> map = methodCall.argument("cosPicSignatureDic");

        tmpSecretId = (String)map.get("tmpSecretId");
        tmpSecretKey = (String)map.get("tmpSecretKey");
        sessionToken = (String)map.get("sessionToken");
        region = (String)map.get("region");
        bucket = (String)map.get("bucket");
        uploadPathList = (ArrayList<String>)map.get("uploadPathList");

        startTime = (int)map.get("startTime");
        endTime = (int)map.get("endTime");

        if(isBase64){
            imageBase64Array  = (List<HashMap<String, String>>)methodCall.argument("imagesUrlArr");
            imageCount = imageBase64Array.size();

            ThreadCallbackTest callback = new ThreadCallbackTest();
            System.out.println(Thread.currentThread().getName() + " 开始");
            // 4 threads, and a queue that takes the whole batch, so no execute() is rejected. The
            // threads end after 60 seconds without a task.
            pool = new ThreadPoolExecutor(4, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
            for (int i = 0; i < imageBase64Array.size(); i++) {
                // Each task gets the key base plus a dot and the type string BitmapUtils derives
                // from the base64 data, with the image ID and data wrapped in a Base64Bean.
                pool.execute(new SubRunnable(callback, uploadPathList.get(i) + "." + BitmapUtils.getPicType(imageBase64Array.get(i).get("imageDataStr")), new Base64Bean(imageBase64Array.get(i).get("imageID"),imageBase64Array.get(i).get("imageDataStr")), result));
            }
        }else {
            imagesUrlArr = (ArrayList<String>) methodCall.argument("imagesUrlArr");
            // The (boolean) cast unboxes the argument, so a missing isCompressed throws
            // NullPointerException.
            isCompressed = (boolean) methodCall.argument("isCompressed");
            imageCount = imagesUrlArr.size();
            Log.e("System.out", uploadPathList.toString());

            ThreadCallbackTest callback = new ThreadCallbackTest();
            System.out.println(Thread.currentThread().getName() + " 开始");
            pool = new ThreadPoolExecutor(4, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
            for (int i = 0; i < imagesUrlArr.size(); i++) {
                // Uses the String constructor with no uploadId, so run takes the file-path branch.
                pool.execute(new SubRunnable(callback, uploadPathList.get(i), imagesUrlArr.get(i), null, result));

            }
        }
    }

    /**
     * One image upload as a pool task. Which field is non-null picks the source: bytes first, then
     * the file path, else the Base64Bean.
     */
    class SubRunnable implements Runnable {
        private ThreadCallback mThreadCallback;
        private String iamgeUrl;
        private String cosPath;
        private Base64Bean base64bean;
        MethodChannel.Result result;
        private String uploadId;
        private byte[] bytes;

        public SubRunnable(ThreadCallback threadCallback, String cosPath,String imageUrl, String uploadId, MethodChannel.Result result) {
            mThreadCallback = threadCallback;
            this.iamgeUrl = imageUrl;
            this.cosPath = cosPath;
            this.uploadId = uploadId;
            this.result = result;
        }

        /**
         * Used for a GIF's first frame: cosPath is the GIF's own key, which run turns into an
         * image ID plus .jpg.
         */
        public SubRunnable(ThreadCallback threadCallback, String cosPath, byte[] bytes, String uploadId, MethodChannel.Result result) {
            mThreadCallback = threadCallback;
            this.bytes = bytes;
            this.cosPath = cosPath;
            this.uploadId = uploadId;
            this.result = result;
        }

        /**
         * Leaves bytes and iamgeUrl null, so run falls through to the base64 branch.
         */
        public SubRunnable(ThreadCallback threadCallback, String cosPath, Base64Bean base64Bean, MethodChannel.Result result) {
            this.cosPath = cosPath;
            mThreadCallback = threadCallback;
            this.base64bean = base64Bean;
            this.result = result;
        }

        /**
         * The end hook fires as soon as getIamge returns, which happens once the task and its
         * listeners are set up, before COS answers.
         */
        @Override
        public void run() {
            mThreadCallback.threadStartLisener();
            if(bytes != null){
                getIamgeByBytes(StringUtils.getImageIdByPathString(cosPath)+".jpg",bytes,uploadId,result);
            }else if(iamgeUrl != null){
                // The file type read from the source path is appended to the key base.
                getIamgeBySrc(cosPath + StringUtils.getFileTypeByPathString(iamgeUrl), iamgeUrl, uploadId, result);
            }else{
                getIamgeByBase64(cosPath, base64bean, result);
            }
            mThreadCallback.threadEndLisener();
        }
    }

    /**
     * These three wrappers only fill in the source arguments of getIamge; just the base64 one sets
     * isBase64, which also turns on the 5-second cancel.
     */
    private void getIamgeByBase64(String cosPath,Base64Bean base64bean, MethodChannel.Result result){
        getIamge(cosPath, null, null, null, result,base64bean,true);
    }
    private void getIamgeBySrc(String cosPath, String src, String uploadId, MethodChannel.Result result) {
        getIamge(cosPath, src, null, uploadId, result,null,false);
    }
    private void getIamgeByBytes(String cosPath, byte[] bytes, String uploadId, MethodChannel.Result result) {
        getIamge(cosPath, null, bytes, uploadId, result,null,false);
    }
    /**
     * Prepares one image's bytes and starts its upload. The result is counted later by at most one
     * of onSuccess, onFail or the watchdog, whichever wins the counted flag. Each call builds its
     * own credential provider, COS service and TransferManager from the fields, so concurrent
     * images share no transfer object.
     */
    private void getIamge(final String cosPath, final String src,byte[] byteThumbData, String uploadId, final MethodChannel.Result flutterresult,final Base64Bean imageStringBase64,final boolean isBase64) {
        MyCredentialProvider myCredentialProvider = new MyCredentialProvider(tmpSecretId,tmpSecretKey,sessionToken,startTime,endTime);
        CosXmlService cosXmlService = CosServiceFactory.getCosXmlServiceWithProperWay(mContext,region,myCredentialProvider);
        TransferConfig transferConfig =  new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        Bitmap bv = null;
        // Local: the pool runs several images at once, so each keeps its own bytes.
        byte[] thumbData = null;
        if(isBase64){
            // With isCompressed, base64 data is decoded to a Bitmap and re-encoded by
            // bitmap2Bytesys; otherwise base642Bytes turns it straight into bytes.
            if(isCompressed){
                thumbData =  BitmapUtils.bitmap2Bytesys(BitmapUtils.base64ToBitmap(imageStringBase64.getImageDataStr()),250);
            }else{
                thumbData = BitmapUtils.base642Bytes(imageStringBase64.getImageDataStr());
            }
        } else {
            if (src == null) {
                // Byte source: the first-frame bytes prepared by the GIF branch of another task.
                thumbData = byteThumbData;
            } else {
                // A missing file leaves bv null, and that null is what the encoders below receive.
                File file = new File(src);
                if (file.exists()) {
                    bv = BitmapFactory.decodeFile(src);
                }

                if (isCompressed && !BitmapUtils.isGif(src)) {
                    thumbData = BitmapUtils.bitmap2Bytesys(bv,250);
                } else if(BitmapUtils.isGif(src)){
                    thumbData = FileUtils.file2bytes(file);
                    //如果是gif文件有首帧则上传首帧
                    ThreadCallbackTest callback = new ThreadCallbackTest();
                    pool.execute(new SubRunnable(callback, cosPath, BitmapUtils.Bitmap2Bytes(BitmapUtils.loadGifFirstBitmap(src)), uploadId, flutterresult));
                    // The first-frame task is one more upload to wait for, so the count rises by
                    // one; with two images, one of them a GIF, three finishes are needed before
                    // the reply.
                    synchronized (this) {
                        imageCount++;
                    }
                }else {
                    thumbData = BitmapUtils.Bitmap2Bytes(bv);
                }
            }
        }
        // An upload starts only with non-empty bytes; otherwise the else branch counts the image
        // as failed at once.
        if (thumbData != null && thumbData.length != 0) {
            // Effectively final copy for the success callback, which measures the size from it.
            final byte[] finalThumbData = thumbData;
            final COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, thumbData);
            // Set by whichever of the watchdog and the result callbacks comes first: only that
            // one counts this image, so a callback after the watchdog adds nothing.
            final AtomicBoolean counted = new AtomicBoolean();
            //网络超时回调
            final Runnable falilRunnable = new Runnable() {
                @Override
                public void run() {
                    System.out.println("完成了上传但是没有回调");
                    // A callback already counted this image, so the watchdog adds nothing.
                    if (!counted.compareAndSet(false, true)) {
                        return;
                    }
                    // Counts the image as failed; if it was the last, the batch reply is code 1
                    // whatever the other images did.
                    synchronized (UploadImagesManager.this) {
                        imageCount--;
                        imagesArr.add(new CosUploadImageCallbackMapModel(isBase64?imageStringBase64.getImageID():StringUtils.getImageIdByPathString(cosPath),BitmapUtils.isGif(cosPath),src,null));
                        if (imageCount == 0) {
                            replyUploadFailed(flutterresult);
                        }
                    }
                }
            };
            // Cancels this upload task; it is posted only for base64 uploads, 5000 ms after start.
            final Runnable cancelRunnable = new Runnable() {
                @Override
                public void run() {
                    cosxmlUploadTask.cancel();
                }
            };
            // Only base64 uploads get the 5000 ms cancel; file uploads get no time limit from this
            // method.
            if (isBase64) {
                Log.e("System.out", "上传头像超时机制");
                mHandler.postDelayed(cancelRunnable, 5000);
            }
            cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long complete, long target) {
                    // Percentage in float: 512 of 2048 bytes gives 0.25 × 100 = 25%. With target 0
                    // the division gives NaN or Infinity, which the int cast turns into 0 or
                    // Integer.MAX_VALUE.
                    Log.e("System.out",String.format("progress = %d%%", (int) (complete * 1.0f / target * 100.0f)));
                }
            });
            cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    Log.e("System.out","成功回调");
                    // Removing the watchdog first keeps it from firing after this success; counted
                    // still covers the case where it already ran.
                    mHandler.removeCallbacks(falilRunnable);
                    Log.e("System.out","移除失败runnable");
                    if (!counted.compareAndSet(false, true)) {
                        return;
                    }
                    synchronized (UploadImagesManager.this) {
                        imageCount--;
                        // Only this upload's own cancel runnable is removed, and only when it is
                        // the last upload to finish.
                        if(imageCount==0){
                            Log.e("System.out","开始移除cancelRunnable");
                            mHandler.removeCallbacks(cancelRunnable);
                            Log.e("System.out","成功移除cancelRunnable");
                        }
                        CosUploadImageCallbackMapModel tem = new CosUploadImageCallbackMapModel();
                        Log.e("System.out", "111");
                        // The GIF flag comes from the returned access URL, not from the source
                        // path.
                        tem.setGif(BitmapUtils.isGif(result.accessUrl));
                        Log.e("System.out", "222");
                        tem.setImageID(isBase64?imageStringBase64.getImageID():StringUtils.getImageIdByPathString(cosPath));
                        Log.e("System.out", "333");
                        // Size is measured from the uploaded bytes; base64 entries carry no size.
                        tem.setImageSize(isBase64?null:BitmapUtils.getInstance().getImageSizeByByte(finalThumbData));
                        Log.e("System.out", "444");
                        tem.setImageUrl(result.accessUrl);
                        imagesArr.add(tem);
                        // The last finisher replies: code 0 with its own HTTP message, even when
                        // earlier entries failed.
                        if(imageCount==0){
                            System.out.println("所有的子线程都结束了！");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("code", "0");
                            map.put("message", "" + result.httpMessage);
                            try {
                                map.put("imagesArr", StringUtils.ImageCallbackModel2Json(imagesArr));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.e("System.out", "map : " + map);
                            mResult.success(map);
                        }
                    }

                    Log.e("System.out", "Success: " +  result.printResult());
                    Log.e("System.out", "Success: result" +  result.toString());
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    Log.e("System.out","失败回调");
                    mHandler.removeCallbacks(falilRunnable);
                    Log.e("System.out", "Failed: " + (clientException == null ? serviceException.getMessage() : clientException.toString()));
                    if (!counted.compareAndSet(false, true)) {
                        return;
                    }
                    synchronized (UploadImagesManager.this) {
                        // A failed upload still counts down; if it is the last, the reply carries
                        // this failure's code and message even when the others succeeded.
                        imageCount--;
                        imagesArr.add(new CosUploadImageCallbackMapModel(isBase64?imageStringBase64.getImageID():StringUtils.getImageIdByPathString(cosPath),BitmapUtils.isGif(cosPath),src,null));
                        if(imageCount==0){
                            mHandler.removeCallbacks(cancelRunnable);
                            System.out.println("所有的子线程都结束了！");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("code", "" + (clientException != null ? clientException.errorCode : serviceException.getErrorCode()));
                            map.put("message", "" + (clientException != null ? clientException.errorMessage : serviceException.getMessage()));
                            try {
                                map.put("imagesArr", StringUtils.ImageCallbackModel2Json(imagesArr));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            flutterresult.success(map);
                        }
                    }

                }
            });
            cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
                @Override
                public void onStateChanged(TransferState state) {
                    Log.e("System.out", "Task state:" + state.name());
                    // COMPLETED alone does not count the image: a result callback gets one second
                    // to arrive before the watchdog counts it as failed.
                    if(state.COMPLETED == state){
                        //运行runnable 检查是否超时完成上传功没有回调
                        mHandler.postDelayed(falilRunnable,1000);
                    }
                }
            });

        } else {
            // No bytes to upload: the image counts as failed at once, with no upload task.
            System.out.println("thumbData is null");
            synchronized (this) {
                imageCount--;
                imagesArr.add(new CosUploadImageCallbackMapModel(isBase64?imageStringBase64.getImageID():StringUtils.getImageIdByPathString(cosPath),BitmapUtils.isGif(cosPath),src,null));
                if(imageCount==0){
                    replyUploadFailed(flutterresult);
                }
            }
        }
    }

    /**
     * Starts the sequential run. It reads the same credentials as uploadIamges plus the watermark
     * flags, builds one TransferManager for the whole run and uploads image 0; every later image
     * is started from the previous image's success callback.
     */
    public void uploadIamgesOneByOne(MethodCall methodCall, MethodChannel.Result result, boolean isBase64) {

        mResult = result;

        HashMap<String, Object> map = methodCall.argument("cosPicSignatureDic");

        tmpSecretId = (String)map.get("tmpSecretId");
        tmpSecretKey = (String)map.get("tmpSecretKey");
        sessionToken = (String)map.get("sessionToken");
        region = (String)map.get("region");
        bucket = (String)map.get("bucket");
        uploadPathList = (ArrayList<String>)map.get("uploadPathList");

        startTime = (int)map.get("startTime");
        endTime = (int)map.get("endTime");

        imagesUrlArr = (ArrayList<String>) methodCall.argument("imagesUrlArr");
        isCompressed = (boolean) methodCall.argument("isCompressed");
        // Like isCompressed, isOpenWatermarking must be sent, or its unboxing cast throws.
        isOpenWatermarking =  (boolean) methodCall.argument("isOpenWatermarking");
        nickName =   (String) methodCall.argument("nickName");

        // Counts images, not uploads: a GIF and its first frame count once, when the frame
        // finishes.
        imageCount = imagesUrlArr.size();
        Log.e("System.out", uploadPathList.toString());

        MyCredentialProvider myCredentialProvider = new MyCredentialProvider(tmpSecretId,tmpSecretKey,sessionToken,startTime,endTime);
        CosXmlService cosXmlService = CosServiceFactory.getCosXmlServiceWithProperWay(mContext,region,myCredentialProvider);
        TransferConfig transferConfig =  new TransferConfig.Builder().build();
        mTransferManager = new TransferManager(cosXmlService, transferConfig);

        thumbData = null;
        uploadImagesByOne(0,null,null, result,null,false,false);
    }

    /**
     * Uploads image index, or with isFM the first frame of the GIF at that index, and chains
     * itself from the success callback. A success starts the next index, or at the last one
     * replies code 0. A failed upload replies at once with its error code, and empty data or
     * out-of-memory while watermarking replies code 1; after any reply no further image starts.
     * With A.gif and B.jpg the uploads are A, A's frame, then B, and the reply holds two entries.
     */
    public void uploadImagesByOne(final int index,byte[] byteThumbData,String uploadId, final MethodChannel.Result flutterresult,final Base64Bean imageStringBase64,final boolean isBase64,final boolean isFM) {
        // On a first-frame call src is still the GIF's path, since index stays the same.
        final String src = imagesUrlArr.get(index);
        byte[] gifFirstImage = null;
        String cosPath = "";
        //初始化图片数据和cospath
        if(!isFM && byteThumbData == null){
            cosPath =  uploadPathList.get(index) + StringUtils.getFileTypeByPathString(imagesUrlArr.get(index));
            if (src == null) {
                thumbData = byteThumbData;
            } else {
                File file = new File(src);
                Bitmap bv;
                if (file.exists()) {
                    bv = BitmapFactory.decodeFile(src);
                }else{
                    bv = null;
                }

                if (isCompressed && !BitmapUtils.isGif(src)) {
                    // Non-GIF images are re-encoded when isCompressed is set, here with 500 where
                    // the parallel path passes 250.
                    thumbData = BitmapUtils.bitmap2Bytesys(bv,500);
                } else if(BitmapUtils.isGif(src)){
                    thumbData = FileUtils.file2bytes(file);
                    //如果是gif文件有首帧则上传首帧
                    gifFirstImage = BitmapUtils.Bitmap2Bytes(BitmapUtils.loadGifFirstBitmap(src));
                }else {
                    thumbData = BitmapUtils.Bitmap2Bytes(bv);
                }
            }
        }else{
            // First-frame pass: the frame goes under the same key base with .png.
            cosPath =  uploadPathList.get(index) + ".png";
            thumbData = byteThumbData;
        }

        final byte[] finalGifFirstImage = gifFirstImage;
        final String finalCosPath = cosPath;
        // Null or empty data (a missing or undecodable file) is never uploaded: as after a failed
        // upload, it is a failed entry and the run ends with the reply.
        if (thumbData == null || thumbData.length == 0) {
            imagesArr.add(new CosUploadImageCallbackMapModel(StringUtils.getImageIdByPathString(finalCosPath),BitmapUtils.isGif(finalCosPath),src,null));
            replyUploadFailed(flutterresult);
            return;
        }
        // Watermarking skips GIFs, including first-frame passes, whose src is still the GIF path.
        if(isOpenWatermarking && !BitmapUtils.isGif(src)){
            Bitmap bitmap;
            Bitmap newBitmap;
            try{
                bitmap = BitmapFactory.decodeByteArray(thumbData, 0,  thumbData.length);
                newBitmap = ImageUtil.drawTextToRightBottom(mContext, bitmap, "糖罐＠"+nickName, 11, Color.WHITE, 10, 10);
            }catch (OutOfMemoryError e){
                // On out-of-memory no upload starts: as after a failed upload, the image is a
                // failed entry and the run ends with the reply.
                imagesArr.add(new CosUploadImageCallbackMapModel(StringUtils.getImageIdByPathString(finalCosPath),BitmapUtils.isGif(finalCosPath),src,null));
                replyUploadFailed(flutterresult);
                return;
            }
            // The watermarked bitmap, re-encoded, replaces thumbData, so both the upload and the
            // size entry use the watermarked bytes.
            thumbData = BitmapUtils.Bitmap2Bytes(newBitmap);
            // Both bitmaps are recycled once encoded; neither is used after this.
            bitmap.recycle();
            newBitmap.recycle();
        }
        // Uses the run's shared TransferManager; the method returns once the listeners are set,
        // and the next image starts only from onSuccess.
        COSXMLUploadTask cosxmlUploadTask = mTransferManager.upload(bucket, finalCosPath, thumbData);
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                Log.e("System.out",String.format("progress = %d%%", (int) (complete * 1.0f / target * 100.0f)));
            }
        });
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                Log.e("System.out","成功回调");
                // A first-frame success attaches its entry to model, which still holds the GIF's
                // entry from the previous call.
                if(isFM){
                    CosUploadImageCallbackMapModel tem = new CosUploadImageCallbackMapModel();
                    tem.setGif(BitmapUtils.isGif(result.accessUrl));
                    tem.setImageID(isBase64?imageStringBase64.getImageID():StringUtils.getImageIdByPathString(finalCosPath));
                    tem.setImageSize(isBase64?null:BitmapUtils.getInstance().getImageSizeByByte(thumbData));
                    tem.setImageUrl(result.accessUrl);
                    model.setGifFirstFrame(tem);
                }else{
                    // model is replaced only here, for a normal image.
                    model = new CosUploadImageCallbackMapModel();
                    model.setGif(BitmapUtils.isGif(result.accessUrl));
                    model.setImageID(isBase64?imageStringBase64.getImageID():StringUtils.getImageIdByPathString(finalCosPath));
                    model.setImageSize(isBase64?null:BitmapUtils.getInstance().getImageSizeByByte(thumbData));
                    model.setImageUrl(result.accessUrl);
                }

                // A GIF entry waits until its frame is uploaded. The frame call has no frame of
                // its own, so it reaches the else branch, which adds the GIF entry with its frame
                // and counts the image.
                if(finalGifFirstImage!=null){
                    //如果上个图片是GIF再上传首帧
                    uploadImagesByOne(index,finalGifFirstImage,uploadId, flutterresult,null,false,true);
                    return;
                }else {
                    imagesArr.add(model);
                    imageCount--;
                    if (imageCount == 0) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("code", "0");
                        map.put("message", "" + result.httpMessage);
                        try {
                            map.put("imagesArr", StringUtils.ImageCallbackModel2Json(imagesArr));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("System.out", "map : " + map);
                        // Replies through mResult, the handle of the latest call.
                        mResult.success(map);
                    } else {
                        //上传下一张图片
                        uploadImagesByOne(index + 1, null, uploadId, mResult, null, false,false);
                    }
                }

                Log.e("System.out", "Success: " +  result.printResult());
                Log.e("System.out", "Success: result" +  result.toString());
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                Log.e("System.out","失败回调");
                Log.e("System.out", "Failed: " + (clientException == null ? serviceException.getMessage() : clientException.toString()));
                // A failure ends the run: the reply goes out now with this error, and later images
                // are never started.
                imageCount--;
                imagesArr.add(new CosUploadImageCallbackMapModel(isBase64?imageStringBase64.getImageID():StringUtils.getImageIdByPathString(finalCosPath),BitmapUtils.isGif(finalCosPath),src,null));
                Map<String, String> map = new HashMap<String, String>();
                map.put("code", "" + (clientException != null ? clientException.errorCode : serviceException.getErrorCode()));
                map.put("message", "" + (clientException != null ? clientException.errorMessage : serviceException.getMessage()));
                try {
                    map.put("imagesArr", StringUtils.ImageCallbackModel2Json(imagesArr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                flutterresult.success(map);
            }
        });
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                Log.e("System.out", "Task state:" + state.name());
                if(state == state.COMPLETED){

                }
            }
        });

    }

    /**
     * Answers the batch as failed: code 1, with the entries so far in imagesArr as JSON.
     */
    private void replyUploadFailed(MethodChannel.Result flutterresult) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", "1");
        map.put("message", "上传失败");
        try {
            map.put("imagesArr", StringUtils.ImageCallbackModel2Json(imagesArr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        flutterresult.success(map);
    }
    /**
     * Result entry for one upload, turned into JSON by StringUtils for the reply; in the
     * one-by-one run a GIF entry nests its first frame's entry.
     */
    public class CosUploadImageCallbackMapModel implements Serializable {
        private static final long serialVersionUID = -8333311423678288843L;
        //图片名称
        private String imageID;
        //是否GIF
        private  boolean isGif;
        //gif首帧
        private CosUploadImageCallbackMapModel gifFirstFrame;
        //返回的路径
        private String imageUrl;
        //图片大小
        private String imageSize;

        public CosUploadImageCallbackMapModel(){

        }

        /**
         * Used for failed entries: callers pass the local source path, or null, as imageUrl and no
         * size.
         */
        public CosUploadImageCallbackMapModel(String imageID, boolean isGif,String imageSrcUrl, String imageSize) {
            this.imageID = imageID;
            this.isGif = isGif;
            this.imageUrl = imageSrcUrl;
            this.imageSize = imageSize;
        }

        public CosUploadImageCallbackMapModel getGifFirstFrame() {
            return gifFirstFrame;
        }

        public void setGifFirstFrame(CosUploadImageCallbackMapModel gifFirstFrame) {
            this.gifFirstFrame = gifFirstFrame;
        }

        public String getImageID() {
            return imageID;
        }

        public void setImageID(String imageID) {
            this.imageID = imageID;
        }

        public boolean isGif() {
            return isGif;
        }

        public void setGif(boolean gif) {
            isGif = gif;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageSize() {
            return imageSize;
        }

        public void setImageSize(String imageSize) {
            this.imageSize = imageSize;
        }

        /**
         * Leaves out gifFirstFrame.
         */
        @Override
        public String toString() {
            return "CosUploadImageCallbackMapModel{" +
                    "imageID='" + imageID + '\'' +
                    ", isGif=" + isGif +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", imageSize='" + imageSize + '\'' +
                    '}';
        }
    }
}
