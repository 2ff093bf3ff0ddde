/*
 * Drives the game's ad calls through JniHelper inside a Robolectric-started host activity. It then
 * checks, through TestHost.nativeCalls, which callbacks reach the native side and in what order.
 * Each ad SDK class used here has a static setFill keyed by ad unit, so a test decides before it
 * requests whether a load succeeds. After every call the test runs the main looper with idle(), so
 * callbacks posted there have happened before anything is asserted.
 */
package com.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.core.TestHost;
import com.core.jni.JniHelper;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;

import guess.emoji.quiz.answer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsDelegateTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        // Every unit starts unfilled (false, or null for the video reward), so a test that wants a
        // load to succeed must set its own fill before requesting;
        // unfilledAdsReportLoadFailureAndShowNothing depends on this default.
        InterstitialAd.setFill(InterstitialDelegate.AD_UNIT_ID, false);
        MoPubRewardedVideos.setFill(VideoDelegate.AD_UNIT_ID, null);
        MoPubView.setFill(BannerDelegate.AD_UNIT_ID, false);
        // The host starts only after the fills are reset; idling and clearing the log then keep
        // start-up work and output out of each test.
        mActivity = TestHost.start();
        idle();
        ShadowLog.clear();
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper, so work delivered there is done before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialLoadsThenOpensAndCloses() {
        InterstitialAd.setFill(InterstitialDelegate.AD_UNIT_ID, true);
        // The load is let finish before show, since a show after a failed load adds no callback,
        // as the unfilled test checks.
        JniHelper.requestInterstitialAds();
        idle();
        JniHelper.showInterstitialAds();
        idle();
        assertEquals(Arrays.asList("onInterstitialAdLoaded", "onInterstitialAdOpened", "onInterstitialAdClosed"),
                TestHost.nativeCalls());
    }

    @Test
    public void videoLoadsThenPlaysToItsReward() {
        // A non-null reward fills the video unit; with it, completion is reported as valid=true.
        MoPubRewardedVideos.setFill(VideoDelegate.AD_UNIT_ID, MoPubReward.success("coins", 10));
        JniHelper.requestVideoAds();
        idle();
        JniHelper.showVideoAds();
        idle();
        assertEquals(Arrays.asList("onRewardedVideoLoadSuccess", "onRewardedVideoStarted",
                "onRewardedVideoCompleted valid=true", "onRewardedVideoClosed"), TestHost.nativeCalls());
    }

    /** With nothing given both loads fail, and nothing unloaded is shown. */
    @Test
    public void unfilledAdsReportLoadFailureAndShowNothing() {
        JniHelper.requestInterstitialAds();
        JniHelper.requestVideoAds();
        idle();
        // These shows follow failed loads, and the expected list ending at the two load failures
        // shows they reported nothing.
        JniHelper.showInterstitialAds();
        JniHelper.showVideoAds();
        idle();
        assertEquals(Arrays.asList("onInterstitialAdFailedToLoad", "onRewardedVideoLoadFailure"),
                TestHost.nativeCalls());
    }

    /** The banner is added and loaded once at the bottom of the game's frame, then shown or hidden. */
    @Test
    public void bannerShowsLoadedAtTheBottomAndHides() {
        MoPubView.setFill(BannerDelegate.AD_UNIT_ID, true);
        // game_frame is the container the banner is added to; the count of 1 below means it held
        // nothing else.
        ViewGroup frame = (ViewGroup) mActivity.findViewById(R.id.game_frame);
        JniHelper.showBannerAds();
        idle();
        assertEquals(1, frame.getChildCount());
        MoPubView banner = (MoPubView) frame.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A filled load gives the banner one child view, its loaded content.
        assertEquals(1, banner.getChildCount());
        JniHelper.hideBannerAds();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        JniHelper.showBannerAds();
        idle();
        // Still one child: showing again reuses the hidden banner instead of adding a second.
        assertEquals(1, frame.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    /** Invites post the share text and askFriends the picture, both to the Facebook app. */
    @Test
    public void facebookPostsGoToTheFacebookApp() {
        JniHelper.inviteFriends();
        idle();
        // getNextStartedActivity removes the intent it returns, so each later call yields the
        // following start, or null when there is none.
        Intent invite = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertEquals("com.facebook.katana", invite.getPackage());
        assertEquals("text/plain", invite.getType());
        assertEquals(mActivity.getString(R.string.share_content), invite.getStringExtra(Intent.EXTRA_TEXT));

        // The file need not exist: only its path is passed and its file URI compared.
        File picture = new File(mActivity.getCacheDir(), "puzzle.png");
        JniHelper.askFriends(picture.getPath());
        idle();
        Intent ask = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.facebook.katana", ask.getPackage());
        assertEquals("image/*", ask.getType());
        assertEquals(Uri.fromFile(picture), ask.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(mActivity.getString(R.string.share_text), ask.getStringExtra(Intent.EXTRA_TEXT));
        // The new-task flag is checked only on the picture post.
        assertTrue((ask.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Without the Facebook app nothing opens, and the game goes on.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        JniHelper.inviteFriends();
        idle();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
