package com.tencent.lgs.Util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * Builds and posts notifications on a channel, which it creates from API 26. Ticker, content
 * intent and custom view set through the chain are used by sendNotification.
 */
public class NotificationShowUtils extends ContextWrapper {
    private NotificationManager mManager;
    private final String mChannelId;
    private CharSequence mTicker;
    private PendingIntent mContentIntent;
    private RemoteViews mRemoteViews;

    public NotificationShowUtils(Context context, String channelId) {
        super(context);
        mChannelId = channelId;
    }

    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content, int smallIcon, String channelId) {
        getManager().createNotificationChannel(
                new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        return new Notification.Builder(getApplicationContext(), channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(smallIcon)
                .setAutoCancel(true);
    }

    public NotificationCompat.Builder getNotificationCompat(String title, String content, int smallIcon) {
        return new NotificationCompat.Builder(getApplicationContext(), mChannelId)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(smallIcon)
                .setAutoCancel(true);
    }

    public NotificationShowUtils setTicker(CharSequence ticker) {
        mTicker = ticker;
        return this;
    }

    public NotificationShowUtils setContentIntent(PendingIntent contentIntent) {
        mContentIntent = contentIntent;
        return this;
    }

    public NotificationShowUtils setContent(RemoteViews remoteViews) {
        mRemoteViews = remoteViews;
        return this;
    }

    /**
     * Posts an auto-cancel notification under id with what the chain set.
     */
    public void sendNotification(int id, String title, String content, int smallIcon, String channelId) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = getChannelNotification(title, content, smallIcon, channelId)
                    .setTicker(mTicker)
                    .setContentIntent(mContentIntent)
                    .setContent(mRemoteViews)
                    .build();
        } else {
            notification = getNotificationCompat(title, content, smallIcon)
                    .setTicker(mTicker)
                    .setContentIntent(mContentIntent)
                    .setContent(mRemoteViews)
                    .build();
        }
        getManager().notify(id, notification);
    }
}
