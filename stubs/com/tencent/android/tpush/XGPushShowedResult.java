// Stand-in for the push SDK: a notification was shown.
package com.tencent.android.tpush;

/**
 * Lacks the title and content getters of the SDK's showed result.
 */
public class XGPushShowedResult {
    private final long msgId;
    private final int notificationActionType;
    private final String activity;

    public XGPushShowedResult(long msgId, int notificationActionType, String activity) {
        this.msgId = msgId;
        this.notificationActionType = notificationActionType;
        this.activity = activity;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + msgId + ", notificationActionType=" + notificationActionType
                + ", activity=" + activity + "]";
    }
}
