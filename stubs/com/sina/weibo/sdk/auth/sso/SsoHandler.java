// Stand-in for the Weibo SDK: login through the Weibo app. The login is logged; Weibo's answer
// comes back in a result intent whose extras (names below) authorizeCallBack hands to the listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    private static final String TAG = "WeiboStandIn";
    /** A success (String uid, String token), or an error (int code, String message), or a cancel (boolean). */
    public static final String EXTRA_UID = "wb_uid";
    public static final String EXTRA_TOKEN = "wb_token";
    public static final String EXTRA_ERROR_CODE = "wb_error_code";
    public static final String EXTRA_ERROR_MESSAGE = "wb_error_message";
    public static final String EXTRA_CANCEL = "wb_cancel";

    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
    }

    public void authorizeClientSso(WbAuthListener listener) {
        this.listener = listener;
        Log.i(TAG, "authorizeClientSso");
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (data == null || listener == null) {
            return;
        }
        if (data.getBooleanExtra(EXTRA_CANCEL, false)) {
            Log.i(TAG, "authorizeCallBack cancel");
            listener.cancel();
        } else if (data.hasExtra(EXTRA_ERROR_CODE)) {
            WbConnectErrorMessage error = new WbConnectErrorMessage(data.getIntExtra(EXTRA_ERROR_CODE, 0),
                    data.getStringExtra(EXTRA_ERROR_MESSAGE));
            Log.i(TAG, "authorizeCallBack " + error);
            listener.onFailure(error);
        } else if (data.hasExtra(EXTRA_TOKEN)) {
            Log.i(TAG, "authorizeCallBack uid " + data.getStringExtra(EXTRA_UID));
            listener.onSuccess(new Oauth2AccessToken(data.getStringExtra(EXTRA_UID), data.getStringExtra(EXTRA_TOKEN)));
        }
    }
}
