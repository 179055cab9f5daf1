// Stand-in for the push SDK: registration. The device token is made once per install and kept in
// the app's preferences; the result goes to the callback and, as a FEEDBACK broadcast, to the
// app's push receiver.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    static final String TAG = "PushStandIn";
    private static final String PREFS = "push_stand_in";
    private static final String KEY_TOKEN = "device_token";
    /** The flag handed to onSuccess for a registration. */
    private static final int FLAG_REGISTER = 0;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        Log.i(TAG, "registerPush token " + token);
        callback.onSuccess(token, FLAG_REGISTER);

        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.FEEDBACK_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        context.sendBroadcast(intent);
    }
}
