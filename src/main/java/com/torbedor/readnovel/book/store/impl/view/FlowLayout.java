package com.torbedor.readnovel.book.store.impl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and wraps them onto new rows, with a horizontal and a
 * vertical spacing between them; rows past maxRows (0 or less: no limit) are not shown. With
 * odd line numbers on, a row holds an odd number of children (a tag, then separator and tag
 * pairs), so no row ends on a separator.
 */
public class FlowLayout extends ViewGroup {
    private int horizontalSpacing;
    private int verticalSpacing;
    private int maxRows = Integer.MAX_VALUE;
    private boolean oddLineNumber;
    /** The rows of the last measure pass, each the children shown on it. */
    public final List<List<View>> mLines = new ArrayList<>();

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

    public void setOddLineNumber(boolean oddLineNumber) {
        this.oddLineNumber = oddLineNumber;
        requestLayout();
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

    /** Splits the measured children into rows no wider than maxWidth. */
    private void computeLines(int maxWidth) {
        mLines.clear();
        List<View> row = null;
        int rowWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int cw = child.getMeasuredWidth();
            if (row == null || (rowWidth > 0 && rowWidth + horizontalSpacing + cw > maxWidth)) {
                if (row != null && oddLineNumber && row.size() % 2 == 0) {
                    View last = row.remove(row.size() - 1);
                    if (maxRows <= 0 || mLines.size() + 1 < maxRows) {
                        mLines.add(row);
                        row = new ArrayList<>();
                        row.add(last);
                        rowWidth = last.getMeasuredWidth();
                        i--;
                        continue;
                    }
                }
                if (row != null) mLines.add(row);
                if (maxRows > 0 && mLines.size() == maxRows) return;
                row = new ArrayList<>();
                rowWidth = cw;
            } else {
                rowWidth += horizontalSpacing + cw;
            }
            row.add(child);
        }
        if (row != null) {
            if (oddLineNumber && row.size() % 2 == 0) row.remove(row.size() - 1);
            mLines.add(row);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        computeLines(maxWidth);
        int width = 0, height = 0;
        for (List<View> line : mLines) {
            int rowWidth = 0, rowHeight = 0;
            for (View child : line) {
                rowWidth += (rowWidth > 0 ? horizontalSpacing : 0) + child.getMeasuredWidth();
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            width = Math.max(width, rowWidth);
            height += (height > 0 ? verticalSpacing : 0) + rowHeight;
        }
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, 0, 0);
        }
        int y = getPaddingTop();
        for (List<View> line : mLines) {
            int x = 0, rowHeight = 0;
            for (View child : line) {
                int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
                int left = fromRight() ? r - l - getPaddingRight() - x - cw : getPaddingLeft() + x;
                child.layout(left, y, left + cw, y + ch);
                x += cw + horizontalSpacing;
                rowHeight = Math.max(rowHeight, ch);
            }
            y += rowHeight + verticalSpacing;
        }
    }
}
