// Stand-in for the MoPub SDK's StaticNativeViewHolder: the views found by a binder's ids (null when absent).
package com.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.mobileads.ViewBinder;

/**
 * A bound id whose view has the wrong type throws ClassCastException here, whereas MoPub's version
 * catches it and returns an empty holder.
 */
public class StaticNativeViewHolder {
    public View mainView;
    public TextView titleView, textView, callToActionView;
    public ImageView mainImageView, iconImageView, privacyInformationIconImageView;

    public static StaticNativeViewHolder fromViewBinder(View view, ViewBinder viewBinder) {
        StaticNativeViewHolder holder = new StaticNativeViewHolder();
        holder.mainView = view;
        holder.titleView = view.findViewById(viewBinder.titleId);
        holder.textView = view.findViewById(viewBinder.textId);
        holder.callToActionView = view.findViewById(viewBinder.callToActionId);
        holder.mainImageView = view.findViewById(viewBinder.mainImageId);
        holder.iconImageView = view.findViewById(viewBinder.iconImageId);
        holder.privacyInformationIconImageView = view.findViewById(viewBinder.privacyInformationIconImageId);
        return holder;
    }
}
