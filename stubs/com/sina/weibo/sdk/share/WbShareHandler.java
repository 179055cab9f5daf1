// Stand-in for the Weibo SDK: share through the Weibo app. The share is logged; Weibo's answer
// comes back in a result intent whose extra EXTRA_RESULT (one of the RESULT_ values) doResultIntent
// hands to the callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String TAG = "WeiboStandIn";
    public static final String EXTRA_RESULT = "wb_share_result";
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    public WbShareHandler(Activity activity) {
    }

    public void registerApp() {
        Log.i(TAG, "WbShareHandler.registerApp");
    }

    public void setProgressColor(int color) {
        Log.i(TAG, "setProgressColor " + Integer.toHexString(color));
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Log.i(TAG, "shareMessage " + message + " clientOnly " + clientOnly);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_RESULT)) {
            return;
        }
        int result = intent.getIntExtra(EXTRA_RESULT, RESULT_FAIL);
        Log.i(TAG, "doResultIntent " + result);
        if (result == RESULT_SUCCESS) {
            callback.onWbShareSuccess();
        } else if (result == RESULT_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
