// Stand-in for the MoPub SDK's ViewBinder: the layout, view ids, extra ids and clickable flags a renderer binds.
package com.mopub.mobileads;

import java.util.HashMap;
import java.util.Map;

public class ViewBinder {
    public final int layoutId, mainImageId, iconImageId, titleId, textId, callToActionId, privacyInformationIconImageId;
    public final Map<String, Integer> extras;
    public final boolean isCtaClickable, isMainImageClickable, isTitleClickable, isTextClickable, isIconImageClickable;

    ViewBinder(Builder b) {
        layoutId = b.layoutId;
        mainImageId = b.mainImageId;
        iconImageId = b.iconImageId;
        titleId = b.titleId;
        textId = b.textId;
        callToActionId = b.callToActionId;
        privacyInformationIconImageId = b.privacyInformationIconImageId;
        extras = new HashMap<>(b.extras);
        isCtaClickable = b.cta;
        isMainImageClickable = b.mainImage;
        isTitleClickable = b.title;
        isTextClickable = b.text;
        isIconImageClickable = b.icon;
    }

    public static class Builder {
        final int layoutId;
        int mainImageId, iconImageId, titleId, textId, callToActionId, privacyInformationIconImageId;
        final Map<String, Integer> extras = new HashMap<>();
        boolean cta, mainImage, title, text, icon;

        public Builder(int layoutId) { this.layoutId = layoutId; }
        public Builder mainImageId(int id) { mainImageId = id; return this; }
        public Builder iconImageId(int id) { iconImageId = id; return this; }
        public Builder titleId(int id) { titleId = id; return this; }
        public Builder textId(int id) { textId = id; return this; }
        public Builder callToActionId(int id) { callToActionId = id; return this; }
        public Builder privacyInformationIconImageId(int id) { privacyInformationIconImageId = id; return this; }
        public Builder addExtra(String key, int id) { extras.put(key, id); return this; }
        public Builder setCtaClickable(boolean clickable) { cta = clickable; return this; }
        public Builder setMainImageClickable(boolean clickable) { mainImage = clickable; return this; }
        public Builder setTitleClickable(boolean clickable) { title = clickable; return this; }
        public Builder setTextClickable(boolean clickable) { text = clickable; return this; }
        public Builder setIconImageClickable(boolean clickable) { icon = clickable; return this; }

        // Each call gives a binder of its own.
        public ViewBinder build() { return new ViewBinder(this); }
    }
}
