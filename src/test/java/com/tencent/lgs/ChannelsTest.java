/*
 * Drives the app's Flutter channels from the Dart side and checks what Android sees or sends back:
 * network and volume events, log lines for statistics and error reports, window flags, toasts,
 * notification settings and launches from a push click. Helpers change system state through
 * Robolectric shadows and then send the matching broadcast, or restart MainActivity with push
 * extras, and idle the main looper so receivers and handlers run before the assertions.
 * Error-report checks count log items before and after each call, so several reports in one test
 * stay apart. Two tests put static state back (the TimerUtil singleton,
 * MainActivity.bitmapBase64Url) so later tests start from it.
 */
package com.tencent.lgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.lgs.Util.JsonUtils;
import com.tencent.lgs.Util.TimerUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class ChannelsTest extends AppTestBase {
  /**
   * XG takes the registration method calls; XG_EVENTS is the event channel a pending push is
   * delivered on.
   */
  private static final String XG = "com.flutter.yonghang/xgpush_bridge_channel_register_complete_bridge";
  private static final String XG_EVENTS = "com.flutter.yonghang/xgpush_bridge";
  private static final String NOTI = "com.flutter.yonghang/messagenoti_bridge";
  private static final String BUGLY = "com.flutter.yonghang/bugly_message_upload_bridge_channel";
  private static final String MTA = "h3d.flutter.io/mta_report";

  private Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /** The system reports a connectivity change; type -1: no active network. */
  private void network(int type, boolean available) {
    ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
    // A negative type leaves no active network; otherwise the network is CONNECTED with the given
    // type, and available decides whether the app counts it.
    shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, type, 0, available, NetworkInfo.State.CONNECTED));
    // The shadow change alone notifies no one; this broadcast is what reaches the app's
    // connectivity receiver.
    app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    idle();
  }

  /** A push notification click starts MainActivity anew (the app was closed) with these extras. */
  private void startFromPushClick(String type, int jumpType, String jumpUrl) {
    // The old activity is torn down first, and the fields then point at the new one, so call and
    // listen reach the FlutterView that holds the click extras.
    controller.pause().stop().destroy();
    Intent click = new Intent(app(), MainActivity.class).putExtra("messageType", type)
        .putExtra("jumpType", jumpType).putExtra("jumpUrl", jumpUrl);
    controller = Robolectric.buildActivity(MainActivity.class, click).setup();
    activity = controller.get();
  }

  private List<String> logs(String tag) {
    // Only the message text of each log item is kept, so tests can compare plain strings.
    return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
  }

  /** The Dart side reports an error; the exception the crash report was given, or null. */
  private Throwable reportDartError(String exception, String stack) {
    // The count taken before the call tells whether this call added a report; when none was added
    // the helper returns null.
    int before = ShadowLog.getLogsForTag("CrashReportStandIn").size();
    call(BUGLY, "BuglyMessageUploadBridgeChannelKey",
        args("flutterErrorDetailsMap", args("exceptionStr", exception, "stackStr", stack)));
    List<ShadowLog.LogItem> after = ShadowLog.getLogsForTag("CrashReportStandIn");
    return after.size() == before ? null : after.get(after.size() - 1).throwable;
  }

  @Test
  public void connectionStatusAndReachabilityEvents() {
    // Robolectric's Wi-Fi radio is on at the start.
    assertEquals("Wifi", call("h3d.flutter.io/connection", "connectionStatus", null).value);
    // Listening sends the current status at once, which is why "Wifi" leads the list.
    List<Object> events = listen("h3d.flutter.io/reachability");
    network(ConnectivityManager.TYPE_MOBILE, true);
    assertEquals(Arrays.asList("Wifi", "Cellular"), events);
    assertEquals("Cellular", call("h3d.flutter.io/connection", "connectionStatus", null).value);
  }

  @Test
  public void networkStatusIsBroadcastOnlyWhenItChanges() {
    // Trace: listen gives Wifi; Wifi again is no change; mobile gives Cellular; mobile again
    // nothing; ethernet keeps Cellular; unavailable Wi-Fi gives None; no network is None again,
    // nothing; Wi-Fi gives Wifi.
    List<Object> events = listen("h3d.flutter.io/reachability");
    network(ConnectivityManager.TYPE_WIFI, true);
    network(ConnectivityManager.TYPE_MOBILE, true);
    network(ConnectivityManager.TYPE_MOBILE, true);
    network(ConnectivityManager.TYPE_ETHERNET, true); // other types keep the last status
    network(ConnectivityManager.TYPE_WIFI, false); // not available: no network
    network(-1, false);
    network(ConnectivityManager.TYPE_WIFI, true);
    assertEquals(Arrays.asList("Wifi", "Cellular", "None", "Wifi"), events);
  }

  @Test
  public void mtaReportTracksTheFourKindsOfEvents() {
    Object kvs = args("page", "home");
    call(MTA, "trackCustomKeyValueEventBegin", args("eventID", "view", "kvs", kvs));
    // The looper clock moves 2 s between begin and end, which is where the reported 2000 ms comes
    // from.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    call(MTA, "trackCustomKeyValueEventEnd", args("eventID", "view", "kvs", kvs));
    call(MTA, "trackCustomKeyValueEvent", args("eventID", "click", "kvs", kvs));
    // The seconds value is passed through unchanged and shows up as "30 s".
    call(MTA, "trackCustomKeyValueEventDuration", args("eventID", "play", "kvs", kvs, "seconds", 30));
    assertTrue(logs("StatStandIn").containsAll(Arrays.asList(
        "trackCustomBeginKVEvent view {page=home}",
        "trackCustomEndKVEvent view {page=home} duration 2000 ms",
        "trackCustomKVEvent click {page=home}",
        "trackCustomKVTimeIntervalEvent play {page=home} duration 30 s")));
  }

  @Test
  public void allowBrightSetsAndClearsKeepScreenOn() {
    call("h3d.flutter.io/screen_bright", "allowBright", args("bright", true));
    int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    // Masking with the flag isolates it from the window's other flags.
    assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
    call("h3d.flutter.io/screen_bright", "allowBright", args("bright", false));
    assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
  }

  @Test
  public void jsonFromNetDataNeedsBothBrackets() {
    // The text between the brackets is taken, so "cb([1])" yields "[1]"; "error]" has no opening
    // bracket and yields an empty result.
    assertEquals("[1]", JsonUtils.getJsonStrFromNetData("cb([1])"));
    assertEquals("", JsonUtils.getJsonStrFromNetData("error]"));
  }

  @Test
  public void showToastShowsTheMessage() {
    call("h3d.flutter.io/toast_utils", "showToast", args("msg", "已保存到相册"));
    assertEquals("已保存到相册", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
  }

  @Test
  public void currentVolumeAndVolumeChangeEvents() {
    AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
    // Volume is reported as level over the music stream's maximum, e.g. 6 of max gives 6 / max.
    double max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
    assertEquals(6 / max, (Double) call("h3d.flutter.io/current_volume", "currentVolume", null).value, 1e-9);
    List<Object> events = listen("h3d.flutter.io/volume_change");
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    // The ring-stream broadcast goes first and must be ignored; only the music-stream one yields
    // the 3 / max event.
    for (int stream : new int[] {AudioManager.STREAM_RING, AudioManager.STREAM_MUSIC}) {
      app().sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
          .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", stream));
      idle();
    }
    assertEquals(Collections.singletonList(3 / max), events); // the ring stream is not reported
  }

  @Test
  public void xgpushRegisterCompleteGivesDeviceIdAndSendsThePendingPush() {
    String id = (String) call(XG, "XGPushBridgeChannelRegisterComplete", null).value;
    // The leading "|" lets the id be empty; otherwise it is uppercase hex pairs joined by colons.
    assertTrue(id, id.matches("|([0-9A-F]{2}:)+[0-9A-F]{2}"));
    List<Object> none = listen(XG_EVENTS);
    call(XG, "XGPushBridgeChannelMainPageRegisterComplete", null); // started without a push
    assertEquals(0, none.size());
    // Cancelling the old listener keeps that activity's event sink from receiving the next push.
    activity.getFlutterView().cancel(XG_EVENTS, null); // that activity's Dart side goes away

    startFromPushClick("0", 2, "https://example.com/topic/1");
    List<Object> events = listen(XG_EVENTS);
    // The push taken from the click extras is held until the main page reports registration
    // complete, then sent once as a map of the three extras.
    call(XG, "XGPushBridgeChannelMainPageRegisterComplete", null);
    assertEquals(Collections.singletonList(args("messageType", "0", "jumpType", 2,
        "jumpUrl", "https://example.com/topic/1")), events);
  }

  @Test
  public void messageNotiStateSettingsAndStateOnResume() {
    // The shadow starts with notifications enabled, so the first answer is true.
    assertEquals(true, call(NOTI, "GetSystemMessageNotiSetState", null).value);
    shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
        .setNotificationsEnabled(false);
    assertEquals(false, call(NOTI, "GetSystemMessageNotiSetState", null).value);
    List<Object> events = listen(
        "com.flutter.yonghang/when_applicationDidBecomeActive_getSystemMessageNotiSetState_bridge");
    // Resuming makes the app push the current notification state, here false, on the event
    // channel.
    controller.pause().resume();
    idle();
    assertEquals(Collections.singletonList(false), events);

    call(NOTI, "OpenSystemMessageNotiSet", null);
    // Opening the settings starts the app-notification settings screen for this package, which the
    // shadow records as the next started activity.
    Intent settings = shadowOf(app()).getNextStartedActivity();
    assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
    assertEquals("com.tencent.lgs", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
  }

  @Test
  public void buglyUploadPostsTheDartStackAsFrames() {
    Throwable t = reportDartError("Null check operator used on a null value",
        "#0      FeedPage.build (package:lgs/feed_page.dart:42:7)\n"
            + "#1      _rootRun (dart:async/zone.dart:1124:13)\n");
    assertEquals("Null check operator used on a null value", t.getMessage());
    // Each "#n  name (file:line:col)" frame becomes a "Dart" element: method is the text after "#"
    // up to the parenthesis, file is the location before ":line", and the column is dropped.
    assertEquals(Arrays.asList(
        new StackTraceElement("Dart", "0      FeedPage.build", "package:lgs/feed_page.dart", 42),
        new StackTraceElement("Dart", "1      _rootRun", "dart:async/zone.dart", 1124)),
        Arrays.asList(t.getStackTrace()));
  }

  @Test
  public void dartStackParsingRules() {
    assertNull(reportDartError("no stack", "")); // nothing is reported
    // A frame without a location ends the parsing.
    Throwable t = reportDartError("e", "#0      a (package:lgs/a.dart:7:2)\n"
        + "#1      <asynchronous suspension>\n#2      b (package:lgs/b.dart:3:1)\n");
    // Only frame 0 survives, because frame 1 has no location and stops the parsing.
    assertEquals(Collections.singletonList(new StackTraceElement("Dart", "0      a", "package:lgs/a.dart", 7)),
        Arrays.asList(t.getStackTrace()));
    // A location without ".dart:<line>" is the file name as it stands, line -1.
    t = reportDartError("e", "#0      a (package:lgs/a.dart:7:2)\n#1      b (native)");
    assertEquals(new StackTraceElement("Dart", "1      b", "native", -1), t.getStackTrace()[1]);
  }

  @Test
  public void hideLaunchImageShowsFlutterViewAndSendsThePendingPush() throws Exception {
    startFromPushClick("3", -1, null);
    List<Object> events = listen(XG_EVENTS);
    // The Flutter view stays invisible until Dart asks for the launch image to be hidden.
    assertEquals(View.INVISIBLE, activity.getFlutterView().getVisibility());
    call("h3d.flutter.io/hide_launch_image", "hideLaunchImage", null);
    assertEquals(View.VISIBLE, activity.getFlutterView().getVisibility());
    // With jumpType -1 and no jumpUrl, the event carries messageType alone.
    assertEquals(Collections.singletonList(args("messageType", "3")), events);
    // The shown view starts a memory sample every minute on the static TimerUtil; stop it and
    // reset the singleton (reflection) so no task writes into this test's app later.
    TimerUtil.getInstance().cancel();
    Field instance = TimerUtil.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  @Test
  public void statusBarUtilReportsTheTranslucentStatusBar() {
    // The answer is true and the window has the translucent-status flag set.
    assertEquals(true, call("DaSheQu.StatusBarUtil", "getStatusBarHidden", null).value);
    int translucent = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    assertEquals(translucent, activity.getWindow().getAttributes().flags & translucent);
  }

  @Test
  public void backDesktopMovesTheTaskToBack() {
    call("android/back/desktop", "backDesktop", null);
    // The shadow records that moveTaskToBack was called.
    assertTrue(shadowOf(activity).isTaskMovedToBack());
  }

  @Test
  public void commentSendBroadcastSendsTheCapturedImage() {
    List<Object> events = listen("h3d.flutter.io/commnet_send");
    // The event sends the static image string set here, not the broadcast's text extra.
    MainActivity.bitmapBase64Url = "data:image/png;base64,iVBORw0KGgo=";
    app().sendBroadcast(new Intent("CommentSendReceiver").putExtra("text", "好文"));
    idle();
    MainActivity.bitmapBase64Url = ""; // static: back to the start value for other tests
    assertEquals(Collections.singletonList("data:image/png;base64,iVBORw0KGgo="), events);
  }
}
