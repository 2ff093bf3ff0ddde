/*
 * Lazily created singleton that posts one high-priority local notification which opens AppActivity
 * when tapped. Both createAlarmNotification overloads use the fixed id NOTIFICATION_ALARM_ID, so
 * each call removes the previous notification and replaces it. One overload shows a title and
 * text, and the other shows a custom layout holding a single image resource. Each notification
 * posted is also logged as a "Default_Push_Show" event, and the overloads are synchronized on the
 * instance so their posts do not interleave.
 */
package com.core.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import guess.emoji.quiz.answer.R;

import org.cocos2dx.cpp.AppActivity;

public class LocalNotificationManager {

    /**
     * Serves as the notification id and is also passed as the "from" extra on the launch Intent.
     */
    public final static int NOTIFICATION_ALARM_ID = 100;
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    private volatile static LocalNotificationManager mInstance;
    private Context mContext;
    private Notification mFlashNotification;
    private NotificationManager mNotificationManager;

    private LocalNotificationManager(Context context) {
        mContext = context;
    }

    public static LocalNotificationManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LocalNotificationManager.class) {
                if (mInstance == null) {
                    // Holds the application context, so the singleton does not keep the caller's
                    // Activity alive.
                    mInstance = new LocalNotificationManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Lazily fetched and not synchronized; a race at worst fetches the same system service twice.
     */
    public NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    public synchronized void createAlarmNotification(String title, String content) {
        // A cancel runs when this instance has built a notification before in this process.
        if(mFlashNotification != null) {
            getNotificationManager().cancel(NOTIFICATION_ALARM_ID);
        }

        Intent intent = new Intent();
        intent.setClass(mContext, AppActivity.class);
        intent.putExtra("from",NOTIFICATION_ALARM_ID);
        // SINGLE_TOP reuses an AppActivity that is already on top instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // With request code 1 and FLAG_CANCEL_CURRENT, any earlier matching PendingIntent is
        // cancelled and replaced by this one, so the new extras take effect.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                // show head notification
                .setPriority(Notification.PRIORITY_HIGH);
        mFlashNotification = builder.build();
        EventLogger.logEvent(mContext, "Default_Push_Show");
        getNotificationManager().notify(NOTIFICATION_ALARM_ID, mFlashNotification);
    }

    public synchronized void createAlarmNotification(int resId) {
        if(mFlashNotification != null) {
            getNotificationManager().cancel(NOTIFICATION_ALARM_ID);
        }

        // A zero or negative id posts nothing, but any earlier notification has still been
        // cancelled above.
        if(resId > 0) {
            Intent intent = new Intent();
            intent.setClass(mContext, AppActivity.class);
            intent.putExtra("from",NOTIFICATION_ALARM_ID);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The layout must contain noti_content_im, which receives the given image resource.
            RemoteViews rv = new RemoteViews("guess.emoji.quiz.answer", R.layout.noti_alarm_layout);
            rv.setImageViewResource(R.id.noti_content_im, resId);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContent(rv)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    // show head notification
                    .setPriority(Notification.PRIORITY_HIGH);
            mFlashNotification = builder.build();
            EventLogger.logEvent(mContext, "Default_Push_Show");
            getNotificationManager().notify(NOTIFICATION_ALARM_ID, mFlashNotification);
        }
    }
}
