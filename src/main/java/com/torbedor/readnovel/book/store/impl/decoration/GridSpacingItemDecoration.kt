/*
 * Splits a fixed spacing between grid cells along the span axis and adds it before every line of
 * cells except the first. It reads the axes from the grid's orientation and treats any non-grid
 * manager as vertical.
 */
package com.torbedor.readnovel.book.store.impl.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.base.util.dpToPx

/**
 * 网格间距：[spacingDp] 留在相邻两格之间（同一格组内沿跨度方向，格组之间沿滚动方向），边缘不留。
 */
class GridSpacingItemDecoration(
    private val spacingDp: Int,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val spacing = dpToPx(spacingDp)
        // position % spanCount assumes every item takes one span, and spanCount must be above
        // zero.
        val spanIndex = position % spanCount
        // Example: spacing 12 px and spanCount 3. Index 0 gets 0 before and 8 after; index 1 gets
        // 4 and 4; index 2 gets 8 and 0. Each inner gap is then 12 and the outer edges get none.
        val before = spanIndex * spacing / spanCount
        val after = spacing - (spanIndex + 1) * spacing / spanCount
        val vertical = (parent.layoutManager as? GridLayoutManager)?.orientation != RecyclerView.HORIZONTAL
        if (vertical) {
            outRect.left = before
            outRect.right = after
            if (position >= spanCount) outRect.top = spacing
        } else {
            outRect.top = before
            outRect.bottom = after
            if (position >= spanCount) outRect.left = spacing
        }
    }
}
