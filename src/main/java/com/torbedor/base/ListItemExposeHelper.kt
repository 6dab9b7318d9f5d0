/*
 * Reads exposure rectangles for list items and their RecyclerView and decides whether enough of an
 * item is on screen. Each copy method refreshes the stored rectangles only when they are marked
 * dirty and returns a new Rect. Callers can therefore change the result, as the topInset overload
 * does, without touching the stored state.
 */
package com.torbedor.base

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

object ListItemExposeHelper {

    const val HALF_EXPOSE_RATIO = 0.5

    fun copyItemLocationRect(itemView: View): Rect {
        val expose = ListLayoutExposeHelper.getExpose(itemView)
        expose.updateExposeRectIfDirty()
        return Rect(expose.locationRect)
    }

    fun copyListVisibleRect(listLayout: RecyclerView): Rect {
        val expose = ListLayoutExposeHelper.getExpose(listLayout)
        expose.updateExposeRectIfDirty()
        return Rect(expose.visibleRect)
    }

    fun copyListVisibleRect(listLayout: RecyclerView, topInset: Int): Rect {
        val rect = copyListVisibleRect(listLayout)
        rect.top += topInset
        return rect
    }

    fun copyItemVisibleRect(itemView: View): Rect {
        val expose = ListLayoutExposeHelper.getExpose(itemView)
        expose.updateExposeRectIfDirty()
        return Rect(expose.visibleRect)
    }

    fun isItemVisibleAreaOverHalf(
        listVisibleRect: Rect,
        itemVisibleRect: Rect,
        itemLocationRect: Rect
    ): Boolean {
        return isItemVisibleAreaOverThreshold(
            listVisibleRect,
            itemVisibleRect,
            itemLocationRect,
            HALF_EXPOSE_RATIO
        )
    }

    fun isItemVisibleAreaOverThreshold(
        listVisibleRect: Rect,
        itemVisibleRect: Rect,
        itemLocationRect: Rect,
        threshold: Double
    ): Boolean {
        // For example, a 100x200 item whose visible part, clipped to the list, is 100x120 gives
        // 12000/20000 = 0.6, which is above 0.5. Exactly half fails because the test is strict. An
        // item with zero size or no overlap is never counted as exposed.
        val fullArea = itemLocationRect.width().toLong() * itemLocationRect.height()
        if (itemLocationRect.width() <= 0 || itemLocationRect.height() <= 0) return false

        val visibleIntersection = Rect(itemVisibleRect)
        if (!visibleIntersection.intersect(listVisibleRect)) {
            return false
        }

        val visibleArea = visibleIntersection.width().toLong() * visibleIntersection.height()
        return visibleArea.toDouble() / fullArea > threshold
    }
}
