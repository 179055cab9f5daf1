// Stand-in for the statistics SDK: its settings.
package com.tencent.wxop.stat;

import android.content.Context;
import android.util.Log;

public class StatConfig {
    private static String installChannel;

    /**
     * Only logs; debug mode changes nothing here.
     */
    public static void setDebugEnable(boolean debug) {
        Log.i(StatService.TAG, "setDebugEnable " + debug);
    }

    public static void setInstallChannel(Context context, String channel) {
        Log.i(StatService.TAG, "setInstallChannel " + channel);
        installChannel = channel;
    }

    public static String getInstallChannel(Context context) {
        return installChannel;
    }
}
