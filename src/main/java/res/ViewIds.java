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
}
