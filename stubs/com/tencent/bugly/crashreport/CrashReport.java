// Stand-in for the crash-report SDK: logs what it is given instead of sending it to a server.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReportStandIn";

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i(TAG, "initCrashReport appId " + appId + " debug " + debug);
    }

    public static void setAppVersion(Context context, String version) {
        Log.i(TAG, "setAppVersion " + version);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.e(TAG, "postCatchedException", throwable);
    }
}
