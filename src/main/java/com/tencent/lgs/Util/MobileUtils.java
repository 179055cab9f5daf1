/*
 * Picks storage directories for app data, preferring external storage when it is mounted writable.
 * isSDCardExist reports whether external storage can be both read and written.
 * getDataDirExternalFirst uses that check to choose between the external storage root and the
 * app's internal files directory. getDataDirExternal returns the app-specific external directory
 * for a given name, creating it if needed, and logs any problem it finds.
 */
package com.tencent.lgs.Util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class MobileUtils {
    private static final String TAG = "MobileUtils";

    public static boolean isSDCardExist() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        // Only MEDIA_MOUNTED yields true; a read-only mount sets just the readable flag, so it
        // still returns false.
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }

    public static String getDataDirExternalFirst(Context context) {
        String dataDir = null;
        if (isSDCardExist()) {
            File file = Environment.getExternalStorageDirectory();
            // The external root is used only if it already exists or can be created; otherwise
            // this falls back to internal storage, the same as when storage is not mounted.
            if (file.exists() || file.mkdirs()) {
                dataDir = file.getAbsolutePath();
            } else {
                dataDir = context.getFilesDir().getAbsolutePath();
            }
        } else {
            dataDir = context.getFilesDir().getAbsolutePath();
        }

        return dataDir;
    }

    public static String getDataDirExternal(Context context,
                                            String dircetoryName) {
        // A null result means external storage is unavailable, and callers receive null.
        File file = context.getExternalFilesDir(dircetoryName);
        if (file == null) {
            LogUtil.e(TAG, "getDataDirExternal file == null dircetoryName:"
                    + dircetoryName);
            return null;
        }
        if (file.exists()) {
            if (!file.isDirectory()) {
                LogUtil.i(TAG,
                        "getDataDirExternal !file.isDirectory() dircetoryName:"
                                + dircetoryName);
            }
        } else {
            if (!file.mkdirs()) {
                LogUtil.i(TAG,
                        "getDataDirExternal !file.mkdirs() dircetoryName:"
                                + dircetoryName);
            }
        }
        // The path is returned even when the entry exists but is not a directory or mkdirs failed;
        // those cases are only logged.
        String filePath = file.getAbsolutePath();
        LogUtil.i(TAG, "getDataDirExternal filePath:" + filePath);
        return filePath;
    }

}
