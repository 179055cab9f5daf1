package com.tencent.lgs.Plugin.flutter_webview_plugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.lgs.Util.LogUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * 一个原生webview及其加载失败布局，由FlutterWebviewPlugin按id管理
 */
class WebviewManager {
  private final String TAG = "WebviewManager";
  // 文件选择器的requestCode
  private static final int FILECHOOSER_RESULTCODE = 1;

  private Activity activity;
  WebView webView;
  WebViewLoadFailed mWebViewLoadFailed;
  ResultHandler resultHandler;
  // 页面选择文件的回调，等待文件选择器的结果
  private ValueCallback<Uri[]> mFilePathCallback;
  // 当前页面是否加载失败（onPageFinished在出错时也会被调用）
  private boolean mLoadError = false;
  private String mInitJsStr;

  WebviewManager(final Activity activity) {
    this.activity = activity;
    webView = new WebView(activity);
    mWebViewLoadFailed = new WebViewLoadFailed(activity);
    resultHandler = new ResultHandler();

    BrowserClient browserClient = new BrowserClient();
    browserClient.setOnPageStatusChanedListener(new BrowserClient.OnPageStatusChanedListener() {
      @Override
      public void onPageStarted() {
        mLoadError = false;
      }

      @Override
      public void onPageFinished() {
        if (!mLoadError) {
          mWebViewLoadFailed.hideView();
          if (mInitJsStr != null) {
            webView.evaluateJavascript(mInitJsStr, null);
          }
        }
      }

      @Override
      public void onReceivedError() {
        mLoadError = true;
        // 隐藏中的webview不显示失败布局，show时再显示
        if (webView.getVisibility() == View.VISIBLE) {
          mWebViewLoadFailed.showView();
        }
      }
    });
    webView.setWebViewClient(browserClient);
    mWebViewLoadFailed.setOnWebViewLoadFailedListener(new WebViewLoadFailed.OnWebViewLoadFailedListener() {
      @Override
      public void onRefreshBtnClick() {
        webView.reload();
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        LogUtil.i(TAG, "(onShowFileChooser) ");
        // 上一次未完成的选择以取消结束
        if (mFilePathCallback != null) {
          mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        activity.startActivityForResult(Intent.createChooser(fileChooserParams.createIntent(), null), FILECHOOSER_RESULTCODE);
        return true;
      }
    });
  }

  void openUrl(boolean withJavascript, boolean clearCache, boolean hidden, boolean clearCookies, String userAgent, String url,
               Map<String, String> headers, boolean withZoom, boolean withLocalStorage, boolean scrollBar,
               boolean supportMultipleWindows, boolean appCacheEnabled, boolean allowFileURLs, String initJsStr) {
    LogUtil.i(TAG, "(openUrl) url:" + url);
    mInitJsStr = initJsStr;
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(withJavascript);
    settings.setSupportZoom(withZoom);
    settings.setBuiltInZoomControls(withZoom);
    settings.setDomStorageEnabled(withLocalStorage);
    settings.setSupportMultipleWindows(supportMultipleWindows);
    settings.setJavaScriptCanOpenWindowsAutomatically(supportMultipleWindows);
    settings.setAllowFileAccess(allowFileURLs);
    settings.setAllowFileAccessFromFileURLs(allowFileURLs);
    // setAppCacheEnabled exists only before API 33 (the SDK built against no longer has it)
    try {
      WebSettings.class.getMethod("setAppCacheEnabled", boolean.class).invoke(settings, appCacheEnabled);
    } catch (Exception e) {
      LogUtil.w(TAG, "(openUrl) no app cache on this system, appCacheEnabled:" + appCacheEnabled);
    }
    if (userAgent != null) {
      settings.setUserAgentString(userAgent);
    }
    webView.setVerticalScrollBarEnabled(scrollBar);
    webView.setHorizontalScrollBarEnabled(scrollBar);

    if (clearCache) {
      webView.clearCache(true);
    }
    if (clearCookies) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        CookieManager.getInstance().removeAllCookies(null);
      } else {
        CookieManager.getInstance().removeAllCookie();
      }
    }
    if (hidden) {
      webView.setVisibility(View.GONE);
    }
    webView.loadUrl(url, headers);
  }

  void reloadUrl(String url) {
    webView.loadUrl(url);
  }

  void close(MethodCall call, MethodChannel.Result result) {
    LogUtil.i(TAG, "(close) ");
    webView.stopLoading();
    ((ViewGroup) webView.getParent()).removeView(webView);
    ((ViewGroup) mWebViewLoadFailed.getParent()).removeView(mWebViewLoadFailed);
    webView.destroy();
  }

  void stopLoading(MethodCall call, MethodChannel.Result result) {
    webView.stopLoading();
    result.success(null);
  }

  void back(MethodCall call, MethodChannel.Result result) {
    if (webView.canGoBack()) {
      webView.goBack();
    }
    result.success(null);
  }

  void forward(MethodCall call, MethodChannel.Result result) {
    if (webView.canGoForward()) {
      webView.goForward();
    }
    result.success(null);
  }

  void reload(MethodCall call, MethodChannel.Result result) {
    webView.reload();
    result.success(null);
  }

  // 执行js，把其返回值（JSON字符串）回给flutter
  void eval(MethodCall call, final MethodChannel.Result result) {
    String code = call.argument("code");
    webView.evaluateJavascript(code, new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String value) {
        result.success(value);
      }
    });
  }

  void hide(MethodCall call, MethodChannel.Result result) {
    webView.setVisibility(View.GONE);
    mWebViewLoadFailed.hideView();
  }

  void show(MethodCall call, MethodChannel.Result result) {
    webView.setVisibility(View.VISIBLE);
    if (mLoadError) {
      mWebViewLoadFailed.showView();
    }
  }

  void resize(FrameLayout.LayoutParams params) {
    webView.setLayoutParams(params);
    // 一个LayoutParams只属于一个view，失败布局用同样大小的副本
    mWebViewLoadFailed.setLayoutParams(new FrameLayout.LayoutParams(params));
  }

  // 把文件选择器的结果交给页面
  class ResultHandler {
    boolean handleResult(int requestCode, int resultCode, Intent intent) {
      if (requestCode != FILECHOOSER_RESULTCODE || mFilePathCallback == null) {
        return false;
      }
      Uri[] results = null;
      if (resultCode == Activity.RESULT_OK && intent != null) {
        ClipData clipData = intent.getClipData();
        if (clipData != null) {
          results = new Uri[clipData.getItemCount()];
          for (int i = 0; i < results.length; i++) {
            results[i] = clipData.getItemAt(i).getUri();
          }
        } else if (intent.getData() != null) {
          results = new Uri[]{intent.getData()};
        }
      }
      LogUtil.i(TAG, "(handleResult) resultCode:" + resultCode);
      mFilePathCallback.onReceiveValue(results);
      mFilePathCallback = null;
      return true;
    }
  }
}
