// Stand-in for the MoPub SDK's NativeImageHelper: loads file and content URIs (there is no network here).
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mopub.common.logging.MoPubLog;

import java.io.InputStream;
import java.util.List;

/**
 * Images are read synchronously through the context's ContentResolver, so every listener fires
 * before the call returns, whereas the MoPub SDK downloads images asynchronously and calls back
 * later.
 */
public class NativeImageHelper {
    public interface ImageListener {
        void onImagesCached();
        void onImagesFailedToCache(NativeErrorCode errorCode);
    }

    public interface LoadImageListener {
        void onImageLoaded();
        void onImageFailedToLoad();
    }

    // Cached only when every URL loads.
    public static void preCacheImages(Context context, List<String> urls, ImageListener listener) {
        for (String url : urls) {
            if (decode(context, url) == null) {
                listener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                return;
            }
        }
        listener.onImagesCached();
    }

    public static void loadImageView(String url, ImageView imageView) {
        loadImageView(url, imageView, null);
    }

    // A URL that doesn't load leaves the view empty.
    public static void loadImageView(String url, ImageView imageView, LoadImageListener listener) {
        if (imageView == null) return;
        Bitmap bitmap = decode(imageView.getContext(), url);
        imageView.setImageBitmap(bitmap);
        if (listener == null) return;
        if (bitmap != null) listener.onImageLoaded();
        else listener.onImageFailedToLoad();
    }

    private static Bitmap decode(Context context, String url) {
        if (TextUtils.isEmpty(url)) return null;
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(url))) {
            byte[] bytes = in.readAllBytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            MoPubLog.w("Could not load image " + url, e);
            return null;
        }
    }
}
