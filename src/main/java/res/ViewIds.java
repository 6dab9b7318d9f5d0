package res;

import com.torbedor.readnovel.R;

/**
 * View ids inside the base views' layouts.
 */
public abstract class ViewIds {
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
}
