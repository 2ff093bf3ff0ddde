/*
 * Sends the game's posts to the Facebook app. inviteFriends and askFriends each build an
 * ACTION_SEND intent from the activity's string resources, and both hand it to post, which pins it
 * to Facebook's package and starts it. The activity comes from the weak reference that setActivity
 * replaces; when it has been collected, either action logs a warning and sends nothing.
 */
package com.core.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;

import guess.emoji.quiz.answer.R;

/**
 * Hands the game's posts to the Facebook app: the share text for an invite, a puzzle picture to
 * ask friends for help.
 */
public class FacebookDelegate {

    private static final String TAG = FacebookDelegate.class.getSimpleName();
    /**
     * Package name that post sets on every intent, so only this app can receive it.
     */
    private static final String FACEBOOK_PKG = "com.facebook.katana";

    private static FacebookDelegate sInstance;
    public static FacebookDelegate getInstance() {
        if (sInstance == null) {
            sInstance = new FacebookDelegate();
        }
        return sInstance;
    }

    private WeakReference<Activity> mWeakActivity = new WeakReference<>(null);

    public void setActivity(Activity activity) {
        mWeakActivity = new WeakReference<Activity>(activity);
    }

    public void inviteFriends() {
        Activity activity = mWeakActivity.get();
        if (activity == null) {
            Log.w(TAG, "inviteFriends, weak activity is null, skip");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The invite carries only text from R.string.share_content; askFriends uses
        // R.string.share_text with its picture.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_content));
        post(activity, intent);
    }

    public void askFriends(String file) {
        Activity activity = mWeakActivity.get();
        if (activity == null) {
            Log.w(TAG, "askFriends, weak activity is null, skip");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // file is a path on disk; Uri.fromFile turns it into a file: Uri for the image stream.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
        post(activity, intent);
    }

    /**
     * Pinned to the Facebook app, so without it installed nothing opens and only a stack trace is
     * printed.
     */
    private void post(Activity activity, Intent intent) {
        intent.setPackage(FACEBOOK_PKG);
        // NEW_TASK lets the Facebook activity start in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
