/*
 * Changes the title's text colour as the page scrolls. onEnter calls ColorEvaluator.eval with
 * enterPercent, mNormalColor and mSelectedColor in that order, and onLeave passes leavePercent
 * with the two colours swapped. The selection callbacks leave the colour wherever the last scroll
 * step set it.
 */
package com.torbedor.ui.widget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

import evaluator.ColorEvaluator;

/**
 * 带颜色渐变效果的指示器标题
 *
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {   // 进入
        setTextColor(ColorEvaluator.eval(enterPercent, mNormalColor, mSelectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {   // 离开
        setTextColor(ColorEvaluator.eval(leavePercent, mSelectedColor, mNormalColor));
    }

    /**
     * Left empty because the colour is driven only by the enter and leave fractions.
     */
    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }
}
