package com.torbedor.readnovel.sdk.layout.refresh.simple

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.torbedor.readnovel.sdk.layout.refresh.constant.RefreshState
import refresh.RefreshLayout

/**
 * Base of a refresh header view: every callback does nothing, and the view is the header itself.
 */
abstract class SimpleRefreshHeader(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {

    open val view: View
        get() = this

    open fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }

    open fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    open fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 0
    }

    open fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }
}
