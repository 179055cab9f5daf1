package com.tencent.lgs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the program does (X5BaseApplication and MainActivity from the manifest) and
 * plays the Dart side: calls the handler the app registered on a channel, and records what the app
 * sends back to Dart (method calls and events, by channel).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  protected ActivityController<MainActivity> controller;
  protected MainActivity activity;
  /** Each entry: channel, method, arguments. */
  protected final List<Object[]> invoked = Collections.synchronizedList(new ArrayList<Object[]>());
  private final Map<String, List<Object>> events = new ConcurrentHashMap<>();

  @Before
  public void startApp() {
    FlutterView.setDartSide(new FlutterView.DartSide() {
      @Override
      public void invokeMethod(String channel, String method, Object arguments) {
        invoked.add(new Object[] {channel, method, arguments});
      }

      @Override
      public void event(String channel, Object event) {
        events(channel).add(event);
      }
    });
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
  }

  /** What a handler answered. A second answer throws, as in Flutter. */
  protected static class Reply implements MethodChannel.Result {
    public volatile boolean replied;
    public volatile Object value;
    public volatile String error;
    public volatile boolean notImplemented;

    @Override
    public void success(Object result) {
      first();
      value = result;
      replied = true;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      first();
      error = errorCode;
      replied = true;
    }

    @Override
    public void notImplemented() {
      first();
      notImplemented = true;
      replied = true;
    }

    private void first() {
      if (replied) {
        throw new IllegalStateException("Reply already submitted");
      }
    }
  }

  protected Reply call(String channel, String method, Object arguments) {
    MethodChannel.MethodCallHandler handler = activity.getFlutterView().getMethodCallHandler(channel);
    if (handler == null) {
      fail("no handler on " + channel);
    }
    Reply reply = new Reply();
    handler.onMethodCall(new MethodCall(method, arguments), reply);
    idle();
    return reply;
  }

  /** Starts listening on an event channel; the list fills as events come. */
  protected List<Object> listen(String channel) {
    if (!activity.getFlutterView().listen(channel, null)) {
      fail("no stream handler on " + channel);
    }
    idle();
    return events(channel);
  }

  protected List<Object> events(String channel) {
    List<Object> list = events.get(channel);
    if (list == null) {
      events.putIfAbsent(channel, Collections.synchronizedList(new ArrayList<>()));
      list = events.get(channel);
    }
    return list;
  }

  protected static Map<String, Object> args(Object... keysAndValues) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }

  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Runs the main looper, its clock 20 ms on at a time, until the condition holds (background
   * threads go on meanwhile).
   */
  protected static void waitFor(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out");
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(20);
    }
  }
}
