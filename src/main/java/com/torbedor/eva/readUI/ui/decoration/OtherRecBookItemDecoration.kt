package com.torbedor.eva.readUI.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.base.util.dpToPx

/**
 * Spaces the author's other works apart: every book but the first gets [spaceDp] above it.
 */
class OtherRecBookItemDecoration(private val spaceDp: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = dpToPx(spaceDp)
        }
    }
}
