package viewresources;

import com.torbedor.readnovel.R;

/**
 * Layouts of the base views.
 */
public abstract class Layouts {
    public static int bubbleBadge = R.layout.bubble_badge;
}
