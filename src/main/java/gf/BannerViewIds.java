package gf;

import com.torbedor.readnovel.R;

/**
 * View ids of the auto-scrolling banner's layout.
 */
public abstract class BannerViewIds {
    public static int bannerLayout = R.id.banner_layout;
    public static int bannerPager = R.id.banner_pager;
    public static int bannerIndicatorView = R.id.banner_indicator_view;
}
