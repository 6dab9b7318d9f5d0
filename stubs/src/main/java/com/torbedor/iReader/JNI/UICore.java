/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
package com.torbedor.iReader.JNI;

import android.content.Context;
import android.view.View;

/**
 * The engine with a surface: it makes the page view and takes the settings of its screen.
 * Layout, pages and positions are in {@link core}.
 */
public class UICore extends core {
    public enum LAYOUT_H_ALIGN_ENUM {
        LAYOUT_H_ALIGN_LEFT, LAYOUT_H_ALIGN_CENTER, LAYOUT_H_ALIGN_RIGHT, LAYOUT_H_ALIGN_JUSTIFY
    }

    private LAYOUT_H_ALIGN_ENUM mLayoutHAlign = LAYOUT_H_ALIGN_ENUM.LAYOUT_H_ALIGN_JUSTIFY;
    private int[][] mGestureArea;
    private boolean mAutoScroll;
    /** Auto scroll turns a page every 60 s / scroll speed (the default speed 26 gives 2.3 s). */
    private final Runnable mScrollTick = new Runnable() {
        @Override
        public void run() {
            if (mAutoScroll) {
                if (isChapterLastPageCur(false) && getCatalogItemByPositon(getCatalogIndexCur() + 1) == null) {
                    onStopAutoScroll();
                    return;
                }
                onNextPage(0, 0);
                mHandler.getHandler().postDelayed(this, scrollInterval());
            }
        }
    };

    public UICore(JNIHandler handler) {
        super(handler);
    }

    /** The view pages are drawn in; its size reaches the engine through onSurfaceChange. */
    public View createMainView(Context context) {
        return mainView(context);
    }

    /** Which screen cells (of a grid with columns columns) go back, show the menu, or go on. */
    protected void setGestureArea(int columns, int[] prevArea, int[] menuArea, int[] nextArea) {
        mGestureArea = new int[][] { { columns }, prevArea, menuArea, nextArea };
    }

    public void setLayoutHAlign(LAYOUT_H_ALIGN_ENUM align) {
        mLayoutHAlign = align;
    }

    protected boolean isDebugAble() {
        return false;
    }

    private long scrollInterval() {
        return 60000L / Math.max(1, mScrollSpeed);
    }

    public void onTryStartAutoScroll() {
        if (!mAutoScroll && isBookOpened() && mHandler.getHandler() != null) {
            mAutoScroll = true;
            mHandler.send(90017, 0, 0, null);
            mHandler.getHandler().postDelayed(mScrollTick, scrollInterval());
        }
    }

    public void onStopAutoScroll() {
        if (mAutoScroll) {
            mAutoScroll = false;
            mHandler.getHandler().removeCallbacks(mScrollTick);
            mHandler.send(90018, 0, 0, null);
        }
    }
}
