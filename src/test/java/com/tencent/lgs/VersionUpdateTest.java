/*
 * Drives the version-update channel against a local HttpServer. The server serves a random 300 KiB
 * APK in two halves and holds the second half until the secondHalf latch is released, so a test
 * can see the progress notification at exactly 50%. Before each test, serve resets state kept
 * across tests in one JVM and starts the server; stop releases the latch and stops it. Tests check
 * the toasts, the progress notification, the unknown-sources settings request and the install
 * intent that opens the saved file through the file provider.
 */
package com.tencent.lgs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.lgs.Util.DownloadUtil;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class VersionUpdateTest extends AppTestBase {
  private static final String UPDATE = "com.flutter.yonghang/version_updata_bridge_channel";
  /**
   * Filled from a fixed seed in serve, so every run downloads the same bytes.
   */
  private final byte[] apk = new byte[300 * 1024];
  /** The server sends half the APK, then waits for this. */
  private final CountDownLatch secondHalf = new CountDownLatch(1);
  private HttpServer server;

  @Before
  public void serve() throws Exception {
    // Kept across the tests of one JVM, so reset here: the singleton DownloadUtil.get(), the file
    // provider's cache of roots (an earlier test's folders) and whether the app may install packages.
    Field single = DownloadUtil.class.getDeclaredField("downloadUtil");
    Field roots = FileProvider.class.getDeclaredField("sCache");
    single.setAccessible(true);
    roots.setAccessible(true);
    single.set(null, null);
    ((Map<?, ?>) roots.get(null)).clear();
    shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
    new Random(7).nextBytes(apk);
    // Port 0 lets the system pick a free port, which url reads back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/app.apk", exchange -> {
      // The full length is declared up front, so the client can reach 50% after the first half.
      exchange.sendResponseHeaders(200, apk.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(apk, 0, apk.length / 2);
        // Flushes the first half out to the client before blocking.
        out.flush();
        // Waits at most 10 s, then sends the rest even if the latch was never released.
        secondHalf.await(10, TimeUnit.SECONDS);
        out.write(apk, apk.length / 2, apk.length - apk.length / 2);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    });
    server.start();
  }

  @After
  public void stop() {
    // Frees a handler still blocked on the latch so the server can stop.
    secondHalf.countDown();
    server.stop(0);
  }

  private String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  private void update(String url) {
    call(UPDATE, "VersionUpdataBridgeChannelKey", args("updataUrlStr", url));
  }

  private Notification progress() {
    // Id 10 is the progress notification; null once it is gone.
    return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
  }

  private static String latestToast() {
    return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
  }

  /** The install view of the downloaded APK through the app's file provider. */
  private void assertInstallStarted(Intent install) throws Exception {
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    // The provider's download root maps to the download folder under the external files dir.
    assertEquals("content://com.tencent.lgs.fileprovider/download/app.apk", install.getData().toString());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertArrayEquals(apk, Files.readAllBytes(
        new File(activity.getExternalFilesDir(null), "download/app.apk").toPath()));
    assertEquals("正在安装程序", latestToast());
  }

  @Test
  public void downloadShowsProgressThenInstallsOnceUnknownSourcesAllowed() throws Exception {
    update(url("/app.apk"));
    assertEquals("下载中，请稍候~", latestToast());

    // Half way, the progress notification (id 10) shows 50%.
    waitFor(() -> progress() != null && progress().extras.getInt(Notification.EXTRA_PROGRESS) == 50);
    assertEquals("下载进度:50%", progress().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // Lets the server send the second half.
    secondHalf.countDown();

    // The app may not install packages yet: the unknown-sources screen opens for result 260.
    ShadowActivity shadow = shadowOf(activity);
    waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
    ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
    assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
    assertEquals(260, settings.requestCode);
    // The progress notification is gone once the download has ended.
    assertNull(progress());

    // Answering RESULT_OK from the settings screen lets the app go on to the install view.
    shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
    idle();
    assertInstallStarted(shadow.getNextStartedActivity());
  }

  @Test
  public void afterAFailedDownloadALaterRequestDownloadsAgain() throws Exception {
    shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
    // Released early, so the good download at the end is not held at half.
    secondHalf.countDown();

    update(url("/gone.apk")); // the server answers 404
    // Each failed attempt must end with isdowning false before the next request.
    waitFor(() -> !DownloadUtil.get().isdowning());

    // A port bound and then closed has no listener, so a connection to it fails.
    ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    closed.close();
    update("http://127.0.0.1:" + closed.getLocalPort() + "/app.apk"); // the connection fails
    waitFor(() -> !DownloadUtil.get().isdowning());
    update("not a url"); // the download cannot start
    // No wait is needed: a bad URL leaves isdowning false at once.
    assertFalse(DownloadUtil.get().isdowning());

    // Allowed to install already: the install view starts without the settings screen.
    update(url("/app.apk"));
    ShadowActivity shadow = shadowOf(activity);
    waitFor(() -> shadow.peekNextStartedActivity() != null);
    assertInstallStarted(shadow.getNextStartedActivity());
  }
}
