/*
 * Works out where a RecyclerView sits on screen and how much of it shows, so that the holders of
 * its items can be told when an exposure check runs. Creating the helper tags the list with it,
 * adds a scroll listener that runs checkExpose on each scroll, and adds a layout-change listener
 * that marks the list's cached rects dirty. checkExpose first refreshes the list's own ViewExpose,
 * which is cached in the view's tag. It then passes the trigger source to each attached child
 * whose holder is an ExposableViewHolder.
 */
package com.torbedor.base

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jh.ExposeTagIds

class ListLayoutExposeHelper(val listLayout: RecyclerView) {

    companion object {
        const val TAG = "Expose_Helper"

        /**
         * Caches one ViewExpose per view under tag ExposeTagIds.exposeViewRects, so later calls
         * return the same object and its dirty flag and rects carry over between checks.
         */
        fun getExpose(view: View): ViewExpose {
            val exposeTag = view.getTag(ExposeTagIds.exposeViewRects)
            if (exposeTag is ViewExpose) return exposeTag
            val exposeObj = ViewExpose(view)
            view.setTag(ExposeTagIds.exposeViewRects, exposeObj)
            return exposeObj
        }

        /**
         * Returns the helper that a constructor call stored on this list, or null if none was made
         * or the tag holds some other object.
         */
        fun getExposeHelper(exposeHelper: RecyclerView): ListLayoutExposeHelper? {
            val helperTag = exposeHelper.getTag(ExposeTagIds.exposeListHelper)
            if (helperTag is ListLayoutExposeHelper) return helperTag
            return null
        }
    }

    private val onScrollListener: RecyclerView.OnScrollListener

    init {
        // Tagging the list with this helper under ExposeTagIds.exposeListHelper is what lets
        // getExposeHelper find it from the RecyclerView alone.
        listLayout.setTag(ExposeTagIds.exposeListHelper, this)
        // onScrolled fires for any scroll distance in either direction, and each call runs a full
        // check of every attached child.
        onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkExpose(ExposedSource.Scroll)
            }
        }
        listLayout.addOnScrollListener(onScrollListener)
        // The view passed in is the list itself, so any change to its bounds makes the next
        // checkExpose measure its rects again.
        listLayout.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            getExpose(view).apply { exposeRectIsDirty = true }
        }
    }

    /**
     * The list's rects are brought up to date before any child callback runs, so a callback that
     * reads getExpose(listLayout) sees current bounds. Only attached children are visited, and
     * holders of other types or with a null callback are skipped.
     */
    fun checkExpose(exposedSource: ExposedSource) {
        getExpose(listLayout).updateExposeRectIfDirty()
        val childCount = listLayout.childCount
        repeat(childCount) { i ->
            val child = listLayout.getChildAt(i)
            val childHolder = listLayout.getChildViewHolder(child)
            if (childHolder is ExposableViewHolder) {
                childHolder.maybeExposeCallback?.invoke(exposedSource)
            }
        }
    }

    /**
     * Reused per-view geometry: locationRect holds the view's full bounds in screen coordinates,
     * and visibleRect holds the part of it that actually shows.
     */
    class ViewExpose(val view: View) {

        val location = IntArray(2)
        private val localVisibleRect = Rect()
        val visibleRect = Rect()
        val locationRect = Rect()

        /**
         * Starts true, so the first update always measures the view.
         */
        var exposeRectIsDirty = true

        /**
         * For example, a 300x400 view at screen point (100,200) gives locationRect
         * (100,200,400,600), and a local visible rect of (0,50,300,400) gives visibleRect
         * (100,250,400,600).
         */
        fun updateExposeRectIfDirty() {
            // 获取 view 相对于设备屏幕左上角的坐标
            if (exposeRectIsDirty) {
                view.getLocationOnScreen(location)
                locationRect.set(
                    location[0],
                    location[1],
                    location[0] + view.width,
                    location[1] + view.height
                )
                //获取view在本身上的坐标
                if (view.getLocalVisibleRect(localVisibleRect)) {
                    visibleRect.set(
                        location[0] + localVisibleRect.left,
                        location[1] + localVisibleRect.top,
                        location[0] + localVisibleRect.right,
                        location[1] + localVisibleRect.bottom
                    )

                    // intersect clips visibleRect to the view's bounds in place, and when the two
                    // do not overlap it is cleared.
                    if (!visibleRect.intersect(locationRect)) {
                        visibleRect.setEmpty()
                    }
                } else {
                    // getLocalVisibleRect returning false means no part of the view shows.
                    visibleRect.setEmpty()
                }
            }
        }

    }
}
