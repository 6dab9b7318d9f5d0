package com.torbedor.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads the app's images.
 */
public final class ZYImageLoader {

    private ZYImageLoader() {
    }

    /**
     * The bitmap of a drawable resource (a nine-patch keeps its chunk); null when it can't be decoded.
     */
    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
