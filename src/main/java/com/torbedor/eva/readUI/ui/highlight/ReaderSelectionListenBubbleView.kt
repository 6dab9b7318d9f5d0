/*
 * Hosts an inflated bubble whose content area is clickable and which has two arrow views, shown
 * one at a time. Clicks on the content go through a debounced handler to a listener that can be
 * replaced at any time. The owner calls setPlacement to pick the visible arrow and setArrowOffset
 * to slide both arrows sideways. isInsideBubble tests screen coordinates against the view's global
 * visible rectangle.
 */
package com.torbedor.eva.readUI.ui.highlight

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.resources.StringIds
import app.runtime.AppContext
import com.torbedor.base.language.getMultiString
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.reader.ui.databinding.ViewReaderSelectionListenBubbleBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import kotlin.math.max

class ReaderSelectionListenBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    enum class Placement {
        ABOVE_SELECTION,
        BELOW_SELECTION
    }

    private val viewBinding = ViewReaderSelectionListenBubbleBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    /**
     * Minimum distance kept between an arrow's center and the bubble's side edge when the arrow is
     * offset.
     */
    private val arrowHorizontalLimitPx = 18.dpToPx().toFloat()
    private var onListenClick: (() -> Unit)? = null

    init {
        // Arrows moved by translation may reach past the bounds, so clipping is turned off to keep
        // them visible.
        clipChildren = false
        clipToPadding = false
        // The listener is read at click time, so one set after init still takes effect. A null
        // listener makes the click do nothing.
        viewBinding.layoutBubbleContent.withDebounceClick {
            onListenClick?.invoke()
        }
        // Starts with a defined placement, so exactly one arrow is visible before any show.
        setPlacement(Placement.ABOVE_SELECTION)
        viewBinding.textView.text = AppContext.context.getMultiString(StringIds.stringUpperI1)
    }

    /**
     * Expects raw screen coordinates, because the rectangle is in global (window) coordinates, not
     * local ones.
     */
    fun isInsideBubble(rawX: Float, rawY: Float): Boolean {
        val rect = Rect()
        getGlobalVisibleRect(rect)
        return rect.contains(rawX.toInt(), rawY.toInt())
    }

    fun setArrowOffset(offsetPx: Float) {
        // Before layout the width is 0, so the offset is applied without clamping.
        val clampedOffset = if (width <= 0) {
            offsetPx
        } else {
            val halfWidth = width / 2f
            // Example: with a width of 200px and a limit of 36px, half is 100 and the allowed
            // range is ±64, so an offset of 90 becomes 64. If the bubble is narrower than twice
            // the limit, the range is 0 and the arrow stays centered.
            val availableOffset = max(halfWidth - arrowHorizontalLimitPx, 0f)
            offsetPx.coerceIn(-availableOffset, availableOffset)
        }
        // Both arrows move together, so the offset survives a later change of placement.
        viewBinding.arrowTop.translationX = clampedOffset
        viewBinding.arrowBottom.translationX = clampedOffset
    }

    fun setOnListenClickListener(listener: (() -> Unit)?) {
        onListenClick = listener
    }

    fun setPlacement(placement: Placement) {
        val isBelow = placement == Placement.BELOW_SELECTION
        // BELOW_SELECTION shows arrowTop and hides arrowBottom. ABOVE_SELECTION does the reverse.
        viewBinding.arrowTop.visibility = if (isBelow) View.VISIBLE else View.GONE
        viewBinding.arrowBottom.visibility = if (isBelow) View.GONE else View.VISIBLE
        viewBinding.arrowTop.direction = ReaderSelectionBubbleArrowView.Direction.UP
        viewBinding.arrowBottom.direction = ReaderSelectionBubbleArrowView.Direction.DOWN

        // arrowTop moves down 1dp and arrowBottom moves up 1dp, so each overlaps the bubble body
        // instead of leaving a hairline seam.
        val seamOffset = 1.dpToPx().toFloat()
        viewBinding.arrowTop.translationY = seamOffset
        viewBinding.arrowBottom.translationY = -seamOffset
    }

}
