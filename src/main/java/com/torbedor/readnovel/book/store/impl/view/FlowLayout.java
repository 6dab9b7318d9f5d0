package com.torbedor.readnovel.book.store.impl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps them onto new rows, with a horizontal and a
 * vertical spacing between them; rows past maxRows are not shown.
 */
public class FlowLayout extends ViewGroup {
    private int horizontalSpacing;
    private int verticalSpacing;
    private int maxRows = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int maxRows) {
        setMaxRows(maxRows, true);
    }

    /** relayout false only stores the limit; it takes effect at the next layout pass. */
    public void setMaxRows(int maxRows, boolean relayout) {
        this.maxRows = maxRows;
        if (relayout) requestLayout();
    }

    public void setSpacing(int horizontal, int vertical) {
        horizontalSpacing = horizontal;
        verticalSpacing = vertical;
        requestLayout();
    }

    /** Whether rows are filled from the right edge. */
    protected boolean fromRight() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rows = 0, rowWidth = 0, rowHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            if (rows == 0 || (rowWidth > 0 && rowWidth + horizontalSpacing + cw > maxWidth)) {
                if (rows == maxRows) break;
                if (rows > 0) height += rowHeight + verticalSpacing;
                rows++;
                rowWidth = cw;
                rowHeight = ch;
            } else {
                rowWidth += horizontalSpacing + cw;
                rowHeight = Math.max(rowHeight, ch);
            }
            width = Math.max(width, rowWidth);
        }
        height += rowHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int rows = 0, x = 0, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            if (rows == 0 || (x > 0 && x + horizontalSpacing + cw > maxWidth)) {
                if (rows == maxRows) {
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                if (rows > 0) y += rowHeight + verticalSpacing;
                rows++;
                x = 0;
                rowHeight = 0;
            } else {
                x += horizontalSpacing;
            }
            int left = fromRight() ? r - l - getPaddingRight() - x - cw : getPaddingLeft() + x;
            child.layout(left, y, left + cw, y + ch);
            x += cw;
            rowHeight = Math.max(rowHeight, ch);
        }
    }
}
