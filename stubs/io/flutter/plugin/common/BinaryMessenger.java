// Stand-in for Flutter's messenger (io.flutter.plugin.common.BinaryMessenger): where channels register
// their handlers and through which the app's calls go to the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
  void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

  void setStreamHandler(String channel, EventChannel.StreamHandler handler);

  void invokeMethod(String channel, String method, Object arguments);
}
