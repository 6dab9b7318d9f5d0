/*
 * Public, non-final static copies of R.style ids for the bottom and base dialog styles and the
 * bottom dialog's animation.
 */
package styles;

import com.torbedor.readnovel.R;

/**
 * Styles of the base dialogs.
 */
public abstract class ResourceIds {
    public static int bottomDialogStyle = R.style.BottomDialogStyle;
    public static int bottomDialogAnimation = R.style.BottomDialogAnimation;
    public static int baseDialogStyle = R.style.BaseDialogStyle;
}
