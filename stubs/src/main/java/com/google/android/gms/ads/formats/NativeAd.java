// Stand-in for Google Mobile Ads (not served on Maven Central): the older native ad API's image.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract double getScale();

        public abstract Uri getUri();
    }
}
