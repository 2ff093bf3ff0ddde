// Stand-in for the MoPub SDK's banner view: it shows a banner only for an ad unit that the start or a test filled.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class MoPubView extends FrameLayout {
    private static final Set<String> sFilledUnits = new HashSet<>();
    private String mAdUnitId;
    private BannerAdListener mListener;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The ad server: whether a banner is given for the unit.
    public static void setFill(String adUnitId, boolean filled) {
        if (filled) sFilledUnits.add(adUnitId);
        else sFilledUnits.remove(adUnitId);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    // The banner is a plain text of its unit id; a click on it is reported.
    public void loadAd() {
        removeAllViews();
        if (!sFilledUnits.contains(mAdUnitId)) {
            if (mListener != null) mListener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
            return;
        }
        TextView banner = new TextView(getContext());
        banner.setText(mAdUnitId);
        banner.setOnClickListener(v -> {
            if (mListener != null) mListener.onBannerClicked(this);
        });
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mListener != null) mListener.onBannerLoaded(this);
    }

    public void destroy() {
        removeAllViews();
        mListener = null;
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }
}
