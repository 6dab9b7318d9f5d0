package com.torbedor.readnovel.sdk.layout.list.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 瀑布流间距：同一行的 spanCount 列之间留 [horizontalSpacing]，每个条目下方留 [verticalSpacing]；
 * 占满整行的条目不加左右间距。
 */
class StaggerItemDecoration(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        if (lp.isFullSpan || lp.spanIndex < 0) return
        val spanIndex = lp.spanIndex
        outRect.left = spanIndex * horizontalSpacing / spanCount
        outRect.right = horizontalSpacing - (spanIndex + 1) * horizontalSpacing / spanCount
        outRect.bottom = verticalSpacing
    }
}
