/*
 * Provides a full-size layer that holds one listen bubble and places it next to a selection
 * rectangle given in this layer's coordinates. showIn moves the layer into the requested parent,
 * raises it, and hands off to show. show measures the bubble, chooses above or below, and sets its
 * margins. If no size is known yet, show posts itself to retry later. dismiss hides and detaches
 * the layer, then notifies the dismiss listener once per visible showing.
 */
package com.torbedor.eva.readUI.ui.highlight

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torbedor.base.util.dpToPx

/**
 * 固定在正文区域内的听书气泡叠加层：负责定位气泡，关闭时从父布局中移除自身。
 */
class ReaderSelectionListenOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The gap between the selection and the bubble, also counted when checking whether the bubble
     * fits.
     */
    private val bubbleMarginPx = 4.dpToPx()
    // 选区顶部过于接近正文顶部时，保留足够空间给气泡，改为优先下放到选区下方。
    private val topPreferBelowThresholdPx = 150.dpToPx()
    /**
     * A single bubble is reused for every show. Its click listener is forwarded through
     * setOnListenClickListener.
     */
    private val bubbleView = ReaderSelectionListenBubbleView(context)
    private var onDismissListener: (() -> Unit)? = null

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // Hidden until shown, so dismiss does nothing before the first show.
        visibility = GONE
        clipChildren = false
        clipToPadding = false
        addView(
            bubbleView,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        )
    }

    fun setOnDismissListener(listener: (() -> Unit)?) {
        onDismissListener = listener
    }

    fun setOnListenClickListener(listener: (() -> Unit)?) {
        bubbleView.setOnListenClickListener(listener)
    }

    fun showIn(
        parent: android.view.ViewGroup,
        selectionBounds: Rect
    ): ReaderSelectionListenBubbleView.Placement {
        // A view can have only one parent, so it is removed from any old parent before being
        // added. The identity check avoids re-adding it when it is already in place.
        if (this.parent !== parent) {
            (this.parent as? android.view.ViewGroup)?.removeView(this)
            parent.addView(
                this,
                android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        // Raising the layer keeps it drawn above siblings that were added after it.
        bringToFront()
        // The parent is passed as the host, so show can fall back to the parent's size before this
        // layer's first layout.
        return show(selectionBounds, parent)
    }

    fun show(
        selectionBounds: Rect,
        hostView: android.view.ViewGroup? = parent as? android.view.ViewGroup
    ): ReaderSelectionListenBubbleView.Placement {
        visibility = VISIBLE
        // A freshly added layer still has width 0, so the host's size is used instead. If both are
        // 0, show is retried in a posted runnable. It returns ABOVE_SELECTION provisionally, and
        // the placement chosen by the retry is not returned to the caller.
        val availableWidth = width.takeIf { it > 0 } ?: hostView?.width ?: 0
        val availableHeight = height.takeIf { it > 0 } ?: hostView?.height ?: 0
        if (availableWidth <= 0 || availableHeight <= 0) {
            post {
                show(selectionBounds, hostView)
            }
            return ReaderSelectionListenBubbleView.Placement.ABOVE_SELECTION
        }

        // 先测气泡自身尺寸，只有拿到实际宽高，才能决定居中位置和上下方向。
        bubbleView.measure(
            MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST)
        )
        val bubbleWidth = bubbleView.measuredWidth
        val bubbleHeight = bubbleView.measuredHeight

        // selectionBounds must be in this layer's coordinates. spaceAbove runs from the layer's
        // top to the selection's top, and spaceBelow runs from the selection's bottom to the
        // layer's bottom.
        val spaceAbove = selectionBounds.top
        val spaceBelow = availableHeight - selectionBounds.bottom
        // A selection whose top is within 150dp of the layer's top prefers to have the bubble
        // below it.
        val preferBelow = spaceAbove <= topPreferBelowThresholdPx
        val placement = resolvePlacement(
            preferBelow = preferBelow,
            bubbleHeight = bubbleHeight,
            spaceAbove = spaceAbove,
            spaceBelow = spaceBelow
        )
        bubbleView.setPlacement(placement)

        // 水平方向始终尝试居中；
        val left = ((availableWidth - bubbleWidth) / 2).coerceAtLeast(0)
        // 竖直方向按方向确定位置，并压回对应方向的合法范围，避免越出 overlay。
        val top = when (placement) {
            // The bubble is placed below the selection plus the margin, then clamped so its bottom
            // stays inside. Example: height 1000, bubble 80, selection bottom 960, margin 8 gives
            // 968, clamped to 920, which then overlaps the selection.
            ReaderSelectionListenBubbleView.Placement.BELOW_SELECTION ->
                (selectionBounds.bottom + bubbleMarginPx)
                    .coerceAtMost((availableHeight - bubbleHeight).coerceAtLeast(0))
            // The bubble is placed above, clamped at 0. Example: selection top 50, bubble 80,
            // margin 8 gives -38, which becomes 0 and overlaps the selection.
            ReaderSelectionListenBubbleView.Placement.ABOVE_SELECTION ->
                (selectionBounds.top - bubbleHeight - bubbleMarginPx).coerceAtLeast(0)
        }

        (bubbleView.layoutParams as LayoutParams).apply {
            // The child's FrameLayout params carry no gravity set here, so the margins act as
            // offsets from the top-left corner.
            leftMargin = left
            topMargin = top
            bubbleView.layoutParams = this
        }
        // The arrow is recentered on every show, because the bubble is always centered
        // horizontally.
        bubbleView.setArrowOffset(0f)
        // Changed margins take effect only after a new layout pass.
        bubbleView.requestLayout()
        return placement
    }

    private fun resolvePlacement(
        preferBelow: Boolean,
        bubbleHeight: Int,
        spaceAbove: Int,
        spaceBelow: Int
    ): ReaderSelectionListenBubbleView.Placement {
        // Fitting requires room for the bubble plus the margin. Example: spaceAbove 100, bubble
        // 80, margin 8 gives 100 >= 88, so it fits above.
        val canFitAbove = spaceAbove >= bubbleHeight + bubbleMarginPx
        val canFitBelow = spaceBelow >= bubbleHeight + bubbleMarginPx

        // The preferred side is tried first, then the other side. If neither fits, the preferred
        // side is kept and show clamps the position to stay inside.
        return if (preferBelow) {
            when {
                canFitBelow -> ReaderSelectionListenBubbleView.Placement.BELOW_SELECTION
                canFitAbove -> ReaderSelectionListenBubbleView.Placement.ABOVE_SELECTION
                else -> ReaderSelectionListenBubbleView.Placement.BELOW_SELECTION
            }
        } else {
            when {
                canFitAbove -> ReaderSelectionListenBubbleView.Placement.ABOVE_SELECTION
                canFitBelow -> ReaderSelectionListenBubbleView.Placement.BELOW_SELECTION
                else -> ReaderSelectionListenBubbleView.Placement.ABOVE_SELECTION
            }
        }
    }

    fun dismiss() {
        // The visibility guard keeps repeated dismiss calls from detaching the layer again or
        // calling the listener twice.
        if (visibility == VISIBLE) {
            visibility = GONE
            (parent as? android.view.ViewGroup)?.removeView(this)
            // The listener runs after the layer is already hidden and detached from its parent.
            onDismissListener?.invoke()
        }
    }
}
