package com.torbedor.dialog.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * The recommend dialog's looping book pager. The adapter repeats the data endlessly, so a physical
 * position maps to data index position % dataSize. The list starts in the middle, on a copy of
 * index 0, and reports the snapped physical position whenever scrolling settles.
 */
class RecommendRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var dataSize = 0
    private var onPositionChanged: ((Int) -> Unit)? = null

    fun setDataSize(size: Int) {
        dataSize = size
    }

    fun setOnPositionChanged(listener: (Int) -> Unit) {
        onPositionChanged = listener
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        if (adapter != null && dataSize > 0) {
            val middle = Int.MAX_VALUE / 2
            scrollToPosition(middle - middle % dataSize)
            post { notifyPosition() }
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) notifyPosition()
    }

    /** Scrolls to the copy of the data index that lies in the current round of the loop. */
    fun scrollToRealPosition(realPosition: Int) {
        if (dataSize <= 0) return
        val current = currentPosition().takeIf { it != NO_POSITION } ?: return
        smoothScrollToPosition(current - current % dataSize + realPosition)
    }

    private fun notifyPosition() {
        val position = currentPosition()
        if (position != NO_POSITION) onPositionChanged?.invoke(position)
    }

    private fun currentPosition(): Int {
        val lm = layoutManager as? LinearLayoutManager ?: return NO_POSITION
        val snapView = (onFlingListener as? SnapHelper)?.findSnapView(lm) ?: return lm.findFirstVisibleItemPosition()
        return lm.getPosition(snapView)
    }
}
