/*
 * Exercises the cos_bridge channel's image, base64 image and video uploads end to end, checking
 * the code, message and JSON imagesArr string of each reply map and the bytes stored under the
 * files directory in a folder per bucket. Uploads answer from their own threads, so calls go
 * through await, which waits until the Reply is marked replied. Signatures carry real start and
 * end times so expiry can be tested, and Canvas text drawing is recorded by the TextCanvas shadow
 * so the watermark's text and place can be checked.
 */
package com.tencent.lgs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import com.tencent.lgs.upload.UploadImagesManager;

import io.flutter.plugin.common.MethodCall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * Puts TextCanvas in place of the legacy Canvas shadow for every test here.
 */
@Config(shadows = CosUploadTest.TextCanvas.class)
public class CosUploadTest extends AppTestBase {
  private static final String COS = "com.flutter.yonghang/cos_bridge";
  /**
   * Start of every expected image URL: the bucket pics in region ap-guangzhou, as given in
   * signature.
   */
  private static final String URL = "https://pics.cos.ap-guangzhou.myqcloud.com/";
  /** A GIF of 1x1 pixel with two frames: red, then blue. */
  private static final byte[] GIF = new BigInteger("47494638396101000100800000ff00000000ff21f904000a00"
      + "00002c000000000100010000020244010021f904000a0000002c00000000010001000002024c01003b", 16).toByteArray();

  /** Legacy graphics (native has no Linux Arm library) draw no text: record it, and where. */
  @Implements(Canvas.class)
  public static class TextCanvas extends ShadowLegacyCanvas {
    /**
     * Synchronized because uploads draw on their own threads; tests clear it before the run whose
     * drawing they count.
     */
    static final List<String> drawn = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected void drawText(String text, float x, float y, Paint paint) {
      // Records text and coordinates as "text at x,y" so the watermark's position can be matched
      // by a pattern.
      drawn.add(text + " at " + x + "," + y);
    }
  }

  /** A black 200x100 picture. */
  private static byte[] picture(Bitmap.CompressFormat format) {
    // The fixed 200x100 size lets the reply's imageSize be checked as "200x100".
    Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLACK);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(format, 100, out);
    return out.toByteArray();
  }

  /** A file of the app's cache, under folders whose names hold dots, as on a phone. */
  private String file(String name, byte[] data) throws Exception {
    // The dotted folder names are what imagesOneByOne relies on to check that the key's extension
    // comes from the file name.
    File file = new File(activity.getCacheDir(), "data/user/0/com.tencent.lgs/cache/" + name);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), data);
    return file.getPath();
  }

  private File object(String bucket, String key) {
    // Where an upload of key to bucket is expected to land: filesDir/bucket/key.
    return new File(new File(activity.getFilesDir(), bucket), key);
  }

  /** The cosPicSignatureDic the Dart side sends, valid until the given seconds from now. */
  private static Map<String, Object> signature(int validSeconds, String... paths) {
    // Seconds since the epoch; the start is ten minutes back, and a negative validSeconds gives
    // credentials already expired.
    int now = (int) (System.currentTimeMillis() / 1000);
    return args("tmpSecretId", "id", "tmpSecretKey", "key", "sessionToken", "token", "region", "ap-guangzhou",
        "bucket", "pics", "uploadPathList", new ArrayList<>(Arrays.asList(paths)),
        "startTime", now - 600, "endTime", now + validSeconds);
  }

  private Reply images(Map<String, Object> signature, boolean watermark, String... paths) throws Exception {
    // isCompressed is false so stored bytes and sizes match the input; the nick name is what the
    // watermark text ends with.
    return await(call(COS, "CosUploadImagesAction", args("cosPicSignatureDic", signature,
        "imagesUrlArr", new ArrayList<>(Arrays.asList(paths)), "isCompressed", false,
        "isOpenWatermarking", watermark, "nickName", "ann")));
  }

  private Reply base64(Map<String, Object> signature, String id, String data) throws Exception {
    // Base64 uploads send a list of maps, each pairing an imageID with its data string.
    return await(call(COS, "CosUploadImageBase64DataAction", args("cosPicSignatureDic", signature,
        "imagesUrlArr", Collections.singletonList(args("imageID", id, "imageDataStr", data)))));
  }

  private static Reply await(Reply reply) throws Exception { // uploads answer from their threads
    waitFor(() -> reply.replied);
    return reply;
  }

  private static String get(Reply reply, String key) {
    // Reply values are maps of strings; imagesArr is itself JSON text.
    return (String) ((Map<?, ?>) reply.value).get(key);
  }

  /** Entries in imagesArr. */
  private static int entries(Reply reply) {
    // Counts occurrences of "imageID" in the JSON text: split gives one piece more than
    // separators, e.g. two entries give three pieces, so one is taken off.
    return get(reply, "imagesArr").split("imageID").length - 1;
  }

  @Test
  public void imagesOneByOne_gifWithFirstFrame_watermark() throws Exception {
    String jpg = file("a.jpg", picture(Bitmap.CompressFormat.JPEG));
    String gif = file("b.gif", GIF);
    TextCanvas.drawn.clear();

    // Two files go to the keys u/p1 and u/p2 in turn with the watermark on.
    Reply reply = images(signature(600, "u/p1", "u/p2"), true, jpg, gif);

    assertEquals("0", get(reply, "code"));
    JSONArray arr = new JSONArray(get(reply, "imagesArr"));
    assertEquals(2, arr.length());
    // The key takes the extension of the file name alone, though the folders' names hold dots.
    JSONObject first = arr.getJSONObject(0);
    assertEquals("u/p1", first.getString("imageID"));
    assertEquals(URL + "u/p1.jpg", first.getString("imageUrl"));
    assertEquals("200x100", first.getString("imageSize"));
    // Only the picture gets the watermark, at its bottom right; the GIF and its frame get none.
    assertEquals(1, TextCanvas.drawn.size());
    // The pattern needs x in 100 to 199 and y in 50 to 99, the right and lower half of the 200x100
    // picture, and the text to end with "＠" and the nick name.
    assertTrue(TextCanvas.drawn.get(0), TextCanvas.drawn.get(0).matches(".+＠ann at 1\\d\\d\\.\\d+,[5-9]\\d\\.\\d+"));

    JSONObject second = arr.getJSONObject(1);
    assertTrue(second.getBoolean("isGif"));
    assertEquals(URL + "u/p2.gif", second.getString("imageUrl"));
    JSONObject frame = second.getJSONObject("gifFirstFrame");
    // The first frame is stored beside the GIF under the same key with .png and decodes to the
    // first frame's red.
    assertEquals(URL + "u/p2.png", frame.getString("imageUrl"));
    assertArrayEquals(GIF, Files.readAllBytes(object("pics", "u/p2.gif").toPath()));
    assertEquals(Color.RED, BitmapFactory.decodeFile(object("pics", "u/p2.png").getPath()).getPixel(0, 0));
  }

  @Test
  public void base64Image() throws Exception {
    byte[] png = picture(Bitmap.CompressFormat.PNG);

    // Base64.DEFAULT breaks the encoded text into lines; the stored bytes must still equal the
    // PNG.
    Reply reply = base64(signature(600, "u/head"), "head1", Base64.encodeToString(png, Base64.DEFAULT));

    assertEquals("0", get(reply, "code"));
    JSONObject entry = new JSONArray(get(reply, "imagesArr")).getJSONObject(0);
    assertEquals("head1", entry.getString("imageID"));
    assertEquals(URL + "u/head.png", entry.getString("imageUrl"));
    assertArrayEquals(png, Files.readAllBytes(object("pics", "u/head.png").toPath()));
  }

  @Test
  public void video() throws Exception {
    // 100 KB of one repeated value, compared byte for byte with what was stored.
    byte[] clip = new byte[100 * 1024];
    Arrays.fill(clip, (byte) 7);

    Reply reply = await(call(COS, "CosUploadVideoAction",
        args("videoUrlStr", file("clip.mp4", clip), "signatureStr", "sig", "videoIdStr", "v1")));

    assertEquals("0", get(reply, "code"));
    assertEquals("v1", get(reply, "videoId"));
    // The video lands in the lgs-video bucket under the video id plus .mp4, not in a signature's
    // bucket.
    assertEquals("https://lgs-video.cos.ap-guangzhou.myqcloud.com/v1.mp4", get(reply, "videoUrl"));
    assertArrayEquals(clip, Files.readAllBytes(object("lgs-video", "v1.mp4").toPath()));
    // A video that is not there starts no upload; the answer carries the error code.
    reply = call(COS, "CosUploadVideoAction", args("videoUrlStr", "/nowhere/v2.mp4", "signatureStr", "sig", "videoIdStr", "v2"));
    assertEquals("2", get(reply, "code"));
  }

  @Test
  public void expiredCredentialsFailAndStopTheRun() throws Exception {
    String jpg = file("a.jpg", picture(Bitmap.CompressFormat.JPEG));

    // The end time is 60 seconds in the past; the file is listed twice so there is a second upload
    // that must not run.
    Reply reply = images(signature(-60, "u/e1", "u/e2"), false, jpg, jpg);

    assertEquals("1", get(reply, "code"));
    assertTrue(get(reply, "message").startsWith("credentials expired"));
    // One by one stops at the first failure: one entry, nothing stored.
    assertEquals(1, entries(reply));
    // The pics folder would exist had any object been stored.
    assertFalse(new File(activity.getFilesDir(), "pics").exists());
  }

  @Test
  public void emptyDataIsNotUploaded() throws Exception {
    // An empty data string gives no bytes; the reply fails with code 1 yet still lists its one
    // entry.
    Reply empty = base64(signature(600, "u/empty"), "e1", "");
    assertEquals("1", get(empty, "code"));
    assertEquals("上传失败", get(empty, "message"));
    assertEquals(1, entries(empty));

    // A picture that is gone by the time of the upload has no data either.
    Reply gone = images(signature(600, "u/gone"), false, new File(activity.getCacheDir(), "gone.jpg").getPath());
    assertNotEquals("0", get(gone, "code"));
    assertEquals(1, entries(gone));
    assertFalse(new File(activity.getFilesDir(), "pics").exists());

    // With the watermark on too, a picture that is gone after one that is there ends the run.
    String jpg = file("a.jpg", picture(Bitmap.CompressFormat.JPEG));
    // The first file exists, the second does not: both entries are listed and the code is 1.
    Reply marked = images(signature(600, "u/m1", "u/m2"), true, jpg, new File(activity.getCacheDir(), "gone.jpg").getPath());
    assertEquals("1", get(marked, "code"));
    assertEquals(2, entries(marked));
  }

  @Test
  public void parallelBatchOfTwelveKeepsEachImagesDataAndSize() throws Exception {
    ArrayList<String> files = new ArrayList<>();
    List<String> paths = new ArrayList<>();
    for (int i = 0; i < 12; i++) {
      // Twelve PNGs of widths 10 through 21, so each entry can be matched to its file by size.
      Bitmap bitmap = Bitmap.createBitmap(10 + i, 10, Bitmap.Config.ARGB_8888);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      files.add(file("q" + i + ".png", out.toByteArray()));
      paths.add("u/q" + i);
    }
    Reply reply = new Reply();
    // Calls UploadImagesManager directly rather than through the channel, with false as its last
    // argument.
    new UploadImagesManager(activity).uploadIamges(new MethodCall("CosUploadImagesAction", args("cosPicSignatureDic",
        signature(600, paths.toArray(new String[0])), "imagesUrlArr", files, "isCompressed", false)), reply, false);
    await(reply);

    assertEquals("0", get(reply, "code"));
    JSONArray arr = new JSONArray(get(reply, "imagesArr"));
    assertEquals(12, arr.length());
    for (int j = 0; j < 12; j++) {
      JSONObject entry = arr.getJSONObject(j);
      // Entries may come in any order, so each is matched by the number after "u/q" in its imageID
      // (substring(3), e.g. "u/q11" gives 11) and its size and stored width must both be 10 plus
      // that number.
      int i = Integer.parseInt(entry.getString("imageID").substring(3));
      assertEquals(entry.toString(), (10 + i) + "x10", entry.getString("imageSize"));
      assertEquals(10 + i, BitmapFactory.decodeFile(object("pics", "u/q" + i + ".png").getPath()).getWidth());
    }
  }
}
