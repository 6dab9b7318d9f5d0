/*
 * Draws a text badge as a gradient-filled rounded rectangle with a triangle pointing down from its
 * bottom centre, and centres the text in the rectangle. onMeasure sizes the view from the text
 * width plus padding. Its height is the larger of the bubble height and the padded text height,
 * plus room for the triangle. onDraw does not call super, so the TextView's own text rendering
 * never runs. The text is drawn here with textPaint's white colour, fixed size and centre
 * alignment.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.torbedor.readnovel.reader.ui.GeneralResourceIds
import app.resources.ColorIds
import app.resources.DimenIds
import kotlin.math.ceil
import kotlin.math.max

class TtsEntryTopBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val density = context.resources.displayMetrics.density

    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = context.resources.getDimension(DimenIds.badgeTextSize)
        textAlign = Paint.Align.CENTER
    }

    private val bubblePath = Path()
    private val bubbleRect = RectF()

    private val cornerRadius = context.resources.getDimension(
        GeneralResourceIds.badgeCornerRadius
    )
    private val arrowHeight = context.resources.getDimension(
        GeneralResourceIds.badgeArrowHeight
    )
    private val arrowWidth = context.resources.getDimension(
        GeneralResourceIds.badgeArrowWidth
    )
    private val horizontalPadding = context.resources.getDimension(
        GeneralResourceIds.badgeArrowWidth
    )
    private val bubbleHeight = context.resources.getDimension(
        GeneralResourceIds.badgeCornerRadius
    )
    /**
     * This is 1.5dp in pixels; at density 3 it is 4.5px.
     */
    private val verticalPadding = density * 1.5f

    override fun onDraw(canvas: Canvas) {
        val width = this.width.toFloat()
        val bubbleBottom = bubbleHeight
        val centerX = width / 2f
        val halfArrowWidth = arrowWidth / 2f

        // The gradient runs horizontally from x = 0 to the current width, so the start colour sits
        // at the left edge and the end colour at the right. CLAMP holds the edge colours past
        // those ends.
        bubblePaint.shader = LinearGradient(
            0f,
            0f,
            width,
            0f,
            ContextCompat.getColor(context, ColorIds.badgeGradientStart),
            ContextCompat.getColor(context, ColorIds.badgeGradientEnd),
            Shader.TileMode.CLAMP
        )

        bubblePath.reset()
        bubbleRect.set(0f, 0f, width, bubbleBottom)
        // The rounded rectangle and the triangle go into the same path and are filled in one
        // drawPath call, so they render as one shape under one gradient.
        bubblePath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CW)
        bubblePath.moveTo(centerX - halfArrowWidth, bubbleBottom)
        // The apex sits arrowHeight below the bubble, inside the extra height that onMeasure
        // reserves.
        bubblePath.lineTo(centerX, bubbleBottom + arrowHeight)
        bubblePath.lineTo(centerX + halfArrowWidth, bubbleBottom)
        bubblePath.close()
        canvas.drawPath(bubblePath, bubblePaint)

        val fontMetrics = textPaint.fontMetrics
        // This centres the glyphs vertically in the bubble. Ascent is negative, so with
        // bubbleBottom 40, ascent -22 and descent 6 the baseline is 20 - (-16 / 2) = 28.
        val textBaseline = bubbleBottom / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2f
        canvas.drawText(text?.toString().orEmpty(), centerX, textBaseline, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val textWidth = textPaint.measureText(text?.toString().orEmpty())
        // For example, a text width of 50.3 with padding 8 gives ceil(66.3) = 67.
        val desiredWidth = ceil(textWidth + horizontalPadding * 2f).toInt()
        val textHeight = textPaint.textSize + verticalPadding * 2f
        // For example, bubbleHeight 20, textSize 24 and verticalPadding 4.5 give a text height of
        // 33. The height is then ceil(33 + arrowHeight).
        val desiredHeight = ceil(max(bubbleHeight, textHeight) + arrowHeight).toInt()
        setMeasuredDimension(
            max(suggestedMinimumWidth, desiredWidth),
            max(suggestedMinimumHeight, desiredHeight)
        )
    }
}
