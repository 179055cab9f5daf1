/*
 * Native side of the Flutter channel "custom_flutter_webview_plugin", able to host several web
 * views at once. registerWith creates the static channel, which BrowserClient also uses to send
 * events back, and one plugin bound to the registrar's activity. "launch" builds a WebviewManager
 * and adds its web view and its load-failure view to the activity content with matching layouts.
 * It stores the manager in a map under its hashCode string and answers with that string, which
 * Dart later passes back as "webViewId" to select the manager. Per-view calls with an unknown id
 * are answered with null, while the "All" calls loop over every stored manager. Activity results
 * go to the current manager, which launch and show set and close clears.
 */
package com.tencent.lgs.Plugin.flutter_webview_plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.lgs.Util.LogUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * 由flutter通过methodChannel控制的原生webview插件，
 * 可同时管理多个webview，以webViewId区分
 */
public class FlutterWebviewPlugin implements MethodChannel.MethodCallHandler,
        PluginRegistry.ActivityResultListener {

  public static final String PLUGIN_KEY_WORDS = "com.tencent.lgs.Plugin.flutter_webview_plugin.FlutterWebviewPlugin";
  private final String TAG = "FlutterWebviewPlugin";
  private static final String CHANNEL_NAME = "custom_flutter_webview_plugin";
  /**
   * Static so that BrowserClient can send events. Each registerWith call replaces it, so events
   * then go to the newest channel.
   */
  static MethodChannel channel;
  private Activity activity;
  // 当前webview容器
  private WebviewManager mCurrentWebViewManager;
  /**
   * Null until the first launch. Keys are the decimal hashCode strings that launch returns to
   * Dart.
   */
  private Map<String, WebviewManager> mWebViewManagers=null;

  private FlutterWebviewPlugin(Activity activity) {
    this.activity = activity;
  }

  /**
   * Each call creates a new plugin with an empty manager map, so managers launched through an
   * earlier plugin cannot be reached through the new one.
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);

    FlutterWebviewPlugin plugin = new FlutterWebviewPlugin(registrar.activity());

    registrar.addActivityResultListener(plugin);
    channel.setMethodCallHandler(plugin);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    LogUtil.i(TAG, "(onMethodCall) ");
    switch (call.method) {
      case "launch":
        openUrl(call, result);
        break;
      case "close":
        close(call, result);
        break;
      case "eval":
        eval(call, result);
        break;
      case "resize":
        resize(call, result);
        break;
      case "reload":
        reload(call, result);
        break;
      case "back":
        back(call, result);
        break;
      case "forward":
        forward(call, result);
        break;
      case "hide":
        hide(call, result);
        break;
      case "show":
        show(call, result);
        break;
      case "reloadUrl":
        reloadUrl(call, result);
        break;
      case "stopLoading":
        stopLoading(call, result);
        break;
      case "cleanCookies":
        cleanCookies(call, result);
        break;
      case "showAll":
        showAll(call, result);
        break;
      case "hideAll":
        hideAll(call, result);
        break;
      case "closeAll":
        closeAll(call, result);
        break;
      default:
        result.notImplemented();
        break;
    }
  }

  private void openUrl(MethodCall call, MethodChannel.Result result) {

    // Boolean arguments are auto-unboxed, so a flag Dart leaves out throws NullPointerException
    // here. Dart must send every flag.
    boolean hidden = call.argument("hidden");
    String url = call.argument("url");
    String userAgent = call.argument("userAgent");
    boolean withJavascript = call.argument("withJavascript");
    boolean clearCache = call.argument("clearCache");
    boolean clearCookies = call.argument("clearCookies");
    boolean withZoom = call.argument("withZoom");
    boolean withLocalStorage = call.argument("withLocalStorage");
    boolean supportMultipleWindows = call.argument("supportMultipleWindows");
    boolean appCacheEnabled = call.argument("appCacheEnabled");

    Map<String, String> headers = (Map<String, String>) call.argument("headers");
    boolean scrollBar = call.argument("scrollBar");
    boolean allowFileURLs = call.argument("allowFileURLs");

    boolean isLogin = call.argument("isLogin");
    boolean isComment = call.argument("isComment");
    String webId =  call.argument("webId");
    // For example, webId "prod" with isLogin true and isComment false gives
    // "webEnvironment=prod;isLogin=1;isComment=0", which is passed to the manager's openUrl.
    String initJsStr=("webEnvironment=" + webId
            + ";isLogin=" + (isLogin ? "1" : "0")
            + ";isComment=" + (isComment ? "1" : "0"));

    /** 创建WebViewManager **/
    // 初始化webview管理Map
    if(mWebViewManagers==null){
      mWebViewManagers=new HashMap<String, WebviewManager>();
    }

    WebviewManager manager = new WebviewManager(activity);
    // The manager's hashCode, as a decimal string such as "123456789", becomes the web view id.
    String webViewHashCode = manager.hashCode()+"";
    LogUtil.i(TAG,"(openUrl) webViewHashCode:"+webViewHashCode);
    mCurrentWebViewManager=manager;
    mWebViewManagers.put(webViewHashCode,manager);
    // Each view gets its own params object, built from the same arguments, so both views share a
    // size and position.
    FrameLayout.LayoutParams webViewParamsP = buildLayoutParams(call);
    FrameLayout.LayoutParams webViewParamsF = buildLayoutParams(call);
    // The web view is added before the failure view, so the failure view is drawn on top of it
    // when visible.
    activity.addContentView(manager.webView, webViewParamsP);
    activity.addContentView(manager.mWebViewLoadFailed, webViewParamsF);

    manager.openUrl(withJavascript, clearCache, hidden, clearCookies, userAgent, url, headers, withZoom, withLocalStorage, scrollBar, supportMultipleWindows, appCacheEnabled, allowFileURLs,initJsStr);
    // Answers with the id that Dart must keep for every later per-view call.
    result.success(webViewHashCode);
  }
  /**
   * 根据标识获取WebviewManager
   * @param hashCode
   * @return
   */
  private WebviewManager getWebviewManagerByHashCode(String hashCode){
    LogUtil.i(TAG,"(getWebviewManagerByHashCode) hashCode:"+hashCode);
    // An unknown id, or a call before any "launch", returns null. Callers then skip the operation
    // and answer null.
    if(mWebViewManagers!=null&&mWebViewManagers.get(hashCode)!=null){
      return mWebViewManagers.get(hashCode);
    }else{
      return null;
    }
  }
  private void removeWebviewManagerItemByHashCode(String hashCode){
    LogUtil.i(TAG,"(removeWebviewManagerItemByHashCode) hashCode:"+hashCode);
    if(mWebViewManagers!=null){
      mWebViewManagers.remove(hashCode);
    }
  }
  /**
   * A webViewId that is not a String throws ClassCastException at the cast below.
   */
  private String getManagerHashCode(MethodCall call){
    String hashCode;
    if(call.argument("webViewId")==null){
      // Without a webViewId the key "0" is used, which normally matches no manager, so the call
      // only gets an empty answer.
      hashCode="0";
    }else{
      hashCode = (String)call.argument("webViewId");
    }
    LogUtil.i(TAG,"(getManagerHashCode) hashCode:"+hashCode);
    return hashCode;
  }

  // 根据rect参数构建webview布局，无rect时全屏
  private FrameLayout.LayoutParams buildLayoutParams(MethodCall call) {
    FrameLayout.LayoutParams params;
    int openType=0;
    if(call.argument("openType")!=null){
      openType=(int)call.argument("openType");
    }

      // 位置矩形
      Map<String, Number> rc = (Map<String, Number>) call.argument("rect");
      // 构建容器
      if (rc != null) {
        // Rect values are in dp and are converted to pixels. For example, rect {left 0, top 56,
        // width 360, height 600} at density 3 gives a 1080x1800 px view with a 168 px top margin.
        // Right and bottom margins stay 0. A rect missing any of the four keys throws
        // NullPointerException.
        params = new FrameLayout.LayoutParams(
                dp2px(activity, rc.get("width").intValue()),
                dp2px(activity, rc.get("height").intValue()));
        params.setMargins(dp2px(activity, rc.get("left").intValue()), dp2px(activity, rc.get("top").intValue()), 0, 0);
      } else {
        // 默认全屏
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Without a rect the view takes the default display's full size, measured in pixels.
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        params = new FrameLayout.LayoutParams(width, height);
      }

    return params;
  }


  /*
   * Webview的方法
   */
  private void stopLoading(MethodCall call, MethodChannel.Result result) {
    WebviewManager webviewManager = getWebviewManagerByHashCode(getManagerHashCode(call));
    if (null != webviewManager ){
      webviewManager.stopLoading(call, result);
    } else {
      result.success(null);
    }
  }
  private void close(MethodCall call, MethodChannel.Result result) {
    WebviewManager webviewManager = getWebviewManagerByHashCode(getManagerHashCode(call));
    if (null != webviewManager ){
      // The manager's close receives the call and result, and the same result is answered again
      // below.
      webviewManager.close(call, result);
      // Clearing the current manager stops later activity results from going to a closed view.
      if(webviewManager==mCurrentWebViewManager){
        mCurrentWebViewManager=null;
      }
      // The id is recomputed from the call, so the entry removed is the one just closed.
      removeWebviewManagerItemByHashCode(getManagerHashCode(call));
    }
    result.success(null);
  }
  private void back(MethodCall call, MethodChannel.Result result) {
    WebviewManager webviewManager = getWebviewManagerByHashCode(getManagerHashCode(call));
    if (null != webviewManager ){
      webviewManager.back(call, result);
    } else {
      result.success(null);
    }
  }
  private void forward(MethodCall call, MethodChannel.Result result) {
    WebviewManager webviewManager = getWebviewManagerByHashCode(getManagerHashCode(call));
    if (null != webviewManager ){
      webviewManager.forward(call, result);
    } else {
      result.success(null);
    }

  }
  private void reload(MethodCall call, MethodChannel.Result result) {
    WebviewManager webviewManager = getWebviewManagerByHashCode(getManagerHashCode(call));
    if (null != webviewManager ){
      webviewManager.reload(call, result);
    } else {
      result.success(null);
    }
  }
  private void reloadUrl(MethodCall call, MethodChannel.Result result) {
    WebviewManager webviewManager = getWebviewManagerByHashCode(getManagerHashCode(call));
    if (null != webviewManager ){
      String url = call.argument("url");
      webviewManager.reloadUrl(url);
    }
    result.success(null);
  }
  private void eval(MethodCall call, MethodChannel.Result result) {
    WebviewManager webviewManager = getWebviewManagerByHashCode(getManagerHashCode(call));
    if (null != webviewManager ){
      webviewManager.eval(call, result);
    } else {
      result.success(null);
    }
  }
  private void resize(MethodCall call, MethodChannel.Result result) {
    WebviewManager webviewManager = getWebviewManagerByHashCode(getManagerHashCode(call));
    if (null != webviewManager ){
      FrameLayout.LayoutParams params = buildLayoutParams(call);
      // Uses the same rect rules as launch, so a resize call without a rect makes the view
      // full-screen.
      webviewManager.resize(params);
    }
    result.success(null);
  }
  private void hide(MethodCall call, MethodChannel.Result result) {
    WebviewManager webviewManager = getWebviewManagerByHashCode(getManagerHashCode(call));
    if (null != webviewManager ){
      webviewManager.hide(call, result);
    }
    result.success(null);
  }
  private void show(MethodCall call, MethodChannel.Result result) {
    WebviewManager webviewManager = getWebviewManagerByHashCode(getManagerHashCode(call));
    // Set before the null check, so showing an unknown id leaves no current manager, and activity
    // results are then not handled.
    mCurrentWebViewManager=webviewManager;
    if (null != webviewManager ){
      webviewManager.show(call, result);
    }
    result.success(null);
  }
  private void showAll(MethodCall call, MethodChannel.Result result) {
    LogUtil.i(TAG,"(showAll) ");
    if(mWebViewManagers!=null&&mWebViewManagers.values().size()>0){
      // HashMap iteration order is not launch order, so views are shown in no fixed sequence.
      // showAll does not change the current manager.
      for (WebviewManager webviewManager : mWebViewManagers.values()) {
        webviewManager.show(call, result);
      }
    }
    result.success(null);
  }
  private void hideAll(MethodCall call, MethodChannel.Result result) {
    LogUtil.i(TAG,"(hideAll) ");
    if(mWebViewManagers!=null&&mWebViewManagers.values().size()>0){
      for (WebviewManager webviewManager : mWebViewManagers.values()) {
        webviewManager.hide(call, result);
      }
    }
    result.success(null);
  }
  private void closeAll(MethodCall call, MethodChannel.Result result) {
    LogUtil.i(TAG,"(closeAll) ");
    mCurrentWebViewManager=null;
    if(mWebViewManagers!=null&&mWebViewManagers.values().size()>0){
      for (WebviewManager webviewManager : mWebViewManagers.values()) {
        // The map is cleared only after the loop, so it is not modified while it is being
        // iterated.
        webviewManager.close(call, result);
      }
      mWebViewManagers.clear();
    }
    result.success(null);
  }
  private void cleanCookies(MethodCall call, MethodChannel.Result result) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // On API 21 and above the removal is asynchronous and its outcome is ignored, so Flutter is
      // answered before the cookies may actually be gone. Below API 21 the older synchronous call
      // is used.
      CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
        @Override
        public void onReceiveValue(Boolean value) {

        }
      });
    } else {
      CookieManager.getInstance().removeAllCookie();
    }
    result.success(null);
  }

  private int dp2px(Context context, float dp) {
    float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density 2.75
    // gives 27.5 + 0.5 = 28.
    return (int) (dp * scale + 0.5f);
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtil.i(TAG,"(onActivityResult) ");
    if (mCurrentWebViewManager != null&& mCurrentWebViewManager.resultHandler != null) {
      // Passes on the handler's answer. Otherwise false, so other listeners can still handle the
      // result.
      return mCurrentWebViewManager.resultHandler.handleResult(requestCode, resultCode, data);
    }
    return false;
  }
}
