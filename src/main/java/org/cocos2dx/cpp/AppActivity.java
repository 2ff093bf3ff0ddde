/*
 * Hosts the game. Loading the class loads the native library; onCreate hands this activity to
 * JniHelper and each delegate before starting billing and the main controller; onActivityResult
 * gives billing the first look at results; onDestroy releases billing.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.core.ads.BannerDelegate;
import com.core.ads.FacebookDelegate;
import com.core.ads.InterstitialDelegate;
import com.core.ads.VideoDelegate;
import com.core.app.AndroidMainController;
import com.core.iab.PlayIabDelegate;
import com.core.jni.JniHelper;

import guess.emoji.quiz.answer.R;

/**
 * The cocos2d-x launcher activity. The game's GL view lives in the native library; here a plain
 * full-screen frame stands in its place and holds the banner.
 */
public class AppActivity extends Activity {

    static {
        // A static block, so the native library is loaded before any instance of this activity
        // runs.
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        JniHelper.setActivity(this);
        PlayIabDelegate.getInstance().setActivity(this);
        BannerDelegate.getInstance().setActivity(this);
        InterstitialDelegate.getInstance().setActivity(this);
        VideoDelegate.getInstance().setActivity(this);
        FacebookDelegate.getInstance().setActivity(this);

        // Runs after every setActivity call above, so billing and the controller start with every
        // delegate already holding this activity.
        PlayIabDelegate.getInstance().initBilling();
        new AndroidMainController(this).init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result that billing doesn't claim goes on to the default handling.
        if (!PlayIabDelegate.getInstance().iabHandleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        PlayIabDelegate.getInstance().disposeBilling();
        super.onDestroy();
    }
}
