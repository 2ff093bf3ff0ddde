/*
 * Checks the share, feedback, rating and store intents JniHelper starts from the game activity,
 * read from Robolectric's record of started activities instead of being launched. Share and
 * feedback go through a chooser, and chosen unwraps the intent inside it. Each test calls
 * TestHost.start first so the helpers have the game activity to act on; clearing it with
 * setActivity(null) makes the calls start nothing.
 */
package com.core.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.core.TestHost;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JniHelperTest {

    /**
     * Fails the test unless the next start is a chooser, then returns the intent it wraps.
     */
    private static Intent chosen(ShadowActivity activity) {
        Intent chooser = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsThePictureWithItsTextOrTheInvitationAlone() throws Exception {
        ShadowActivity activity = shadowOf(TestHost.start());
        File picture = File.createTempFile("answer", ".png");

        // A non-empty path attaches that file as an image stream, together with the puzzle text.
        JniHelper.share(picture.getPath());
        Intent send = chosen(activity);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Can you guess this one? Help me with the emoji quiz!", send.getStringExtra(Intent.EXTRA_TEXT));

        // An empty path sends plain text with no stream, beginning with the invitation.
        JniHelper.share("");
        send = chosen(activity);
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am playing"));
    }

    @Test
    public void feedbackNeedsARealMailClient() {
        AppActivity app = TestHost.start();
        JniHelper.sendFeedback();
        // With no app resolving a mailto intent, the call starts nothing, not even a chooser.
        assertNull(shadowOf(app).getNextStartedActivity());

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        // Registering one activity for ACTION_VIEW on this mailto URI is what lets sendFeedback
        // find a mail client.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:feedback@mail.example")), mail);
        JniHelper.sendFeedback();
        String mailto = chosen(shadowOf(app)).getData().toString();
        // Only the subject's fixed prefix, with version 1.0, is checked; whatever follows the last
        // comma is left free.
        assertTrue(mailto, mailto.startsWith("mailto:feedback@mail.example?subject=Guess the Emoji Quiz,1.0,"));
    }

    @Test
    public void ratingOpensThisAppInAnyStoreAndMoreGamesOnlyInPlay() {
        AppActivity app = TestHost.start();
        JniHelper.ratingUs();
        Intent rating = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=guess.emoji.quiz.answer", rating.getDataString());
        // No package is set, so any app that handles market links may take the rating.
        assertNull(rating.getPackage());

        JniHelper.moreGames();
        Intent more = shadowOf(app).getNextStartedActivity();
        // More games is pinned to the Play Store package.
        assertEquals("com.android.vending", more.getPackage());
        assertTrue(more.getDataString().startsWith("market://details?id=com.example.gbox"));
    }

    @Test
    public void callsWithoutTheGameActivityAreSkipped() {
        AppActivity app = TestHost.start();
        // With the activity cleared, both calls return without starting anything and without
        // throwing.
        JniHelper.setActivity(null);
        JniHelper.share("");
        JniHelper.openGiftBox();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
