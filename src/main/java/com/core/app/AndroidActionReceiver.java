/*
 * Builds and handles the local reminder alarms. buildAlarmIntent turns a day type into an intent
 * aimed at this receiver, carrying a title, a body text, a drawable id and the type itself. When a
 * scheduled alarm fires, onReceive gets that intent and passes only the drawable id on to
 * LocalNotificationManager to show the notification.
 */
package com.core.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.core.utils.LocalNotificationManager;

import guess.emoji.quiz.answer.R;

public class AndroidActionReceiver extends BroadcastReceiver {
    public static final String TAG = AndroidActionReceiver.class.getSimpleName();

    /**
     * The values 1, 3 and 5 match the number of days AndroidMainController adds to the install
     * time for each alarm, and they are stored as the type extra.
     */
    public static final int     TYPE_ONE = 1;
    public static final int     TYPE_THREE = 3;
    public static final int     TYPE_FIVE = 5;

    public static final String ACTION_ALARM = "com.core.app.ActionAlarmUser";

    public static final String BUNDLE_TYPE = "type";
    public static final String BUNDLE_IMG_RES = "resource";
    public static final String BUNDLE_TITLE = "title";
    public static final String BUNDLE_CONTENT = "content";

    /**
     * Returns null for any type other than the three constants. The action and type extra are set
     * only on a non-null intent, so every returned intent carries ACTION_ALARM. For example, type
     * 3 gives the three-day title and text and noti_alarm_2.
     */
    public static Intent buildAlarmIntent(Context context, int type) {
        Intent intent = new Intent(context, AndroidActionReceiver.class);
        switch (type) {
            case TYPE_ONE: {
                intent.putExtra(BUNDLE_TITLE, context.getResources().getString(R.string.noti_one_day_title));
                intent.putExtra(BUNDLE_CONTENT, context.getResources().getString(R.string.noti_one_day));
                intent.putExtra(BUNDLE_IMG_RES, R.drawable.noti_alarm_1);
                break;
            }
            case TYPE_THREE: {
                intent.putExtra(BUNDLE_TITLE, context.getResources().getString(R.string.noti_three_day_title));
                intent.putExtra(BUNDLE_CONTENT, context.getResources().getString(R.string.noti_three_day));
                intent.putExtra(BUNDLE_IMG_RES, R.drawable.noti_alarm_2);
                break;
            }
            case TYPE_FIVE: {
                intent.putExtra(BUNDLE_TITLE, context.getResources().getString(R.string.noti_five_day_title));
                intent.putExtra(BUNDLE_CONTENT, context.getResources().getString(R.string.noti_five_day));
                intent.putExtra(BUNDLE_IMG_RES, R.drawable.noti_alarm_3);
                break;
            }
            default: {
                intent = null;
                break;
            }
        }

        // The action is part of intent matching while extras are not, so alarms built for the same
        // type resolve to the same PendingIntent.
        if (intent != null) {
            intent.setAction(ACTION_ALARM);
            intent.putExtra(BUNDLE_TYPE, type);
        }

        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // isEmpty runs first so a null action never reaches equals; broadcasts with any other
        // action are ignored.
        if (!TextUtils.isEmpty(action) && action.equals(ACTION_ALARM)) {
            // A missing image extra yields 0, which is passed on unchanged.
            int resId = intent.getIntExtra(BUNDLE_IMG_RES, 0);
            LocalNotificationManager.getInstance(context).createAlarmNotification(resId);
        }
    }
}
