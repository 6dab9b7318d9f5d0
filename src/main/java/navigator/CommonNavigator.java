/*
 * Builds a horizontal row of title views with an indicator layer over it, both supplied by a
 * CommonNavigatorAdapter, and keeps them in step with a pager. setAdapter, attachment and the
 * adapter's change notifications all call init, which tears down and rebuilds the whole view tree
 * and reselects the previous index, clamped to the new count. After every layout pass, onLayout
 * measures each title into PositionData, hands that list to the indicator and, while the pager is
 * idle, recentres the scroll view on the selected title. The pager callbacks reach the indicator
 * first, then animate titles during drags and change the selection when a page is selected.
 */
package navigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import indicator.PagerIndicator;
import indicator.PagerTitleView;
import navigatorbase.CommonNavigatorAdapter;
import ui.PositionData;

/**
 * A row of titles from an adapter with an indicator under them. In adjust mode the titles share
 * the width; otherwise the row scrolls and keeps the selected title in view.
 */
public class CommonNavigator extends FrameLayout implements PagerNavigator {

    /**
     * Null in adjust mode, where the titles do not scroll; scrollToSelected returns early in that
     * case.
     */
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private PagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    /** Whether the title row follows the pager while it is dragged (the pager's scroll callbacks). */
    private boolean mFollowTouch = true;
    private boolean mSmoothScroll = true;
    /**
     * One entry per title container child, in the same order, with edges relative to the title
     * container; it is rebuilt on every layout.
     */
    private final List<PositionData> mPositionDataList = new ArrayList<>();
    /**
     * -1 means nothing is selected yet; select treats that as a first selection and resets every
     * other title.
     */
    private int mCurrentIndex = -1;
    /**
     * Last state passed to onPageScrollStateChanged; 0 is treated as idle, which disables title
     * animation and allows recentring after layout.
     */
    private int mScrollState;

    /**
     * Registered only on the current adapter. Only onChanged is overridden, so
     * notifyDataSetInvalidated does not rebuild anything.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    /**
     * Takes effect only at the next init, through setAdapter, attachment or a data change; the
     * existing views keep their layout until then.
     */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Passing the adapter that is already set does nothing and does not rebuild.
        if (mAdapter == adapter) {
            return;
        }
        // Unregistering the old adapter stops its later notifications from rebuilding this
        // navigator.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        init();
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    public PagerIndicator getPagerIndicator() {
        return mIndicator;
    }

    /**
     * Returns null for an index out of range, which onPageScrolled relies on when it asks for
     * position + 1 at the last page.
     */
    public PagerTitleView getPagerTitleView(int index) {
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        return (PagerTitleView) mTitleContainer.getChildAt(index);
    }

    private void init() {
        // Every child is removed, so each call gets fresh title and indicator views from the
        // adapter.
        removeAllViews();
        mPositionDataList.clear();
        FrameLayout content = new FrameLayout(getContext());
        content.setClipChildren(false);
        content.setClipToPadding(false);
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer = new FrameLayout(getContext());
        // In adjust mode the content sits directly in this frame so the titles can share its width
        // by weight; otherwise a HorizontalScrollView with fillViewport wraps it, so a short row
        // still fills the width.
        if (mAdjustMode) {
            mScrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            content.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(getContext());
            mScrollView.setId(app.resids.ItemResIds.scrollView);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The content is wrap_content wide so a long row can grow past the screen and scroll.
            mScrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            content.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // The indicator layer is added after the titles, so it draws over them.
        content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Cleared before the adapter check, so a null adapter leaves no stale indicator.
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            PagerTitleView title = mAdapter.getTitleView(getContext(), i);
            // Titles that are not Views are skipped, so the container can hold fewer children than
            // getCount; select and the position list go by the child count.
            if (title instanceof View) {
                LinearLayout.LayoutParams lp;
                if (mAdjustMode) {
                    // Zero width plus a weight from the adapter: with the default weight of 1,
                    // three titles each get a third of the width.
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                    lp.weight = mAdapter.getTitleWeight(getContext(), i);
                } else {
                    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                mTitleContainer.addView((View) title, lp);
            }
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The old selection is clamped into the new range, so index 5 with 3 titles becomes 2 and
        // -1 becomes 0. mCurrentIndex is reset first so select resets every other title.
        int selected = mCurrentIndex;
        mCurrentIndex = -1;
        if (count > 0) {
            select(Math.max(0, Math.min(selected, count - 1)));
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null || mTitleContainer == null) {
            return;
        }
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
        }
        // While the pager is idle, a zero-offset scroll is replayed. Because the state is 0, only
        // the indicator is updated, so it settles on the selected title; then the row is
        // recentred.
        if (mCurrentIndex >= 0 && mScrollState == 0) {
            onPageScrolled(mCurrentIndex, 0f, 0);
            scrollToSelected();
        }
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            // The content box is the outer box inset by padding: left 100 with a left padding of
            // 16 gives mContentLeft 116.
            data.mContentLeft = data.mLeft + v.getPaddingLeft();
            data.mContentTop = data.mTop + v.getPaddingTop();
            data.mContentRight = data.mRight - v.getPaddingRight();
            data.mContentBottom = data.mBottom - v.getPaddingBottom();
            mPositionDataList.add(data);
        }
    }

    private void scrollToSelected() {
        if (mScrollView == null || mCurrentIndex < 0 || mCurrentIndex >= mPositionDataList.size()) {
            return;
        }
        PositionData data = mPositionDataList.get(mCurrentIndex);
        // Puts the selected title's horizontalCenter in the middle of the scroll view: a centre of
        // 500 in a 400-wide view gives x = 300. HorizontalScrollView clamps targets outside its
        // scroll range.
        int x = data.horizontalCenter() - mScrollView.getWidth() / 2;
        if (mSmoothScroll) {
            mScrollView.smoothScrollTo(x, 0);
        } else {
            mScrollView.scrollTo(x, 0);
        }
    }

    public void setFollowTouch(boolean followTouch) {
        mFollowTouch = followTouch;
    }

    /**
     * Chooses between animated and instant recentring in scrollToSelected.
     */
    public void setSmoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
    }

    /**
     * An out-of-range index is ignored and the old selection is kept. The new title gets a full
     * enter and onSelected; the previous title gets a full leave and onDeselected, or every other
     * title does when nothing was selected before.
     */
    private void select(int index) {
        int count = mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
        if (index < 0 || index >= count) {
            return;
        }
        int old = mCurrentIndex;
        mCurrentIndex = index;
        for (int i = 0; i < count; i++) {
            PagerTitleView title = (PagerTitleView) mTitleContainer.getChildAt(i);
            if (i == index) {
                title.onEnter(i, count, 1f, false);
                title.onSelected(i, count);
            } else if (i == old || old < 0) {
                title.onLeave(i, count, 1f, false);
                title.onDeselected(i, count);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
        if (!mFollowTouch || mScrollState == 0 || count == 0) {
            return;
        }
        // The title being left and the one being entered, weighted by how far the pager moved.
        PagerTitleView current = getPagerTitleView(position);
        // At the last page next is null, so only the leaving title updates. With position 2 and
        // offset 0.3, title 2 leaves by 0.3 and title 3 enters by 0.3.
        PagerTitleView next = getPagerTitleView(position + 1);
        if (current != null) {
            current.onLeave(position, count, positionOffset, true);
        }
        if (next != null) {
            next.onEnter(position + 1, count, positionOffset, true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        select(position);
        scrollToSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
