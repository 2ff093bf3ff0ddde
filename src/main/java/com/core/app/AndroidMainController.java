/*
 * On init, cancels and optionally reschedules the day-1, day-3 and day-5 reminder alarms measured
 * from the install time, and then records an open time. setupAlarm compares the elapsed time since
 * install and the stored open time against each day mark. buildAlarm turns a type into a trigger
 * time and request code and drives JavaUtils to cancel and then schedule. setupAlarm runs before
 * recordOpenTime, so it reads the open time stored before this launch.
 */
package com.core.app;

import android.app.PendingIntent;
import android.content.Context;

import com.core.utils.JavaUtils;
import com.core.utils.VersionChecker;

public class AndroidMainController {
    private static final String TAG = AndroidMainController.class.getSimpleName();

    private Context mContext;

    public AndroidMainController(Context context) {
        mContext = context;
    }

    public void init() {
        setupAlarm();

        JavaUtils.recordOpenTime(mContext);
    }

    private void setupAlarm() {
        long installTime = VersionChecker.getWeakInstallTime(mContext);
        long nowTime = System.currentTimeMillis();

        long balanceTime = nowTime - installTime;

        long openTime = JavaUtils.getOpenTime(mContext);
        long openBalanceTime = openTime - installTime;

        // A non-positive elapsed time, such as after a clock change, skips all alarm work and
        // leaves existing alarms as they are.
        if (balanceTime <= 0) {
            return;
        }

        // For each mark, the alarm is rescheduled only while the mark is still ahead and the
        // stored open time did not fall inside that mark's window. Once the mark has passed, it is
        // only cancelled. Example: installed 30 hours ago and last opened 10 hours after install.
        // Type one is cancelled, because 30h is at least one day. Type three is scheduled, because
        // 10h is not in the open window of one to three days. Type five is also scheduled.
        if (balanceTime < AndroidConstant.ONE_DAY) {
            boolean isOpenApp = (openBalanceTime > 0 && openBalanceTime < AndroidConstant.ONE_DAY);
            buildAlarm(AndroidActionReceiver.TYPE_ONE, installTime, !isOpenApp);
        }
        else {
            buildAlarm(AndroidActionReceiver.TYPE_ONE, installTime, false);
        }

        if (balanceTime < AndroidConstant.ONE_DAY * 3) {
            // The bounds are strict, so an open exactly on a day boundary counts for neither
            // window.
            boolean isOpenApp = (openBalanceTime > AndroidConstant.ONE_DAY && openBalanceTime < AndroidConstant.ONE_DAY * 3);
            buildAlarm(AndroidActionReceiver.TYPE_THREE, installTime, !isOpenApp);
        }
        else {
            buildAlarm(AndroidActionReceiver.TYPE_THREE, installTime, false);
        }

        if (balanceTime < AndroidConstant.ONE_DAY * 5) {
            boolean isOpenApp = (openBalanceTime > AndroidConstant.ONE_DAY * 3 && openBalanceTime < AndroidConstant.ONE_DAY * 5);
            buildAlarm(AndroidActionReceiver.TYPE_FIVE, installTime, !isOpenApp);
        }
        else {
            buildAlarm(AndroidActionReceiver.TYPE_FIVE, installTime, false);
        }

    }

    /**
     * An unknown type leaves triggerTime at 0, so nothing is cancelled or scheduled. Creation
     * happens only when setupAlarm found the mark still ahead, so triggerTime is in the future.
     */
    private void buildAlarm(int type, long installTime, boolean isCreate) {
        long triggerTime = 0;
        int requestCode = 0;
        switch (type) {
            case AndroidActionReceiver.TYPE_ONE: {
                triggerTime = installTime + AndroidConstant.ONE_DAY;
                requestCode = AndroidConstant.INT_ALARM_REQUEST_CODE_ONE;
                break;
            }
            case AndroidActionReceiver.TYPE_THREE: {
                triggerTime = installTime + AndroidConstant.ONE_DAY * 3;
                requestCode = AndroidConstant.INT_ALARM_REQUEST_CODE_THREE;
                break;
            }
            case AndroidActionReceiver.TYPE_FIVE: {
                triggerTime = installTime + AndroidConstant.ONE_DAY * 5;
                requestCode = AndroidConstant.INT_ALARM_REQUEST_CODE_FIVE;
                break;
            }
        }

        // FLAG_NO_CREATE looks up only an existing PendingIntent, so none is created just to be
        // cancelled.
        if (triggerTime != 0) {
            // anyway, we cancel task first
            JavaUtils.cancelTask(mContext, requestCode, AndroidActionReceiver.buildAlarmIntent(mContext, type),
                    PendingIntent.FLAG_NO_CREATE);

            // FLAG_UPDATE_CURRENT keeps the PendingIntent for this request code and refreshes its
            // extras with the newly built intent.
            if (isCreate) {
                JavaUtils.doTask(mContext,
                        triggerTime, requestCode,
                        AndroidActionReceiver.buildAlarmIntent(mContext, type),
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
    }
}
