package com.torbedor.readnovel.sdk.layout.list

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * A RecyclerView whose adapter is wrapped between header and footer views, and which asks for
 * the next page when its end comes into view.
 */
open class ListLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val headerAdapter = FixedViewAdapter(HEADER_VIEW_TYPE)
    private val footerAdapter = FixedViewAdapter(FOOTER_VIEW_TYPE)
    private var bodyAdapter: Adapter<out ViewHolder>? = null

    private companion object {
        const val HEADER_VIEW_TYPE = -0x40000000
        const val FOOTER_VIEW_TYPE = -0x20000000
    }

    private var loadMoreCall: (() -> Unit)? = null
    private var loadMoreEnable = true
    private var hasMore = false
    var isLoadingMore = false
        private set
    private var monitorByScroll = false
    private var disallowParentIntercept = false
    private var resolveIntercept = false
    private var canInterceptParentDown: ((View) -> Boolean)? = null
    private var downY = 0f
    private var downX = 0f
    private var needInterceptOrientation = -1

    /** Keeps nested scrolls of the list from reaching its parent. */
    var disallowParentNestedScrolling: Boolean
        get() = !isNestedScrollingEnabled
        set(value) { isNestedScrollingEnabled = !value }

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (monitorByScroll && !recyclerView.canScrollVertically(1)) {
                    maybeLoadMore()
                }
            }
        })
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        @Suppress("UNCHECKED_CAST")
        bodyAdapter = adapter as Adapter<out ViewHolder>?
        if (adapter == null) {
            super.setAdapter(null)
            return
        }
        // View types are shared, as the wrapped adapter binds by its own types; header and footer
        // rows use types far from any adapter's own.
        val config = ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build()
        @Suppress("UNCHECKED_CAST")
        super.setAdapter(
            ConcatAdapter(config, headerAdapter, adapter as Adapter<ViewHolder>, footerAdapter)
        )
    }

    fun addHeaderView(view: View) {
        headerAdapter.add(view, false)
    }

    fun addFooterView(view: View) {
        footerAdapter.add(view, false)
    }

    /** A footer that spans every column of a staggered grid. */
    fun addFullSpanFooterView(view: View) {
        footerAdapter.add(view, true)
    }

    /** Rows of the wrapped adapter, headers and footers not counted. */
    fun getBodyCount(): Int = bodyAdapter?.itemCount ?: 0

    /**
     * The wrapped adapter and the position inside it, or null for a header or footer row.
     */
    fun getRealAdapterAndPosition(position: Int): Pair<Adapter<out ViewHolder>, Int>? {
        val concat = super.getAdapter() as? ConcatAdapter ?: return null
        if (position < 0 || position >= concat.itemCount) return null
        val pair = concat.getWrappedAdapterAndPosition(position)
        val adapter = pair.first
        if (adapter === headerAdapter || adapter === footerAdapter) return null
        return Pair(adapter, pair.second)
    }

    fun onLoadMore(call: () -> Unit) {
        loadMoreCall = call
    }

    fun setLoadMoreEnable(enable: Boolean) {
        loadMoreEnable = enable
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
        // A footer still in view after a page is bound asks for the next one.
        if (hasMore && footerAdapter.attachedCount > 0) {
            post { maybeLoadMore() }
        }
    }

    fun finishLoadMore() {
        isLoadingMore = false
    }

    /** Ends the running page load and tells whether more pages follow. */
    fun finishLoadMore(hasMore: Boolean) {
        finishLoadMore()
        setHasMore(hasMore)
    }

    /** Keeps the parent from taking a touch that starts on the list. */
    fun setDisallowParentInterceptTouchEvent(disallow: Boolean) {
        disallowParentIntercept = disallow
    }

    /** Hands a drag back to the parent once the list can't scroll further that way. */
    fun setResolveInterceptTouchEvent(resolve: Boolean) {
        resolveIntercept = resolve
    }

    /** Whether the list may keep a touch from its parent at the touch's start. */
    fun setCanInterceptParentDown(check: (View) -> Boolean) {
        canInterceptParentDown = check
    }

    /** Keeps a drag from the parent only while it runs along [orientation] (a RecyclerView orientation). */
    fun setNeedInterceptOrientation(orientation: Int) {
        needInterceptOrientation = orientation
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (needInterceptOrientation != -1 && ev.actionMasked == MotionEvent.ACTION_MOVE) {
            val horizontal = Math.abs(ev.x - downX) >= Math.abs(ev.y - downY)
            parent?.requestDisallowInterceptTouchEvent(horizontal == (needInterceptOrientation == HORIZONTAL))
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                downX = ev.x
                if (disallowParentIntercept && canInterceptParentDown?.invoke(this) != false) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_MOVE -> if (resolveIntercept) {
                // Dragging down (finger moves down) scrolls towards the top: direction -1.
                val direction = if (ev.y > downY) -1 else 1
                if (!canScrollVertically(direction)) parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /** A tap on the list (a touch that didn't move past the touch slop) is its click, for a list given a click listener. */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        val handled = super.onTouchEvent(e)
        if (e.actionMasked == MotionEvent.ACTION_UP && hasOnClickListeners() &&
            Math.hypot((e.x - downX).toDouble(), (e.y - downY).toDouble()) <= ViewConfiguration.get(context).scaledTouchSlop
        ) {
            performClick()
        }
        return handled
    }

    /** Ask for the next page when the list is scrolled to its end rather than when the footer is attached. */
    fun useScrollEventToMonitorLoadMore() {
        monitorByScroll = true
    }

    private fun maybeLoadMore() {
        if (!loadMoreEnable || !hasMore || isLoadingMore || getBodyCount() == 0) return
        val call = loadMoreCall ?: return
        isLoadingMore = true
        call()
    }

    private inner class FixedViewAdapter(private val baseViewType: Int) : Adapter<ViewHolder>() {
        private val views = mutableListOf<Pair<View, Boolean>>()
        var attachedCount = 0
            private set

        fun add(view: View, fullSpan: Boolean) {
            views.add(view to fullSpan)
            notifyItemInserted(views.size - 1)
        }

        override fun getItemViewType(position: Int): Int = baseViewType + position

        override fun getItemCount(): Int = views.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val (view, fullSpan) = views[viewType - baseViewType]
            (view.parent as? ViewGroup)?.removeView(view)
            val source = view.layoutParams
            val params = if (layoutManager is StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams(
                    source?.width ?: LayoutParams.MATCH_PARENT,
                    source?.height ?: LayoutParams.WRAP_CONTENT
                ).apply { isFullSpan = fullSpan }
            } else {
                LayoutParams(
                    source?.width ?: LayoutParams.MATCH_PARENT,
                    source?.height ?: LayoutParams.WRAP_CONTENT
                )
            }
            view.layoutParams = params
            return object : ViewHolder(view) {}.apply { setIsRecyclable(false) }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        }

        override fun onViewAttachedToWindow(holder: ViewHolder) {
            attachedCount++
            if (this === footerAdapter && !monitorByScroll) {
                maybeLoadMore()
            }
        }

        override fun onViewDetachedFromWindow(holder: ViewHolder) {
            attachedCount--
        }
    }
}
