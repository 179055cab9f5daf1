/*
 * Answers Flutter calls on the "DaSheQu.StatusBarUtil" method channel, handling only
 * "getStatusBarHidden".
 */
package com.tencent.lgs.Plugin;

import com.tencent.lgs.Util.StatusbarUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class StatusbarutilPlugin implements MethodChannel.MethodCallHandler {
  /** Plugin registration. */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "DaSheQu.StatusBarUtil");
    channel.setMethodCallHandler(new StatusbarutilPlugin());
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Refreshes the detected system type and status bar state first, then replies true when a
    // translucent status bar is in use. Any other method name gets notImplemented.
    if (call.method.equals("getStatusBarHidden")) {
      StatusbarUtils.initSystemTypeAndStatusBarState();
      if (StatusbarUtils.isUsingTranslucentStatusBar()){
        result.success(true);
      } else {
        result.success(false);
      }
    } else {
      result.notImplemented();
    }
  }
}
