package navigator;

/**
 * The part of a MagicIndicator that follows the pager: it is told of every scroll and selection.
 */
public interface PagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    /** The adapter's data changed: rebuild the titles and the indicator. */
    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
