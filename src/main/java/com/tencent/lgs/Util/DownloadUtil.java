package com.tencent.lgs.Util;

import android.net.Uri;

import com.tencent.lgs.application.X5BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One shared downloader. Files go into the saveDir folder of the app's external files, named by
 * the URL's last path segment. The listener is called on OkHttp's background thread.
 */
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private boolean downing;

    public interface OnDownloadListener {
        void onDownloadSuccess(File file, String fileName);

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public boolean isdowning() {
        return downing;
    }

    public void setDowning(boolean downing) {
        this.downing = downing;
    }

    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            // No URL or a malformed one: the download cannot start.
            LogUtil.e(TAG, "(download) cannot start: " + e);
            listener.onDownloadFailed();
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "(download) failed: " + e);
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    LogUtil.e(TAG, "(download) http " + response.code());
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                File dir = new File(X5BaseApplication.getContext().getExternalFilesDir(null), saveDir);
                dir.mkdirs();
                String fileName = Uri.parse(url).getLastPathSegment();
                File file = new File(dir, fileName);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int lastProgress = -1;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Whole percents, reported only when the percent changes.
                        if (total > 0) {
                            int progress = (int) (sum * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                listener.onDownloading(progress);
                            }
                        }
                    }
                    fos.flush();
                    fos.close();
                    fos = null;
                    LogUtil.i(TAG, "(download) saved " + file.getAbsolutePath());
                    listener.onDownloadSuccess(file, fileName);
                } catch (Exception e) {
                    LogUtil.e(TAG, "(download) failed: " + e);
                    listener.onDownloadFailed();
                } finally {
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    response.close();
                }
            }
        });
    }
}
