/*
 * Base class for native ad renderers that bind a layout to Google native ad assets. It stores the
 * ViewBinder and a weak-keyed cache from each inflated ad view to its GoogleNativeViewHolder, so a
 * holder is built once per view and dropped once the view is garbage-collected. The holder wraps a
 * StaticNativeViewHolder and adds social-context, rating, action-text and MediaView views. These
 * extra views are found through the ViewBinder extras keys declared here.
 */
package com.mopub.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.ViewBinder;

import java.util.WeakHashMap;

public class GoogleAdRenderer{

    /**
     * Keys into ViewBinder.extras, each mapping to a layout or view resource id.
     */
    public static final String ID_APP_INSTALL_LAYOUT = "app_install_layout_id";
    public static final String ID_CONTENT_LAYOUT = "content_layout_id";
    public static final String ID_SOCIAL_CONTEXT = "social_context";
    public static final String ID_RATING = "rating";
    public static final String ID_ACTION_VIEW= "action_view";
    public static final String ID_PRICE= "price";

    /**
     * Keys are held weakly, so cached holders do not keep discarded ad views alive; subclasses
     * read and fill this map.
     */
    protected final WeakHashMap<View, GoogleNativeViewHolder> mViewHolderMap;
    protected final ViewBinder mViewBinder;

    public GoogleAdRenderer(final ViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<View, GoogleNativeViewHolder>();
    }

    /**
     * All view lookups happen once, in fromViewBinder; later renders reuse the stored references.
     */
    static class GoogleNativeViewHolder {
        private final StaticNativeViewHolder mStaticNativeViewHolder;
        private final TextView mSocialContext;
        private final TextView mActionView;
        private final RatingBar mRatingBar;
        private MediaView mMediaView;

        private GoogleNativeViewHolder(final StaticNativeViewHolder staticNativeViewHolder,
                                       final TextView socialContext,
                                       final RatingBar ratingBar,final MediaView mediaView,final TextView actionView) {
            mStaticNativeViewHolder = staticNativeViewHolder;
            mSocialContext = socialContext;
            mRatingBar = ratingBar;
            mMediaView = mediaView;
            mActionView = actionView;
        }
        /*
         * 有的广告没有icon/title/text/call to action button/mediaview等等控件，这里也对此做了处理
         */
        static GoogleNativeViewHolder fromViewBinder(final View view,
                                                   final ViewBinder viewBinder) {
            final StaticNativeViewHolder staticNativeViewHolder =
                    StaticNativeViewHolder.fromViewBinder(view, viewBinder);

            TextView socialContext = null;
            RatingBar ratingBar = null;
            MediaView mediaView = null;
            TextView actionView = null;

            try {
                // A view id is looked up only when its key exists in extras; otherwise the field
                // stays null, so renderers must null-check it.
                if (viewBinder.extras.get(ID_RATING) != null) {
                    ratingBar = (RatingBar) view.findViewById(viewBinder.extras.get(ID_RATING));
                }
                if (viewBinder.extras.get(ID_SOCIAL_CONTEXT) != null) {
                    socialContext = (TextView) view.findViewById(viewBinder.extras.get(ID_SOCIAL_CONTEXT));
                }

                if (viewBinder.extras.get(ID_ACTION_VIEW) != null) {
                    actionView = (TextView) view.findViewById(viewBinder.extras.get(ID_ACTION_VIEW));
                }

                // The MediaView is not bound by id; it is expected to be the sibling placed right
                // after the main image, which GoogleAppInstallAdRenderer.createAdView inserts.
                if (staticNativeViewHolder.mainImageView != null) {
                    ViewGroup parent = (ViewGroup) staticNativeViewHolder.mainImageView.getParent();
                    int index = parent.indexOfChild(staticNativeViewHolder.mainImageView);
                    // When the image is the last child, getChildAt returns null, the instanceof
                    // test fails and mediaView stays null.
                    View v = parent.getChildAt(index + 1);
                    if(v instanceof MediaView){
                        mediaView = (MediaView)v;
                    }
                }

                return new GoogleNativeViewHolder(staticNativeViewHolder, socialContext, ratingBar,
                        mediaView,actionView);
            } catch (ClassCastException exception) {
                MoPubLog.w("Could not cast from id in ViewBinder to expected View type", exception);
                return new GoogleNativeViewHolder(staticNativeViewHolder, null, null,
                        null,null);
            }
        }

        /**
         * These getters delegate to the wrapped static holder for the standard assets.
         */
        public View getMainView() {
            return mStaticNativeViewHolder.mainView;
        }

        public TextView getTitleView() {
            return mStaticNativeViewHolder.titleView;
        }

        public TextView getTextView() {
            return mStaticNativeViewHolder.textView;
        }

        public TextView getCallToActionView() {
            return mStaticNativeViewHolder.callToActionView;
        }

        public ImageView getMainImageView() {
            return mStaticNativeViewHolder.mainImageView;
        }

        public ImageView getIconImageView() {
            return mStaticNativeViewHolder.iconImageView;
        }

        public ImageView getPrivacyInformationIconImageView() {
            return mStaticNativeViewHolder.privacyInformationIconImageView;
        }

        public TextView getSocialContext() {
            return mSocialContext;
        }

        public RatingBar getRatingBar() {
            return mRatingBar;
        }

        /**
         * Null when no MediaView sits directly after the main image.
         */
        public MediaView getMediaView(){return mMediaView;}

        public TextView getActionView() {
            return mActionView;
        }
    }
}
