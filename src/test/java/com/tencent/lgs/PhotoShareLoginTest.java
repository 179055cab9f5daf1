/*
 * Covers photo_kit's saving, file-type and colour calls, share_kit's ShareUrl, and the login and
 * logout calls of DaSheQu.LoginUtil. Other apps count as installed only after install registers
 * their package names with the shadow package manager; what each SDK was asked is read back from
 * log messages under fixed tags with asked. QQ and Weibo answers are fed back as activity results
 * to MainActivity, WeChat's through a started WXEntryActivity, and the tests check the event maps
 * arriving on DaSheQu.LoginEventUtil.
 */
package com.tencent.lgs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.lgs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** photo_kit, share_kit ShareUrl, and the DaSheQu.LoginUtil logins with their login events. */
public class PhotoShareLoginTest extends AppTestBase {
  private static final String PHOTO = "h3d.flutter.io/photo_kit";
  private static final String SHARE = "h3d.flutter.io/share_kit";
  private static final String LOGIN = "DaSheQu.LoginUtil";
  private static final String WX = "com.tencent.mm";
  private static final String QQ = "com.tencent.mobileqq";
  private static final String WB = "com.sina.weibo";
  /**
   * Opaque; catchPhotoColor answers it in the text form "0xFF4080C0".
   */
  private static final int BLUE = 0xFF4080C0;

  /** A PNG of w x h pixels, in horizontal bands of the given colours. */
  private static byte[] png(int w, int h, int... colours) {
    int[] pixels = new int[w * h];
    for (int i = 0; i < pixels.length; i++) {
      // Pixel i takes colour i * colours.length / pixels.length, so colours fill equal runs; e.g.
      // 16x16 with four colours gives 64 pixels, four rows, each.
      pixels[i] = colours[i * colours.length / pixels.length];
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  private String cacheFile(String name, byte[] data) throws Exception {
    File file = new File(activity.getCacheDir(), name);
    // try-with-resources closes the stream before the path is handed to a channel.
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(data);
    }
    return file.getPath();
  }

  private void install(String... packages) {
    for (String name : packages) {
      // A PackageInfo with only the name set is what the tests use to make an app count as
      // installed.
      PackageInfo info = new PackageInfo();
      info.packageName = name;
      shadowOf(activity.getPackageManager()).installPackage(info);
    }
  }

  /** What a stand-in logged under its tag, messages starting with the prefix. */
  private static List<String> asked(String tag, String prefix) {
    List<String> found = new ArrayList<>();
    // Only messages starting with the prefix are kept, e.g. "login " with its space does not match
    // "logout".
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      if (item.msg.startsWith(prefix)) {
        found.add(item.msg);
      }
    }
    return found;
  }

  /** QQ's and Weibo's answers come back as an activity result for MainActivity. */
  private void answer(Intent data) {
    // Request code 100 and RESULT_OK for every answer; the intent's extras carry the result.
    shadowOf(activity).callOnActivityResult(100, Activity.RESULT_OK, data);
    idle();
  }

  @SuppressWarnings("unchecked")
  private static Map<String, String> last(List<Object> events) {
    // The newest event is the last in the list.
    return (Map<String, String>) events.get(events.size() - 1);
  }

  // photo_kit

  @Test
  public void saveToCameraRollCopiesTheFileIntoPictures() throws Exception {
    byte[] data = png(8, 8, Color.BLUE);
    Reply reply = call(PHOTO, "saveToCameraRoll", args("filePath", cacheFile("shot.png", data)));
    assertEquals(true, reply.value);
    // The copy is expected in external Pictures under the file's own name and passed to the media
    // scanner.
    File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.png");
    assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
    // A file that is not there is not saved.
    assertEquals(false, call(PHOTO, "saveToCameraRoll", args("filePath", "/nowhere/x.png")).value);
  }

  @Test
  public void getFileTypeReadsTheImageHeader() {
    String pngData = Base64.encodeToString(png(2, 2, Color.RED), Base64.DEFAULT);
    // A 2x2 red PNG's header is read as png.
    assertEquals("png", call(PHOTO, "getFileType", args("base64Data", pngData)).value);
  }

  @Test
  public void getFileTypeKnowsJpgGifWebpAndNothingElse() {
    // Each case pairs base64 data with the expected answer; data of no known kind gives the empty
    // string, not null.
    String[][] cases = {
      {"/9j/4AAQ", "jpg"}, {"R0lGODlhAQABAA==", "gif"}, {"UklGRiQAAABXRUJQVlA4", "webp"}, {"aGVsbG8=", ""}
    };
    for (String[] c : cases) {
      // The data string is the message, so a failure shows which case.
      assertEquals(c[0], c[1], call(PHOTO, "getFileType", args("base64Data", c[0])).value);
    }
  }

  @Test
  public void catchPhotoColorAnswersTheImagesColour() throws Exception {
    String path = cacheFile("colour.png", png(16, 16, BLUE));
    Reply reply = call(PHOTO, "catchPhotoColor", args("filePath", path));
    // catchPhotoColor answers later, so the test waits for the reply.
    waitFor(() -> reply.replied);
    assertEquals("0xFF4080C0", reply.value);
  }

  @Test
  public void catchPhotoColorPrefersTheLightVibrantColourToTheCommonest() throws Exception {
    // Colour components that are multiples of 8 pass Palette's 5-bit quantizing unchanged.
    String path = cacheFile("two.png", png(16, 16, BLUE, BLUE, BLUE, 0xFF88C0F8));
    Reply reply = call(PHOTO, "catchPhotoColor", args("filePath", path));
    waitFor(() -> reply.replied);
    assertEquals("0xFF88C0F8", reply.value);
  }

  @Test
  public void catchPhotoColorAnswersNullWhenThereIsNoColour() throws Exception {
    // All white: Palette finds no swatch. Not an image: nothing to decode.
    for (byte[] data : new byte[][] {png(16, 16, Color.WHITE), "not an image".getBytes()}) {
      // Both cases reuse the name none.png, so the second write replaces the first file.
      Reply reply = call(PHOTO, "catchPhotoColor", args("filePath", cacheFile("none.png", data)));
      waitFor(() -> reply.replied);
      assertNull(reply.value);
    }
  }

  // share_kit

  @Test
  public void shareUrlSendsToEachInstalledApp() throws Exception {
    install(WX, QQ, WB);
    String image = Base64.encodeToString(png(200, 100, Color.GREEN), Base64.DEFAULT);
    // With all three apps installed, ids 1 to 5 each answer true.
    for (int id = 1; id <= 5; id++) {
      Reply reply = call(SHARE, "ShareUrl", args("title", "T", "url", "https://example.com/a?b=1",
          "shareid", id, "summary", "S", "imageBase64Url", image));
      assertEquals(true, reply.value);
    }
    // WeChat is expected to get two requests, scenes 0 and 1, and Weibo one; the sends may finish
    // later, hence the wait.
    waitFor(() -> asked("WeChatStandIn", "sendReq").size() == 2 && asked("WeiboStandIn", "shareMessage").size() == 1);
    String wx = String.join("\n", asked("WeChatStandIn", "sendReq"));
    // Scene 0 carries the url with a time parameter joined by & after the existing query, while
    // scene 1 carries it unchanged; each has a thumbnail.
    assertTrue(wx, wx.matches("(?s).*scene=0, message=WXMediaMessage \\[title=T, description=S, "
        + "media=webpage https://example.com/a\\?b=1&time=\\d+, thumb=\\d+ bytes]] installed true.*"));
    assertTrue(wx, wx.matches("(?s).*scene=1, message=WXMediaMessage \\[title=T, description=S, "
        + "media=webpage https://example.com/a\\?b=1, thumb=\\d+ bytes]] installed true.*"));
    assertTrue(asked("QQStandIn", "shareToQQ ").get(0).contains("targetUrl=https://example.com/a?b=1"));
    assertTrue(asked("QQStandIn", "shareToQzone ").get(0).contains("targetUrl=https://example.com/a?b=1"));
    String weibo = asked("WeiboStandIn", "shareMessage").get(0);
    // Weibo's title joins title and summary ("T" then "S"), its thumb is 120x120, and the full
    // 200x100 image is attached too.
    assertTrue(weibo, weibo.contains("actionUrl=https://example.com/a?b=1, title=TS, description=S, thumb=120x120]"));
    assertTrue(weibo, weibo.contains("imageObject=ImageObject [200x100]"));
  }

  @Test
  public void shareUrlAnswersFalseWhenTheTargetAppIsMissingOrTheIdUnknown() {
    install(QQ);
    // Only QQ is installed: ids 1, 2 and 5 are expected to fail without their apps and 0 as no
    // known id, and nothing reaches WeChat or Weibo.
    for (int id : new int[] {1, 2, 5, 0}) {
      Reply reply = call(SHARE, "ShareUrl", args("url", "https://example.com/", "shareid", id));
      assertEquals("shareid " + id, false, reply.value);
    }
    assertTrue(asked("WeChatStandIn", "sendReq").isEmpty());
    assertTrue(asked("WeiboStandIn", "shareMessage").isEmpty());
  }

  @Test
  public void pickedVideoGoesToWeChatInTheRequest() throws Exception {
    String video = cacheFile("clip.mp4", new byte[16]);
    // Request code 258 with a picked video's uri; its file path goes to WeChat in a scene 0
    // request with no title or description.
    shadowOf(activity).callOnActivityResult(258, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(video))));
    String wx = asked("WeChatStandIn", "sendReq").get(0);
    assertTrue(wx, wx.contains("scene=0, message=WXMediaMessage [title=null, description=null, media=video file " + video));
  }

  // DaSheQu.LoginUtil

  @Test
  public void loginQQAnswerReachesDart() throws Exception {
    install(QQ);
    List<Object> events = listen("DaSheQu.LoginEventUtil");
    call(LOGIN, "loginQQ", null);
    assertEquals(1, asked("QQStandIn", "login ").size());
    // The QQ answer's openid and access_token reach Dart as open_id and accesstoken, with code
    // "0".
    answer(new Intent().putExtra(Tencent.EXTRA_ANSWER, "{\"ret\":0,\"openid\":\"o1\",\"access_token\":\"t1\"}"));
    waitFor(() -> events.size() == 1);
    assertEquals("o1", last(events).get("open_id"));
    assertEquals("t1", last(events).get("accesstoken"));
    assertEquals("0", last(events).get("code"));
  }

  @Test
  public void loginWeiXinAnswerReachesDartThroughWXEntryActivity() throws Exception {
    install(WX);
    List<Object> events = listen("DaSheQu.LoginEventUtil");
    call(LOGIN, "loginWeiXin", null);
    assertTrue(asked("WeChatStandIn", "sendReq").get(0)
        .startsWith("sendReq SendAuth.Req [scope=snsapi_userinfo, state=none] installed true"));
    Intent fromWeChat = new Intent(activity, WXEntryActivity.class)
        .putExtra(IWXAPI.EXTRA_ERROR_CODE, 0).putExtra(IWXAPI.EXTRA_AUTH_CODE, "c1");
    // setup runs the entry activity's lifecycle with WeChat's intent; it must finish itself and
    // pass the auth code on as wxCode.
    WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
    assertTrue(entry.isFinishing());
    waitFor(() -> events.size() == 1);
    assertEquals("c1", last(events).get("wxCode"));
    assertEquals("0", last(events).get("code"));
  }

  @Test
  public void loginWeiBoAnswerReachesDart() throws Exception {
    install(WB);
    List<Object> events = listen("DaSheQu.LoginEventUtil");
    call(LOGIN, "loginWeiBo", null);
    assertEquals(1, asked("WeiboStandIn", "authorizeClientSso").size());
    answer(new Intent().putExtra(SsoHandler.EXTRA_UID, "u1").putExtra(SsoHandler.EXTRA_TOKEN, "t2"));
    waitFor(() -> events.size() == 1);
    assertEquals("u1", last(events).get("open_id"));
    assertEquals("t2", last(events).get("accesstoken"));
    assertEquals("0", last(events).get("code"));
  }

  @Test
  public void loginWithoutTheAppGivesCode2000() throws Exception {
    List<Object> events = listen("DaSheQu.LoginEventUtil");
    // With no app installed, each of the three logins is expected to send code "2000" and ask its
    // SDK nothing.
    for (String method : new String[] {"loginQQ", "loginWeiXin", "loginWeiBo"}) {
      call(LOGIN, method, null);
    }
    waitFor(() -> events.size() == 3);
    for (Object event : events) {
      assertEquals("2000", ((Map<?, ?>) event).get("code"));
    }
    assertTrue(asked("QQStandIn", "login ").isEmpty());
    assertTrue(asked("WeChatStandIn", "sendReq").isEmpty());
    assertTrue(asked("WeiboStandIn", "authorizeClientSso").isEmpty());
  }

  @Test
  public void cancelledAndFailedLoginsReachDartWithTheirCodes() throws Exception {
    install(QQ, WB);
    List<Object> events = listen("DaSheQu.LoginEventUtil");
    call(LOGIN, "loginQQ", null);
    answer(new Intent().putExtra(Tencent.EXTRA_CANCEL, true));
    answer(new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, -6).putExtra(Tencent.EXTRA_ERROR_MESSAGE, "bad"));
    call(LOGIN, "loginWeiBo", null);
    answer(new Intent().putExtra(SsoHandler.EXTRA_CANCEL, true));
    answer(new Intent().putExtra(SsoHandler.EXTRA_ERROR_CODE, 42).putExtra(SsoHandler.EXTRA_ERROR_MESSAGE, "bad"));
    waitFor(() -> events.size() == 4);
    // A cancel gives "1001" for both QQ and Weibo; errors pass their own codes through as strings.
    String[] codes = {"1001", "-6", "1001", "42"};
    for (int i = 0; i < 4; i++) {
      assertEquals(codes[i], ((Map<?, ?>) events.get(i)).get("code"));
    }
  }

  /** The login receiver takes only broadcasts from holders of the app's signature permission. */
  @Test
  public void loginEventsComeOnlyFromThisApp() throws Exception {
    listen("DaSheQu.LoginEventUtil");
    String permission = null;
    // After listen, the receiver for action LoginUtilReceiver is looked up and its broadcast
    // permission must be declared with signature protection.
    for (ShadowApplication.Wrapper receiver : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
      if (receiver.intentFilter.hasAction("LoginUtilReceiver")) {
        permission = receiver.broadcastPermission;
      }
    }
    assertNotNull(permission);
    assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
        activity.getPackageManager().getPermissionInfo(permission, 0).getProtection());
  }

  @Test
  public void logoutSignsOutOfQQAndClearsTheWeiboToken() {
    // One logout call reaches both SDKs: QQ is logged out and the kept Weibo token cleared.
    call(LOGIN, "LogoutBridgeChannel", null);
    assertEquals(1, asked("QQStandIn", "logout").size());
    assertEquals(1, asked("WeiboStandIn", "AccessTokenKeeper.clear").size());
  }
}
