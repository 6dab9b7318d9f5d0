package gf;

import com.torbedor.readnovel.R;

/**
 * Layout of the auto-scrolling banner.
 */
public abstract class BannerLayouts {
    public static int autoScrollPager = R.layout.auto_scroll_pager;
}
