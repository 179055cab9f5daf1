// Stand-in for Flutter's view (io.flutter.view.FlutterView), the BinaryMessenger between the app and
// the Dart side. It keeps one method-call handler and one stream handler per channel name (a later
// registration replaces the earlier) and passes what the app sends to Dart on to a DartSide, which
// is whatever plays the Dart side here.
package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterView extends View implements BinaryMessenger {

  /** Receives what the app sends to Dart. */
  public interface DartSide {
    void invokeMethod(String channel, String method, Object arguments);

    void event(String channel, Object event);
  }

  private static DartSide dartSide;

  public static void setDartSide(DartSide side) {
    dartSide = side;
  }

  private final Map<String, MethodChannel.MethodCallHandler> methodCallHandlers = new HashMap<>();
  private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
  private final Map<String, EventChannel.EventSink> activeSinks = new ConcurrentHashMap<>();

  public FlutterView(Context context) {
    super(context);
  }

  @Override
  public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
    methodCallHandlers.put(channel, handler);
  }

  @Override
  public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
    streamHandlers.put(channel, handler);
  }

  @Override
  public void invokeMethod(String channel, String method, Object arguments) {
    if (dartSide != null) {
      dartSide.invokeMethod(channel, method, arguments);
    }
  }

  /** The method-call handler of a channel, or null. */
  public MethodChannel.MethodCallHandler getMethodCallHandler(String channel) {
    return methodCallHandlers.get(channel);
  }

  /**
   * The Dart side starts listening on a channel: a listener still active there is cancelled first,
   * then the stream handler gets a sink whose events go on to the DartSide until onCancel. False when
   * the channel has no stream handler.
   */
  public boolean listen(String channel, Object arguments) {
    EventChannel.StreamHandler handler = streamHandlers.get(channel);
    if (handler == null) {
      return false;
    }
    if (activeSinks.containsKey(channel)) {
      cancel(channel, null);
    }
    EventChannel.EventSink sink = new Sink(channel);
    activeSinks.put(channel, sink);
    handler.onListen(arguments, sink);
    return true;
  }

  /** The Dart side stops listening; the sink it had drops what comes after. */
  public boolean cancel(String channel, Object arguments) {
    EventChannel.StreamHandler handler = streamHandlers.get(channel);
    if (handler == null) {
      return false;
    }
    activeSinks.remove(channel);
    handler.onCancel(arguments);
    return true;
  }

  private final class Sink implements EventChannel.EventSink {
    private final String channel;

    Sink(String channel) {
      this.channel = channel;
    }

    @Override
    public void success(Object event) {
      if (activeSinks.get(channel) == this && dartSide != null) {
        dartSide.event(channel, event);
      }
    }
  }
}
