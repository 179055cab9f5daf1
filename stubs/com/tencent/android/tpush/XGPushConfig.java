// Stand-in for the push SDK: its settings; here it only logs what it is asked.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean debug) {
        Log.i(XGPushManager.TAG, "enableDebug " + debug);
    }
}
