package refresh

import android.view.View
import com.torbedor.readnovel.sdk.layout.refresh.constant.RefreshState

/**
 * The view shown above the content while it is pulled down and while it refreshes.
 */
interface RefreshHeader {

    val view: View

    /** percent is offset / height; offset grows while pulled down. */
    fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int)

    fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int)

    /** Returns how long, in ms, the header stays shown after the refresh ends. */
    fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int

    fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState)
}
