// Stand-in for the Weibo SDK: the keeper of the login token; the stand-in keeps none and logs the clear.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.util.Log;

public class AccessTokenKeeper {
    private static final String TAG = "WeiboStandIn";

    public static void clear(Context context) {
        Log.i(TAG, "AccessTokenKeeper.clear");
    }
}
