/*
 * Handles the click and cancel broadcasts that MessageReceiver attaches to its notifications. Any
 * intent carrying a type first cancels the notification whose id equals that type. A click on a
 * system message (type 0) forwards jumpType and jumpUrl, both in an in-package XGPushReceiver
 * broadcast and to MainActivity. Clicks on types 1 to 5 send only the message type, and cancel
 * events are only logged.
 */
package com.tencent.lgs.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.lgs.MainActivity;
import com.tencent.lgs.application.X5BaseApplication;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * These keys must match the extra names MessageReceiver puts into its intents.
     */
    public static final String TYPE = "type";
    public static final String JSON = "json";

    public static final String JUMP_TYPE = "jumpType";
    public static final String JUMP_URL = "jumpUrl";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 marks an intent without a type; in that case nothing is cancelled and no click case
        // matches.
        int type = intent.getIntExtra(TYPE, -1);
        Log.e("xgts = ", "onReceive type = " + type);
        intent.getStringExtra(JSON);
        if (type != -1) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(type);
        }

        if (action.equals("notification_clicked")) {
            Log.d("xgts", "处理点击事件");
            switch (type) {
                case 0:
                    int jumpType = intent.getIntExtra(JUMP_TYPE, -1);
                    String jumpUrl = intent.getStringExtra(JUMP_URL);
                    Intent recIntent = new Intent("XGPushReceiver");
                    recIntent.putExtra("messageType", "" + type);
                    recIntent.putExtra(JUMP_TYPE, jumpType);
                    // "" + jumpUrl turns a missing URL into the text "null" instead of a null
                    // extra.
                    recIntent.putExtra(JUMP_URL, "" + jumpUrl);
                    recIntent.setPackage(X5BaseApplication.getContext().getPackageName());
                    X5BaseApplication.getContext().sendBroadcast(recIntent);

                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.putExtra("messageType", "" + type);
                    mainIntent.putExtra(JUMP_TYPE, jumpType);
                    mainIntent.putExtra(JUMP_URL, "" + jumpUrl);
                    // CLEAR_TOP brings an existing MainActivity forward and closes the activities
                    // above it. NEW_TASK is required because the start comes from a receiver
                    // context, not from an activity.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    recIntent = new Intent("XGPushReceiver");
                    recIntent.putExtra("messageType", "" + type);
                    recIntent.setPackage(X5BaseApplication.getContext().getPackageName());
                    X5BaseApplication.getContext().sendBroadcast(recIntent);
                    mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.putExtra("messageType", "" + type);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                    break;
            }

        }

        // The cancel action only logs; the cancel step above has already run for any typed intent.
        if (action.equals("notification_cancelled")) {
            Log.d("xgts", "处理滑动清除和点击删除事件");
        }

    }

}
