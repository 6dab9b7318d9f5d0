/*
 * Draws a filled triangle that spans the view's whole bounds and points up or down. Changing the
 * direction redraws only when the value differs. onDraw rebuilds one reused path from the current
 * width and height on every draw.
 */
package com.torbedor.eva.readUI.ui.highlight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.resources.ColorIds
import com.torbedor.base.util.dpToPx

class ReaderSelectionBubbleArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    enum class Direction {
        UP,
        DOWN
    }

    private val bubblePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, ColorIds.colorLowerV)
        style = Paint.Style.FILL_AND_STROKE
        strokeJoin = Paint.Join.ROUND
        // Twice 2dp of stroke with a round join, painted with FILL_AND_STROKE, rounds the
        // triangle's corners. It also grows the shape about 2dp past the path on each side, so the
        // edges can fall outside the view.
        strokeWidth = (2.dpToPx() * 2).toFloat()
    }
    private val bubblePath = Path()

    var direction: Direction = Direction.UP
        set(value) {
            // Skipping an unchanged value avoids a needless redraw.
            if (field == value) return
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        // Before the first layout, width and height are 0, so there is nothing to draw.
        if (viewWidth <= 0f || viewHeight <= 0f) return

        // The path is shared across draws, so without reset each frame would add another triangle
        // to it.
        bubblePath.reset()
        if (direction == Direction.UP) {
            // For UP, the apex is at the top center and the base lies along the bottom edge. For
            // example, a 20x10 view gives the points (10,0), (0,10) and (20,10).
            bubblePath.moveTo(viewWidth / 2f, 0f)
            bubblePath.lineTo(0f, viewHeight)
            bubblePath.lineTo(viewWidth, viewHeight)
        } else {
            // For DOWN, the base lies along the top edge and the apex is at the bottom center.
            bubblePath.moveTo(0f, 0f)
            bubblePath.lineTo(viewWidth, 0f)
            bubblePath.lineTo(viewWidth / 2f, viewHeight)
        }
        bubblePath.close()
        canvas.drawPath(bubblePath, bubblePaint)

    }
}
