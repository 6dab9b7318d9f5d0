package gf;

import com.torbedor.readnovel.R;

/**
 * Layout of the auto-scrolling banner.
 */
public abstract class c_2 {
    public static int c = R.layout.auto_scroll_pager;
}
