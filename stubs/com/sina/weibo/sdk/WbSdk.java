// Stand-in for the Weibo SDK: its set-up, which here only logs the app's settings.
package com.sina.weibo.sdk;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static final String TAG = "WeiboStandIn";

    public static void install(Context context, AuthInfo authInfo) {
        Log.i(TAG, "install " + authInfo);
    }
}
