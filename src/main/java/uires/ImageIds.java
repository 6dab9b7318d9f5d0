package uires;

/**
 * Drawable ids of the shared UI images. Like the other id holders, these are plain non-final
 * statics.
 */
public abstract class ImageIds {
    public static int shineDrawable = 2131238400;
}
