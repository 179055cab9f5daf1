// Stand-in for the QQ SDK: logs the login, logout and share requests; QQ's answer comes back in a
// result intent whose extras (names below) onActivityResultData hands to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String TAG = "QQStandIn";
    /** A JSON answer (String), or an error (int code, String message), or a cancel (boolean). */
    public static final String EXTRA_ANSWER = "qq_answer";
    public static final String EXTRA_ERROR_CODE = "qq_error_code";
    public static final String EXTRA_ERROR_MESSAGE = "qq_error_message";
    public static final String EXTRA_CANCEL = "qq_cancel";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Log.i(TAG, "createInstance appId " + appId);
        return new Tencent(appId);
    }

    /**
     * Only logs; QQ is not opened and the listener is never called here.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        Log.i(TAG, "login appId " + appId + " scope " + scope);
    }

    public void logout(Context context) {
        Log.i(TAG, "logout appId " + appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQQ " + params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQzone " + params);
    }

    /**
     * Ignores requestCode and resultCode. A cancel wins over an error, and an error wins over an
     * answer. An answer that is no JSON object reaches no listener.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (data == null) {
            return;
        }
        if (data.getBooleanExtra(EXTRA_CANCEL, false)) {
            Log.i(TAG, "onActivityResultData cancel");
            listener.onCancel();
        } else if (data.hasExtra(EXTRA_ERROR_CODE)) {
            UiError error = new UiError(data.getIntExtra(EXTRA_ERROR_CODE, 0), data.getStringExtra(EXTRA_ERROR_MESSAGE));
            Log.i(TAG, "onActivityResultData " + error);
            listener.onError(error);
        } else if (data.hasExtra(EXTRA_ANSWER)) {
            String answer = data.getStringExtra(EXTRA_ANSWER);
            Log.i(TAG, "onActivityResultData answer " + answer);
            try {
                listener.onComplete(new JSONObject(answer));
            } catch (JSONException e) {
                Log.e(TAG, "answer is no JSON object: " + answer, e);
            }
        }
    }
}
