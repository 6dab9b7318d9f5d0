/*
 * Registers one page-change callback on the pager that forwards scroll, selection and scroll-state
 * events to the indicator unchanged. Nothing here unregisters the callback, so binding the same
 * pair twice forwards each event twice.
 */
package indicatorhelper;

import androidx.viewpager2.widget.ViewPager2;

import com.torbedor.ui.widget.magicindicator.MagicIndicator;

/**
 * Makes a MagicIndicator follow a ViewPager2.
 */
public final class MagicIndicatorBinder {

    private MagicIndicatorBinder() {
    }

    public static void bind(final MagicIndicator magicIndicator, ViewPager2 viewPager) {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
