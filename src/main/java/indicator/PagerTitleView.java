package indicator;

/**
 * One tab title; it is told when it is selected, and how far the pager has moved towards or
 * away from it.
 */
public interface PagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent runs from 0 to 1 as the pager moves away from this title. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent runs from 0 to 1 as the pager moves onto this title. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
