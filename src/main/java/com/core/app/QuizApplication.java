/*
 * At process start, after the multidex base class setup, calls VersionChecker.updateVersionChecker
 * with the application context.
 */
package com.core.app;

import android.support.multidex.MultiDexApplication;

import com.core.utils.VersionChecker;

public class QuizApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        VersionChecker.updateVersionChecker(getApplicationContext());
    }
}
