/*
 * Hosts the Flutter view and wires native services around it: onCreate hides the view, registers
 * custom and generated plugins and the method channels, starts statistics, crash reporting and
 * push registration, then reads push extras from the launch intent. setFlutterViewVisibility
 * reveals the view, rebroadcasts a pending push type and starts memory sampling, and
 * upLoadMTAMemory reports those readings on the next launch. onActivityResult hands results to the
 * Weibo and QQ login handlers, shares a picked video to WeChat and reports install-permission
 * results to the callback that startForResult stored. Volume changes, notification state and push
 * types reach other components as broadcasts sent through the application context.
 */
package com.tencent.lgs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.lgs.Plugin.Channel.MethodChannelUtils;
import com.tencent.lgs.Plugin.CustomPluginRegistrant;
import com.tencent.lgs.Plugin.Login.LoginPlugin;
import com.tencent.lgs.Plugin.Share.SharePlugin;
import com.tencent.lgs.Plugin.back_top.BackToTopPlugin;
import com.tencent.lgs.Plugin.comment.CommentDetailCommentPlugin;
import com.tencent.lgs.Plugin.comment.ContentDetailCommentPlugin;
import com.tencent.lgs.Plugin.comment.MessageListCommentPlugin;
import com.tencent.lgs.Plugin.flutter_webview_plugin.FlutterWebviewPlugin;
import com.tencent.lgs.Plugin.textfield.modify_nick.FlutterModifyNickTextFiledPlugin;
import com.tencent.lgs.Plugin.textfield.modify_sign.FlutterModifySignTextFiledPlugin;
import com.tencent.lgs.Plugin.textfield.publish.FlutterTextFiledPlugin;
import com.tencent.lgs.Util.AppInfoUtils;
import com.tencent.lgs.Util.ChannelUtil;
import com.tencent.lgs.Util.DensityUtil;
import com.tencent.lgs.Util.GlobalConfig;
import com.tencent.lgs.Util.InstallUtils;
import com.tencent.lgs.Util.LogUtil;
import com.tencent.lgs.Util.PackageInfoUtil;
import com.tencent.lgs.Util.SPUtils;
import com.tencent.lgs.Util.StatusbarUtils;
import com.tencent.lgs.Util.TimerUtil;
import com.tencent.lgs.Util.VolumeChangeObserver;
import com.tencent.lgs.application.X5BaseApplication;
import com.tencent.lgs.view.comment.CommentView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatService;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.plugins.videoplayer.CustomVideoPlayerPlugin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimerTask;

public class MainActivity extends FlutterActivity implements VolumeChangeObserver.VolumeChangeListener {

  private String TAG = MainActivity.class.getSimpleName();

  private Context mContext = null;

  private final static String CHARGING_CHANNEL = "DaSheQu.LoginEventUtil";//定义EventChannel通道名称
  private EventChannel.EventSink wifiEvents = null;  //非广播处理 eventChannel 消息传递

  /**
   * Bottom edge of the decor view from its latest layout pass, written by the listener added in
   * setupRootViewLayoutChangeListener; it stays 0 until the first layout after init.
   */
  private int mCurrentRootContainerBottom = 0;

  /**
   * Decor view stored by installRootView; init must run that before
   * setupRootViewLayoutChangeListener, which calls a method on it.
   */
  public View mRootContainerView = null;

  /**
   * Scene passed with the WeChat video share in case 258; nothing in this class changes it from 0.
   */
  private int mTargetScene = 0;

  /**
   * -----------推送--------------
   */
  public static String TYPE;
  /**
   * Push fields are static, so they outlive this activity instance; sendPushMessageToFlutter
   * resets all three on each call before filling them from the intent.
   */
  public static String JUMT_URL;
  public static int JUMP_TYPE = 0;

  /**
   * --------微信------------
   */
  private static final String APP_ID = "YOUR_WECHAT_APP_ID";  //这个APPID填写自己在微信开放平台申请的APP ID 首先要注册成功APP ID 并且应用签名APK
  /**
   * Created in regToWx during init and used by the video share in onActivityResult; being static,
   * a later activity instance replaces it.
   */
  public static IWXAPI api;

  public static String bitmapBase64Url = "";

  private WbShareHandler mShareHandler;

  /**
   * Static and created only when null, so one instance is kept for the process.
   */
  public static Tencent mTencent;

  private InstallUtils.InstallPermissionCallBack mInstallPermissionCallBack;

  private VolumeChangeObserver mVolumeChangeObserver;

  /**
   * Filled from the extras of each new intent in onNewIntent.
   */
  private String user_openId, accessToken, refreshToken, scope;

  /**
   * Lets LoginPlugin close this activity without holding a direct reference to it.
   */
  LoginPlugin.MainActivityCallBack mMainActivityCallBack = new LoginPlugin.MainActivityCallBack() {
    @Override
    public void finish() {
      MainActivity.this.finish();
    }
  };

  private CommentView mCommentView;

  /**
   * Created on first registration; stays null until then, which handleUserLeaveHint and
   * unRegistUserLeaveHintListener both allow for.
   */
  private List<OnUserLeaveHintListener> mOnUserLeaveHintListeners;

  private int allRecorders = 0;

  private String id = "";

  /**
   * Order matters here: init hides the view and registers plugins first, then crash reporting and
   * push start, and the launch intent's push extras are read last.
   */
  @SuppressLint("ResourceType")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mContext = this.getApplicationContext();

    init();

    initCrashReport();

    initXG();

    LogUtil.e(TAG, " onCreate versionName:" + PackageInfoUtil.getVersionName(mContext) + "_versionCode:" + PackageInfoUtil.getVersionCode(mContext));

    sendPushMessageToFlutter(getIntent());//推送app关闭或者锁屏的时候收到消息跳转

  }

  //MTA：发送统计以前的内存信息每一分钟要重新获取数据,同时把上次的数据给反馈给MTA服务器
  private void upLoadMTAMemory(final Context context) {
    // Both values have the form "memory,timestamp", written by saveStartMemory and the periodic
    // task in savaLastmemory; if either is missing there is no pair to report.
    String oldMemo = (String) SPUtils.get(context, "start_memory", "");
    String newMemo = (String) SPUtils.get(context, "end_memory", "");
    if (TextUtils.isEmpty(oldMemo) || TextUtils.isEmpty(newMemo)) {
      return;
    }
    String[] s1 = oldMemo.split(",");
    String[] s2 = newMemo.split(",");
    Properties dic = new Properties();
    dic.put("start_memory", s1[0]);
    dic.put("end_memory", s2[0]);
    // Worked example: start "100.5,1000000" and end "150.5,1120000" give distinct_memory 50.0 and
    // run_time (1120000 - 1000000) / 1000 = 120 seconds.
    dic.put("distinct_memory", Float.valueOf(s2[0]) - Float.valueOf(s1[0]));
    dic.put("run_time", (Long.valueOf(s2[1]) - Long.valueOf(s1[1])) / 1000);
    dic.put("platform", 1);
    StatService.trackCustomKVEvent(mContext, "memoryStatsEvent", dic);
    // Clearing after the upload keeps the next launch from reporting the same pair again.
    SPUtils.clear(context);
  }

  /**
   * The one running memory sampler, kept so savaLastmemory can replace it and onDestroy can cancel
   * it.
   */
  private TimerTask mMemoryTask;

  private void savaLastmemory(final Context context) {
    TimerTask task = new TimerTask() {
      @Override
      public void run() {
        // Each run overwrites end_memory, so it always holds the latest sample and the stored pair
        // spans from start_memory to the last sample taken.
        SPUtils.put(context, "end_memory", AppInfoUtils.getTotalMemoryInfo() + "," + System.currentTimeMillis());
      }
    };
    Log.e("定时任务", "执行一次");
    //每隔1分钟执行一次
    // One such task at a time: a later call replaces it, and onDestroy stops it.
    if (mMemoryTask != null) {
      mMemoryTask.cancel();
    }
    // Period 1000 * 60 = 60000 ms, matching the one-minute interval described above.
    mMemoryTask = TimerUtil.getInstance().schedule(task, 1, 1000 * 60);
  }

  //统计开始内存
  private void saveStartMemory(Context context) {
    SPUtils.put(context, "start_memory", AppInfoUtils.getTotalMemoryInfo() + "," + System.currentTimeMillis());
  }

  /**
   * 接收到推送，根据内容跳转
   */
  private void sendPushMessageToFlutter(Intent intent) {
    // A missing messageType leaves the static push fields at their reset values, so a plain launch
    // clears any earlier push state.
    String contentBody = intent.getStringExtra("messageType");
    int jumpType = intent.getIntExtra("jumpType", -1);
    String jumpUrl = intent.getStringExtra("jumpUrl");
    TYPE = null;
    JUMP_TYPE = 0;
    JUMT_URL = null;
    if (contentBody != null) {
      TYPE = contentBody;
      JUMP_TYPE = jumpType;
      JUMT_URL = jumpUrl;
      Intent intentReceive = new Intent("XGPushReceiver");
      intentReceive.putExtra("messageType", "" + contentBody);
      // Jump type and URL are attached only for messageType "0"; other types carry just the type.
      if (contentBody.equals("0")) {
        intentReceive.putExtra("jumpType", "" + JUMP_TYPE);
        intentReceive.putExtra("jumpUrl", "" + jumpUrl);
      }
    }
  }

  private void initCrashReport() {
    CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    CrashReport.setAppVersion(mContext, PackageInfoUtil.getVersionName(mContext) + "." + PackageInfoUtil.getVersionCode(mContext));
  }

  /**
   * Called first in init so the view stays hidden until setFlutterViewVisibility is called.
   */
  private void setFlutterViewInVisibility() {
    getFlutterView().setVisibility(View.INVISIBLE);
  }

  public void setFlutterViewVisibility() {
    getFlutterView().setVisibility(View.VISIBLE);

    // TYPE was set from the launch intent in onCreate; rebroadcasting it here lets receivers act
    // on the push once the view is visible.
    if (TYPE != null) {
      Intent intent = new Intent("XGPushReceiver");
      intent.putExtra("messageType", "" + TYPE);
      X5BaseApplication.getContext().sendBroadcast(intent);
      Log.e("xgts", "setFlutterViewVisibility");
    }
    // 统计内存占用开始
    saveStartMemory(this);
    savaLastmemory(this);
  }

  /**
   * Assigned in initXG only after registerPush is called, so the callbacks check for null; a
   * result that arrives earlier is only logged.
   */
  private Message msg;

  private void initXG() {
    XGPushConfig.enableDebug(this, true);

    XGPushManager.registerPush(getApplicationContext(),
        new XGIOperateCallback() {
          @Override
          public void onSuccess(Object data, int flag) {
            Log.w("TPush", "+++ register push sucess. token:" + data + "flag" + flag);
            if (msg != null) {
              msg.obj = "+++ register push sucess. token:" + data;
              msg.sendToTarget();
            }
          }

          @Override
          public void onFail(Object data, int errCode, String errMsg) {
            Log.w("TPush",
                "+++ register push fail. token:" + data + ", errCode:" + errCode
                    + ",msg:" + errMsg);
            if (msg != null) {
              msg.obj = "+++ register push fail. token:" + data + ", errCode:" + errCode
                  + ",msg:" + errMsg;
              msg.sendToTarget();
            }
          }
        });

    // The handler holds the activity only weakly, so a pending message does not keep it alive.
    HandlerExtension handler = new HandlerExtension(this);
    msg = handler.obtainMessage();
  }

  /**
   * installRootView must precede setupRootViewLayoutChangeListener at the end, and the
   * MethodChannelUtils context, activity and application are set before initMethodChannel uses the
   * Flutter view.
   */
  private void init() {

    setFlutterViewInVisibility();

    installRootView();

    initCustomizePlugin();

    initMTA();

    StatusbarUtils.getStatusbarUtils(getWindow());

    GeneratedPluginRegistrant.registerWith(this);
    CustomPluginRegistrant.registerWith(this);
    MethodChannelUtils.Ins().setContent(mContext);
    MethodChannelUtils.Ins().setActivity(this);

    // The cast requires the application object to be an X5BaseApplication, or a ClassCastException
    // is thrown.
    MethodChannelUtils.Ins().setApplication((X5BaseApplication) getApplicationContext());

    MethodChannelUtils.Ins().initMethodChannel(getFlutterView());

    DensityUtil.initAllValue(getApplicationContext(), this);

    CustomVideoPlayerPlugin.registerWith(registrarFor("io.flutter.plugins.CustomVideoPlayerPlugin"));

    //weibo微博登录sso授权
    WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));

    /**
     * 初始化qq核心类
     */
    if (mTencent == null) {
      mTencent = Tencent.createInstance(GlobalConfig.MSDK_QQAPPKEY, this);
    }

    /**
     * 注册微信
     */
    regToWx();

    // Keeps the Weibo share handler that SharePlugin returns from its registration.
    mShareHandler = SharePlugin.Ins(mContext, this).regWB();

    SharePlugin.Ins(mContext, this).regWX();

    //qq
    if (mTencent == null) {
      mTencent = Tencent.createInstance(GlobalConfig.MSDK_QQAPPKEY, this);
    }

    // Created here so that onResume, which always follows onCreate, can register it.
    mVolumeChangeObserver = new VolumeChangeObserver(this);

    mVolumeChangeObserver.setVolumeChangeListener(this);

    setupRootViewLayoutChangeListener(mRootContainerView);

  }


  /**
   * 初始化MTA
   */
  private void initMTA() {

    StatConfig.setDebugEnable(false);

    StatService.startStatService(this, "YOUR_MTA_APP_KEY", "2.0.4");

    StatConfig.setInstallChannel(this, ChannelUtil.getChannel(this));

    // 统计以前使用内存占用情况
    upLoadMTAMemory(this);

    Log.i(TAG, " MTAChannel:" + StatConfig.getInstallChannel(this));

  }

  private void initCustomizePlugin() {
    // Each plugin registers under its own registrar key; the same key cannot be used for two
    // plugins.
    FlutterTextFiledPlugin.registerWith(registrarFor("com.tencent.lgs.Plugin.textfield.publish.FlutterModifyNickTextFiledPlugin"));
    FlutterModifyNickTextFiledPlugin.registerWith(registrarFor("com.tencent.lgs.Plugin.textfield.modify_nick.FlutterModifyNickTextFiledPlugin"));
    FlutterModifySignTextFiledPlugin.registerWith(registrarFor("com.tencent.lgs.Plugin.textfield.modify_sign.FlutterModifySignTextFiledPlugin"));

    //评论详情
    CommentDetailCommentPlugin.registerWith(registrarFor("com.tencent.lgs.Plugin.comment.CommentDetailCommentPlugin"));

    ContentDetailCommentPlugin.registerWith(registrarFor("com.tencent.lgs.Plugin.comment.ContentDetailCommentPlugin"));

    //消息列表中的评论列表
    MessageListCommentPlugin.registerWith(registrarFor("com.tencent.lgs.Plugin.comment.MessageListCommentPlugin"));

    FlutterWebviewPlugin.registerWith(registrarFor("com.tencent.lgs.Plugin.flutter_webview_plugin.FlutterWebviewPlugin"));


    BackToTopPlugin.registerWith(registrarFor("com.tencent.lgs.Plugin.back_top.BackToTopPlugin"));
  }

  /**
   * 读取登录回调带回的openId、token等信息，并交给LoginPlugin处理
   *
   * @param intent
   */
  @Override
  protected void onNewIntent(Intent intent) {
    // setIntent makes later getIntent calls return this intent, and the catch still passes it to
    // LoginPlugin if reading the extras fails.
    try {
      super.onNewIntent(intent);
      setIntent(intent);
      user_openId = intent.getStringExtra("openId");
      accessToken = intent.getStringExtra("accessToken");
      refreshToken = intent.getStringExtra("refreshToken");
      scope = intent.getStringExtra("scope");
      LoginPlugin.Ins().onNewIntent(intent);
    } catch (Exception e) {
      LoginPlugin.Ins().onNewIntent(intent);
    }
  }

  private String buildTransaction(final String type) {
    // Unique transaction id from type plus current milliseconds, e.g. type "video" at 1500 ms
    // gives "video1500".
    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
  }


  @Override
  protected void onResume() {
    // Registered on every resume and unregistered in onPause, so volume events are only handled
    // while in the foreground.
    mVolumeChangeObserver.registerReceiver();
    Intent intent = new Intent("NotificationReceiver");
    // Sent on each resume so listeners see a notification setting changed in system settings while
    // the app was away.
    boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
    Log.e("isOpened = ", isOpened + "");
    intent.putExtra("notification_state", isOpened);
    X5BaseApplication.getContext().sendBroadcast(intent);
    super.onResume();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // FlutterActivity hands the result on to the plugins' ActivityResultListeners.
    super.onActivityResult(requestCode, resultCode, data);

    // Static Weibo SSO handler; null when no Weibo login has been started.
    if (MethodChannelUtils.mSsoHandler != null) {
      MethodChannelUtils.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    // Passed every result whatever the request code; the QQ SDK decides whether the result is its
    // own.
    Tencent.onActivityResultData(requestCode, resultCode, data, MethodChannelUtils.loginListener);

    switch (requestCode) {
      case 257:
        if (resultCode == RESULT_OK) {
          new WXAppExtendObject();
        }
        break;
      case 258:
        if (resultCode == RESULT_OK) {
          String path = null;
          // Column 1 of the picked row is taken as the file path; with no cursor the URI path is
          // used instead.
          Uri uri = data.getData();
          Cursor cursor = getContentResolver().query(uri, null, null, null, null);
          if (cursor != null) {
            cursor.moveToFirst();
            path = cursor.getString(1);
            String duration = cursor.getString(2);
            String count = cursor.getString(3);
            cursor.close();
          } else {
            path = uri.getPath();
          }
          // Without a path there is nothing to share, so the method returns before building the
          // WeChat request.
          if (path == null) {
            return;
          }
          SendMessageToWX.Req req = new SendMessageToWX.Req();
          req.transaction = buildTransaction("video");
          req.message = new WXMediaMessage(new WXVideoFileObject(path));
          req.scene = mTargetScene;
          api.sendReq(req);
        }
        break;

      case 259:
        if (resultCode == RESULT_OK) {
          Uri uri = data.getData();
          Cursor cursor = getContentResolver().query(uri, null, null, null, null);
          if (cursor != null) {
            cursor.moveToFirst();
            String path = cursor.getString(1);
            String duration = cursor.getString(2);
            String count = cursor.getString(3);
            cursor.close();
          } else {
            String path = uri.getPath();
          }
        }
        break;

      // 260 is the request code that startForResult uses, so this result belongs to the callback
      // it stored.
      case 260://安装权限
        if (resultCode == RESULT_OK) {
          Log.d("updataUrlStr", "用户授权了");
          mInstallPermissionCallBack.onGranted();

        } else {
          Log.d("updataUrlStr", "用户拒绝授权");
          mInstallPermissionCallBack.onDenied();
        }
        break;

      default:
        break;
    }
  }

  /**
   * 外部需要安装权限的回调
   */
  public void startForResult(Intent intent, InstallUtils.InstallPermissionCallBack mInstallPermissionCallBack) {
    // Stored before launching so case 260 can reach it; a second call before the first result
    // arrives replaces the first callback.
    this.mInstallPermissionCallBack = mInstallPermissionCallBack;
    startActivityForResult(intent, 260);
  }


  @Override
  protected void onPause() {
    super.onPause();

    mVolumeChangeObserver.unregisterReceiver();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the memory sampler so it no longer writes samples after the activity is gone.
    if (mMemoryTask != null) {
      mMemoryTask.cancel();
    }
  }

  @Override
  public void onVolumeChanged(int volume) {
    Log.d(TAG, "onVolumeChanged()--->volume = " + volume);
    Intent intent = new Intent("VolumeReceiver");//自定义广播
    // Double division gives a fraction, e.g. volume 7 with a maximum of 15 sends about 0.467;
    // integer division would give 0.
    intent.putExtra("volume", (double) volume / (double) mVolumeChangeObserver.getMaxMusicVolume());//通过广播传递当前音量占最大音量的比例
    X5BaseApplication.getContext().sendBroadcast(intent);//发送广播
  }

  public IWXAPI getApi() {
    return api;
  }

  private void regToWx() {
    //通过微信APPID创建微信APLi
    api = WXAPIFactory.createWXAPI(this, APP_ID, true);
    //申请微信分享
    api.registerApp(APP_ID);
  }

  public int getCurrentRootContainerBottom() {
    return mCurrentRootContainerBottom;
  }

  private void installRootView() {
    mRootContainerView = getWindow().getDecorView();
  }

  private void setupRootViewLayoutChangeListener(View rootView) {
    rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View view, int left,
                                 int top, int right, int bottom,
                                 int oldLeft, int oldTop, int oldRight,
                                 int oldBottom) {
        // Only the bottom edge is kept; it is refreshed on every layout change of the decor view.
        mCurrentRootContainerBottom = bottom;
      }
    });
  }

  @Override
  public void onUserLeaveHint() {
    super.onUserLeaveHint();
    LogUtil.d(TAG, "onUserLeaveHint");
    handleUserLeaveHint();
  }

  private void handleUserLeaveHint() {
    // Nothing to notify when no listener was ever registered or all were removed.
    if (mOnUserLeaveHintListeners == null || mOnUserLeaveHintListeners.size() <= 0) {
      return;
    }
    for (OnUserLeaveHintListener listener : mOnUserLeaveHintListeners) {
      listener.onUserLeaveHint();
    }
  }

  public void registUserLeaveHintListener(OnUserLeaveHintListener iOnUserLeaveHint) {
    LogUtil.d(TAG, "registUserLeaveHintListener");
    if (mOnUserLeaveHintListeners == null) {
      mOnUserLeaveHintListeners = new ArrayList<>();
    }
    // Duplicates are allowed: a listener added twice is called twice, and each unregister call
    // removes one occurrence.
    mOnUserLeaveHintListeners.add(iOnUserLeaveHint);
  }

  public void unRegistUserLeaveHintListener(OnUserLeaveHintListener iOnUserLeaveHint) {
    if (mOnUserLeaveHintListeners == null) {
      return;
    }
    mOnUserLeaveHintListeners.remove(iOnUserLeaveHint);
  }


  private void getNotificationswithouthint(String status) {
  }


  /**
   * Implemented by components that must react when the user leaves the app, e.g. by pressing Home.
   */
  public interface OnUserLeaveHintListener {
    void onUserLeaveHint();
  }

  /**
   * 信鸽注册结果的消息处理，只打印日志
   */
  private static class HandlerExtension extends Handler {
    /**
     * Weak reference so a queued push registration message does not keep the activity in memory.
     */
    WeakReference<MainActivity> mActivity;

    HandlerExtension(MainActivity activity) {
      mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message message) {
      super.handleMessage(message);
      if (mActivity.get() == null) {
        new MainActivity();
      }
      if (message != null) {
        Log.d("TPush", message.obj.toString());
      }
    }
  }

}
