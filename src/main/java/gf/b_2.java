package gf;

import com.torbedor.readnovel.R;

/**
 * View ids of the auto-scrolling banner's layout.
 */
public abstract class b_2 {
    public static int a = R.id.banner_layout;
    public static int A = R.id.banner_pager;
    public static int f = R.id.banner_indicator_view;
}
