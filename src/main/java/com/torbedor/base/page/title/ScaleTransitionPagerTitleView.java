/*
 * A pager tab title that scales with swipe progress, on top of the base class's colour blending.
 * On selection or deselection it can also swap text size and fake bold. onEnter and onLeave take a
 * fraction of the scroll, while onSelected and onDeselected run once the selection settles. The
 * setters only store values, which these callbacks read on their next call.
 */
package com.torbedor.base.page.title;

import android.content.Context;
import android.util.TypedValue;

import com.torbedor.ui.widget.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * A colour-blending title that also grows from minScale to full size as it is entered; with
 * text sizes set, the selected and unselected titles take those sizes instead.
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private float mMinScale = 0.75f;
    private float mSelectTextSize;
    private float mUnSelectTextSize;
    private boolean mChangeSelectedBold;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Scale rises linearly from mMinScale at 0 to full size at 1. With the default 0.75 and
        // enterPercent 0.4, it is 0.75 + 0.25 * 0.4 = 0.85.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // This is the reverse ramp: a leavePercent of 0.4 gives 1 - 0.25 * 0.4 = 0.9, and the
        // scale reaches mMinScale when the title has fully left.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // Zero, the field's default, keeps the current size. Other values are applied in dp.
        if (mSelectTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSelectTextSize);
        }
        if (mChangeSelectedBold) {
            // Fake bold changes only the paint, so invalidate is needed for the title to redraw
            // with it.
            getPaint().setFakeBoldText(true);
            invalidate();
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        if (mUnSelectTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, mUnSelectTextSize);
        }
        if (mChangeSelectedBold) {
            getPaint().setFakeBoldText(false);
            invalidate();
        }
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    /** Text size in dp of the selected title. */
    public void setSelectTextSize(float size) {
        mSelectTextSize = size;
    }

    public void setUnSelectTextSize(float size) {
        mUnSelectTextSize = size;
    }

    public void setChangeSelectedBold(boolean changeSelectedBold) {
        mChangeSelectedBold = changeSelectedBold;
    }
}
