package viewresources;

import com.torbedor.readnovel.R;

/**
 * Styleable attribute sets of the base views.
 */
public abstract class Styleables {
    public static int[] bookLabelView = R.styleable.BookLabelView;
    public static int bookLabelViewTopRightRadius = R.styleable.BookLabelView_topRightRadius;
}
