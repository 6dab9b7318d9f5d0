package res;

import com.torbedor.readnovel.R;

/**
 * Layouts of the base views.
 */
public abstract class Layouts {
    public static int general_layout_book_cover_label = R.layout.general_layout_book_cover_label;
    public static int toast_reward_horizontal = R.layout.toast_reward_horizontal;
}
