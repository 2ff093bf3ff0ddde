/*
 * Keeps version and install-time bookkeeping in the default shared preferences for the package
 * guess.emoji.quiz.answer. updateVersionChecker compares the installed versionCode with the stored
 * one. On the first run it seeds the current, first and previous codes and both install times. On
 * any version change it moves the stored code to previous and raises the what's-new flag; with no
 * change it fills in install times that are missing. The getters read these keys back with
 * fallbacks, while getRealInstallTime and getLastUpdateTime ask PackageManager directly.
 */
package com.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class VersionChecker {

	/**
	 * preference
	 */
	public static final String PREF_INT_PREV_APP_VERSION_CODE_IN_STOR = "int_prev_app_version_code";
	public static final String PREF_INT_APP_VERSION_CODE_IN_STORE = "int_versioncode";
	public static final String PREF_STR_APP_VERSION_NAME_IN_STORE =  "str_versionname";
	public static final String PREF_STR_APP_WHAT_NEW_CONTENT = "str_whatsnew";
	/**
	 * Holds the wall-clock time of the first run, unlike PREF_LONG_FIRST_INSTALL_START_DAY_TIME,
	 * which stores that day's local midnight.
	 */
	public static final String PREF_LONG_INSTALL_TIME = "PREF_LONG_INSTALL_TIME";

	public static final String PREF_LONG_FIRST_INSTALL_START_DAY_TIME= "pref_long_first_install_start_day_time";

	/**
	 * 第一次安装的版本号
	 */
	private static final String PREF_KEY_FIRST_INSTALL_VERSION_CODE = "VersionChecker_first_install_version_code";

	public static final String PREF_KEY_PREV_VERSION_CODE = "VersionChecker_prev_version_code";
	private static final String PREF_KEY_CURRENT_VERSION_CODE = "VersionChecker_current_version_code";
	public static final String PREF_KEY_SHOW_WHATS_NEW = "VersionChecker_show_whats_new";

	/**
	 * Default for missing version keys; getFirstInstallVersion and getPrevInstallVersion return it
	 * until updateVersionChecker has run.
	 */
	private static final int UNINIT_VERSION_CODE = -1; // 未初始化

	/*
	 * 版本初始化
	 */
	public static void updateVersionChecker(Context context) {
		SharedPreferences mSP = PreferenceManager.getDefaultSharedPreferences(context);
		// Yields 0 when the package lookup fails, and that 0 is then stored like a real version.
		int currentVersionCode = getPackageVersionCode(context, "guess.emoji.quiz.answer");
		int versionCodeInPref = mSP.getInt(PREF_KEY_CURRENT_VERSION_CODE, UNINIT_VERSION_CODE);
		//第一次安装应用或是删除数据
		if (versionCodeInPref == UNINIT_VERSION_CODE) {
			// Each put is applied on its own; the writes are queued in order but do not commit as
			// one unit.
			mSP.edit().putInt(PREF_KEY_CURRENT_VERSION_CODE, currentVersionCode).apply();
			mSP.edit().putInt(PREF_KEY_FIRST_INSTALL_VERSION_CODE, currentVersionCode).apply();
			// On the first run previous equals current, so getPrevInstallVersion stops returning
			// -1 after this call.
			mSP.edit().putInt(PREF_KEY_PREV_VERSION_CODE, currentVersionCode).apply();
			//第一次安装的时间
			mSP.edit().putLong(PREF_LONG_FIRST_INSTALL_START_DAY_TIME,getStartTimeInMillisOfDay()).apply();
			mSP.edit().putLong(PREF_LONG_INSTALL_TIME,System.currentTimeMillis()).apply();
		} else {
			// For example, with 5 stored and 6 installed, previous becomes 5, current becomes 6
			// and the flag is set; a downgrade takes the same path. This class never resets the
			// flag to false.
			if (currentVersionCode != versionCodeInPref) {// 如果版本号改变了
				// 上一个版本
				mSP.edit().putInt(PREF_KEY_PREV_VERSION_CODE, versionCodeInPref).apply();
				// 现在的版本
				mSP.edit().putInt(PREF_KEY_CURRENT_VERSION_CODE, currentVersionCode).apply();
				// 是否显示对应操作的提示内容
				mSP.edit().putBoolean(PREF_KEY_SHOW_WHATS_NEW, true).apply();
			}else{
				// When the version is unchanged, each install-time key is written only if it is
				// absent, so existing values are never overwritten.
				long startTimeOfDay = mSP.getLong(PREF_LONG_FIRST_INSTALL_START_DAY_TIME,-1);
				if(startTimeOfDay == -1){
					mSP.edit().putLong(PREF_LONG_FIRST_INSTALL_START_DAY_TIME,getStartTimeInMillisOfDay()).apply();
				}
				long installTime = mSP.getLong(PREF_LONG_INSTALL_TIME,-1);
				if(installTime == -1){
					mSP.edit().putLong(PREF_LONG_INSTALL_TIME,System.currentTimeMillis()).apply();
				}
			}
		}
	}

	/*
	 * 获取所安装的第一个版本的versionCode
	 */
	public static int getFirstInstallVersion(Context context) {
		SharedPreferences mSP = PreferenceManager.getDefaultSharedPreferences(context);
		return mSP.getInt(PREF_KEY_FIRST_INSTALL_VERSION_CODE, UNINIT_VERSION_CODE);
	}

	/*
	 * 获取所安装的上一个版本的versionCode
	 */
	public static int getPrevInstallVersion(Context context) {
		SharedPreferences mSP = PreferenceManager.getDefaultSharedPreferences(context);
		return mSP.getInt(PREF_KEY_PREV_VERSION_CODE, UNINIT_VERSION_CODE);
	}

	/*
	 * 获取所安装的第一天的零点时间
	 */
	public static long getFirstInstallDayStartTime(Context context) {
		SharedPreferences mSP = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to today's local midnight, so the result changes from day to day until
		// updateVersionChecker stores a value.
		return mSP.getLong(PREF_LONG_FIRST_INSTALL_START_DAY_TIME,VersionChecker.getStartTimeInMillisOfDay());
	}

	// 是否显示对应操作的提示内容 对应updateVersionChecker; 是否显示操作内容
	public static boolean isShowWhatsNew(Context context) {
		SharedPreferences mSP = PreferenceManager.getDefaultSharedPreferences(context);
		return mSP.getBoolean(PREF_KEY_SHOW_WHATS_NEW, false);
	}

	/**
	 * 获取应用第一次安装的时间
	 */
	public static long getRealInstallTime(Context context) {
		long installTime = 0;
		try {
			PackageManager pm = context.getApplicationContext().getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo("guess.emoji.quiz.answer", 0);
			// The system's firstInstallTime survives clearing app data, unlike
			// PREF_LONG_INSTALL_TIME.
			installTime = packageInfo.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to the current time, which makes the app look freshly installed.
			installTime = System.currentTimeMillis();
		}

		return installTime;
	}

	/**
	 * Reads the stored first-run time, which is lost when app data is cleared; returns the current
	 * time when absent.
	 */
	public static long getWeakInstallTime(Context context) {
		SharedPreferences mSP = PreferenceManager.getDefaultSharedPreferences(context);
		return mSP.getLong(PREF_LONG_INSTALL_TIME,System.currentTimeMillis());
	}
	/**
	 * 获取应用更新的时间
	 */
	public static long getLastUpdateTime(Context context) {
		long lastUpdateTime = 0;
		try {
			PackageManager pm = context.getApplicationContext().getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo("guess.emoji.quiz.answer", 0);
			// lastUpdateTime equals firstInstallTime until the package is updated.
			lastUpdateTime = packageInfo.lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			lastUpdateTime = System.currentTimeMillis();
		}

		return lastUpdateTime;
	}

	/**
	 * 获得一天的开始时间（零点）
	 */
	public static long getStartTimeInMillisOfDay() {
		// Zeroes the hour, minute, second and millisecond of the current time in the device's
		// default time zone.
		Calendar startDate = new GregorianCalendar();

		// 时
		startDate.set(GregorianCalendar.HOUR_OF_DAY, 0);
		// 分
		startDate.set(GregorianCalendar.MINUTE, 0);
		// 秒
		startDate.set(GregorianCalendar.SECOND, 0);
		// 毫秒
		startDate.set(GregorianCalendar.MILLISECOND, 0);
		// For example, a call at 14:35:20.123 local time returns the epoch milliseconds of
		// 00:00:00.000 on that same day.
		return startDate.getTimeInMillis();
	}

	/**
	 * 获取应用版本号
	 */
	public static int getPackageVersionCode(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		int versionCode = 0;
		try {
			pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			// Stays 0 when the package is not found.
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
