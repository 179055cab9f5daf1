/*
 * A WebViewClient that reports a web view's page-load events to Flutter and to one optional native
 * listener. Page start and finish are sent over FlutterWebviewPlugin's static channel, as
 * "onState" and, on finish, also "onUrlChanged", each carrying the url and title. They are then
 * forwarded to OnPageStatusChanedListener. Main-frame load failures reach the listener's
 * onReceivedError, and main-frame HTTP errors are also sent to Flutter as "onHttpError" with their
 * status code. Favicon requests are answered from a bundled asset instead of the network.
 * FlutterWebviewPlugin.registerWith has to run first, because it is the only code here that sets
 * the static channel.
 */
package com.tencent.lgs.Plugin.flutter_webview_plugin;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.lgs.Util.LogUtil;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.Map;

public class BrowserClient extends WebViewClient {
  private final String TAG = "BrowserClient";
  /**
   * Holds a single listener. Each setter call replaces the previous one, and null switches the
   * callbacks off.
   */
  private OnPageStatusChanedListener mOnPageStatusChanedListener;

    public void setOnPageStatusChanedListener(OnPageStatusChanedListener listener){
        this.mOnPageStatusChanedListener=listener;
    }

  // 用空图标替换 favicon.ico 请求
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    // Only sub-resource requests are intercepted. A main-frame navigation that ends in
    // /favicon.ico still loads normally. An opaque address (data:, about:) has no path.
    if (!request.isForMainFrame()) {
      if (request.getUrl().getPath() != null && request.getUrl().getPath().endsWith("/favicon.ico")){
        try {
          // Returning a response stops the WebView from fetching the resource. If the asset cannot
          // be opened, returning null lets the real favicon load.
          return new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
        } catch (Exception e) {
          e.printStackTrace();
          return null;
        }
      }
    }
    return null;
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    if(url.toLowerCase().contains("/favicon.ico")){
      try {
        return new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }

  @Override
  public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    super.onPageStarted(webView, url, favicon);
    LogUtil.i(TAG,"(onPageStarted) url:"+url);

    // Each event builds a fresh map, which the channel sends to Dart as a map argument.
    Map<String, String> data = new HashMap<>();
    data.put("title", webView.getTitle());
    data.put("url", url);
    data.put("type", "startLoad");
    FlutterWebviewPlugin.channel.invokeMethod("onState", data);
    if(mOnPageStatusChanedListener!=null){
      mOnPageStatusChanedListener.onPageStarted();
    }
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    LogUtil.i(TAG,"(onPageFinished) url:"+url);

    Map<String, String> data = new HashMap<>();
    data.put("url", url);
    data.put("title", view.getTitle());
    // The same map is sent twice. "type" is added only after this first send, so "onUrlChanged"
    // carries just url and title, and "onState" then adds type "finishLoad".
    FlutterWebviewPlugin.channel.invokeMethod("onUrlChanged", data);
    data.put("type", "finishLoad");
    FlutterWebviewPlugin.channel.invokeMethod("onState", data);
    if(mOnPageStatusChanedListener!=null){
      mOnPageStatusChanedListener.onPageFinished();
    }
  }

  @RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse webResourceResponse) {
    super.onReceivedHttpError(view, request, webResourceResponse);
    LogUtil.e(TAG,"(onReceivedHttpError) url:"+request.getUrl().getPath()+"_request.isForMainFrame():"+request.isForMainFrame());
    // 若请求失败为html资源，则显示错误页面
    if (request.isForMainFrame() && !request.getUrl().getPath().endsWith("/favicon.ico")) {
      Map<String, String> data = new HashMap<>();
      data.put("url", request.getUrl().toString());
      // The status code is sent as a string, for example "404" for a missing page.
      data.put("code", Integer.toString(webResourceResponse.getStatusCode()));
      FlutterWebviewPlugin.channel.invokeMethod("onHttpError", data);
      if(mOnPageStatusChanedListener!=null){
        mOnPageStatusChanedListener.onReceivedError();
      }
    }else{
      // Sub-resource HTTP errors and main-frame favicon errors are only logged, with their status
      // code and reason phrase, and the listener is not told.
      LogUtil.e(TAG,"(onReceivedHttpError) favicon.ico \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+webResourceResponse.getStatusCode()+webResourceResponse.getReasonPhrase());
    }
    super.onReceivedHttpError(view, request, webResourceResponse);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    // 6.0以上不在此处理
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return;
    }
    if(mOnPageStatusChanedListener!=null){
      mOnPageStatusChanedListener.onReceivedError();
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  @RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    super.onReceivedError(view, request, error);
    LogUtil.e(TAG,"(onReceivedError) :"+request.getUrl().getPath()+"_request.isForMainFrame():"+request.isForMainFrame());
    if (request.isForMainFrame()) {
      // 在这里显示自定义错误页
      if(mOnPageStatusChanedListener!=null){
        mOnPageStatusChanedListener.onReceivedError();
      }

    }
  }

  /**
   * Callbacks take no arguments; the listener learns only that an event happened, not which URL it
   * concerned.
   */
  public interface OnPageStatusChanedListener{
    void onPageStarted();
    void onPageFinished();
    void onReceivedError();
  }

}
