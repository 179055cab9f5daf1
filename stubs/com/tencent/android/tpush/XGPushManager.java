// Stand-in for the push SDK: registration. The device token is made once per install and kept in
// the app's preferences; a second later, as the push server's answer would come, the result goes to
// the callback and, as a FEEDBACK broadcast, to the app's push receiver.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    static final String TAG = "PushStandIn";
    private static final String PREFS = "push_stand_in";
    private static final String KEY_TOKEN = "device_token";
    /** The flag handed to onSuccess for a registration. */
    private static final int FLAG_REGISTER = 0;

    public static void registerPush(final Context context, final XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final String token = prefs.getString(KEY_TOKEN, UUID.randomUUID().toString().replace("-", ""));
        prefs.edit().putString(KEY_TOKEN, token).apply();
        Log.i(TAG, "registerPush token " + token);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                answer(context, callback, token);
            }
        }, 1000);
    }

    private static void answer(Context context, XGIOperateCallback callback, String token) {
        callback.onSuccess(token, FLAG_REGISTER);

        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.FEEDBACK_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        context.sendBroadcast(intent);
    }
}
