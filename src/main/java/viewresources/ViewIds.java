package viewresources;

import com.torbedor.readnovel.R;

/**
 * View ids of the base views.
 */
public abstract class ViewIds {
    public static int bubbleContainer = R.id.bubble_container;
    public static int bubbleIcon = R.id.bubble_icon;
    public static int bubbleText = R.id.bubble_text;
}
