/*
 * Drives the custom_flutter_webview_plugin channel and plays the WebView engine through
 * Robolectric's WebView shadow. Tests call the page's WebViewClient and WebChromeClient callbacks
 * directly and read back loaded URLs, evaluated JavaScript and navigation counts. launch sends a
 * launch call with every flag set and stores the returned web id and the failed-load view in
 * fields that later calls use. It takes the last two children of the content view as the failed
 * view and the WebView. sent scans the calls recorded to Dart for a method's latest argument map.
 */
package com.tencent.lgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** custom_flutter_webview_plugin; the tests play the WebView engine through its shadow. */
public class WebviewPluginTest extends AppTestBase {
  /**
   * Web id returned by the latest launch; wv calls pass it as webViewId.
   */
  private String id;
  /**
   * View shown when the main frame fails to load.
   */
  private View failed;

  private Reply wv(String method, Object... keysAndValues) {
    return call("custom_flutter_webview_plugin", method, args(keysAndValues));
  }

  /** Launches http://h.test/a (webId w1, JavaScript on, logged in) and returns its WebView. */
  private WebView launch(boolean hidden) {
    // hidden sets whether the WebView starts GONE; isLogin true shows up as isLogin=1 in the page
    // script.
    List<Object> kv = new ArrayList<>(List.of("url", "http://h.test/a", "webId", "w1", "hidden", hidden,
        "withJavascript", true, "isLogin", true));
    // Every other flag is sent as false.
    for (String flag : ("clearCache clearCookies withZoom withLocalStorage supportMultipleWindows"
        + " appCacheEnabled scrollBar allowFileURLs isComment").split(" ")) {
      kv.addAll(List.of(flag, false));
    }
    id = (String) wv("launch", kv.toArray()).value;
    ViewGroup content = activity.findViewById(android.R.id.content);
    failed = content.getChildAt(content.getChildCount() - 1);
    // The WebView is the child just before the failed view.
    return (WebView) content.getChildAt(content.getChildCount() - 2);
  }

  /** What the app last sent to Dart with this method. */
  private Map<?, ?> sent(String method) {
    Map<?, ?> last = null;
    // Each recorded call has its method at index 1 and its arguments at index 2. The loop keeps
    // the latest match, or null if there is none.
    for (Object[] call : invoked) {
      if (method.equals(call[1])) {
        last = (Map<?, ?>) call[2];
      }
    }
    return last;
  }

  private static WebResourceRequest request(String url, boolean mainFrame) {
    // Only the URL and the main-frame flag vary; the rest describe a plain GET with no gesture or
    // redirect.
    return new WebResourceRequest() {
      public Uri getUrl() { return Uri.parse(url); }
      public boolean isForMainFrame() { return mainFrame; }
      public boolean isRedirect() { return false; }
      public boolean hasGesture() { return false; }
      public String getMethod() { return "GET"; }
      public Map<String, String> getRequestHeaders() { return null; }
    };
  }

  @Test
  public void launchLoadsThePageAndReportsItsStates() throws Exception {
    WebView web = launch(false);
    var page = shadowOf(web);
    assertEquals("http://h.test/a", page.getLastLoadedUrl());
    assertEquals(View.GONE, failed.getVisibility());

    WebViewClient client = page.getWebViewClient();
    client.onPageStarted(web, "http://h.test/a", null);
    assertEquals("startLoad", sent("onState").get("type"));
    client.onPageFinished(web, "http://h.test/b");
    assertEquals("http://h.test/b", sent("onUrlChanged").get("url"));
    assertEquals("finishLoad", sent("onState").get("type"));
    // After the page finishes, it gets a script carrying the web id, login as 1 and comment as 0.
    assertEquals("webEnvironment=w1;isLogin=1;isComment=0", page.getLastEvaluatedJavascript());
    // An inline data image has no path; the engine loads it itself.
    assertNull(client.shouldInterceptRequest(web, request("data:image/png;base64,iVBORw0KGgo=", false)));
  }

  @Test
  public void evalNavigationCookiesAndClose() throws Exception {
    WebView web = launch(false);
    var page = shadowOf(web);
    Reply eval = wv("eval", "webViewId", id, "code", "1+1");
    // eval replies only when the engine's callback delivers the value.
    assertFalse(eval.replied);
    page.getLastEvaluatedJavascriptCallback().onReceiveValue("2");
    assertEquals("2", eval.value);

    assertTrue(wv("reloadUrl", "webViewId", id, "url", "http://h.test/c").replied);
    assertEquals("http://h.test/c", page.getLastLoadedUrl());
    // Pushed history gives back and forward somewhere to go.
    page.pushEntryToHistory("http://h.test/a"); // the engine's history of both loads
    page.pushEntryToHistory("http://h.test/c");
    for (String method : new String[] {"back", "forward", "reload", "stopLoading"}) {
      assertTrue(wv(method, "webViewId", id).replied);
    }
    assertEquals(1, page.getGoBackInvocations());
    assertEquals(1, page.getGoForwardInvocations());
    assertEquals(1, page.getReloadInvocations());

    CookieManager.getInstance().setCookie("http://h.test", "a=1");
    assertTrue(wv("cleanCookies").replied);
    assertNull(CookieManager.getInstance().getCookie("http://h.test"));
    wv("close", "webViewId", id);
    // close removes both the WebView and its failed view.
    assertTrue(web.getParent() == null && failed.getParent() == null);
  }

  /** The *All commands reach every open WebView and answer Dart at most once. */
  @Test
  public void visibilityResizeAndAllCommands() throws Exception {
    WebView web = launch(true);
    assertEquals(View.GONE, web.getVisibility());
    wv("show", "webViewId", id);
    assertEquals(View.VISIBLE, web.getVisibility());
    wv("hide", "webViewId", id);
    assertEquals(View.GONE, web.getVisibility());
    assertTrue(wv("resize", "webViewId", id, "rect", args("left", 0, "top", 0, "width", 30, "height", 40)).replied);
    // The rect is in dp: height 40 becomes 40 × density rounded to the nearest pixel, for example
    // 60 px at density 1.5. Both views take it.
    int px = (int) (40 * activity.getResources().getDisplayMetrics().density + 0.5f);
    assertEquals(px, web.getLayoutParams().height);
    assertEquals(px, failed.getLayoutParams().height);

    WebView second = launch(false);
    // hideAll reaches the second WebView too.
    wv("hideAll");
    assertEquals(View.GONE, second.getVisibility());
    wv("showAll");
    assertEquals(View.VISIBLE, web.getVisibility());
    wv("closeAll");
    assertTrue(web.getParent() == null && second.getParent() == null);
  }

  /** A main-frame error shows the failed view (if hidden, on show) until a load succeeds. */
  @Test
  public void loadFailedViewAndRefresh() throws Exception {
    WebView web = launch(false);
    WebViewClient client = shadowOf(web).getWebViewClient();
    WebResourceResponse notFound = new WebResourceResponse("text/html", null, 404, "Not Found", null, null);
    client.onPageStarted(web, "http://h.test/a", null);
    // An error on a subresource leaves the failed view hidden.
    client.onReceivedHttpError(web, request("http://h.test/x.png", false), notFound);
    assertEquals(View.GONE, failed.getVisibility());
    client.onReceivedHttpError(web, request("http://h.test/a", true), notFound);
    assertEquals("404", sent("onHttpError").get("code"));
    client.onPageFinished(web, "http://h.test/a");
    // After a main-frame error, the failed view shows by the time the page finishes.
    assertEquals(View.VISIBLE, failed.getVisibility());

    failed.findViewById(R.id.btn_webview_load_fialed).performClick();
    // The failed view's button reloads the page.
    assertEquals(1, shadowOf(web).getReloadInvocations());
    client.onPageStarted(web, "http://h.test/a", null);
    client.onPageFinished(web, "http://h.test/a");
    assertEquals(View.GONE, failed.getVisibility());

    wv("hide", "webViewId", id);
    client.onReceivedHttpError(web, request("http://h.test/a", true), notFound);
    // While the WebView is hidden, the error does not show the failed view; it appears on show.
    assertEquals(View.GONE, failed.getVisibility());
    wv("show", "webViewId", id);
    assertEquals(View.VISIBLE, failed.getVisibility());
  }

  /** The page's file chooser gets the picked files through MainActivity's activity result. */
  @Test
  public void fileChooserAnswersThePage() throws Exception {
    WebView web = launch(false);
    WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
      // createIntent gives the GET_CONTENT intent that the plugin starts for a result.
      public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
      public int getMode() { return 0; }
      public String[] getAcceptTypes() { return null; }
      public boolean isCaptureEnabled() { return false; }
      public CharSequence getTitle() { return null; }
      public String getFilenameHint() { return null; }
    };
    List<Uri[]> files = new ArrayList<>();
    // files::add stands in for the page's callback; true means the plugin took the chooser.
    assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, files::add, params));
    var shadow = shadowOf(activity);
    Intent chooser = shadow.getNextStartedActivityForResult().intent;
    // The picked URI travels through the activity's result back to the page's callback.
    shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://f/1")));
    assertEquals(Uri.parse("content://f/1"), files.get(0)[0]);
  }
}
