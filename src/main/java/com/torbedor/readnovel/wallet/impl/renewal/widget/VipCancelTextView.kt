/*
 * Draws a TextView's text line by line as gradient-filled glyphs layered over a stack of gradient
 * strokes, in place of the standard text rendering. Styled attributes read at construction set the
 * colors, the stroke width and the horizontal extra padding, and the setters change the same
 * fields and invalidate. The extra padding is added to the padding captured at construction so
 * wide strokes are not clipped at the left and right edges. It follows the stroke width until it
 * is set explicitly. onDraw reuses the TextView's own Layout for line breaks and positions, and
 * copies its text size, typeface and letter spacing into two private paints before each draw.
 */
package com.torbedor.readnovel.wallet.impl.renewal.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ColorIds
import com.torbedor.readnovel.wallet.impl.StyleIds

/**
 * 带描边渐变文字的 TextView（逐行绘制）。
 *
 * 使用 TextView 的 text、textSize、typeface、letterSpacing 与 layout；每行先绘制外层描边渐变，再绘制内层实心渐变。
 *
 * 主要属性：
 * - 实心文字渐变起始/结束色：内层实心文字渐变色。
 * - 描边渐变起始/结束色：描边渐变色（上下方向）。
 * - 描边宽度（px）：默认 22px，为 0 时只渲染实心文字。
 * - extraPadding：为描边文字左右额外留出的边距，防止描边被裁切（默认 strokeWidth + 6px）。
 */
class VipCancelTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Added to the stroke width to get the default extra padding: the 22px default width gives
     * 28px on each side.
     */
    private val defaultExtraPaddingOffsetPx: Float = 6f

    /** 内层实心文字渐变色，绘制在描边之上 */
    private var fillStartColor: Int = context.getColor(ColorIds.textFillStartColor)
    private var fillEndColor: Int = context.getColor(ColorIds.textFillEndColor)

    /** 描边颜色渐变起始/结束（上下方向） */
    private var strokeStartColor: Int = context.getColor(ColorIds.textStrokeColor)
    private var strokeEndColor: Int = context.getColor(ColorIds.textStrokeColor)

    /** 描边宽度（px）；描边衬在实心字下方；通过 setStrokeWidth/XML 可自定义 */
    private var strokeWidth: Float = 22f

    /** 为描边文字左右额外留出边距（px），避免边缘被裁切；未显式设置时跟随 strokeWidth 自动调整 */
    private var extraPadding: Float = strokeWidth + defaultExtraPaddingOffsetPx

    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isDither = true
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        // 加粗描边文字
        isFakeBoldText = true
    }
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isDither = true
        style = Paint.Style.FILL
        // 使实心文字更粗
        isFakeBoldText = true
    }

    /** 记录布局原始 padding，以便在其基础上叠加 extraPadding */
    private val basePaddingLeft: Int = paddingLeft
    private val basePaddingTop: Int = paddingTop
    private val basePaddingRight: Int = paddingRight
    private val basePaddingBottom: Int = paddingBottom

    /** 是否由外部显式设置过 extraPadding，若否则随 setStrokeWidth 自动调整 */
    private var explicitExtraPadding: Boolean = false

    /**
     * Attributes are applied in this order so the derived extra padding uses the XML stroke width.
     * An explicit extraPadding attribute then replaces it and turns off later automatic updates
     * from setStrokeWidth.
     */
    init {
        val ta = context.obtainStyledAttributes(
            attrs,
            StyleIds.vipCancelTextView,
            defStyleAttr,
            0
        )
        strokeStartColor = ta.getColor(StyleIds.strokeStartColor, strokeStartColor)
        strokeEndColor = ta.getColor(StyleIds.strokeEndColor, strokeEndColor)
        // extraPadding is derived from the width read here unless it is set explicitly below.
        strokeWidth = ta.getDimension(StyleIds.strokeWidth, strokeWidth)
        extraPadding = strokeWidth + defaultExtraPaddingOffsetPx
        fillStartColor = ta.getColor(StyleIds.fillStartColor, fillStartColor)
        fillEndColor = ta.getColor(StyleIds.fillEndColor, fillEndColor)
        if (ta.hasValue(StyleIds.extraPadding)) {
            extraPadding = ta.getDimension(StyleIds.extraPadding, extraPadding)
            explicitExtraPadding = true
        }
        ta.recycle()
        applyExtraPadding()
    }

    /**
     * Only left and right grow by the extra padding, truncated to whole pixels; top and bottom
     * keep the padding captured at construction. It always starts from the captured values, so
     * repeated calls do not accumulate: with a base of 10 and an extra of 28.7, left becomes 38
     * every time.
     */
    private fun applyExtraPadding() {
        val extra = extraPadding.toInt()
        setPadding(
            basePaddingLeft + extra,
            basePaddingTop,
            basePaddingRight + extra,
            basePaddingBottom
        )
    }

    /** 纵向渐变（上→下） */
    private fun createVerticalGradient(top: Float, bottom: Float, colorStart: Int, colorEnd: Int): Shader {
        // The gradient runs along y only, from the start color at top to the end color at bottom.
        // CLAMP keeps the end colors beyond the line bounds, and null positions space the two
        // colors evenly.
        return LinearGradient(
            0f, top, 0f, bottom,
            intArrayOf(colorStart, colorEnd),
            null,
            Shader.TileMode.CLAMP
        )
    }

    /** 配置 paint 的字体、字号、对齐方式（与 TextView 一致） */
    private fun preparePaint(targetPaint: Paint, tvPaint: Paint) {
        // Copying the TextView paint's metrics keeps the glyphs where the Layout placed them; left
        // alignment matches getLineLeft, which returns the line's left edge.
        targetPaint.textSize = tvPaint.textSize
        targetPaint.typeface = tvPaint.typeface
        targetPaint.letterSpacing = tvPaint.letterSpacing
        targetPaint.textAlign = Paint.Align.LEFT
        // 保证 paint 一直保持更粗的 FakeBold
        targetPaint.isFakeBoldText = true
        targetPaint.isAntiAlias = true
        targetPaint.isDither = true
        // An identity check picks the branch. The stroke paint gets stroke style and its shader
        // cleared, since onDraw builds one per line; the fill paint gets fill style and zero
        // width.
        if (targetPaint === strokePaint) {
            targetPaint.style = Paint.Style.STROKE
            targetPaint.color = strokeStartColor
            targetPaint.strokeJoin = Paint.Join.ROUND
            targetPaint.strokeCap = Paint.Cap.ROUND
            // 在逐行绘制时为每一行设置渐变 shader
            targetPaint.shader = null
        } else {
            targetPaint.style = Paint.Style.FILL
            targetPaint.strokeWidth = 0f
        }
    }

    /**
     * Falls back to the standard drawing when there is no text or no Layout yet. Otherwise it
     * replaces that drawing completely, since super.onDraw is not called on the custom path.
     */
    override fun onDraw(canvas: Canvas) {
        val textStr = text ?: ""
        if (textStr.isEmpty()) {
            super.onDraw(canvas)
            return
        }

        val layoutTv = layout ?: run {
            super.onDraw(canvas)
            return
        }

        val tvPaint = paint
        preparePaint(strokePaint, tvPaint)
        preparePaint(fillPaint, tvPaint)

        // The saved count lets restoreToCount undo the translation below before returning.
        val count = canvas.save()
        // Recreates the TextView's vertical gravity offset: with a 100px box and a 60px layout,
        // TOP gives 0, BOTTOM gives 40 and anything else gives 20. A layout as tall as the box or
        // taller always gets 0.
        val gravityV = gravity and Gravity.VERTICAL_GRAVITY_MASK
        val boxHeight = measuredHeight - extendedPaddingTop - extendedPaddingBottom
        val vOffset = if (gravityV == Gravity.TOP || layoutTv.height >= boxHeight) 0
            else if (gravityV == Gravity.BOTTOM) boxHeight - layoutTv.height
            else (boxHeight - layoutTv.height) / 2
        // Moves the origin to the layout's top-left so line coordinates from the Layout can be
        // used directly.
        canvas.translate(compoundPaddingLeft.toFloat(), (extendedPaddingTop + vOffset).toFloat())

        val fullText = textStr.toString()
        val lineCount = layoutTv.lineCount
        for (i in 0 until lineCount) {
            val start = layoutTv.getLineStart(i)
            var end = layoutTv.getLineEnd(i)
            // Drops trailing line breaks that the Layout counts in the line's range, so they are
            // not passed to drawText; a line holding only a break is skipped by the next check.
            while (end > start) {
                val c = fullText[end - 1]
                if (c == '\n' || c == '\r') end-- else break
            }
            if (end <= start) continue
            val lineText = fullText.substring(start, end)
            val x = layoutTv.getLineLeft(i)
            val y = layoutTv.getLineBaseline(i).toFloat()
            val top = layoutTv.getLineTop(i).toFloat()
            val bottom = layoutTv.getLineBottom(i).toFloat()

            // 只有当描边宽度大于 0 时才绘制描边；描边多次叠加，每次宽度逐步收缩
            if (strokeWidth > 0f) {
                // 为描边设置纵向渐变色
                strokePaint.shader = createVerticalGradient(top, bottom, strokeStartColor, strokeEndColor)
                // Four passes run from widest to narrowest: with the 22px width they draw 22,
                // 16.5, 11 and 5.5px strokes, each narrower pass landing on top of the wider one.
                val repeats = 4
                // 从最大宽度逐步到最小宽度
                for (r in repeats downTo 1) {
                    // 收缩比例：r/repeats -> 最后一次最小
                    val ratio = r.toFloat() / repeats.toFloat()
                    strokePaint.strokeWidth = strokeWidth * ratio
                    // alpha 随宽度变化：较宽的外层更不透明，较窄的内层更透明
                    val baseAlpha = 180
                    val alphaRange = 75f
                    // Alpha falls with the width: 180 + 75*r/4 gives 255, 236, 217 and 198 for r =
                    // 4 down to 1 after truncation, so coerceIn never changes these values.
                    strokePaint.alpha = (baseAlpha + alphaRange * r / repeats).toInt().coerceIn(0, 255)
                    canvas.drawText(lineText, x, y, strokePaint)
                }
                // 恢复 strokePaint 状态
                strokePaint.shader = null
            }

            // 绘制实心文字（带渐变），覆盖在描边之上
            fillPaint.alpha = 255
            // The shader spans this line's own top and bottom, so every line shows the full
            // gradient rather than a slice of one spread over the whole view.
            fillPaint.shader = createVerticalGradient(top, bottom, fillStartColor, fillEndColor)
            canvas.drawText(lineText, x, y, fillPaint)
            // 恢复 fillPaint.shader 以便后续复用
            fillPaint.shader = null
        }
        canvas.restoreToCount(count)
    }

    /**
     * Negative values become 0. Setting this marks the padding as explicit, so later
     * setStrokeWidth calls keep it instead of deriving it again.
     */
    fun setExtraPadding(extraPaddingPx: Float) {
        explicitExtraPadding = true
        extraPadding = extraPaddingPx.coerceAtLeast(0f)
        applyExtraPadding()
        invalidate()
    }

    /**
     * 设置实心文字渐变色，绘制在描边渐变之上。
     */
    fun setFillColors(startColor: Int, endColor: Int) {
        fillStartColor = startColor
        fillEndColor = endColor
        invalidate()
    }

    /**
     * Arrays with fewer than two colors are ignored, and only the first two entries are used.
     */
    fun setFillColor(colors: IntArray) {
        if (colors.size >= 2) {
            setFillColors(colors[0], colors[1])
        }
    }

    /**
     * 修改描边渐变起始/结束颜色（会影响为描边分配的 shader）
     */
    fun setStrokeColors(startColor: Int, endColor: Int) {
        // Takes effect on the next draw, where the per-line stroke shader is rebuilt from these
        // colors.
        strokeStartColor = startColor
        strokeEndColor = endColor
        invalidate()
    }

    /**
     * 修改描边宽度（px）；若未显式设置 extraPadding，会自动更新 padding
     */
    fun setStrokeWidth(widthPx: Float) {
        // Negative widths become 0, which makes onDraw skip the stroke passes entirely. The
        // padding follows as width + 6 unless extraPadding was set explicitly.
        strokeWidth = widthPx.coerceAtLeast(0f)
        if (!explicitExtraPadding) {
            extraPadding = strokeWidth + defaultExtraPaddingOffsetPx
            applyExtraPadding()
        }
        invalidate()
    }
}
