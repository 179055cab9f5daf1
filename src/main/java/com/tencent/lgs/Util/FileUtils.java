package com.tencent.lgs.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * 把图片复制到系统相册目录（公共 Pictures）并通知媒体库扫描，成功返回 true
     */
    public static boolean saveToAlbum(String filePath, Context context) {
        File src = new File(filePath);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dest = new File(dir, src.getName());
        try {
            dir.mkdirs();
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                copy(in, out);
            }
        } catch (IOException e) {
            Log.e(TAG, "saveToAlbum failed: " + filePath, e);
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{dest.getAbsolutePath()}, null, null);
        return true;
    }

    /**
     * 文件不存在或无法解码时为 null
     */
    public static Bitmap getBitmapForFilePath(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * 读不到时为 null
     */
    public static byte[] file2bytes(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "file2bytes failed: " + file, e);
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }
}
