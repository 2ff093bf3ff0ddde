/*
 * Opens the gift box as the game does and checks the native ad ShuffleLoadingActivity shows. serve
 * tells MoPubNative which custom event answers NATIVE_AD_UNIT_ID and with which server extras. For
 * GoogleNative, the placement id names the AdLoader unit whose fill decides the ad. Each open
 * builds the activity fully, and the first child of shuffle_container is taken as the shown ad. A
 * failed load is seen as a finishing activity plus the error code in the log.
 */
package com.mopub.nativeads;

import static com.core.ads.ShuffleLoadingActivity.NATIVE_AD_UNIT_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.core.TestHost;
import com.core.ads.ShuffleLoadingActivity;
import com.core.jni.JniHelper;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.mobileads.MoPubView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import guess.emoji.quiz.answer.R;

/**
 * The gift box's native ads: ShuffleLoadingActivity opened through JniHelper.openGiftBox, with
 * the ad servers given what each case needs.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxTest {
    /**
     * The placement id serve hands to GoogleNative; AdLoader fills are keyed by this same string.
     */
    private static final String GOOGLE_UNIT = "google-unit";
    private static final String BANNER_UNIT = "banner-unit";
    /**
     * Base64 of a PNG image, written to a file by the app-install test.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Before
    public void setUp() {
        ShadowLog.clear();
        // Every unit starts empty (no custom event for the native unit, no Google ad, banner
        // unfilled), so a test fills only what it needs.
        MoPubNative.setFill(NATIVE_AD_UNIT_ID, null, null);
        AdLoader.setFill(GOOGLE_UNIT, null);
        MoPubView.setFill(BANNER_UNIT, false);
    }

    private static void serve(String customEvent, String placementId) {
        Map<String, String> serverExtras = new HashMap<>();
        // A null placementId leaves the key out entirely, which is how the last test gets a
        // configuration error.
        if (placementId != null) serverExtras.put(GoogleNative.PLACEMENT_ID_KEY, placementId);
        // The custom event is named by its full class name in this package.
        MoPubNative.setFill(NATIVE_AD_UNIT_ID, "com.mopub.nativeads." + customEvent, serverExtras);
    }

    /** As the game opens it: JniHelper.openGiftBox from the started app. */
    private static ShuffleLoadingActivity openGiftBox() {
        Activity app = TestHost.start();
        JniHelper.openGiftBox();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShuffleLoadingActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is only recorded, so the activity is built from it and taken through
        // create, start and resume by setup().
        return Robolectric.buildActivity(ShuffleLoadingActivity.class, intent).setup().get();
    }

    private static View shownAd() {
        ViewGroup container = openGiftBox().findViewById(R.id.shuffle_container);
        // Index 0 of the container is where the loaded ad's view is expected.
        return container.getChildAt(0);
    }

    private static String text(View ad, int id) {
        return ((TextView) ad.findViewById(id)).getText().toString();
    }

    private static boolean logged(String part) {
        // Searches every tag and matches any part of a message, unlike BillingTest's exact match.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(part));
    }

    @Test
    public void appInstallAdShowsItsAssetsWithTheMediaViewInPlaceOfTheImageForVideo() throws Exception {
        serve("GoogleNative", GOOGLE_UNIT);
        File png = mTemp.newFile("main.png");
        // The bytes must be in the file before the ad is shown, since the image is read from its
        // file URI.
        Files.write(png.toPath(), Base64.getDecoder().decode(PNG));
        NativeAppInstallAd ad = new NativeAppInstallAd();
        ad.headline = "Emoji Pro";
        ad.body = "Guess more";
        ad.callToAction = "Install";
        // Compared with zero tolerance against 4.5f, which a float holds exactly.
        ad.starRating = 4.5;
        ad.store = "Play";
        // One main image and no icon are set on the ad.
        ad.images.add(new NativeAppInstallAd.Image(Uri.fromFile(png)));
        AdLoader.setFill(GOOGLE_UNIT, ad);

        View view = shownAd();
        assertTrue(view instanceof NativeAppInstallAdView);
        assertEquals("Emoji Pro", text(view, R.id.native_title));
        assertEquals("Guess more", text(view, R.id.native_text));
        assertEquals("Install", text(view, R.id.native_cta));
        assertEquals("Play", text(view, R.id.native_social));
        assertEquals(4.5f, ((RatingBar) view.findViewById(R.id.native_rating)).getRating(), 0f);
        ImageView image = view.findViewById(R.id.native_main_image);
        assertNotNull(image.getDrawable());
        assertEquals(View.VISIBLE, image.getVisibility());
        // The ad has no icon: the icon view shows the main image.
        assertNotNull(((ImageView) view.findViewById(R.id.native_icon)).getDrawable());
        // A click on the headline opens the ad, which counts as the native ad's click.
        view.findViewById(R.id.native_title).performClick();
        assertTrue(logged("Native ad clicked"));

        // The same ad object stays filled, so flipping video and opening again renders it as a
        // video ad.
        ad.video = true;
        image = shownAd().findViewById(R.id.native_main_image);
        ViewGroup body = (ViewGroup) image.getParent();
        // The media view is expected as the main image's next sibling in the same parent.
        View media = body.getChildAt(body.indexOfChild(image) + 1);
        assertTrue(media instanceof MediaView);
        assertEquals(View.VISIBLE, media.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
    }

    @Test
    public void contentAdShowsInTheContentLayoutWithItsAdvertiser() {
        serve("GoogleNative", GOOGLE_UNIT);
        NativeContentAd ad = new NativeContentAd();
        ad.headline = "Daily puzzles";
        ad.advertiser = "Acme";
        AdLoader.setFill(GOOGLE_UNIT, ad);

        View view = shownAd();
        assertTrue(view instanceof NativeContentAdView);
        assertEquals("Daily puzzles", text(view, R.id.native_title));
        assertEquals("Acme", text(view, R.id.native_social));
    }

    @Test
    public void videoNativeShowsTheBannerOnceItLoadsUnlessTheDelayExtraIsOne() {
        serve("VideoNative", BANNER_UNIT);
        MoPubView.setFill(BANNER_UNIT, true);
        View banner = shownAd();
        assertTrue(banner instanceof MoPubView);
        assertEquals(1, ((MoPubView) banner).getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The "delay" local extra comes only through the Builder.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAd[] loaded = new NativeAd[1];
        // "delay" set to "1" is the value that keeps the loaded banner hidden.
        new MoPubNativeAd.Builder().withAdId(NATIVE_AD_UNIT_ID).withExtra("delay", "1")
                .networkListener(new MoPubNative.MoPubNativeNetworkListener() {
                    public void onNativeLoad(NativeAd nativeAd) { loaded[0] = nativeAd; }
                    public void onNativeFail(NativeErrorCode errorCode) { }
                })
                .staticRenderer(R.layout.native_ad_static, 0, 0, 0, 0, 0, 0)
                .videoBannerRenderer(R.layout.native_ad_video_banner, R.id.native_banner)
                .build(activity);
        // No looper is idled, so this relies on onNativeLoad having run inside build.
        MoPubView held = (MoPubView) loaded[0].createAdView(activity, null);
        loaded[0].renderAdView(held);
        assertEquals(1, held.getChildCount());
        // INVISIBLE, not GONE: the banner has loaded its one child but stays hidden.
        assertEquals(View.INVISIBLE, held.getVisibility());
    }

    @Test
    public void missingPlacementIsAConfigurationErrorAndNothingGivenIsNoFill() {
        serve("GoogleNative", null);
        // isFinishing shows the activity closed itself after the failed load.
        assertTrue(openGiftBox().isFinishing());
        assertTrue(logged("NATIVE_ADAPTER_CONFIGURATION_ERROR"));

        ShadowLog.clear();
        // The placement is given, but setUp left the AdLoader fill null, so nothing comes back.
        serve("GoogleNative", GOOGLE_UNIT);
        assertTrue(openGiftBox().isFinishing());
        assertTrue(logged("NETWORK_NO_FILL"));

        ShadowLog.clear();
        // No custom event at all gives the same no-fill outcome.
        MoPubNative.setFill(NATIVE_AD_UNIT_ID, null, null);
        assertTrue(openGiftBox().isFinishing());
        assertTrue(logged("NETWORK_NO_FILL"));
    }
}
