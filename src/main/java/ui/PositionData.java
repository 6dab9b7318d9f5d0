/*
 * Mutable pixel bounds for one title, plus the bounds of its content, written directly through the
 * public fields and read through getters and derived sizes.
 */
package ui;

/**
 * Where one title sits in the navigator, and where its text sits inside it.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int getLeft() {
        return mLeft;
    }

    public int getRight() {
        return mRight;
    }

    public int getTop() {
        return mTop;
    }

    public int getBottom() {
        return mBottom;
    }

    public int width() {
        return mRight - mLeft;
    }

    public int height() {
        return mBottom - mTop;
    }

    public int contentWidth() {
        return mContentRight - mContentLeft;
    }

    public int horizontalCenter() {
        // Integer division rounds the half width down; for example, left 10 and right 25 give a
        // width of 15 and a centre of 17.
        return mLeft + width() / 2;
    }
}
