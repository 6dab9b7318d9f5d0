/*
 * Exposes one mutable public static integer resource id that any caller can read or reassign.
 */
package com.torbedor.imageloader;

public abstract class ImageLoaderIds {
    public static int placeholderResourceId = 2131362623;

    public ImageLoaderIds() {
    }
}
