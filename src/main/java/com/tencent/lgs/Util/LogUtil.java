/*
 * Thin static wrappers that pass a tag and message straight to android.util.Log at the debug,
 * info, warning and error levels.
 */
package com.tencent.lgs.Util;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String meg) {
        Log.d(tag, meg);
    }

    public static void i(String tag, String meg) {
        Log.i(tag, meg);
    }

    public static void w(String tag, String meg) {
        Log.w(tag, meg);
    }

    public static void e(String tag, String meg) {
        Log.e(tag, meg);
    }
}
