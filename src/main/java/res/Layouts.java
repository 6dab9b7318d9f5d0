/*
 * Public, non-final static copies of R.layout ids for the shared views: the book cover label, the
 * reward toast, common, bottom and tip dialogs, the bubble badge, and the banner with its items
 * and indicator. Because none is final, code can reassign any of them at run time, and later
 * readers then see the new value.
 */
package res;

import com.torbedor.readnovel.R;

/**
 * Layouts of the base views.
 */
public abstract class Layouts {
    public static int general_layout_book_cover_label = R.layout.general_layout_book_cover_label;
    public static int toast_reward_horizontal = R.layout.toast_reward_horizontal;
    public static int general_layout_common_dialog = R.layout.general_layout_common_dialog;
    public static int general_layout_bottom_common_dialog = R.layout.general_layout_bottom_common_dialog;
    public static int general_layout_tip_dialog = R.layout.general_layout_tip_dialog;
    public static int general_layout_bubble_badge = R.layout.general_layout_bubble_badge;
    public static int general_item_banner = R.layout.general_item_banner;
    public static int general_item_indicator = R.layout.general_item_indicator;
    public static int general_item_viewpage2 = R.layout.general_item_viewpage2;
    public static int general_layout_banner = R.layout.general_layout_banner;
}
