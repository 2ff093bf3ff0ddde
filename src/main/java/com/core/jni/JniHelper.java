/*
 * Bridges native game code to Android features: sharing, a feedback email, store pages, friend
 * invites through FacebookDelegate, interstitial, banner and video ads, and in-app billing through
 * PlayIabDelegate. The current Activity is kept in one shared weak reference set by setActivity,
 * and each public action reads it first and returns silently if it is unset or already collected.
 * Ad, friend and billing actions are posted with runOnUiThread, so callers on other threads, such
 * as native code, reach the delegates on the UI thread. Results flow back to native code through
 * the static native callbacks declared at the end.
 */
package com.core.jni;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.core.ads.BannerDelegate;
import com.core.ads.FacebookDelegate;
import com.core.ads.InterstitialDelegate;
import com.core.ads.ShuffleLoadingActivity;
import com.core.ads.VideoDelegate;
import com.core.iab.PlayIabDelegate;

import guess.emoji.quiz.answer.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class JniHelper {

	private static final String TAG = JniHelper.class.getSimpleName();
	private static final String EMAIL = "feedback@mail.example";
	private static final String MARKET_PKG = "com.android.vending";
	
	/**
	 * Weak, so holding it here does not keep a destroyed activity alive; starting at a null
	 * referent means calls made before setActivity are skipped instead of throwing.
	 */
	private static WeakReference<Activity> mWeakActivity = new WeakReference<Activity>(null);
	
	/**
	 * Each call replaces the reference, so the latest activity passed in is the one every later
	 * helper uses.
	 */
	public static void setActivity(Activity act) {
		mWeakActivity = new WeakReference<Activity>(act);
	}
	
	public static void share(String filepath) {
		Log.w(TAG, "android share, filepath=" + filepath);
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "share, weak activity is null, skip");
			return;
		}
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		if (!TextUtils.isEmpty(filepath)) {
			intent.setType("image/*");
			File file = new File(filepath);
			if (file.exists()) {
				Uri uri = Uri.fromFile(file);
				Log.d(TAG, "target file, uri=" + uri);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
			}
			intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
		} else {
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_content));
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
	}
	
	public static void sendFeedback() {
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "sendFeedback, weak activity is null, skip");
			return;
		}
		// The subject joins app name, version name and the device string, which starts with its
		// own comma; e.g. "App,1.2,brand,device,23,en-US,build".
		if (isEmailClientInstalled(activity)) {  
			StringBuilder sb = new StringBuilder();
			sb.append("mailto:").append(EMAIL)
				.append("?subject=").append(activity.getString(R.string.app_name))
				.append(",").append(getVersionName(activity))
				.append(getDeviceInformation(activity));
	  
			Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(sb.toString()));  
	  
			// Any failure to start the chooser is printed and swallowed, so the caller never sees
			// it.
			try {  
				activity.startActivity(Intent.createChooser(emailIntent, "Feedback")); 
			} catch (Exception e) {  
				e.printStackTrace();
			}  
		} else {  
			Log.d("feedback", "No email client is installed"); 
		}
	}
	  
	/**
	 * Resolves a bare mailto view against default-category activities only; the subject is not
	 * needed to learn whether some handler exists.
	 */
	private static boolean isEmailClientInstalled(Context ctx) {  
		StringBuilder sb = new StringBuilder();
		sb.append("mailto:").append(EMAIL);
	    Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(sb.toString()));  
	    ResolveInfo ri =  ctx.getPackageManager().resolveActivity(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);  
	    return isResolveInfoValid(ri);  
	}  
	  
	// A negative-priority fallback activity means no real handler is installed
	private static boolean isResolveInfoValid(ResolveInfo ri) {  
	    boolean ret = true;  
	    // A null result means nothing handles mailto; any non-null result other than that fallback
	    // counts as installed.
	    if (null != ri) {  
	    	if (ri.priority < 0  
	                && ri.activityInfo != null  
	                && ri.activityInfo.name != null  
	                && ri.activityInfo.name.equals("com.android.fallback.Fallback")  
	                ) {  
	        	ret = false;  
	        }
	    } else {  
	        ret = false;  
	    }
	    return ret;  
	}  

	/**
	 * Returns "" if the package lookup throws, so the subject still builds.
	 */
	private static String getVersionName(Context ctx) {
		PackageManager manager = ctx.getPackageManager();
		String versionName = "";
		try {
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {}
		return versionName;
	}

	/**
	 * The leading comma lets the result be appended straight after the version name. Field order
	 * is brand, device, SDK level, locale, display build id.
	 */
	private static String getDeviceInformation(Context ctx) {
		StringBuffer sb = new StringBuffer();
		sb.append(",");
		sb.append(Build.BRAND);	
		sb.append(",");
		sb.append(Build.DEVICE);
		sb.append(",");
		sb.append(Build.VERSION.SDK_INT);
		sb.append(",");
		sb.append(getCountryStr(ctx));
		sb.append(",");
		sb.append(Build.DISPLAY);
		return sb.toString();
	}

	/**
	 * Language plus country when present: English in the US gives "en-US", a locale with no
	 * country gives just "en".
	 */
	private static String getCountryStr(Context context) {
		Locale loc = context.getResources().getConfiguration().locale;
		StringBuilder locale = new StringBuilder();
		locale.append(loc.getLanguage());
		if (! TextUtils.isEmpty(loc.getCountry())) {
			locale.append('-');
			locale.append(loc.getCountry());
		}
		return locale.toString();
	}
	
	public static void ratingUs() {
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "ratingUs weak activity is null, skip");
			return;
		}
		// Rating reuses the upgrade path, which opens this app's own store page.
		upgrade(activity);
	}
	
	/**
	 * Uses the package name of the given context, so the page is always this app's. No store
	 * package is forced, and the boolean from searchMarket is dropped, so a missing handler is
	 * only printed.
	 */
	public static void upgrade(Context ctx) {
		StringBuilder sb = new StringBuilder();
		sb.append("market://details?id=");
		sb.append(ctx.getPackageName());
		String appstoreString = sb.toString();
		searchMarket(ctx, appstoreString, false);
	}
	
	/**
	 * With filterMarket true only MARKET_PKG may answer. Returns false solely on
	 * ActivityNotFoundException; any other exception from startActivity propagates.
	 */
	private static boolean searchMarket(Context ctx, String uriStr, boolean filterMarket) {
		boolean hasMarket = true;
		Uri uri = Uri.parse(uriStr);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(uri);
		// Needed because ctx may be a non-Activity context, which Android requires to start
		// activities in a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (filterMarket) {
			i.setPackage(MARKET_PKG);
		}
		try {
			ctx.startActivity(i);
		} catch (ActivityNotFoundException e) {
			hasMarket = false;
			e.printStackTrace();
		}
		return hasMarket;
	}
	
	public static void moreGames() {
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "moreGames weak activity is null, skip");
			return;
		}
		Uri uri = Uri.parse("market://details?id=com.example.gbox&referrer=utm_source%3Dguess_emoji%26utm_medium%3Dcpi");
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		// Unlike upgrade, this pins the intent to MARKET_PKG, so without that store app nothing
		// opens and the exception is only printed.
		intent.setPackage(MARKET_PKG);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void inviteFriends() {
		final Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "helper invite friends, weak activity is null, skip");
			return;
		}
		
		// The activity is used only to post to the UI thread; the invite itself runs in the
		// FacebookDelegate singleton.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FacebookDelegate.getInstance().inviteFriends();
			}
		});
	}
	
	public static void askFriends(final String file) {
		final Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "helper ask friends, weak activity is null, skip");
			return;
		}
		// The file path is captured and passed through unchanged, with no check for null or
		// existence.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FacebookDelegate.getInstance().askFriends(file);
			}
		});
	}
	
	public static void openGiftBox() {
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "openGiftBox, weak activity is null, skip");
			return;
		}
		
		// Started directly on the calling thread, not posted to the UI thread like the ad and
		// billing actions.
		Intent intent = new Intent(activity, ShuffleLoadingActivity.class);
		activity.startActivity(intent);
	}
	
	public static void requestInterstitialAds() {
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "requestInterstitialAds, weak activity is null, skip");
			return;
		}
		
		// This call and the other ad actions below only trigger the delegate and return nothing;
		// outcomes are left to the delegates.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				InterstitialDelegate.getInstance().requestInterstitialAds();
			}
		});
	}
	
	public static void showInterstitialAds() {
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "showInterstitialAds, weak activity is null, skip");
			return;
		}
		
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				InterstitialDelegate.getInstance().showInterstitialAds();
			}
		});
	}
	
	public static void showBannerAds() {
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "showBannerAds, weak activity is null, skip");
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BannerDelegate.getInstance().showAdView();
			}
		});
	}
	
	public static void hideBannerAds() {
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "hideBannerAds, weak activity is null, skip");
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BannerDelegate.getInstance().hideAdView();
			}
		});
	}
	
	public static void requestVideoAds() {
		Log.d(TAG, "helper, requestVideoAds");
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "requestVideoAds, weak activity is null, skip");
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VideoDelegate.getInstance().requestVideoAds();
			}
		});
	}
	
	public static void showVideoAds() {
		Log.d(TAG, "helper, showVideoAds");
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "showVideoAds, weak activity is null, skip");
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VideoDelegate.getInstance().showVideoAds();
			}
		});
	}
	
	public static boolean isIabSetupFinished() {
		// Reads delegate state directly on the calling thread and needs no activity, so it works
		// even before setActivity.
		return PlayIabDelegate.getInstance().isIabsSetupDone();
	}
	
	public static void queryInventory() {
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "queryInventory, weak activity is null, skip");
			return;
		}
		
		// Posted so the delegate runs on the UI thread; native code learns the outcome through
		// onQueryInventoryFinished rather than a return value.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlayIabDelegate.getInstance().queryInventory();
			}
		});
	}
	
	public static void pay(final String sku) {
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "pay, weak activity is null, skip");
			return;
		}
		
		// The sku is captured final for the runnable and not validated here; a null or empty value
		// goes straight to the delegate.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlayIabDelegate.getInstance().pay(sku);
			}
		});
	}
	
	public static void consume(final String sku) {
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			Log.w(TAG, "consume, weak activity is null, skip");
			return;
		}
		
		// Same posting pattern as pay.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlayIabDelegate.getInstance().consume(sku);
			}
		});
	}
	
	// call jni
	public static native void onIabSetupFinished();
	/**
	 * These are native, so their bodies are in a native library; calling one before that library
	 * is loaded throws UnsatisfiedLinkError.
	 */
	public static native void onQueryInventoryFinished(final String[] skus, final String[] prices,
			final String[] ownSkus, final String[] ownPurchaseDatas);
	public static native void onPayFinished(final String sku, final String consumeToken,
			final String consumeOrderId, final String purchaseData, final int result);
	
	public static native void onConsumeFinished(final String sku, final String consumeToken, final int result);

	
	public static native void onKeyboardInstalled();
	
	// interstitial ads
	public static native void onInterstitialAdLoaded();
	public static native void onInterstitialAdFailedToLoad();
	public static native void onInterstitialAdOpened();
	public static native void onInterstitialAdClosed();
	public static native void onInterstitialAdLeftApplication();
	
	// video ads
	public static native void onRewardedVideoPlaybackError();
	public static native void onRewardedVideoLoadSuccess();
	public static native void onRewardedVideoLoadFailure();
	public static native void onRewardedVideoClosed();
	public static native void onRewardedVideoStarted();
	
	/**
	 * The flag is forwarded untouched to native code.
	 */
	public static native void onRewardedVideoCompleted(final boolean valid);
	
}
