/*
 * Turns a RecyclerView into a vertical pager that shows one page at a time. init installs a
 * LinearLayoutManager and the PageSnapHelper and adds one scroll listener that feeds the
 * registered callbacks. The callbacks get the scroll state on every change and the page offset on
 * every scroll. They get selectPage once the list settles on a snapped page, and that is also when
 * load-more is tried at the last page. dispatchTouchEvent tracks touch for moveDirection, and
 * touch can be switched off as a whole. When the list is resized, page views are stretched to the
 * new list height.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical pager over a RecyclerView: one page at a time, snapped, with page callbacks like a
 * ViewPager2's, the finger's direction, touch that can be handed to the pages, and load-more at
 * the last page.
 */
class PageRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    companion object {
        const val SCROLL_STATE_IDLE = RecyclerView.SCROLL_STATE_IDLE
        const val SCROLL_STATE_DRAGGING = RecyclerView.SCROLL_STATE_DRAGGING

        /** The finger moves up: towards the next page. */
        const val up = 1

        /** The finger moves down: towards the previous page. */
        const val down = -1
    }

    abstract class OnPageChangeCallback {
        open fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        open fun onPageSelected(position: Int) {}
        open fun onPageScrollStateChanged(state: Int) {}
    }

    /** Snaps to one page; a page the tab names snaps to itself once half of it shows. */
    class PageSnapHelper : PagerSnapHelper() {
        /**
         * Decides for each position whether that page uses the half-shown rule; when unset, no
         * page does.
         */
        private var halfSnapTab: ((Int) -> Boolean)? = null

        fun setHalfSnapTab(tab: (Int) -> Boolean) {
            halfSnapTab = tab
        }

        override fun findSnapView(layoutManager: LayoutManager): View? {
            val view = super.findSnapView(layoutManager) ?: return null
            val pos = layoutManager.getPosition(view)
            // Position 0 has no page above it, so it always keeps the default snap.
            if (pos > 0 && halfSnapTab?.invoke(pos) == true) {
                // Pixels of the page still inside the list, measured from the page's top down.
                // E.g. list height 2000, page top 1200 and page height 2000 give 800 shown, which
                // is under 1000, so the snap goes to the page above.
                val shown = layoutManager.height - view.top
                // Falls back to the default view when the page above is not laid out.
                if (shown < view.height / 2) return layoutManager.findViewByPosition(pos - 1) ?: view
            }
            return view
        }
    }

    private val callbacks = mutableListOf<OnPageChangeCallback>()
    val snapHelper = PageSnapHelper()
    private var loadMoreCall: ((PageRecyclerView) -> Unit)? = null
    var loadMoreEnable = true
    /**
     * Stays true while a load-more call is out, so settling on the last page again does not call
     * it a second time. Only finishLoadMore clears it, so without that call no further loads
     * happen.
     */
    private var isLoadingMore = false
    private var hasMore = true

    /** Set when touch comes back mid-gesture: the next move starts a new drag as if it were a down. */
    var obtainDown = false
    var moveDirection = 0
        private set
    private var lastY = 0f
    private var userTouchEnable = true
    private val delayedTasks = mutableListOf<Runnable>()
    /**
     * A value of -1 means nothing has been selected yet, so the first selection of page 0 is still
     * reported.
     */
    private var selected = -1

    var currentItem: Int
        get() = if (selected >= 0) selected else 0
        set(value) {
            // Jumps at once and reports the selection right away, unlike fastToPosition.
            scrollToPosition(value)
            selectPage(value)
        }

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        snapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Callbacks are iterated over a copy, so a callback that registers another does
                // not disturb the loop.
                callbacks.toList().forEach { it.onPageScrollStateChanged(newState) }
                if (newState == SCROLL_STATE_IDLE) {
                    val snap = layoutManager?.let { snapHelper.findSnapView(it) } ?: return
                    val pos = getChildAdapterPosition(snap)
                    if (pos != NO_POSITION) selectPage(pos)
                    // Settling on the last page is the only place load-more is tried.
                    if (pos == (adapter?.itemCount ?: 0) - 1) maybeLoadMore()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val first = getChildAt(0) ?: return
                val pos = getChildAdapterPosition(first)
                if (pos == NO_POSITION) return
                // The first child is the page being scrolled away. E.g. height 2000 and top -500
                // give an offset of 0.25 and 500 pixels.
                val px = -first.top
                callbacks.toList().forEach {
                    it.onPageScrolled(pos, if (first.height > 0) px.toFloat() / first.height else 0f, px)
                }
            }
        })
    }

    private fun selectPage(pos: Int) {
        // Selecting the page that is already selected is not reported again.
        if (pos == selected) return
        selected = pos
        callbacks.toList().forEach { it.onPageSelected(pos) }
    }

    fun registerOnPageChangeCallback(callback: OnPageChangeCallback) {
        callbacks.add(callback)
    }

    fun setLoadMoreCall(call: (PageRecyclerView) -> Unit) {
        loadMoreCall = call
    }

    private fun maybeLoadMore() {
        // Loads only when loading is enabled, no load is in flight, and the last finishLoadMore
        // said there is more.
        if (!loadMoreEnable || !hasMore || isLoadingMore) return
        val call = loadMoreCall ?: return
        isLoadingMore = true
        call(this)
    }

    fun finishLoadMore(hasMore: Boolean) {
        isLoadingMore = false
        this.hasMore = hasMore
    }

    /** Jumps to the page at once; the selection is told after the jump has been laid out. */
    fun fastToPosition(pos: Int) {
        stopScroll()
        scrollToPosition(pos)
        val task = object : Runnable {
            override fun run() {
                // The task removes itself, so clearAllDelayedTasks only sees tasks still pending.
                delayedTasks.remove(this)
                selectPage(pos)
            }
        }
        delayedTasks.add(task)
        post(task)
    }

    fun clearAllDelayedTasks() {
        // Cancels selections that fastToPosition has queued but not yet run.
        delayedTasks.forEach { removeCallbacks(it) }
        delayedTasks.clear()
    }

    fun setUserTouchEnable(enable: Boolean) {
        userTouchEnable = enable
    }

    private fun trackDirection(e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = e.y
                moveDirection = 0
            }
            MotionEvent.ACTION_MOVE -> {
                // Each move is compared with the previous move rather than with the down, so a
                // reversal mid-gesture flips the direction at once. A move with no change in y
                // keeps the last direction.
                if (e.y > lastY) moveDirection = down else if (e.y < lastY) moveDirection = up
                lastY = e.y
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Direction is tracked before dispatch, so it updates even when children consume the event
        // or touch is disabled.
        trackDirection(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // With touch disabled, nothing is intercepted and onTouchEvent returns false, so the list
        // does not scroll by hand while the children still get events.
        if (!userTouchEnable) return false
        if (obtainDown && e.actionMasked == MotionEvent.ACTION_MOVE) {
            obtainDown = false
            // RecyclerView starts a drag from a down it has seen. A copy of this move marked as a
            // down resets the start point to here, so the drag begins without a jump.
            val downEvent = MotionEvent.obtain(e).apply { action = MotionEvent.ACTION_DOWN }
            super.onInterceptTouchEvent(downEvent)
            downEvent.recycle()
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean = userTouchEnable && super.onTouchEvent(e)

    /** Heights this list had before: a page view given one of them takes the list's new height. */
    private val pastHeights = mutableSetOf<Int>()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Each former height is remembered, and the current height is removed so pages already
        // sized to it are not matched again. E.g. going from 1800 to 2000 makes 1800 a past
        // height, and pages at 1800 become 2000.
        if (oldh > 0) pastHeights.add(oldh)
        pastHeights.remove(h)
        for (i in 0 until childCount) fitPageHeight(getChildAt(i))
    }

    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        // The page's own view goes into the child after this (ShortBookPageAdapter.onViewAttachedToWindow).
        post { fitPageHeight(child) }
    }

    private fun fitPageHeight(view: View) {
        val lp = view.layoutParams
        // Only exact matches to a past list height change; match_parent, wrap_content and other
        // heights stay as they are.
        if (lp != null && lp.height in pastHeights) {
            lp.height = height
            view.layoutParams = lp
        }
        // Recurses through nested groups, so inner views sized to the old height follow too.
        if (view is ViewGroup) for (i in 0 until view.childCount) fitPageHeight(view.getChildAt(i))
    }
}
