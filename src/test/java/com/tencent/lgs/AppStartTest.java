/*
 * Checks that a normal launch through AppTestBase registers the photo and webview channel
 * handlers, installs CrashHandler as the default uncaught-exception handler, and sends exactly one
 * token event to the listening Dart side.
 */
package com.tencent.lgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class AppStartTest extends AppTestBase {
  @Test
  public void startRegistersChannelsAndPushTokenReachesDart() throws Exception {
    assertNotNull(activity.getFlutterView().getMethodCallHandler("h3d.flutter.io/photo_kit"));
    assertNotNull(activity.getFlutterView().getMethodCallHandler("custom_flutter_webview_plugin"));
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof com.tencent.lgs.exception.CrashHandler);
    final List<Object> tokens = listen("com.flutter.yonghang/get_token_bridge");
    // The token arrives asynchronously, so the main looper is stepped until the first event lands.
    waitFor(() -> !tokens.isEmpty());
    assertEquals(1, tokens.size());
  }
}
