/*
 * Shared millisecond time spans, the open-time preference key, and one request code per reminder
 * alarm.
 */
package com.core.app;

public class AndroidConstant {

    public static final long    ONE_MIN = 60 * 1000;
    public static final long    ONE_HOUR = 60 * ONE_MIN;
    public static final long    ONE_DAY = 24 * ONE_HOUR;

    public static final String PREF_OPEN_TIME = "pref_open_time";

    /**
     * Distinct codes keep the three alarms' PendingIntents apart, so each one can be cancelled or
     * replaced alone.
     */
    public static final int INT_ALARM_REQUEST_CODE_ONE = 10001;
    public static final int INT_ALARM_REQUEST_CODE_THREE = 10002;
    public static final int INT_ALARM_REQUEST_CODE_FIVE = 10003;
}
