/*
 * Feeds push messages and feedback broadcasts to the app's push receiver and checks the
 * notifications it posts: the id equals the message type, title and text sit in the custom content
 * view, avatars are fetched over HTTP, and a click removes the notification, starts MainActivity
 * and sends an event on the xgpush_bridge channel. A local HttpServer serves the avatar and
 * stopServer stops it after each test. A shown-feedback broadcast is checked against the row
 * NotificationService writes to the XGNotification database.
 */
package com.tencent.lgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.lgs.common.NotificationService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

public class PushNotificationTest extends AppTestBase {
  /**
   * Channel that notification clicks are reported on.
   */
  private static final String XG_EVENTS = "com.flutter.yonghang/xgpush_bridge";
  /**
   * Set only by avatarUrl; stopServer stops it after each test.
   */
  private HttpServer server;

  @After
  public void stopServer() {
    if (server != null) {
      // stop(0) stops without waiting for open exchanges to finish.
      server.stop(0);
    }
  }

  private Application app() {
    return activity.getApplication();
  }

  private NotificationManager nm() {
    return (NotificationManager) app().getSystemService(NotificationManager.class);
  }

  /** Serves a 7x5 PNG avatar on loopback; returns its URL. */
  private String avatarUrl() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // An all-black 7x5 image made with ImageIO; the width 7 is later checked on the shown icon.
    ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
    final byte[] bytes = png.toByteArray();
    // Port 0 lets the system pick a free port, read back from getAddress.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/a.png", ex -> {
      // The length is sent up front and the exchange closed so the client reads a complete body.
      ex.sendResponseHeaders(200, bytes.length);
      ex.getResponseBody().write(bytes);
      ex.close();
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
  }

  /** Delivers a push message as the push service does (single quotes stand for double). */
  private void push(String json) {
    // setPackage keeps the broadcast to this app's receivers.
    Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app().getPackageName());
    app().sendBroadcast(intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, json.replace('\'', '"')));
    idle();
  }

  private String from(String url) {
    return "'from':{'userName':'Ann','headPicAddr':'" + url + "'}";
  }

  private View view(int id) {
    Notification n = shadowOf(nm()).getNotification(id);
    // contentView is applied into a throwaway FrameLayout so the custom layout's views can be
    // read.
    return n.contentView.apply(app(), new FrameLayout(app()));
  }

  /** Title and text of the shown notification view, as "title|text". */
  private String shown(int id) {
    View v = view(id);
    return ((TextView) v.findViewById(R.id.title)).getText() + "|"
        + ((TextView) v.findViewById(R.id.notification_text)).getText();
  }

  private Intent click(int id) throws Exception {
    // Queued starts are cleared first so the started activity checked is this click's.
    shadowOf(app()).clearNextStartedActivities();
    shadowOf(nm()).getNotification(id).contentIntent.send();
    idle();
    assertNull(shadowOf(nm()).getNotification(id));
    Intent started = shadowOf(app()).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    return started;
  }

  @Test
  public void systemMessageShowsAtOnceAndItsClickReachesDartAndMainActivity() throws Exception {
    List<Object> events = listen(XG_EVENTS);
    // A second message of type 0 takes the place of the first, and its click carries its own jump.
    push("{'type':0,'sysMsgInfo':{'title':'旧','content':'旧','jumpType':1,'jumpUrl':'https://x/old'}}");
    // The second push replaces the first under id 0, so both the shown text and the click's jump
    // are the second message's.
    push("{'type':0,'sysMsgInfo':{'title':'公告','content':'维护','jumpType':2,'jumpUrl':'https://x/y'}}");
    assertEquals("公告|维护", shown(0));

    Intent started = click(0);
    // messageType goes as a string, jumpType as an int.
    assertEquals(args("messageType", "0", "jumpType", 2, "jumpUrl", "https://x/y"), events.get(0));
    assertEquals("0", started.getStringExtra("messageType"));
    assertEquals(2, started.getIntExtra("jumpType", -1));
    assertEquals("https://x/y", started.getStringExtra("jumpUrl"));
  }

  @Test
  public void avatarMessageShowsAfterAvatarDownloadAndItsClickReachesDart() throws Exception {
    List<Object> events = listen(XG_EVENTS);
    push("{'type':4,'newFansInfo':{" + from(avatarUrl()) + "}}");
    // The avatar message appears only once its download is done, so the test waits.
    waitFor(() -> shadowOf(nm()).getNotification(4) != null);
    assertEquals("收获一个新的粉丝|@Ann关注了你", shown(4));
    ImageView icon = (ImageView) view(4).findViewById(R.id.user_icon);
    assertEquals(7, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

    Intent started = click(4);
    assertEquals(args("messageType", "4"), events.get(0));
    assertEquals("4", started.getStringExtra("messageType"));
  }

  @Test
  public void avatarMessageShowsWithoutTheAvatarWhenItCannotBeFetched() throws Exception {
    // Nothing is expected to answer on port 1 of loopback, so the fetch fails and the notification
    // still shows.
    push("{'type':4,'newFansInfo':{" + from("http://127.0.0.1:1/a.png") + "}}");
    waitFor(() -> shadowOf(nm()).getNotification(4) != null);
    assertEquals("收获一个新的粉丝|@Ann关注了你", shown(4));
  }

  @Test
  public void eachTypePicksTitleAndTextWithEmojiLabelsAndTruncation() throws Exception {
    // Type 0: the emoji label counts after replacement, 36 chars stay whole, 37 are cut to 36.
    push("{'type':0,'sysMsgInfo':{'title':'T','content':'#newqqface0014_1#" + "a".repeat(32) + "'}}");
    // The raw content is 17 + 32 = 49 chars, but "[微笑]" plus 32 is 36, which stays whole; 37 b's
    // are cut to 36 and closed with "...」".
    assertEquals("T|[微笑]" + "a".repeat(32), shown(0));
    push("{'type':0,'sysMsgInfo':{'title':'T','content':'" + "b".repeat(37) + "'}}");
    assertEquals("T|" + "b".repeat(36) + "...」", shown(0));

    String from = from(avatarUrl());
    // Only a code wrapped in # is replaced, so the bare newqqface0014_1 stays as written.
    push("{'type':1,'commentInfo':{" + from + ",'contentDesp':'好#newqqface0066_1# newqqface0014_1'}}");
    push("{'type':2,'replyInfo':{" + from + ",'contentDesp':'" + "c".repeat(40) + "'}}");
    push("{'type':3,'thumbupInfo':{" + from + ",'contentDesp':'文#newqqface0014_1#'}}");
    push("{'type':5,'thumbupInfo':{" + from + ",'contentDesp':'" + "d".repeat(40) + "'}}");
    // These four wait for avatar downloads; five counts the type 0 one too.
    waitFor(() -> shadowOf(nm()).getAllNotifications().size() == 5);
    assertEquals("收到一条新的评论|Ann评论了你的动态「好[爱心] newqqface0014_1」", shown(1));
    // Types 2 and 5 cut the quoted text at 25 chars rather than 36.
    assertEquals("收到一个新的回复|Ann回复了你的评论「" + "c".repeat(25) + "...」", shown(2));
    assertEquals("收到一个新的点赞|Ann点赞了你的动态「文[微笑]」", shown(3));
    assertEquals("收到一个新的点赞|Ann点赞了你的评论「" + "d".repeat(25) + "...」", shown(5));
  }

  @Test
  public void shownResultIsStoredAndClickedResultClearsNotifications() throws Exception {
    // NotificationService keeps the database of the first app it was given; reset it so it opens
    // this test's app database.
    Field instance = NotificationService.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    // A FEEDBACK_SHOWED broadcast must be stored as one row with its message id, action type and
    // activity name and a time in yyyy-MM-dd HH:mm:ss form.
    Intent showed = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app().getPackageName())
        .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.FEEDBACK_SHOWED)
        .putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 42L)
        .putExtra(XGPushBaseReceiver.EXTRA_NOTIFICATION_ACTION_TYPE, 3)
        .putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY, "com.tencent.lgs.MainActivity");
    app().sendBroadcast(showed);
    idle();
    String db = app().getDatabasePath("XGNotification.db").getPath();
    try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = d.rawQuery("SELECT msg_id, notificationActionType, activity, update_time FROM notification", null)) {
      assertEquals(1, c.getCount());
      c.moveToFirst();
      assertEquals(42L, c.getLong(0));
      assertEquals(3, c.getInt(1));
      assertEquals("com.tencent.lgs.MainActivity", c.getString(2));
      assertTrue(c.getString(3).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
    // Storing the row also sends the list-update broadcast.
    assertTrue(shadowOf(app()).getBroadcastIntents().stream()
        .anyMatch(i -> "com.qq.xgdemo.activity.UPDATE_LISTVIEW".equals(i.getAction())));

    push("{'type':0,'sysMsgInfo':{'title':'T','content':'c'}}");
    // A click feedback after a system message removes every notification.
    app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app().getPackageName())
        .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.FEEDBACK_CLICKED));
    idle();
    assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
  }
}
