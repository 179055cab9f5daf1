package com.tencent.lgs.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    private static BitmapUtils mBitmapUtils;

    public static synchronized BitmapUtils getInstance() {
        if (mBitmapUtils == null) {
            mBitmapUtils = new BitmapUtils();
        }
        return mBitmapUtils;
    }

    /**
     * 根据base64数据的文件头获取图片类型（不带点）：jpg、png、gif、webp，无法识别时为 ""
     */
    public static String getPicType(String base64) {
        byte[] b = base642Bytes(base64);
        if (b.length >= 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) {
            return "jpg";
        }
        if (b.length >= 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length >= 4 && new String(b, 0, 4).equals("GIF8")) {
            return "gif";
        }
        if (b.length >= 12 && new String(b, 0, 4).equals("RIFF") && new String(b, 8, 4).equals("WEBP")) {
            return "webp";
        }
        return "";
    }

    public static byte[] base642Bytes(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = base642Bytes(base64);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * PNG 编码后转成不换行的 base64，null 得到 null
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        byte[] bytes = Bitmap2Bytes(bitmap);
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * JPEG 压缩，质量从100每次降10，直到不超过 maxKb（最低质量10）
     */
    public static byte[] bitmap2Bytesys(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > maxKb * 1024 && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 按扩展名判断：本地路径、cos key 和上传后的 url 都以原图的扩展名结尾
     */
    public static boolean isGif(String path) {
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    /**
     * BitmapFactory 解码 gif 得到的是首帧
     */
    public static Bitmap loadGifFirstBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 图片宽高，如 "1080x1920"；无法解码时为 null
     */
    public String getImageSizeByByte(byte[] data) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return options.outWidth + "x" + options.outHeight;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
