/*
 * Public, non-final static copies of R.id values, grouped by name prefix: cover, reward, dialog,
 * tip, badge and bubble, banner and indicator, and the pagers. Code that reads an id through these
 * fields gets whatever value was last assigned, so a reassignment at run time changes the lookup
 * for every later caller.
 */
package res;

import com.torbedor.readnovel.R;

/**
 * View ids inside the base views' layouts.
 */
public abstract class ViewIds {
    /**
     * Each field takes its R.id value when the class first loads, so reassigning one before that
     * has no lasting effect.
     */
    public static int cover_title = R.id.cover_title;
    public static int cover_label_layout = R.id.cover_label_layout;
    public static int cover_first_text = R.id.cover_first_text;
    public static int cover_second_text = R.id.cover_second_text;
    public static int reward_content_layout = R.id.reward_content_layout;
    public static int reward_icon = R.id.reward_icon;
    public static int reward_layout = R.id.reward_layout;
    public static int reward_text = R.id.reward_text;
    public static int reward_count = R.id.reward_count;
    public static int reward_unit = R.id.reward_unit;
    public static int reward_label = R.id.reward_label;
    public static int dialog_title = R.id.dialog_title;
    public static int dialog_close = R.id.dialog_close;
    public static int dialog_content = R.id.dialog_content;
    public static int dialog_confirm = R.id.dialog_confirm;
    public static int dialog_cancel = R.id.dialog_cancel;
    public static int tip_frame_container = R.id.tip_frame_container;
    public static int tip_title = R.id.tip_title;
    public static int badge_frame = R.id.badge_frame;
    public static int badge_icon = R.id.badge_icon;
    public static int badge_count = R.id.badge_count;
    public static int bubble_layout = R.id.bubble_layout;
    public static int banner_image = R.id.banner_image;
    public static int indicator_image = R.id.indicator_image;
    public static int banner_indicator = R.id.banner_indicator;
    public static int view_pager = R.id.view_pager;
    public static int auto_scroll_pager = R.id.auto_scroll_pager;
}
