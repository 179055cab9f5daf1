// Stand-in for the push SDK: base class of the app's push receiver. It turns the stand-in's own
// intents (actions and extras below) into the callbacks the app implements.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;

    /** An incoming message: extras EXTRA_CONTENT, EXTRA_TITLE, EXTRA_CUSTOM_CONTENT. */
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    /** A result; EXTRA_FEEDBACK tells which (FEEDBACK_REGISTER, FEEDBACK_CLICKED, FEEDBACK_SHOWED). */
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_FEEDBACK = "feedback";
    public static final String FEEDBACK_REGISTER = "register";
    public static final String FEEDBACK_CLICKED = "clicked";
    public static final String FEEDBACK_SHOWED = "showed";
    /** Register: int error code (SUCCESS) and String token. */
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_TOKEN = "token";
    /** Clicked: int action type (XGPushClickedResult constants) and EXTRA_CUSTOM_CONTENT. */
    public static final String EXTRA_ACTION_TYPE = "action_type";
    /** Showed: long message id, int notification action type, String activity. */
    public static final String EXTRA_MSG_ID = "msg_id";
    public static final String EXTRA_NOTIFICATION_ACTION_TYPE = "notification_action_type";
    public static final String EXTRA_ACTIVITY = "activity";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(XGPushManager.TAG, "onReceive " + action + " " + intent.getExtras());
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        } else if (ACTION_FEEDBACK.equals(action)) {
            String feedback = intent.getStringExtra(EXTRA_FEEDBACK);
            if (FEEDBACK_REGISTER.equals(feedback)) {
                onRegisterResult(context, intent.getIntExtra(EXTRA_ERROR_CODE, -1),
                        new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
            } else if (FEEDBACK_CLICKED.equals(feedback)) {
                onNotifactionClickedResult(context, new XGPushClickedResult(
                        intent.getIntExtra(EXTRA_ACTION_TYPE, -1), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
            } else if (FEEDBACK_SHOWED.equals(feedback)) {
                onNotifactionShowedResult(context, new XGPushShowedResult(intent.getLongExtra(EXTRA_MSG_ID, 0),
                        intent.getIntExtra(EXTRA_NOTIFICATION_ACTION_TYPE, 0), intent.getStringExtra(EXTRA_ACTIVITY)));
            }
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    /**
     * Never called by this stub's onReceive, nor are the two tag callbacks below; the SDK calls
     * them after unregistering or after setting and deleting tags.
     */
    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
