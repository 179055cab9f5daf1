/*
 * Connects the Flutter UI to Android features through one shared instance: initMethodChannel binds
 * named MethodChannels to handlers that answer single calls, and binds EventChannels whose streams
 * pass broadcasts on to Flutter. Every stream registers a BroadcastReceiver on the activity when
 * Flutter starts listening and unregisters it on cancel, so a broadcast sent while nobody listens
 * is never seen. The handlers read mContext, mActivity and x5Application when a call arrives, so
 * setContent, setActivity and setApplication must run before Flutter calls in. Some flows answer
 * their call at once and deliver the outcome later: login results travel as LoginUtilReceiver
 * broadcasts into the login stream, while video uploads and colour extraction reply from their
 * callbacks.
 */
package com.tencent.lgs.Plugin.Channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.lgs.LoginRet;
import com.tencent.lgs.MainActivity;
import com.tencent.lgs.Plugin.Share.ShareH5Info;
import com.tencent.lgs.Plugin.Share.SharePlugin;
import com.tencent.lgs.R;
import com.tencent.lgs.Util.AppInfoUtils;
import com.tencent.lgs.Util.BitmapUtils;
import com.tencent.lgs.Util.DownloadUtil;
import com.tencent.lgs.Util.FileUtils;
import com.tencent.lgs.Util.GodUtils;
import com.tencent.lgs.Util.InstallUtils;
import com.tencent.lgs.Util.LogUtil;
import com.tencent.lgs.Util.MacUtils;
import com.tencent.lgs.Util.NotificationShowUtils;
import com.tencent.lgs.Util.NotificationsUtils;
import com.tencent.lgs.Util.ShowToastUtil;
import com.tencent.lgs.Util.StringUtils;
import com.tencent.lgs.Util.VoiceUtil;
import com.tencent.lgs.application.X5BaseApplication;
import com.tencent.lgs.listener.BaseUiListener;
import com.tencent.lgs.upload.UploadImagesManager;
import com.tencent.lgs.upload.videoupload.TXUGCPublish;
import com.tencent.lgs.upload.videoupload.TXUGCPublishTypeDef;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.wxop.stat.StatService;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.view.FlutterView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds the shared Android references and the handler objects that initMethodChannel attaches to
 * channel names; the handlers keep no state of their own beyond these fields.
 */
public class MethodChannelUtils {

    /**
     * Log tag used with LogUtil; the other log calls pass their own literal tags.
     */
    private static final String TAG = "MethodChannelUtils";
    /**
     * The shared instance that Ins hands out, so the setters and initMethodChannel all act on one
     * object.
     */
    public static MethodChannelUtils mMethodChannel = null;
    /**
     * Replaced on each loginWeiBo call and held statically rather than as a local, so the
     * authorization handler that was started stays reachable after onMethodCall returns.
     */
    public static SsoHandler mSsoHandler;

    @SuppressLint("InlinedApi")
    public static MethodChannelUtils Ins() {
        if (mMethodChannel == null) {
            synchronized (MethodChannelUtils.class) {
                mMethodChannel = new MethodChannelUtils();
            }
        }
        return mMethodChannel;
    }
    /**
     * Sink of the reachability stream; createNetworkStateChangeReceiver sends through this field
     * rather than through its own argument.
     */
    private EventSink wifiEvents = null;
    private EventSink volumeEvents = null;
    private EventSink loginEvents = null;
    /**
     * The next three references start as null and are only filled by the setters below; the
     * handlers use them without null checks.
     */
    private Context mContext = null;
    private X5BaseApplication x5Application = null;
    private Activity mActivity = null;
    /**
     * Notification builders for the update download, kept as fields and rebuilt on each progress
     * or completion callback.
     */
    private Notification.Builder builder;
    private NotificationCompat.Builder builderCompat;

    /**
     * Context used for saving photos, checking installed apps, sharing, statistics, uploads and
     * update notifications.
     */
    public void setContent(Context context){
        mContext = context;
    }

    /**
     * Supplies m_netWork_status, which both the connection call and the reachability stream
     * report.
     */
    public void setApplication(X5BaseApplication x5Application){
        this.x5Application = x5Application;
    }

    /**
     * Needed for window flags, login screens, toasts, installing the APK, and for registering
     * every stream's receiver; hide_launge_image_Method also casts it to MainActivity.
     */
    public void setActivity(Activity activity){
        mActivity = activity;
    }

    // 图片处理：保存到相册
    MethodCallHandler photokit = new MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            if (call.method.equals("saveToCameraRoll")) {
                // Replies true or false with whatever FileUtils.saveToAlbum reports for the given
                // path.
                String mFilePath = call.argument("filePath");
                boolean mSaveToAlbum = FileUtils.saveToAlbum(mFilePath, mContext);
                if (mSaveToAlbum) {
                    result.success(true);
                } else {
                    result.success(false);
                }
            }
            // 获得图片后缀名
            else if (call.method.equals("getFileType")) {
                String base64Data = call.argument("base64Data");
                // Replies synchronously with the type that BitmapUtils.getPicType derives from the
                // base64 text.
                result.success(BitmapUtils.getPicType(base64Data));
            }
            // 取色值
            else if (call.method.equals("catchPhotoColor")) {
                String filePath = call.argument("filePath");
                // Decodes the file at the given path; the null check below covers a file that
                // yields no bitmap.
                Bitmap bitmap = FileUtils.getBitmapForFilePath(filePath);
                // An image that cannot be decoded has no colour
                if (bitmap == null) {
                    result.success(null);
                    return;
                }
                //颜色值，优先取亮色活力色，如果为空就获取第一个色值
                final Palette.Swatch[] colorSwatch = {null};
                // generate with a listener runs asynchronously, so onMethodCall returns first and
                // the reply is sent later from onGenerated.
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {

                        // The light vibrant swatch is preferred; when the palette has no such
                        // profile it is null and the fallback below runs.
                        colorSwatch[0] = palette.getLightVibrantSwatch();

                        if (colorSwatch[0] == null) {
                            // Fallback: the loop takes the first swatch of the palette's list and
                            // stops at once; an empty list leaves the slot null.
                            for (Palette.Swatch swatch : palette.getSwatches()) {
                                colorSwatch[0] = swatch;
                                break;
                            }
                        }

                        // These six profile colours are only written to the log; 0 is the value
                        // passed for a profile the palette lacks.
                        int darkMutedColor = palette.getDarkMutedColor(0);
                        int darkVibrantColor = palette.getDarkVibrantColor(0);
                        int lightVibrantColor = palette.getLightVibrantColor(0);
                        int lightMutedColor = palette.getLightMutedColor(0);
                        int vibrantColor = palette.getVibrantColor(0);
                        int mutedColor = palette.getMutedColor(0);
                        Log.e("jdoe", "color=darkMutedColor" + GodUtils.intToString(darkMutedColor));
                        Log.e("jdoe", "color=darkVibrantColor" + GodUtils.intToString(darkVibrantColor));
                        Log.e("jdoe", "color=lightVibrantColor" + GodUtils.intToString(lightVibrantColor));
                        Log.e("jdoe", "color=lightMutedColor" + GodUtils.intToString(lightMutedColor));
                        Log.e("jdoe", "color=vibrantColor" + GodUtils.intToString(vibrantColor));
                        Log.e("jdoe", "color=mutedColor" + GodUtils.intToString(mutedColor));


                        Log.e("jdoe", "color=darkMutedColor=   " + darkMutedColor);
                        Log.e("jdoe", "color=darkVibrantColor=   " + darkVibrantColor);
                        Log.e("jdoe", "color=lightVibrantColor=   " + lightVibrantColor);
                        Log.e("jdoe", "color=lightMutedColor=   " + lightMutedColor);
                        Log.e("jdoe", "color=vibrantColor=   " + vibrantColor);
                        Log.e("jdoe", "color=mutedColor=   " + mutedColor);

                        Log.e("jdoe ios", "color=darkMutedColor=   " + GodUtils.StringTransInt("FF5E3534"));
                        Log.e("jdoe ios", "color=darkVibrantColor=   " + GodUtils.StringTransInt("FF962F08"));
                        Log.e("jdoe ios", "color=lightVibrantColor=   " + GodUtils.StringTransInt("FFA4C7EC"));
                        Log.e("jdoe ios", "color=lightMutedColor=   " + GodUtils.StringTransInt("FFB7B7B4"));
                        Log.e("jdoe ios", "color=vibrantColor=   " + GodUtils.StringTransInt("FFBB450C"));
                        Log.e("jdoe ios", "color=mutedColor=   " + GodUtils.StringTransInt("FF64759E"));

                        // No swatch at all (an all-white or all-black image): no colour
                        if (colorSwatch[0] == null) {
                            result.success(null);
                            return;
                        }
                        // Splits the packed ARGB int into channels for the log, e.g. 0xFFA0B1C2
                        // gives red 160, green 177 and blue 194; the alpha byte is dropped.
                        int rgb = colorSwatch[0].getRgb();
                        int red1 = rgb >> 16 & 0xff;
                        int green1 = rgb >> 8 & 0xff;
                        int blue1 = rgb & 0xff;
                        Log.e("jdoe", "red1="+red1+"green1="+green1+"blue1="+blue1);
                        Color.rgb(red1, green1, blue1);
                        // The reply is "0x" followed by GodUtils.intToString of the full packed
                        // int, alpha included, so Flutter gets a string rather than a number.
                        result.success("0x" + GodUtils.intToString(rgb));
                        Log.e("jdoe","color=0x" + GodUtils.intToString(rgb));
                    }
                });
            }else{
                // Reached for any method name other than the three above.
                result.notImplemented();
            }

        }
    };

    // 分享相关处理
    MethodCallHandler sharekit = new MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
            if (methodCall.method.equals("ShareUrl")) {
                Log.d("shareMethodArguments", "arguments = " + methodCall.arguments.toString());
                String title;
                String url;
                int shareID;
                String summary;
                String filePath;
                String imageBase64Url;

                // Missing arguments get defaults: title, url and summary become "", shareid
                // becomes 0 and filepath stays null; imageBase64Url is taken as given and may be
                // null.
                if (methodCall.argument("title") == null) {
                    title = "";
                } else {
                    title = methodCall.argument("title").toString();
                }
                if (methodCall.argument("url") == null) {
                    url = "";
                } else {
                    url = methodCall.argument("url").toString();
                }
                if (methodCall.argument("shareid") == null) {
                    shareID = 0;
                } else {
                    // The shareid argument is read through toString, so either a number or a
                    // numeric string works; any other text makes parseInt throw
                    // NumberFormatException.
                    shareID = Integer.parseInt(methodCall.argument("shareid").toString());
                }
                if (methodCall.argument("filepath") == null) {
                    filePath = null;
                } else {
                    filePath = methodCall.argument("filepath").toString();
                }
                if (methodCall.argument("summary") == null) {
                    summary = "";
                } else {
                    summary = methodCall.argument("summary").toString();
                }
                imageBase64Url = methodCall.argument("imageBase64Url");


                Log.d("ShareH5Info", "title=" + title + "url" + url + "shareID=" + shareID + "summary= " + summary + "filePath=" + filePath + "imageBase64Url=" + imageBase64Url);
                ShareH5Info info = new ShareH5Info(title, url, shareID, filePath, summary, imageBase64Url);
                // The installed check comes first, so a missing target app gets the reply false
                // without any share being tried.
                if (SharePlugin.Ins(mContext, mActivity).checkInstalledAPP(shareID)) {
                    Log.d("ShareH5Info", "安装了" + shareID);
                    // The reply is the boolean that shareUrl returns, not the user's later choice
                    // in the sharing screen.
                    boolean isShare = SharePlugin.Ins(mContext, mActivity).shareUrl(info);
                    result.success(isShare);
                } else {
                    Log.d("ShareH5Info", "未安装" + shareID);
                    result.success(false);
                }

            } else {
                result.notImplemented();
            }
        }
    };

    // 网络监听
    MethodCallHandler networkstatekit = new MethodCallHandler() {

        @Override
        public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
            if (methodCall.method.equals("connectionStatus")) {
                // Sends the application's m_netWork_status field unchanged, as it stands when the
                // call arrives.
                result.success(x5Application.m_netWork_status);

            } else {
                result.notImplemented();
            }
        }

    };

    // 三方登录
    MethodCallHandler loginMethod = new MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, Result result) {
            if (call.method.equals("loginQQ")) {
                // Each provider is tried only when its app package is installed; otherwise
                // handleNotInstall broadcasts code 2000 to the login stream.
                if (AppInfoUtils.isAppInstalled(mContext, "com.tencent.mobileqq")) {
                    // The static loginListener gets the SDK response, and its doComplete
                    // broadcasts the result.
                    MainActivity.mTencent.login(mActivity, "all", loginListener);
                } else {
                    handleNotInstall();
                }
                Log.i("login", "loginQQ");
            } else if (call.method.equals("loginWeiXin")) {
                if (AppInfoUtils.isAppInstalled(mContext, "com.tencent.mm")) {
                    // sendReq only dispatches the authorization request; this handler adds no
                    // callback for its outcome.
                    SendAuth.Req reqs = new SendAuth.Req();
                    reqs.scope = "snsapi_userinfo";
                    reqs.state = "none";
                    MainActivity.api.sendReq(reqs);
                } else {
                    handleNotInstall();
                }

            } else if (call.method.equals("loginWeiBo")) {
                Log.i("login", "loginWeiBo");
                if (AppInfoUtils.isAppInstalled(mContext, "com.sina.weibo")) {
                    // A fresh SsoHandler is made per attempt, and its SelfWbAuthListener
                    // broadcasts success, cancel or failure.
                    mSsoHandler = new SsoHandler(mActivity);
                    mSsoHandler.authorizeClientSso(new SelfWbAuthListener());
                } else {
                    handleNotInstall();
                }
            } else if (call.method.equals("LogoutBridgeChannel")) {
                // Logout clears the session of one SDK and the stored token of another; it sends
                // no broadcast, so the login stream gets no event.
                Log.i("login", "LogoutBridgeChannel");
                MainActivity.mTencent.logout(mActivity);
                AccessTokenKeeper.clear(X5BaseApplication.getContext());
            } else {
                // Unknown names return here so that they don't also reach the shared success call
                // below.
                result.notImplemented();
                return;
            }
            // One reply serves every login branch, including those that only broadcast the
            // not-installed code.
            result.success(null);
        }
    };

    // MTA 统计上报
    MethodCallHandler mtaMethod = new MethodCallHandler() {

        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            String eventId = (String) call.argument("eventID");

            // kvs must be a map when present; a null kvs leaves the Properties empty.
            HashMap kvs = (HashMap) call.argument("kvs");

            Properties prop = new Properties();
            if (kvs != null) {
                // Properties is a Hashtable, so a null key or null value in the map makes putAll
                // throw NullPointerException.
                prop.putAll(kvs);
            }

            switch (call.method) {
                case "trackCustomKeyValueEvent": {
                    StatService.trackCustomKVEvent(mContext, eventId, prop);
                    break;
                }
                // Begin and End are separate calls; pairing them with the same eventID is up to
                // the Flutter caller.
                case "trackCustomKeyValueEventBegin": {
                    StatService.trackCustomBeginKVEvent(mContext, eventId, prop);
                    break;
                }

                case "trackCustomKeyValueEventEnd": {
                    StatService.trackCustomEndKVEvent(mContext, eventId, prop);
                    break;
                }
                case "trackCustomKeyValueEventDuration": {
                    // seconds must arrive as an integer; unboxing a missing value throws
                    // NullPointerException.
                    int durationNum = (Integer) call.argument("seconds");
                    StatService.trackCustomKVTimeIntervalEvent(mContext, durationNum, eventId, prop);
                    break;
                }
                default:
                    // Unknown names return here without the shared success reply.
                    result.notImplemented();
                    return;
            }
            result.success(null);
        }
    };

    // 保持常亮
    MethodCallHandler screenBrightMethod = new MethodCallHandler() {

        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            if (call.method.equals("allowBright")) {
                // bright must be a boolean; a missing value fails when unboxed.
                boolean isAllow = (Boolean) call.argument("bright");
                if (isAllow) {
                    // The flag belongs to the activity window, so it only holds while that window
                    // is showing.
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                result.success(null);
            } else {
                result.notImplemented();
            }
        }
    };

    // COS操作
    MethodCallHandler cosMethod = new MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
            switch (methodCall.method) {
                //cos上传图片 一张一张传
                case "CosUploadImagesAction": {
                    Log.e("cosMethod1", methodCall.arguments.toString());
                    // Heap limit in megabytes, used only for the log, e.g. 268435456 bytes divided
                    // by 1048576 gives 256.
                    long maxMemory = Runtime.getRuntime().maxMemory() / (1024 * 1024);
                    Log.e("System.out  maxMemory:", Long.toString(maxMemory));
                    // result is passed on and not answered here, so the reply comes from the
                    // manager; the false and true flags differ between the file upload and the
                    // base64 upload.
                    new UploadImagesManager(mContext).uploadIamgesOneByOne(methodCall,result,false);

                    break;
                }
                //以base64数据上传图片
                case "CosUploadImageBase64DataAction": {
                    Log.e("cosMethod3", methodCall.arguments.toString());
                    new UploadImagesManager(mContext).uploadIamges(methodCall,result,true);
                    break;
                }
                //上传视频
                case "CosUploadVideoAction": {
                    Log.e("cosMethod2", methodCall.arguments.toString());
                    // The three string arguments are cast directly; videoIdStr is final because
                    // the completion callback uses it.
                    String videoUrlStr = (String) methodCall.argument("videoUrlStr");
                    String signatureStr = (String) methodCall.argument("signatureStr");
                    final String videoIdStr = (String) methodCall.argument("videoIdStr");

                    // Built on the application context rather than the activity.
                    TXUGCPublish mVideoPublish = new TXUGCPublish(X5BaseApplication.getContext(), "independence_android");


                    mVideoPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
                        @Override
                        public void onPublishProgress(long uploadBytes, long totalBytes) {
                            // Percentage of bytes sent, e.g. 512000 of 2048000 bytes gives 25; it
                            // is only logged, and Flutter gets no progress.
                            int currentProgress = (int) (uploadBytes * 100 / totalBytes);
                            Log.e("cosMethod2", "onPublishProgress" + currentProgress+" thread_id:"+Thread.currentThread().getId());
                        }

                        @Override
                        public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult txPublishResult) {
                            Log.e("cosMethod2", "onPublishProgress" + txPublishResult.retCode + " Msg:" + (txPublishResult.retCode == TXUGCPublish.PUBLISH_OK ? txPublishResult.videoURL : txPublishResult.descMsg));
                            try {
                                // Text fields go through "" + concatenation, so a null message or
                                // URL arrives as "null", while coverURL is put as is and may be
                                // null.
                                Map resultMap = new HashMap();
                                resultMap.put("code", "" + txPublishResult.retCode);
                                resultMap.put("message", "" + txPublishResult.descMsg);
                                resultMap.put("videoId", "" + videoIdStr);
                                resultMap.put("videoUrl", "" + txPublishResult.videoURL);
                                resultMap.put("coverURL", txPublishResult.coverURL);
                                Log.e("cosMethod2",resultMap.toString());
                                result.success(resultMap);
                            } catch (Exception e) {
                                // Any exception from building or sending the reply is logged here
                                // instead of propagating into the publish callback.
                                LogUtil.e(TAG,"(onPublishComplete) cosMethod2 error:"+e.getMessage());
                            }

                        }
                    });

                    TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
                    param.signature = signatureStr;
                    param.videoPath = videoUrlStr;
                    // The upload file name is the video id followed by whatever
                    // getFileTypeByPathString returns for the local path.
                    param.fileName = videoIdStr+ StringUtils.getFileTypeByPathString(videoUrlStr);
                    Log.e("cosMethod2","fiuleName  ="+param.fileName);
                    int publishResult=mVideoPublish.publishVideo(param);
                    Log.e("cosMethod2", "发布结果，错误码：" +publishResult);
                    if (publishResult != TXUGCPublish.PUBLISH_OK) {
                        Log.e("cosMethod2", "发布失败，错误码：" + publishResult);
                        // Nothing started, so no onPublishComplete: answered here as a failed publish
                        Map resultMap = new HashMap();
                        // This failure map has no videoUrl or coverURL keys, unlike the completion
                        // map, so Flutter must handle their absence.
                        resultMap.put("code", "" + publishResult);
                        resultMap.put("message", "发布失败");
                        resultMap.put("videoId", "" + videoIdStr);
                        result.success(resultMap);
                    }
                    break;
                }
                default:
                    result.notImplemented();
                    break;
            }
        }
    };

    // 推送管理类
    MethodCallHandler xg_pushMethod = new MethodCallHandler() {

        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            if (call.method.equals("XGPushBridgeChannelRegisterComplete")) {
                Log.e("xgts", "推送初始化成功");
                Log.e("xgts", "type = " + MainActivity.TYPE);
                // The reply is whatever MacUtils.getMacAddress returns for the context.
                String id = MacUtils.getMacAddress(mContext);
                result.success(id);

            } else if (call.method.equals("XGPushBridgeChannelMainPageRegisterComplete")) {
                Log.e("xgts", "主页初始化成功推送初始化成功");
                Log.e("xgts", "type = " + MainActivity.TYPE);
                // MainActivity.TYPE is only relayed when set; the broadcast reaches
                // createXGPushReceiver only if the xgpush_bridge stream is already listening, so
                // Flutter should make this call after it subscribes.
                if (MainActivity.TYPE != null) {
                    Intent intentBroadcast = new Intent("XGPushReceiver");
                    // TYPE and JUMT_URL are sent as strings, so a null URL becomes "null";
                    // JUMP_TYPE is put as is, and the receiver reads it with getIntExtra, falling
                    // back to -1.
                    intentBroadcast.putExtra("messageType", "" + MainActivity.TYPE);
                    intentBroadcast.putExtra("jumpType", MainActivity.JUMP_TYPE);
                    intentBroadcast.putExtra("jumpUrl", "" + MainActivity.JUMT_URL);
                    Log.e("xgts", "---------------------------------------------");
                    Log.e("xgts", "mainactivity type = " + MainActivity.TYPE);
                    Log.e("xgts", "mainactivity jumpType = " + MainActivity.JUMP_TYPE);
                    Log.e("xgts", "mainactivity jumpUrl = " + MainActivity.JUMT_URL);
                    Log.e("xgts", "---------------------------------------------");

                    X5BaseApplication.getContext().sendBroadcast(intentBroadcast);
                    Log.e("xgts", "主页初始化成功推送初始化成功发送type到flutter端");
                }
                // Replies null whether or not anything was relayed.
                result.success(null);
            } else {
                result.notImplemented();
            }
        }
    };

    // 通知权限
    MethodCallHandler notification_Method = new MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            if (call.method.equals("GetSystemMessageNotiSetState")) {
                Log.e("xgts", "NOTIFICATION_STATE_METHOD");
                // Gives the state at call time; changes made in settings arrive later through the
                // NotificationReceiver stream.
                boolean isOpened = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
                result.success(isOpened);
            } else if (call.method.equals("OpenSystemMessageNotiSet")) {
                Log.e("xgts", "NOTIFICATION_OPEN_METHOD");
                // Replies null at once without waiting for the user to return from settings.
                NotificationsUtils.startCurrentAppDetails(mActivity);
                result.success(null);
            } else {
                result.notImplemented();
            }
        }

    };

    // Bugly 异常上报
    MethodCallHandler bugly_Method = new MethodCallHandler() {

        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            if (call.method.equals("BuglyMessageUploadBridgeChannelKey")) {
                //异常处理
                HashMap mHashMap = (HashMap) call.argument("flutterErrorDetailsMap");

                // flutterErrorDetailsMap must be present, since the map is used without a null
                // check.
                Log.e("bugly_Method", "mHashMap = " + mHashMap.toString());

                String exceptionStr = (String) mHashMap.get("exceptionStr");
                String stackStr = (String) mHashMap.get("stackStr");
                // An empty stack skips the report entirely: the call is answered and nothing is
                // posted.
                if (TextUtils.isEmpty(stackStr)) {
                    result.success(null);
                    return;
                }

                // 将 Dart 堆栈文本解析为 StackTraceElement
                String[] lines = stackStr.split("#");
                // Worked example: the text "#0 main.foo (package:app/main.dart:12:5)" splits on
                // "#" into an empty piece, which is skipped, and "0 main.foo
                // (package:app/main.dart:12:5)".
                List<StackTraceElement> elements = new ArrayList<>();
                for (String line : lines) {
                    if (!TextUtils.isEmpty(line)) {
                        String methodName = null;
                        String fileName = null;
                        int lineNumber = -1;
                        // Splitting on " (" gives method "0 main.foo", with the frame index kept,
                        // and location "package:app/main.dart:12:5)".
                        String[] segments = line.split(" \\(");
                        if (segments.length > 0) {
                            methodName = segments[0];
                            if (segments.length < 2) {
                                // A frame without " (" ends the loop, so it and every later frame
                                // are left out of the trace.
                                break;
                            }
                            // After ")" is removed, splitting on ".dart:" gives "package:app/main"
                            // and "12:5"; a location without ".dart:" stays whole as the file name
                            // with line -1.
                            String[] segments2 = segments[1].replace(")", "").split("\\.dart:");
                            if (segments2.length > 0) {
                                if (segments2.length == 1) {
                                    fileName = segments2[0];
                                } else {
                                    fileName = segments2[0] + ".dart";
                                    // The first run of digits that doesn't start with zero becomes
                                    // the line, so "12:5" gives 12 and the column is ignored.
                                    Pattern pattern = Pattern.compile("[1-9]\\d*");
                                    Matcher isNum = pattern.matcher(segments2[1]);
                                    if (isNum.find()) {
                                        lineNumber = Integer.parseInt(isNum.group());
                                    }
                                }
                            }
                        }
                        // Every frame uses "Dart" as its class name; method, file and line come
                        // from the parse, with null and -1 where parsing stopped early.
                        elements.add(new StackTraceElement("Dart", methodName, fileName, lineNumber));
                    }
                }
                Throwable throwable = new Throwable(exceptionStr);


                // A new Throwable records the stack of this handler; it is replaced only when at
                // least one Dart frame was parsed.
                if (elements.size() > 0) {
                    StackTraceElement[] stackTrace = new StackTraceElement[elements.size()];
                    elements.toArray(stackTrace);
                    throwable.setStackTrace(stackTrace);
                }
                CrashReport.postCatchedException(throwable);
                result.success(null);
            } else {
                result.notImplemented();
            }

        }
    };

    // Toast提示
    MethodCallHandler toast_Method = new MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            if (call.method.equals("showToast")) {
                String msg = (String) call.argument("msg");
                ShowToastUtil.showToast(mActivity,msg,false,true);
                result.success(null);
            } else {
                result.notImplemented();
            }
        }
    };

    // 获取当前音量
    MethodCallHandler volume_Method = new MethodCallHandler() {

        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            if (call.method.equals("currentVolume")) {
                VoiceUtil.getMediaVolume();
                result.success(VoiceUtil.getMediaVolume());
            } else {
                result.notImplemented();
            }
        }
    };


    // 隐藏加载图
    MethodCallHandler hide_launge_image_Method = new MethodCallHandler() {

        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            if (call.method.equals("hideLaunchImage")) {
                ((MainActivity) mActivity).setFlutterViewVisibility();
                result.success(null);
            } else {
                result.notImplemented();
            }
        }
    };


    /**
     * 版本更新
     */
    MethodCallHandler version_updateMethod = new MethodCallHandler() {
        private boolean isStarted = false;
        @Override
        public void onMethodCall(final MethodCall call, final Result result) {
            if (call.method.equals("VersionUpdataBridgeChannelKey")) {
                String updataUrlStr = call.argument("updataUrlStr");
                Log.e("updataUrlStr", "updataUrlStr = " + updataUrlStr);
                // The toast is shown before the busy check, so a repeated call also shows it.
                ShowToastUtil.showToast(mActivity,"下载中，请稍候~",false,true);
                // The DownloadUtil flag allows one download at a time; it is set before starting
                // and cleared on success or failure, and a call made while busy is answered and
                // ignored.
                if(DownloadUtil.get().isdowning()){
                    result.success(null);
                    return;
                }else{
                    DownloadUtil.get().setDowning(true);
                }

                DownloadUtil.get().download(updataUrlStr, "download", new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(final File file, String filename) {
                        Log.e("updataUrlStr", "下载完成");
                        DownloadUtil.get().setDowning(false);

                        // On API 26 and above the finished notice is posted on the "update"
                        // channel with id 9 after the progress notice (id 10) is cancelled; below
                        // that, id 10 is reused, so the finished notice replaces the progress bar.
                        NotificationShowUtils notificationShowUtils = new NotificationShowUtils(mContext, "update");
                        builder = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            builder = notificationShowUtils.getChannelNotification("糖罐社区下载完成", "点击安装", R.mipmap.ic_launcher, "update");
                            notificationShowUtils.getManager().cancel(10);
                            notificationShowUtils.getManager().notify(9, builder.build());
                        } else {
                            builderCompat = notificationShowUtils.getNotificationCompat("糖罐社区下载完成", "点击安装", R.mipmap.ic_launcher);
                            builderCompat.setContentText("点击安装");
                            notificationShowUtils.getManager().notify(10, builderCompat.build());
                        }
                        // The permission callback may not run on the UI thread, so the install is
                        // posted to it with runOnUiThread; on denial the file is kept and only the
                        // refusal is logged.
                        InstallUtils.checkInstallPermission(mActivity, new InstallUtils.InstallPermissionCallBack() {
                            @Override
                            public void onGranted() {
                                //执行安装操作
                                Log.e("updataUrlStr", "用户同意");
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        installApk(file);
                                    }
                                });

                            }
                            @Override
                            public void onDenied() {
                                //用户拒绝了安装权限
                                Log.e("updataUrlStr", "用户拒绝");
                            }
                        });

                    }

                    @Override
                    public void onDownloading(int progress) {
                        Log.e("updataUrlStr", "progress = " + progress);

                        // A new helper and builder are made for every progress step; posting under
                        // the same id 10 updates one notification rather than stacking new ones.
                        NotificationShowUtils notificationShowUtils = new NotificationShowUtils(mContext, "update");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Notification.Builder builder = notificationShowUtils.getChannelNotification("糖罐社区正在更新...",
                                    "下载进度:" + progress + "%", R.mipmap.ic_launcher, "update");
                            // A determinate bar out of 100, e.g. progress 42 shows the bar at 42
                            // and the text "下载进度:42%"; auto-cancel is off so a tap doesn't dismiss
                            // it mid-download.
                            builder.setProgress(100, progress, false);
                            builder.setContentText("下载进度:" + progress + "%");
                            builder.setAutoCancel(false);
                            builder.setColor(Color.parseColor("#F75262"));
                            notificationShowUtils.getManager().notify(10, builder.build());
                        } else {
                            builderCompat = notificationShowUtils.getNotificationCompat("糖罐社区正在更新...", "下载进度:" + progress + "%", R.mipmap.ic_launcher);
                            builderCompat.setAutoCancel(false);
                            builderCompat.setProgress(100, progress, false);
                            builderCompat.setContentText("下载进度:" + progress + "%");
                            builderCompat.setColor(Color.parseColor("#F75262"));
                            notificationShowUtils.getManager().notify(10, builderCompat.build());
                        }

                    }

                    @Override
                    public void onDownloadFailed() {
                        Log.e("updataUrlStr", "下载失败");
                        // Clearing the flag lets a later call start a new download; no
                        // notification or reply reports the failure.
                        DownloadUtil.get().setDowning(false);
                    }
                });
                // Replies as soon as the download starts; Flutter gets no outcome of the download
                // or the install.
                result.success(null);
            } else {
                result.notImplemented();
            }
        }
    };
    /**
     * QQ登录处理
     */
    public static IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Gson gson = new Gson();
            // Gson maps the response JSON onto LoginRet fields; the elapsedRealtime value below is
            // only logged.
            LoginRet loginRet = gson.fromJson(values.toString(), LoginRet.class);
            Log.d("SDKQQAgentPref", "values:" + loginRet);
            long start = SystemClock.elapsedRealtime();
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + start);

            Intent intentBroadcast = new Intent("LoginUtilReceiver");
            intentBroadcast.putExtra("code", loginRet.getRet());
            // The broadcast is limited to this app's package, so only this app's receivers get the
            // credentials.
            intentBroadcast.setPackage(X5BaseApplication.getContext().getPackageName());
            intentBroadcast.putExtra("open_id", loginRet.getOpenid());
            intentBroadcast.putExtra("accesstoken", loginRet.getAccess_token());
            // putExtra with the same key replaces the earlier value, so the broadcast carries code
            // 0 rather than loginRet.getRet().
            intentBroadcast.putExtra("code", 0);
            Log.d("loginsss", "openId= " + loginRet.getOpenid() + "code = " + loginRet.getRet());
            X5BaseApplication.getContext().sendBroadcast(intentBroadcast);
        }
    };

    /**
     * Binds every handler and stream to its channel name on the given FlutterView; handlers read
     * the shared fields only when calls arrive, but onListen needs mActivity at subscription time.
     */
    public void initMethodChannel(FlutterView flutterView){

        // photo
        new MethodChannel(
                flutterView, "h3d.flutter.io/photo_kit").setMethodCallHandler(photokit);

        // share
        new MethodChannel(
                flutterView, "h3d.flutter.io/share_kit").setMethodCallHandler(sharekit);
        // network
        new MethodChannel(
                flutterView, "h3d.flutter.io/connection").setMethodCallHandler(networkstatekit);

        // login
        new MethodChannel(flutterView, "DaSheQu.LoginUtil").setMethodCallHandler(loginMethod);

        // MTA
        new MethodChannel(flutterView,"h3d.flutter.io/mta_report").setMethodCallHandler(mtaMethod);

        // screen is bright
        new MethodChannel(flutterView,"h3d.flutter.io/screen_bright").setMethodCallHandler(screenBrightMethod);

        // COS
        new MethodChannel(flutterView,"com.flutter.yonghang/cos_bridge").setMethodCallHandler(cosMethod);

        // 推送
        new MethodChannel(flutterView,"com.flutter.yonghang/xgpush_bridge_channel_register_complete_bridge").setMethodCallHandler(xg_pushMethod);

        // 升级
        new MethodChannel(flutterView,"com.flutter.yonghang/version_updata_bridge_channel").setMethodCallHandler(version_updateMethod);

        // 通知
        new MethodChannel(flutterView,"com.flutter.yonghang/messagenoti_bridge").setMethodCallHandler(notification_Method);

        // Bugly 异常上报
        new MethodChannel(flutterView,"com.flutter.yonghang/bugly_message_upload_bridge_channel").setMethodCallHandler(bugly_Method);

        // toast show提示
        new MethodChannel(flutterView,"h3d.flutter.io/toast_utils").setMethodCallHandler(toast_Method);

        // 获取当前音量
        new MethodChannel(flutterView,"h3d.flutter.io/current_volume").setMethodCallHandler(volume_Method);

        // 隐藏启动图
        new MethodChannel(flutterView,"h3d.flutter.io/hide_launch_image").setMethodCallHandler(hide_launge_image_Method);

        //*****************用来监听网络是不是连接上了
        EventChannel wifiEventChanel = new EventChannel(flutterView, "h3d.flutter.io/reachability");
        // Reachability stream: on subscribe it sends the current state, then every
        // "connectionStatusReceiver" broadcast's status.
        wifiEventChanel.setStreamHandler(new EventChannel.StreamHandler() {
            private BroadcastReceiver networkStateChangeReceiver;

            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                // you can use events.success(data) and events.error(...)
                // to send continuing result to Flutter

                wifiEvents = events;
                // createNetworkStateChangeReceiver sends through wifiEvents immediately, so the
                // sink must be stored in the field just before it runs.
                networkStateChangeReceiver = createNetworkStateChangeReceiver(events);
                mActivity.registerReceiver(networkStateChangeReceiver, new IntentFilter("connectionStatusReceiver"));


            }

            @Override
            public void onCancel(Object arguments) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
                // registered, so it relies on onListen having run first.
                mActivity.unregisterReceiver(networkStateChangeReceiver);
                networkStateChangeReceiver = null;


            }
        });


        /**接收登录信息的
         * */
        EventChannel eventChannel = new EventChannel(flutterView, "DaSheQu.LoginEventUtil");
        // Login stream: the QQ listener, SelfWbAuthListener and handleNotInstall all send to the
        // LoginUtilReceiver action that this stream listens on.
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            BroadcastReceiver loginReceiver;

            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                Log.d("LOGIN_EVENTCHANNEL", "通道建好了11");
                // you can use events.success(data) and events.error(...)
                // to send continuing result to Flutter
                loginEvents = events;
                // Each subscription builds a fresh receiver bound to the new sink; onCancel
                // unregisters the one stored here.
                loginReceiver = createLoginReceiver(events);
                // Only senders holding this app's signature permission (the app itself) reach it.
                mActivity.registerReceiver(loginReceiver, new IntentFilter("LoginUtilReceiver"), "com.tencent.lgs.permission.LOGIN_RESULT", null);

            }

            @Override
            public void onCancel(Object arguments) {
                mActivity.unregisterReceiver(loginReceiver);
                loginReceiver = null;
            }
        });


        /**
         * 接收音量的
         */
        EventChannel volumeEventChannel = new EventChannel(flutterView, "h3d.flutter.io/volume_change");
        // Volume stream: forwards the volume value of each VolumeReceiver broadcast.
        volumeEventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            BroadcastReceiver volumeReceiver;

            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                Log.d("VOLUME_EVENTCHANNEL", "VOLUME_EVENTCHANNEL通道建好了");
                loginEvents = events;
                volumeReceiver  = createVolumeReceiver(events);
                // The action is only heard while Flutter listens; a change broadcast earlier is
                // lost.
                mActivity.registerReceiver(volumeReceiver, new IntentFilter("VolumeReceiver"));
            }

            @Override
            public void onCancel(Object arguments) {
                Log.e("VOLUME_EVENTCHANNEL","VOLUME_EVENTCHANNEL onCancel");
                mActivity.unregisterReceiver(volumeReceiver);
                volumeReceiver = null;

            }
        });


        /**
         * 接收评论发送的图片Base64Url
         */
        EventChannel commentSendEventChannel = new EventChannel(flutterView, "h3d.flutter.io/commnet_send");
        // Comment image stream: each CommentSendReceiver broadcast makes it send the image text
        // stored in MainActivity.bitmapBase64Url.
        commentSendEventChannel.setStreamHandler(new EventChannel.StreamHandler() {

            BroadcastReceiver commentSendReceiver;

            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                LogUtil.d(TAG,"(onListen) COMMENT_SEND_EVENTCHANNEL");
                commentSendReceiver = createCommentSendReceiver(events);
                mActivity.registerReceiver(commentSendReceiver, new IntentFilter("CommentSendReceiver"));


            }

            @Override
            public void onCancel(Object arguments) {
                LogUtil.d(TAG,"(onCancel) COMMENT_SEND_EVENTCHANNEL");
                mActivity.unregisterReceiver(commentSendReceiver);
                commentSendReceiver = null;
            }
        });

        /**
         * 推送消息
         */
        EventChannel XG_EventChannel = new EventChannel(flutterView, "com.flutter.yonghang/xgpush_bridge");
        // Push stream: forwards push type and jump data, including the tap that xg_pushMethod
        // relays after the main page reports ready.
        XG_EventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            BroadcastReceiver xgpushReceiver;

            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                Log.e("xgts", "XGPush_EVENTCHANNEL通道建好了");
                loginEvents = events;
                xgpushReceiver = createXGPushReceiver(events);
                mActivity.registerReceiver(xgpushReceiver, new IntentFilter("XGPushReceiver"));


            }

            @Override
            public void onCancel(Object arguments) {
                Log.e("xgts","VOLUME_EVENTCHANNEL onCancel");
                mActivity.unregisterReceiver(xgpushReceiver);
                xgpushReceiver = null;
            }
        });

        /**
         * 推送token
         */
        EventChannel XG_Token_EventChannel = new EventChannel(flutterView, "com.flutter.yonghang/get_token_bridge");
        // Push token stream: forwards the token extra of each XGPushTokenReceiver broadcast.
        XG_Token_EventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            BroadcastReceiver xgpushTokenReceiver;

            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                Log.e("xgts", "GET_TOKEN_EVENTCHANNEL通道建好了");
                loginEvents = events;
                xgpushTokenReceiver = createXGPushTokenReceiver(events);
                mActivity.registerReceiver(xgpushTokenReceiver, new IntentFilter("XGPushTokenReceiver"));


            }

            @Override
            public void onCancel(Object arguments) {
                Log.e("xgts","GET_TOKEN_EVENTCHANNEL onCancel");
                mActivity.unregisterReceiver(xgpushTokenReceiver);
                xgpushTokenReceiver = null;
            }
        });

        /**
         * 当应用进入活跃状态时，获取通知权限设置状态
         */
        EventChannel notification_EventChannel = new EventChannel(flutterView, "com.flutter.yonghang/when_applicationDidBecomeActive_getSystemMessageNotiSetState_bridge");
        // Notification permission stream: forwards the enabled state carried by
        // NotificationReceiver broadcasts, such as when the app becomes active again.
        notification_EventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            BroadcastReceiver notificationReceiver;

            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                Log.e("xgts", "NOTIFICATION_EVENTCHANNEL通道建好了");
                loginEvents = events;
                notificationReceiver = createNotificationReceiver(events);
                mActivity.registerReceiver(notificationReceiver, new IntentFilter("NotificationReceiver"));


            }

            @Override
            public void onCancel(Object arguments) {
                Log.e("xgts","NOTIFICATION_EVENTCHANNEL onCancel");
                mActivity.unregisterReceiver(notificationReceiver);
                notificationReceiver = null;
            }
        });

    }




    /**
     * Sends the application's current status as the first event, then the netWorkStatus extra of
     * each matching broadcast, which is null when the extra is absent.
     */
    private BroadcastReceiver createNetworkStateChangeReceiver(final EventChannel.EventSink events) {
        String netWork_status = x5Application.m_netWork_status;
        wifiEvents.success(netWork_status);
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("connectionStatusReceiver".equals(intent.getAction())) {

                    String netWorkStatus = intent.getStringExtra("netWorkStatus");
                    wifiEvents.success(netWorkStatus);


                }
            }
        };
    }

    /**
     * Turns a login broadcast into a map of strings, e.g. handleNotInstall gives open_id "0",
     * accesstoken "0", code "2000" and wxCode "null".
     */
    private BroadcastReceiver createLoginReceiver(final EventChannel.EventSink events) {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("lxlxonReceive", "1");
                if ("LoginUtilReceiver".equals(intent.getAction())) {
                    Log.e("lxlxonReceive", "2");
                    String openId = intent.getStringExtra("open_id");
                    String accesstoken = intent.getStringExtra("accesstoken");
                    // An absent code becomes -1; string concatenation turns an absent wxCode into
                    // the text "null" rather than leaving it null.
                    int code = intent.getIntExtra("code", -1);
                    String wxCode = intent.getStringExtra("wxCode");
                    HashMap userInfoHash = new HashMap();
                    userInfoHash.put("open_id", openId);
                    userInfoHash.put("accesstoken", accesstoken);
                    userInfoHash.put("code", "" + code);
                    userInfoHash.put("wxCode", "" + wxCode);
                    Log.e("lxlxonReceive", "3");
                    // Weibo cancel gives open_id and accesstoken null, code "1001" and wxCode
                    // "null", since that broadcast carries only the code.
                    events.success(userInfoHash);
                    Log.e("lxlxonReceive", "4");
                    Log.e("lxlxonReceive", "userInfo code=" + code);
                }
            }
        };
    }

    private BroadcastReceiver createVolumeReceiver(final EventChannel.EventSink events) {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("VolumeReceiver".equals(intent.getAction())) {
                    // 1.0 is used when the broadcast has no double extra named volume.
                    double  volume = intent.getDoubleExtra("volume", 1.0);
                    events.success(volume);

                }
            }
        };
    }

    private BroadcastReceiver createCommentSendReceiver(final EventChannel.EventSink events){
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("CommentSendReceiver".equals(intent.getAction())) {
                    Map resultMap = new HashMap();
                    String text = intent.getStringExtra("text");
                    // The event is the static MainActivity.bitmapBase64Url itself, possibly null;
                    // the broadcast's text extra is only logged.
                    String bitmapBase64Url = MainActivity.bitmapBase64Url;
                    resultMap.put("bitmapBase64Url", "" + bitmapBase64Url);
                    LogUtil.d(TAG,"(onReceive) CommentSendReceiver text:"+text+"_bitmapBase64Url:"+bitmapBase64Url);
                    events.success(bitmapBase64Url);
                }
            }
        };
    }

    private BroadcastReceiver createXGPushReceiver(final EventChannel.EventSink events) {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("XGPushReceiver".equals(intent.getAction())) {

                    // Broadcasts without messageType are dropped, so Flutter never gets an event
                    // without a type.
                    String messagetype = intent.getStringExtra("messageType");
                    if (messagetype == null) {
                        return;
                    }
                    Map resultMap = new HashMap();
                    resultMap.put("messageType", messagetype);

                    // Only type "0" carries jump data: jumpType, with -1 when absent, and jumpUrl;
                    // other types send a map holding just messageType.
                    if (messagetype.equals("0")) {
                        int jumpType = intent.getIntExtra("jumpType", -1);
                        String jumpUrl = intent.getStringExtra("jumpUrl");
                        resultMap.put("jumpType", jumpType);
                        resultMap.put("jumpUrl", jumpUrl);
                        Log.e("xgts", "---------------------------------------------");
                        Log.e("xgts", "method messageType = " + messagetype);
                        Log.e("xgts", "method jumpType = " + jumpType);
                        Log.e("xgts", "method jumpUrl = " + jumpUrl);
                        Log.e("xgts", "---------------------------------------------");
                    }

                    Log.e("xgts", resultMap.toString());
                    events.success(resultMap);

                }
            }
        };
    }

    private BroadcastReceiver createXGPushTokenReceiver(final EventChannel.EventSink events) {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("XGPushTokenReceiver".equals(intent.getAction())) {
                    // The token string is forwarded as is, null if the broadcast lacks it.
                    String token = intent.getStringExtra("token");
                    events.success(token);
                }
            }
        };
    }

    private BroadcastReceiver createNotificationReceiver(final EventChannel.EventSink events) {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("NotificationReceiver".equals(intent.getAction())) {
                    // A broadcast without notification_state reports false.
                    boolean isOpend = intent.getBooleanExtra("notification_state", false);
                    events.success(isOpend);
                }
            }
        };
    }

    /**
     * Weibo authorization outcomes, each sent as a LoginUtilReceiver broadcast: success carries
     * uid and token with code 0, cancel only code 1001, and failure placeholder ids "0" with the
     * SDK's error code.
     */
    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {

            Log.e("login","SelfWbonSuccess");


            Intent intentBroadcast = new Intent("LoginUtilReceiver");
            // Limited to this app's package, like the other login broadcasts.
            intentBroadcast.setPackage(X5BaseApplication.getContext().getPackageName());
            intentBroadcast.putExtra("open_id", token.getUid());
            intentBroadcast.putExtra("accesstoken", token.getToken());
            Log.d("login", "uid = " + token.getUid());
            intentBroadcast.putExtra("code", 0);
            X5BaseApplication.getContext().sendBroadcast(intentBroadcast);
        }


        @Override
        public void cancel() {

            Log.d("login", "SelfWbcancel");
            Intent intent = new Intent("LoginUtilReceiver");
            Intent intentBroadcast = new Intent("LoginUtilReceiver");
            intentBroadcast.setPackage(X5BaseApplication.getContext().getPackageName());
            // Only the code is set, so the login receiver maps open_id and accesstoken to null.
            intentBroadcast.putExtra("code", 1001);
            Log.d("login", "code = 1001");
            X5BaseApplication.getContext().sendBroadcast(intentBroadcast);

        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            // Placeholder ids "0" match handleNotInstall, so Flutter tells the cases apart only by
            // code.
            Intent intentBroadcast = new Intent("LoginUtilReceiver");
            intentBroadcast.putExtra("open_id", "0");
            intentBroadcast.putExtra("accesstoken", "0");
            intentBroadcast.putExtra("code", errorMessage.getErrorCode());
            intentBroadcast.setPackage(X5BaseApplication.getContext().getPackageName());
            X5BaseApplication.getContext().sendBroadcast(intentBroadcast);


            Log.e("login", "SelfWbonFailure");
        }
    }


    /**
     * Reports a missing provider app through the same login stream, with code 2000 and placeholder
     * ids "0".
     */
    private void handleNotInstall() {
        Intent intentBroadcast = new Intent("LoginUtilReceiver");
        intentBroadcast.putExtra("open_id", "0");
        intentBroadcast.putExtra("accesstoken", "0");
        intentBroadcast.putExtra("code", 2000);
        intentBroadcast.setPackage(X5BaseApplication.getContext().getPackageName());
        X5BaseApplication.getContext().sendBroadcast(intentBroadcast);
    }

    /**
     * 安装应用
     *
     * @param file 下载完成的安装包
     */
    private void installApk(File file) {
        // Hands the file to InstallUtils and reports the outcome only as a toast; the update
        // channel's call was answered long before.
        InstallUtils.installAPK(mActivity, file, new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
                ShowToastUtil.showToast(mActivity,"正在安装程序",false,true);
            }
            @Override
            public void onFail(Exception e) {
                ShowToastUtil.showToast(mActivity,"安装失败",false,true);
            }
        });
    }
}
