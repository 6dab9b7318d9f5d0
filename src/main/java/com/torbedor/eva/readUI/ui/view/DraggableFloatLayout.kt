/*
 * Holds a floating view that the user can drag and that code can move or animate. Every position
 * goes through clampX and clampY. Until updateDragBounds is called, maxX and maxY are
 * Int.MAX_VALUE, so only the minimum of 0 limits the view. onInterceptTouchEvent takes a gesture
 * away from the children once the finger passes touchSlop; after that, onTouchEvent moves the view
 * by the finger's raw offset from where it was at the down. displayState sets the horizontal rule:
 * the view is free within minX..maxX when expanded and fixed at an edge when collapsed.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * 可拖拽的悬浮容器：展开态在 [updateDragBounds] 给出的区域内拖动，收起态贴在左右边缘，只能上下拖动。
 * 点击仍交给子 View，移动超过 touchSlop 才算拖拽。
 */
class DraggableFloatLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class DisplayState {
        EXPANDED,
        COLLAPSED_LEFT,
        COLLAPSED_RIGHT
    }

    /**
     * The distance in pixels the finger must exceed on either axis before a touch counts as a
     * drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var minX = 0
    private var maxX = Int.MAX_VALUE
    private var minY = 0
    private var maxY = Int.MAX_VALUE
    private var bottomOccupiedHeight = 0
    private var rightOccupiedWidth = Int.MAX_VALUE

    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * The view's position at the down. A move places the view at this position plus the raw finger
     * offset, so the same point stays under the finger.
     */
    private var downX = 0f
    private var downY = 0f
    private var isDragging = false

    /** Callers write it both as a property and through setDisplayState. */
    var displayState: DisplayState = DisplayState.EXPANDED
        /**
         * The setter's JVM name is changed so it does not clash with setDisplayState below.
         * Changing the state does not move the view by itself; the next clamp does.
         */
        @JvmName("assignDisplayState") set

    fun setDisplayState(state: DisplayState) {
        displayState = state
    }

    /** The edge nearer to this view's horizontal centre, within its parent. */
    val nearestHorizontalState: DisplayState
        @JvmName("resolveNearestHorizontalState") get() {
            // With no parent, or one not yet laid out, the width is 0 and the result is
            // COLLAPSED_LEFT. E.g. parent 1080 wide, x 700, width 200: the centre is 800, which is
            // greater than 540, so the result is COLLAPSED_RIGHT.
            val parentWidth = (parent as? View)?.width ?: 0
            val centerX = x + width / 2f
            return if (parentWidth > 0 && centerX > parentWidth / 2f) {
                DisplayState.COLLAPSED_RIGHT
            } else {
                DisplayState.COLLAPSED_LEFT
            }
        }

    fun getNearestHorizontalState(): DisplayState = nearestHorizontalState

    /**
     * minX..maxX and minY..maxY bound the expanded player. A collapsed handle sits at x 0 on the
     * left edge or at rightOccupiedWidth on the right edge; bottomOccupiedHeight is kept clear
     * below maxY. The current position is clamped into the new bounds.
     */
    fun updateDragBounds(
        minX: Int,
        maxX: Int,
        minY: Int,
        maxY: Int,
        bottomOccupiedHeight: Int,
        rightOccupiedWidth: Int
    ) {
        this.minX = minX
        this.maxX = maxOf(minX, maxX)
        this.minY = minY
        // The bottom reserve comes off maxY, and each maximum is raised to its minimum, so a range
        // that is too small gives a single position rather than an inverted range. E.g. minY 100,
        // maxY 1800 and bottom 300 give 100..1500.
        this.maxY = maxOf(minY, maxY - bottomOccupiedHeight)
        this.bottomOccupiedHeight = bottomOccupiedHeight
        this.rightOccupiedWidth = maxOf(0, rightOccupiedWidth)
        // Re-clamps at once, so a view lying outside the new area jumps into it.
        x = clampX(x)
        y = clampY(y)
    }

    fun moveTo(x: Int, y: Int) {
        // A running animation is cancelled first; otherwise it would keep moving the view away
        // from the new position.
        animate().cancel()
        this.x = clampX(x.toFloat())
        this.y = clampY(y.toFloat())
    }

    fun animateTo(x: Float, y: Float) {
        animate().cancel()
        // The target is clamped before the animation starts, so the view ends inside the bounds
        // after 200 ms.
        animate().x(clampX(x)).y(clampY(y)).setDuration(ANIMATION_DURATION_MS).start()
    }

    private fun clampX(x: Float): Float = when (displayState) {
        DisplayState.EXPANDED -> x.coerceIn(minX.toFloat(), maxX.toFloat())
        DisplayState.COLLAPSED_LEFT -> 0f
        DisplayState.COLLAPSED_RIGHT -> rightOccupiedWidth.toFloat()
    }

    private fun clampY(y: Float): Float = y.coerceIn(minY.toFloat(), maxY.toFloat())

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = ev.rawX
                downRawY = ev.rawY
                downX = x
                downY = y
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Intercepting on the first move past touchSlop takes the rest of the gesture from
                // the child, which then receives a cancel. Shorter moves stay clicks for the
                // children.
                if (!isDragging && (abs(ev.rawX - downRawX) > touchSlop || abs(ev.rawY - downRawY) > touchSlop)) {
                    isDragging = true
                }
            }
        }
        return isDragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                downX = x
                downY = y
                // Claims the down when no child took it, so that the later moves reach this view.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging && (abs(event.rawX - downRawX) > touchSlop || abs(event.rawY - downRawY) > touchSlop)) {
                    isDragging = true
                }
                if (isDragging) {
                    // E.g. down at raw x 500 with the view at x 100, and the finger now at 560:
                    // the new x is clampX(160).
                    x = clampX(downX + event.rawX - downRawX)
                    y = clampY(downY + event.rawY - downRawY)
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val dragged = isDragging
                isDragging = false
                // A drag consumes the up so that no click fires; otherwise the FrameLayout's
                // normal handling decides.
                return dragged || super.onTouchEvent(event)
            }
        }
        return super.onTouchEvent(event)
    }

    private companion object {
        const val ANIMATION_DURATION_MS = 200L
    }
}
