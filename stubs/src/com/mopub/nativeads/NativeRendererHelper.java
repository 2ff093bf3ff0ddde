// Stand-in for the MoPub SDK's NativeRendererHelper: fills text, extras and the privacy icon into an ad's views.
package com.mopub.nativeads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

public class NativeRendererHelper {
    public static void addTextView(TextView textView, String text) {
        if (textView != null) textView.setText(text);
    }

    // Each extra goes into the view that the binder's extras name under the same key: text into a
    // TextView, an image URL into an ImageView; a view whose extra is missing is emptied.
    public static void updateExtras(View mainView, Map<String, Integer> extraIds, Map<String, Object> extras) {
        if (mainView == null) return;
        for (Map.Entry<String, Integer> entry : extraIds.entrySet()) {
            View view = mainView.findViewById(entry.getValue());
            Object value = extras.get(entry.getKey());
            String text = value instanceof CharSequence ? value.toString() : null;
            if (view instanceof TextView) ((TextView) view).setText(text);
            else if (view instanceof ImageView) NativeImageHelper.loadImageView(text, (ImageView) view);
        }
    }

    // Shown only with a link to open; hidden otherwise.
    public static void addPrivacyInformationIcon(ImageView view, String imageUrl, String clickThroughUrl) {
        if (view == null) return;
        if (clickThroughUrl == null) {
            view.setImageDrawable(null);
            view.setOnClickListener(null);
            view.setVisibility(View.INVISIBLE);
            return;
        }
        NativeImageHelper.loadImageView(imageUrl, view);
        view.setOnClickListener(v -> v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(clickThroughUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        view.setVisibility(View.VISIBLE);
    }
}
