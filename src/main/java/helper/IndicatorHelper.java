package helper;

import java.util.List;

import ui.PositionData;

public final class IndicatorHelper {

    private IndicatorHelper() {
    }

    /**
     * The position of title [index]; past either end, a title of the same width is imagined
     * beyond the first or last one, so the indicator can move off the ends.
     */
    public static PositionData getImitativePositionData(List<PositionData> positionDataList, int index) {
        if (index >= 0 && index <= positionDataList.size() - 1) {
            return positionDataList.get(index);
        }
        PositionData result = new PositionData();
        PositionData reference;
        int offset;
        if (index < 0) {
            offset = index;
            reference = positionDataList.get(0);
        } else {
            offset = index - positionDataList.size() + 1;
            reference = positionDataList.get(positionDataList.size() - 1);
        }
        result.mLeft = reference.mLeft + offset * reference.width();
        result.mTop = reference.mTop;
        result.mRight = reference.mRight + offset * reference.width();
        result.mBottom = reference.mBottom;
        result.mContentLeft = reference.mContentLeft + offset * reference.width();
        result.mContentTop = reference.mContentTop;
        result.mContentRight = reference.mContentRight + offset * reference.width();
        result.mContentBottom = reference.mContentBottom;
        return result;
    }
}
