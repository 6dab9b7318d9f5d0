/*
 * getItemOffsets reserves height pixels above each item past position 0. onDraw fills that gap
 * with a rectangle of the given color between the list's left and right padding.
 */
package com.torbedor.eva.readUI.shortbook.componet

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.base.util.dpToPx

/**
 * Separates the short-book pages: every page after the first gets a thin divider above it.
 */
class TopDividerItemDecoration(
    private val height: Int = dpToPx(8),
    color: Int = 0x14000000
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 gets no offset, and neither does NO_POSITION (-1), which a view being removed
        // can report.
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) <= 0) continue
            // The rectangle runs from height pixels above the child's top down to that top; a
            // child at top 100 with height 24 is filled from y 76 to 100.
            c.drawRect(
                parent.paddingLeft.toFloat(), (child.top - height).toFloat(),
                (parent.width - parent.paddingRight).toFloat(), child.top.toFloat(), paint
            )
        }
    }
}
