package com.torbedor.eva.readUI.ui.chap.view.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The catalog's list: a touch on its right edge strip jumps the list to the same proportion of
 * its items, so a long catalog can be crossed in one drag.
 */
class FastScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val edgeWidth = 24 * resources.displayMetrics.density
    private var dragging = false

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN && e.x >= width - edgeWidth) {
            dragging = true
            return true
        }
        return super.onInterceptTouchEvent(e)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!dragging) return super.onTouchEvent(e)
        val count = adapter?.itemCount ?: 0
        if (count > 0 && height > 0) {
            val index = ((e.y / height) * count).toInt().coerceIn(0, count - 1)
            scrollToPosition(index)
        }
        if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) {
            dragging = false
        }
        return true
    }
}
