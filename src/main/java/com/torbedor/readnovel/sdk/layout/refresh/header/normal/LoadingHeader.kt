/*
 * A pull-to-refresh header made of a loading image in a 24dp square, centred with 12dp vertical
 * margins, built on the first access to view and then cached. While the user drags and the state
 * is not Refreshing, onMoving turns the pull offset into a rotation of the image. onStartAnimator
 * starts the image's animation and onFinish stops it. onStateChanged records the latest state,
 * which onMoving checks.
 */
package com.torbedor.readnovel.sdk.layout.refresh.header.normal

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.resources.DrawableIds
import com.torbedor.readnovel.sdk.ballprogressbar.LoadingImage
import com.torbedor.readnovel.sdk.layout.refresh.constant.RefreshState
import com.torbedor.readnovel.sdk.layout.refresh.simple.SimpleRefreshHeader
import refresh.RefreshHeader
import refresh.RefreshLayout
import util.DensityUtil

class LoadingHeader(context: Context) : SimpleRefreshHeader(context, null, 0), RefreshHeader {

    var headerView: View? = null
    var loadingView: LoadingImage? = null
    var mState: RefreshState = RefreshState.None

    override val view: View
        get() = headerView ?: createView()

    private fun createView(): View {
        val frameLayout = FrameLayout(context)
        val size = DensityUtil.dp2px(24f)
        val loadingView = LoadingImage(context)
        // Automatic loading is off; onStartAnimator and onFinish start and end the animation
        // explicitly.
        loadingView.setAutoLoading(false)
        loadingView.setImageResource(DrawableIds.loadingIcon)
        this.loadingView = loadingView
        frameLayout.addView(
            loadingView,
            FrameLayout.LayoutParams(size, size, Gravity.CENTER).apply {
                topMargin = DensityUtil.dp2px(12f)
                bottomMargin = DensityUtil.dp2px(12f)
            }
        )
        headerView = frameLayout
        return frameLayout
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Stops the image before the base class computes its finish result.
        loadingView?.endAnim()
        return super.onFinish(refreshLayout, success)
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        // The image follows the finger only while dragging, and the running animation is left
        // alone during a refresh.
        if (isDragging && mState != RefreshState.Refreshing) {
            val heightF = height.toFloat()
            // adjustedPercent maps pull ratios from 0.4 to 1.0 onto 0 to 1. tension grows with the
            // pull beyond the header height, capped at twice the height, and ranges from 0 to 0.5.
            // With height 100 and offset 50 they are 0.167 and 0, so progress is about -0.092, a
            // turn of about -33 degrees.
            val adjustedPercent = Math.max(
                Math.min(1.0, Math.abs((offset * 1f / heightF).toDouble())).toFloat() - 0.4,
                0.0
            ).toFloat() * 5 / 3
            val extraOffset = (Math.abs(offset.toDouble()) - height).toFloat()
            val tension = Math.max(
                0.0,
                Math.min(extraOffset.toDouble(), (heightF * 2).toDouble()) / heightF
            ).toFloat() / 4
            // With height 100 and offset 200, the inputs are 1.0 and 0.25, giving progress 0.45,
            // about 162 degrees. At offset 0 progress is -0.125 (-45 degrees), and it peaks at
            // 0.575 (207 degrees) once the offset reaches three times the height.
            val progress = (adjustedPercent * 0.4f + -0.25f +
                    (tension - Math.pow(tension.toDouble(), 2.0).toFloat()) * 2.0f * 2) * 0.5f
            loadingView?.rotation = progress * 360f
        }
        // The base class is notified on every move, including during a refresh.
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        super.onStartAnimator(refreshLayout, height, maxDragHeight)
        loadingView?.startAnim()
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // The state is stored before super runs, so onMoving sees the new state and stops rotating
        // once it is Refreshing.
        mState = newState
        super.onStateChanged(refreshLayout, oldState, newState)
    }
}
