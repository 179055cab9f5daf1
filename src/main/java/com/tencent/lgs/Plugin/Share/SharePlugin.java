/*
 * Sends share requests to WeChat, QQ, Qzone and Weibo through their SDKs from one shared instance.
 * shareUrl routes a ShareH5Info by its platform id to a per-platform method. The WeChat and Weibo
 * link shares build their messages on new threads, and QQ friend shares are posted to the main
 * thread. regWX and regWB set up the api and shareHandler fields that the Bitmap-based WeChat
 * methods and the Weibo paths need, so they must run first. The image helpers crop, scale and
 * re-encode bitmaps into the small byte arrays used as thumbnails.
 */
package com.tencent.lgs.Plugin.Share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.lgs.MainActivity;
import com.tencent.lgs.Util.AppInfoUtils;
import com.tencent.lgs.Util.BitmapUtils;
import com.tencent.lgs.Util.FileUtils;
import com.tencent.lgs.Util.GlobalConfig;
import com.tencent.lgs.Util.MyTask;
import com.tencent.lgs.Util.ThreadManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SharePlugin {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WB_APP_KEY = "YOUR_WB_APP_KEY";
    public static SharePlugin mShareClass;
    /**
     * This field is static, so each new SharePlugin replaces the activity that every instance uses
     * for SDK calls.
     */
    private static Activity mActivity;
    private Context mContext;
    private IWXAPI api;
    private String TAG = "SharePlugin";

    // IWXAPI 是第三方app和微信通信的openapi接口

    IWXAPIEventHandler mIWXAPIEventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq baseReq) {
            switch (baseReq.getType()) {
                default:
                    break;
            }

        }

        @Override
        public void onResp(BaseResp baseResp) {
            int errCode = baseResp.errCode;
        }
    };

    @SuppressLint("InlinedApi")
    public static SharePlugin Ins(Context mContext, Activity mactivity) {
        // Only the first call's context and activity are kept; later calls return the existing
        // instance and ignore their arguments.
        if (mShareClass == null) {
            synchronized (SharePlugin.class) {
                mShareClass = new SharePlugin(mContext, mactivity);

            }
        }
        return mShareClass;
    }

    public SharePlugin(Context mContext, Activity mactivity) {
        this.mContext = mContext;
        SharePlugin.mActivity = mactivity;
    }

    public IWXAPI getAPIbyWX() {
        return api;
    }

    /**
     * Creates the WeChat API object, stores in mIsWxRegAPP whether registering the app id
     * succeeded, and lets the SDK process the activity's current intent. The methods that read the
     * api field need this to run first; the WeChat link shares in shareUrl go through
     * MainActivity.api instead.
     */
    public IWXAPI regWX() {
        api = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, true);
        mIsWxRegAPP = api.registerApp(WX_APP_ID);
        api.handleIntent(mActivity.getIntent(), mIWXAPIEventHandler);
        return api;
    }

    private boolean mIsWxRegAPP = false;
    private boolean mIsSinaWbRegApp = false;
    private Bitmap thumb = null;

    /**
     * Must run before shareToWB or setWBShareCallback, because shareHandler is assigned only here.
     * 0xff33b5e5 is an opaque ARGB colour for the SDK's progress display.
     */
    public WbShareHandler regWB() {
        shareHandler = new WbShareHandler(mActivity);
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xff33b5e5);
        return shareHandler;
    }

    /**
     * WeChat and Moments share one client package check, and QQ and Qzone share another. An
     * unknown id is logged and yields false.
     */
    public boolean checkInstalledAPP(int shareid) {
        boolean bOk = false;
        switch (shareid) {
            case GlobalConfig.SHARE_PLATFORM_WX:
            case GlobalConfig.SHARE_PLATFORM_WXMOMENT:
                bOk = AppInfoUtils.isAppInstalled(mContext, "com.tencent.mm");
                break;
            case GlobalConfig.SHARE_PLATFORM_QQ:
            case GlobalConfig.SHARE_PLATFORM_QQSPACE: //QQ or QQ空间(Webview)
                bOk = AppInfoUtils.isAppInstalled(mContext, "com.tencent.mobileqq");
                break;
            case GlobalConfig.SHARE_PLATFORM_WEIBO: //新浪
                bOk = AppInfoUtils.isAppInstalled(mContext, "com.sina.weibo");
                break;
            default:
                Log.e(TAG, "shareid error:" + shareid);
        }
        return bOk;
    }

    /**
     * Returns true for every id, known or not; unknown ids are only logged. The WeChat friend case
     * overwrites filePath with a fixed image address before sharing.
     */
    public boolean shareUrl(ShareH5Info shareH5Info) {
        boolean bOk = true;

        switch (shareH5Info.shareId) {
            case GlobalConfig.SHARE_PLATFORM_WX:
                Log.d("shareUrl", shareH5Info.toString());
                shareH5Info.filePath = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=446003104,2063173786&fm=27&gp=0.jpg";
                shareToWXFriend(shareH5Info);
                break;

            case GlobalConfig.SHARE_PLATFORM_WXMOMENT:
                Log.d("shareUrl", shareH5Info.toString());
                shareWXbyGroup(shareH5Info);
                break;


            case GlobalConfig.SHARE_PLATFORM_QQ:
                shareToQQFriend(shareH5Info);
                break;
            case GlobalConfig.SHARE_PLATFORM_QQSPACE:  //QQ空间（Webview）
                Log.d("shareUrl", shareH5Info.toString());
                shareToQzone(shareH5Info);
                break;
            case GlobalConfig.SHARE_PLATFORM_WEIBO:
                Log.d("shareUrl", shareH5Info.toString());
                shareToWB(shareH5Info);
                break;
            default:
                Log.e(TAG, "shareid error:" + shareH5Info.shareId);
        }
        return bOk;
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareWXbyGroup(final ShareH5Info shareH5Info) {

        // Runs on a new thread so that decoding and scaling the Base64 image stay off the caller's
        // thread. The request goes out through MainActivity.api, not the api field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareH5Info.url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareH5Info.title;
                msg.description = shareH5Info.summary;

                Bitmap thumbbitmap = BitmapUtils.base64ToBitmap(shareH5Info.imagebytes);
                Bitmap smallbitmap = Bitmap.createScaledBitmap(thumbbitmap, THUMB_SIZE, THUMB_SIZE, true); // 缩略图大小为 120*120(单位：PX)
                // The full-size decoded bitmap is recycled once the 120 px copy exists, so it must
                // not be used after this line.
                thumbbitmap.recycle();
                msg.thumbData = BitmapUtils.bitmap2Bytesys(smallbitmap, 500);
                // This second encoding, with 250 as the argument, is the value that goes into the
                // request.
                msg.thumbData = BitmapUtils.bitmap2Bytesys(smallbitmap, 250);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // The Timeline scene posts to Moments.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                MainActivity.api.sendReq(req);
            }
        }).start();

    }


    /**
     * 分享到微信朋友
     */
    public void shareToWXFriend(final ShareH5Info shareH5Info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                // Appends "&time=" and the current milliseconds, so each shared link is distinct.
                // For example, "a?x=1" becomes "a?x=1&time=12345"; the '&' suits a url that
                // already has a query.
                webpage.webpageUrl = shareH5Info.url + "&time=" + System.currentTimeMillis();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareH5Info.title;
                msg.description = shareH5Info.summary;
                Bitmap thumbbitmap = BitmapUtils.base64ToBitmap(shareH5Info.imagebytes);
                Bitmap smallbitmap = Bitmap.createScaledBitmap(thumbbitmap, THUMB_SIZE, THUMB_SIZE, true); // 缩略图大小为 120*120(单位：PX)
                msg.thumbData = BitmapUtils.bitmap2Bytesys(smallbitmap, 500);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // The Session scene sends to a single chat.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                MainActivity.api.sendReq(req);
            }
        }).start();
    }


    /**
     * Edge length in pixels for every thumbnail this class makes with createScaledBitmap.
     */
    private static final int THUMB_SIZE = 120;   //微信分享的链接小图标: 描述+标题。


    /******************************新浪Share*********************************************************************************/

    private Bitmap wbbitmap;

    /**
     * Runs a MyTask and blocks for up to 1000 ms on it. A timeout is dropped silently, while
     * interruption and task failure are only printed; the ShareH5Info argument is not read.
     */
    private void shareToWBaa(final ShareH5Info shareH5Info) {
        try {
            new MyTask().execute(new String[0]).get(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
        }
    }

    /**
     * 分享物：图片 + 描述 + 标题 + 链接
     */
    private void shareToWB(final ShareH5Info shareH5Info) {

        // Needs shareHandler from regWB. The Base64 image is decoded twice: once to raw bytes for
        // the full image attachment, and once to a bitmap scaled to 120 px for the link thumbnail.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                byte[] imgp = Base64.decode(shareH5Info.imagebytes, Base64.DEFAULT);
                WebpageObject mediaObject = new WebpageObject();
                mediaObject.identify = Utility.generateGUID();


                mediaObject.actionUrl = shareH5Info.url;
                mediaObject.description = shareH5Info.summary;
                // The link title is the title with the summary appended directly, without a
                // separator.
                mediaObject.title = shareH5Info.title + shareH5Info.summary;
                mediaObject.setThumbImage(Bitmap.createScaledBitmap(BitmapUtils.base64ToBitmap(shareH5Info.imagebytes), THUMB_SIZE, THUMB_SIZE, true));
                weiboMessage.mediaObject = mediaObject;
                weiboMessage.imageObject = getImageObj(imgp);
                shareHandler.shareMessage(weiboMessage, false);
            }
        }).start();


    }

    /**
     * Decodes the whole byte array into a bitmap for the Weibo image attachment.
     */
    private ImageObject getImageObj(byte[] imageBytes) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
        return imageObject;
    }

    /**
     * 分享物 标题+描述+图片+可接受网页
     */
    private WebpageObject getWebpageObj(ShareH5Info shareH5Info) {
        // The thumbnail comes from wbbitmap, which the Weibo callbacks reset to null after each
        // share.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareH5Info.title;
        mediaObject.description = shareH5Info.summary;
        mediaObject.setThumbImage(wbbitmap);
        mediaObject.actionUrl = shareH5Info.url;
        return mediaObject;
    }

    private String getSharedText(ShareH5Info shareH5Info) {
        return shareH5Info.summary;
    }

    /**
     * Assigned only by regWB; shareToWB and setWBShareCallback dereference it.
     */
    private WbShareHandler shareHandler;

    /**
     * 微博分享回调
     */
    WbShareCallback wbShareCallback = new WbShareCallback() {
        @Override
        public void onWbShareSuccess() {
            wbbitmap = null;
        }

        @Override
        public void onWbShareCancel() {
            wbbitmap = null;
        }

        @Override
        public void onWbShareFail() {
            wbbitmap = null;
        }
    };

    /**********************************QQ***********************************************************************************/


    private int shareType = 1;

    // wxshare
    Bitmap wxbitmap;


    /**
     * 分享到QQ好友
     */
    public void shareToQQFriend(ShareH5Info shareH5Info) {
        // Builds the QQ friend bundle with req_type 1 and cflag 0, sending filePath as the image
        // url and the literal "appName" as the app name. The bundle is final so that the posted
        // Runnable can read it.
        final Bundle params = new Bundle();
        shareType = 1;
        params.putString("title", shareH5Info.title);
        params.putString("targetUrl", shareH5Info.url);
        params.putString("imageUrl", shareH5Info.filePath);
        params.putString("summary", shareH5Info.summary);
        params.putString("appName", "appName");
        params.putInt("req_type", 1);
        params.putInt("cflag", 0);
        // QQ 分享需在主线程发起
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked at send time on the main thread. With no Tencent instance, the share is
                // dropped without notice.
                if (MainActivity.mTencent != null) {
                    MainActivity.mTencent.shareToQQ(mActivity, params, qqShareListener);
                }
            }
        });
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQzone(ShareH5Info shareH5Info) {
        // Calls the SDK on the caller's thread rather than through the main handler.
        Bundle params = new Bundle();
        shareType = 1;
        params.putString("title", shareH5Info.title);//标题
        params.putString("summary", shareH5Info.summary);// 摘要
        params.putString("targetUrl", shareH5Info.url);// 内容地址
        //QZone分享支持多图
        ArrayList<String> imageUrls = new ArrayList<String>();
        // The image list is added only when filePath is non-null, and it then holds exactly that
        // one path.
        if (shareH5Info.filePath != null) {
            imageUrls.add(shareH5Info.filePath);
            params.putStringArrayList("imageUrl", imageUrls);
        }
        params.putInt("req_type", shareType);
        params.putInt("cflag", 0);
        // A Bundle keeps the last value per key, so cflag goes out as 1, not 0.
        params.putInt("cflag", 1);
        MainActivity.mTencent.shareToQzone(mActivity, params, qqShareListener);
    }


    /**
     * Shared by both QQ paths. Only errors are logged; completion and cancel do nothing.
     */
    IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onError(UiError uiError) {
            Log.e("shareurl", uiError.toString());
        }

        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onCancel() {
        }

    };


    /****************************************wx******************************************************************************/

    public boolean shareWXbyFirendsInWeb(ShareH5Info shareH5Info) {
        // Loads the thumbnail from a local file path; when that yields null, the message is sent
        // without thumbData. No scene is set, so the SDK's default scene applies. Returns the
        // sendReq result and needs regWX to have run first.
        boolean result = false;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareH5Info.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // thumb is a field, so it keeps the last loaded bitmap after the call.
        thumb = FileUtils.getBitmapForFilePath(shareH5Info.filePath);
        if (thumb != null) {
            Bitmap smallbitmap = Bitmap.createScaledBitmap(ImageCrop(thumb), THUMB_SIZE, THUMB_SIZE, true); // 缩略图大小为 120*120(单位：PX)
            msg.thumbData = bmpToByteArray(smallbitmap, true);  // 设置缩略图
        }

        msg.title = shareH5Info.title;
        msg.description = shareH5Info.summary;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        result = api.sendReq(req);
        return result;
    }


    /**
     * Same as shareWXbyFirendsInWeb except that it sets the Timeline scene.
     */
    public boolean shareWXbyGroupInWeb(ShareH5Info shareH5Info) {
        boolean result = false;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareH5Info.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        thumb = FileUtils.getBitmapForFilePath(shareH5Info.filePath);
        if (thumb != null) {
            Bitmap smallbitmap = Bitmap.createScaledBitmap(ImageCrop(thumb), THUMB_SIZE, THUMB_SIZE, true); // 缩略图大小为 120*120(单位：PX)
            msg.thumbData = bmpToByteArray(smallbitmap, true);  // 设置缩略图
        }

        msg.title = shareH5Info.title;
        msg.description = shareH5Info.summary;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        result = api.sendReq(req);
        return result;
    }

    private String buildTransaction(final String type) {
        // Appends the current epoch milliseconds to the type; for example, "webpage" at 12345 ms
        // gives "webpage12345". A null type gives just the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();

    }

    /**
     * Encodes as PNG first. While the bytes exceed maxsize, it re-encodes as JPEG at quality 100,
     * 90 and so on down to 20, then stops even if the result is still too large. Example: a 50 000
     * byte PNG with maxsize 32 768 is retried as JPEG 100, then 90, ending at the first result
     * within the limit.
     */
    public static byte[] bitmap2Bytes(Bitmap bm, int maxsize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length > maxsize && options != 10) {
            baos.reset(); //重置

            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        return baos.toByteArray();
    }

    public Bitmap Bytes2Bimap(byte[] b) {
        // An empty array gives null instead of a decode attempt.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    /**
     * Compresses as JPEG at quality 100. If that exceeds 32 768 bytes, it re-encodes once at
     * quality 3 276 800 divided by the size, using integer division: 65 536 bytes gives 50, and
     * 131 072 gives 25. A first result of 32 768 bytes or less is kept. With needRecycle true the
     * bitmap is recycled, so callers must not reuse it.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // 按期望大小(32K)与当前大小之比估算压缩质量，超出时只重新压缩一次
        int options = 3276800 / output.toByteArray().length;
        if (options < 100) {
            output.reset();//重置output即清空output
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
        }


        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns its input unchanged, null included; it only reads the byte count.
     */
    private Bitmap compressImageByDEBUG(Bitmap bitmap, String from) {
        if (bitmap == null) {
            return null;
        }
        int bcount = bitmap.getByteCount() / 1024;   // 这个API返回的是未压缩的图片的大小
        return bitmap;
    }

    // 获取图片的中心部分
    public static Bitmap ImageCrop(Bitmap bitmap) {
        // Cuts the largest centred square. For 300×200 the side is 200, with x offset 50 and y
        // offset 0; for 200×300 the offset moves to y = 50. Returns null if memory runs out.
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int size = w > h ? h : w;//如果宽〉高，返回高，否则返回宽
        int retX = w > h ? (w - h) / 2 : 0;
        int retY = w > h ? 0 : (h - w) / 2;
        try {
            return Bitmap.createBitmap(bitmap, retX, retY, size, size, null, false);
        } catch (OutOfMemoryError ex) {
        }
        return null;
    }

    /**
     * Sends the local file at localUrl as a WeChat emoji with a 120 px centre-cropped JPEG
     * thumbnail. bmp is used only for the thumbnail, and no scene is set.
     */
    public boolean shareGifToWX(Bitmap bmp, String localUrl) {
        WXEmojiObject emoji = new WXEmojiObject(localUrl);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = emoji;

        Bitmap drawableTmp = Bitmap.createScaledBitmap(ImageCrop(bmp), THUMB_SIZE, THUMB_SIZE, true); // 缩略图大小为 120*120(单位：PX)
        Bitmap udrawableTmp = compressImageByDEBUG(drawableTmp, "微信截图分享");

        msg.thumbData = bmpToByteArray(udrawableTmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;

        return api.sendReq(req);

    }

    public boolean shareWXByFirends(Bitmap drawableTmp) {

        // Sends the given bitmap itself as the image, plus a 120 px thumbnail cut from its centre;
        // the thumbnail bitmap is recycled after encoding.
        WXImageObject imgobj = new WXImageObject(drawableTmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgobj;

        Bitmap drawableTmp2 = Bitmap.createScaledBitmap(ImageCrop(drawableTmp), THUMB_SIZE, THUMB_SIZE, true);
        Bitmap udrawableTmp = compressImageByDEBUG(drawableTmp2, "微信截图分享");

        msg.thumbData = bmpToByteArray(udrawableTmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;

        return api.sendReq(req);

    }

    public Bitmap createBitmapThumbnail(Bitmap bitmap) {
        // Scales width and height independently to 99 px each, so the aspect ratio is not kept:
        // 198×396 uses factors 0.5 and 0.25. Returns null if memory runs out.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 设置想要的大小
        int newWidth = 99;
        int newHeight = 99;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError ex) {
            return null;
        }

    }

    //isgif means it is local file
    public boolean shareGifToWXMoment(Bitmap bmp, String localUrl) {

        // Shares the file at localUrl to Moments by path; bmp supplies only the thumbnail.
        WXImageObject image = new WXImageObject();
        image.setImagePath(localUrl);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = image;


        Bitmap bitmapImage = Bitmap.createScaledBitmap(ImageCrop(bmp), THUMB_SIZE, THUMB_SIZE, true); // 缩略图大小为 120*120(单位：PX)
        Bitmap udrawableTmp = compressImageByDEBUG(bitmapImage, "微信朋友圈截图分享");
        msg.thumbData = bmpToByteArray(udrawableTmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        return api.sendReq(req);
    }

    public boolean shareWXByGroup(Bitmap mbitmap) {

        // Bitmap version of the Moments image share: the image itself plus a 120 px thumbnail,
        // sent to the Timeline scene.
        WXImageObject imgobj = new WXImageObject(mbitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgobj;

        Bitmap bitmapImage = Bitmap.createScaledBitmap(ImageCrop(mbitmap), THUMB_SIZE, THUMB_SIZE, true); // 缩略图大小为 120*120(单位：PX)
        Bitmap udrawableTmp = compressImageByDEBUG(bitmapImage, "微信朋友圈截图分享");
        msg.thumbData = bmpToByteArray(udrawableTmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        return api.sendReq(req);
    }

    public void setWBShareCallback(Intent intent) {
        // Hands the activity's result intent to shareHandler, which reports the outcome to
        // wbShareCallback; regWB must have run first.
        shareHandler.doResultIntent(intent, wbShareCallback);
    }

    //for debug
    public static void printHexString(byte[] b) {
        // Prints each byte as two uppercase hex digits to standard output, with no separator or
        // newline; for example, 10 and 255 print "0AFF".
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            System.out.print(hex.toUpperCase());
        }
    }

    /**
     * 字符数组转换成十六进制字符串
     */
    public static String bytesToHexString(byte[] b) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null, not an empty string. Otherwise each byte becomes two
        // lowercase digits, so {10, -1} gives "0aff".
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public void shareToQQSpaceForH5(ShareH5Info shareH5Info) {
    }


}
