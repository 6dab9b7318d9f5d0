package indicator;

import java.util.List;

import ui.PositionData;

/**
 * The mark under the selected title; it is given the titles' positions and follows the pager.
 */
public interface PagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
