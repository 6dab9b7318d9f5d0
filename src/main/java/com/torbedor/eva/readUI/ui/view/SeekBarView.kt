/*
 * Draws a horizontal, pill-shaped progress bar with a round thumb, a start-point marker, optional
 * icons and optional thumb text, and turns touches into a progress value clamped to 0.0..1.0.
 * Style values live in one UIParams object, filled from XML attributes in init and later changed
 * by setThemeColors or updateStyle, and each draw pass reads them. Geometry is recomputed from the
 * view size on every call, so drawing and touch hit tests agree: a progress p sits at x = barStart
 * + radius + rectBarWidth * p. Touches, outside setters and a 300 ms timer all report through one
 * OnSeekBarChangeListener, tagged with a ChangeSource value.
 */
package com.torbedor.eva.readUI.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.annotation.IntDef
import app.resources.ColorIds
import app.runtime.AppContext
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.reader.ui.SeekBarAttrs

/**
 * TODO 目前仅可作为横向使用，如需要竖向，自行增加衍生类
 */
open class SeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    /**
     * 进度条样式参数
     */
    class UIParams {

        /**
         * View的样式
         */
        @SeekBarViewStyle
        var viewStyle: Int = SeekBarViewStyle.STYLE_NORMAL

        /**
         * bg，进度条背景层
         */
        var bgColor: Int = AppContext.getContext().getColor(ColorIds.seekBarBackground)
        /**
         * Alpha values are fractions that the draw code scales by 255, so 0.05 becomes (255 *
         * 0.05).toInt() = 12.
         */
        var bgAlpha: Float = 0.05f
        /**
         * 0 means drawBg uses radius(), so the background fills the whole bar height; a positive
         * value such as 8 px gives a band 8 px tall centred on barCenter().
         */
        var bgHeight: Int = 0

        /**
         * fg，当前进度层
         */
        var fgColor: Int = AppContext.getContext().getColor(ColorIds.seekBarProgress)
        /**
         * Paint alpha is set after the color in every draw method, so this fraction replaces any
         * alpha carried in fgColor.
         */
        var fgAlpha: Float = 1.0f
        /**
         * Same rule as bgHeight: 0 uses radius(), a positive value sets the progress band height.
         */
        var fgHeight: Int = 0

        /**
         * 排版的时候，左右各留一内边距
         */
        var paddingDefault: Int = dpToPx(3)

        /**
         * Gap between the bar edge and the start or end icon in drawIcon.
         */
        val iconPadding: Float = dpToPx(4).toFloat()

        /**
         * 起始点
         */
        var startPointColor: Int = AppContext.getContext().getColor(ColorIds.seekBarAccent)

        /**
         * With this default of 0 the start-point circle is drawn fully transparent unless an
         * attribute raises it.
         */
        var startPointAlpha: Float = 0F

        /**
         * 滑动圆点
         */
        var thumbColor: Int = AppContext.getContext().getColor(ColorIds.seekBarThumb)

        /**
         * The thumb fill is the only thumb layer that is opaque by default; stroke, overlay and
         * shadow alphas all start at 0.
         */
        var thumbAlpha: Float = 1.0f

        /**
         * Shared by the thumb stroke and the first point's stroke.
         */
        var thumbStrokeColor: Int = AppContext.getContext().getColor(ColorIds.seekBarAccent)
        /**
         * 0 leaves the stroke invisible even when thumbStrokeWidth is set.
         */
        var thumbStrokeAlpha: Float = 0F

        /**
         * thumbStrokeWidth
         */
        var thumbStrokeWidth: Float = 0f

        /**
         * thumbText
         */
        var thumbTextColor: Int = AppContext.getContext().getColor(ColorIds.seekBarAccent)

        /**
         * thumb天幕
         */
        var thumbOverlayColor: Int = AppContext.getContext().getColor(ColorIds.seekBarThumbOverlay)
        /**
         * The overlay circle is painted over the thumb fill at this alpha, tinting it; 0 hides it.
         */
        var thumbOverlayAlpha: Float = 0F

        /**
         * thumb阴影
         */
        var thumbShadowColor: Int = AppContext.getContext().getColor(ColorIds.seekBarAccent)
        /**
         * Drives the blurred outer glow under the thumb; 0 makes that draw invisible.
         */
        var thumbShadowAlpha: Float = 0F

        /**
         * 是否展示滑块文本(当前进度文本)
         */
        var showThumbText = false
    }

    /**
     * Must stay declared above init, because Kotlin runs property initializers and init blocks in
     * order and initAttrs writes into this object.
     */
    private val uiParams = UIParams()

    /**
     * 进度变更来源
     */
    @IntDef(
        ChangeSource.SOURCE_OUT_SETTING,
        ChangeSource.SOURCE_CLICK_START_POINT_DOWN,
        ChangeSource.SOURCE_CLICK_START_POINT_UP,
        ChangeSource.SOURCE_THUMB_DOWN,
        ChangeSource.SOURCE_THUMB_MOVE,
        ChangeSource.SOURCE_THUMB_MOVE_TIME_OUT,
        ChangeSource.SOURCE_THUMB_UP,
    )
    /**
     * Source retention keeps the annotation for lint checks on Int parameters only; nothing of it
     * exists at run time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ChangeSource {
        // Values 1..7 are passed as the source argument of onProgressChanged so a listener can
        // tell taps, drags, timeouts and outside settings apart.
        companion object {
            /**
             * 外部设置
             */
            const val SOURCE_OUT_SETTING = 1

            /**
             * 点击起点，按下
             */
            const val SOURCE_CLICK_START_POINT_DOWN = 2

            /**
             * 点击起点，抬起
             */
            const val SOURCE_CLICK_START_POINT_UP = 3

            /**
             * thumb按下
             */
            const val SOURCE_THUMB_DOWN = 4

            /**
             * thumb移动
             */
            const val SOURCE_THUMB_MOVE = 5

            /**
             * thumb抬起
             */
            const val SOURCE_THUMB_UP = 6

            /**
             * 滑动松开后过一段时间再回调
             */
            const val SOURCE_THUMB_MOVE_TIME_OUT = 7
        }
    }

    /**
     * drawStartPoint and inStartPointClickArea both check for STYLE_HIDE_START_POINT, so the
     * hidden style removes the marker and its tap target together.
     */
    @IntDef(SeekBarViewStyle.STYLE_NORMAL, SeekBarViewStyle.STYLE_HIDE_START_POINT)
    @Retention(AnnotationRetention.SOURCE)
    annotation class SeekBarViewStyle {
        companion object {
            /**
             * 正常Style
             */
            const val STYLE_NORMAL = 0

            /**
             * 隐藏原点状态
             */
            const val STYLE_HIDE_START_POINT = 1
        }
    }

    /**
     * progress is the clamped 0.0..1.0 value from correctionProgress, not a 0..100 integer.
     */
    interface OnSeekBarChangeListener {
        /**
         * 进度变更
         * @param progress 按百分比得到的比例
         * @param source 回调来源
         */
        fun onProgressChanged(progress: Double, @ChangeSource source: Int)
    }

    /**
     * Shared by background, progress, start point and thumb; each draw method sets style, color
     * and alpha itself, and drawThumbPoint resets mask filter and stroke width after use.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Separate paint for the first control point.
     */
    private val firstThumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Only one listener is held; each setOnSeekBarChangeListener call replaces the previous one.
     */
    private var onSeekBarChangeListener: OnSeekBarChangeListener? = null

    /**
     * 当前进度
     */
    private var progressValue: Double = 0.0

    /**
     * 第一个控制点的进度
     */
    private var firstCurProgress: Double = 0.0

    /**
     * 初始进度，目前作用：起始点
     */
    private var startProgress: Double = 0.0

    /**
     * 是否是第一次设置进度
     */
    private var isFirstSetProgress = false

    /**
     * 起点标记点是否在点击范围
     */
    private var downInStartPointArea = false

    /**
     * 移动的时候检测起点是否还在范围
     */
    private var moveInStartPointArea = false

    companion object {
        /**
         * correctionProgress snaps anything above this to exactly 1.0, so the thumb can reach the
         * far end even with floating-point error.
         */
        const val MAX_LIMIT_PROGRESS = 0.9999999999
        /**
         * Anything below this snaps to exactly 0.0, which drawFg then treats as empty.
         */
        const val MIN_LIMIT_PROGRESS = 0.0000000001
    }

    /**
     * thumbText的字体
     */
    private var thumbTextTypeface: Typeface? = null

    /**
     * 左边的icon
     */
    private var drawableStart: Drawable? = null

    /**
     * 右边的icon
     */
    private var drawableEnd: Drawable? = null

    /**
     * textPaint
     */
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * thumbPointText
     */
    private var thumbText: String = ""

    /**
     * 是否显示第一个控制点
     */
    private var isShowFirstPoint = false

    /**
     * 滑块阴影
     */
    private val thumbMaskFilter = BlurMaskFilter(22f, BlurMaskFilter.Blur.OUTER)

    /**
     * initAttrs runs first so attribute values replace the UIParams defaults before any drawing;
     * startProgress is still 0.0 here, so the thumb starts at 0.
     */
    init {
        initAttrs(attrs)
        progressValue = startProgress
        // Lets the first curProgress assignment record firstCurProgress;
        // setCurProgressWithoutCallBack and setStartProgress do not clear this flag.
        isFirstSetProgress = true
    }

    /**
     * 面板左侧距离
     */
    private fun barStart() = uiParams.paddingDefault.toFloat()

    /**
     * 面板右侧距离
     */
    private fun barEnd() = width - uiParams.paddingDefault.toFloat()

    /**
     * 面板顶部距离
     */
    private fun barTop() = uiParams.paddingDefault.toFloat()

    /**
     * 面板高度（除去内边距）
     */
    private fun barHeight() = height - uiParams.paddingDefault * 2f

    /**
     * 面板垂直居中的y坐标
     */
    private fun barCenter() = barTop() + barHeight() / 2

    /**
     * 半径
     */
    private fun radius() = barHeight() / 2

    /**
     * 进度条长度（除去两个半圆长度）
     */
    private fun rectBarWidth() = width - barHeight() - 2f * uiParams.paddingDefault

    /**
     * Defaults read the current values, so a caller can pass only the colors it wants to change.
     */
    fun setThemeColors(
        fgColor: Int = uiParams.fgColor,
        thumbColor: Int = uiParams.thumbColor,
        thumbStrokeColor: Int = uiParams.thumbStrokeColor
    ) {
        uiParams.fgColor = fgColor
        uiParams.thumbColor = thumbColor
        uiParams.thumbStrokeColor = thumbStrokeColor
        invalidate()
    }

    /**
     * Same default-argument pattern as setThemeColors; alphas are 0..1 fractions scaled by 255
     * when drawn.
     */
    fun updateStyle(
        bgColor: Int = uiParams.bgColor,
        bgAlpha: Float = uiParams.bgAlpha,
        fgColor: Int = uiParams.fgColor,
        fgAlpha: Float = uiParams.fgAlpha,
        thumbColor: Int = uiParams.thumbColor,
        thumbAlpha: Float = uiParams.thumbAlpha,
    ) {
        uiParams.bgColor = bgColor
        uiParams.bgAlpha = bgAlpha
        uiParams.fgColor = fgColor
        uiParams.fgAlpha = fgAlpha
        uiParams.thumbColor = thumbColor
        uiParams.thumbAlpha = thumbAlpha
        invalidate()
    }

    /**
     * Later draws paint over earlier ones, so the thumb and its text sit above the icons and the
     * start point, and the icons sit above the progress band.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBg(canvas)
        drawFg(canvas)
        drawIcon(canvas)
        drawStartPoint(canvas)
        // 是否显示第一个控制点
        if (isShowFirstPoint) {
            drawFirstThumbPoint(canvas)
        }
        drawThumbPoint(canvas)
        if (uiParams.showThumbText) {
            drawThumbPointText(canvas)
        }
    }

    /**
     * 绘制bg部分(背景bar)
     */
    private fun drawBg(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        paint.color = uiParams.bgColor
        paint.alpha = (255 * uiParams.bgAlpha).toInt()
        // Example: bgHeight 8 gives radius 4 and a band from barCenter() - 4 to barCenter() + 4;
        // bgHeight 0 falls back to radius(), filling the bar height.
        val radius = uiParams.bgHeight.toFloat().takeIf { it > 0f }?.div(2) ?: radius()
        canvas.drawRoundRect(
            RectF(
                barStart(),
                barCenter() - radius,
                barEnd(),
                barCenter() + radius
            ), radius, radius, paint
        )
    }

    /**
     * 绘制fg部分（进度bar）
     */
    private fun drawFg(canvas: Canvas) {
        // Because correctionProgress snaps tiny values to 0.0, this skips drawing only when
        // progress is exactly zero.
        if (progressValue < MIN_LIMIT_PROGRESS) {
            return
        }
        paint.style = Paint.Style.FILL
        paint.color = uiParams.fgColor
        paint.alpha = (255 * uiParams.fgAlpha).toInt()
        val radius = uiParams.fgHeight.toFloat().takeIf { it > 0f }?.div(2) ?: radius()
        // Start angle 90° with a 180° sweep draws the left half of the circle, giving the band its
        // rounded left end.
        canvas.drawArc(
            RectF(
                barStart(),
                barCenter() - radius,
                barStart() + radius * 2,
                barCenter() + radius
            ),
            90f,
            180f,
            false,
            paint
        )
        // Example with width 300, height 40 and 6 px padding: barHeight 28, radius 14,
        // rectBarWidth 260; at progress 0.5 endX = 6 + 14 + 130 = 150, which is the thumb centre.
        val endX = barStart() + radius + rectBarWidth() * progressValue.toFloat()
        // Starting one pixel left of the arc's flat edge makes the rectangle overlap the half
        // circle, so no gap shows between them.
        canvas.drawRect(
            RectF(barStart() + radius - 1f, barCenter() - radius, endX, barCenter() + radius),
            paint
        )
    }

    private fun drawFirstThumbPoint(canvas: Canvas) {
        firstThumbPaint.style = Paint.Style.FILL
        // Equals barCenter(), because padding is the same top and bottom: p + (h - 2p) / 2 = h /
        // 2.
        val cy = height / 2f
        val cx = radius() + rectBarWidth() * firstCurProgress.toFloat() + barStart()
        // thumbStrokeWidth is read as dp and converted here, so an attribute value of 2 means 2
        // dp.
        val strokeWidth = dpToPx(uiParams.thumbStrokeWidth)
        // firstThumbPaint is kept apart from paint, so the first point's mask filter and stroke
        // state do not carry over into the main thumb.
        firstThumbPaint.maskFilter = thumbMaskFilter
        firstThumbPaint.color = uiParams.thumbShadowColor
        firstThumbPaint.alpha = (255 * uiParams.thumbShadowAlpha).toInt()
        // The OUTER blur draws only the glow outside this circle, leaving the inside for the fill
        // drawn next.
        canvas.drawCircle(cx, cy, radius() - strokeWidth / 2, firstThumbPaint)
        firstThumbPaint.maskFilter = null

        firstThumbPaint.color = getContext().getColor(ColorIds.seekBarFirstThumb)
        canvas.drawCircle(cx, cy, radius() - strokeWidth / 2, firstThumbPaint)

        firstThumbPaint.color = getContext().getColor(ColorIds.seekBarFirstThumb)
        canvas.drawCircle(cx, cy, radius() - strokeWidth / 2, firstThumbPaint)

        // Stroke style must be set before the stroke circle and cleared afterwards, since the fill
        // circles above are drawn with FILL.
        firstThumbPaint.style = Paint.Style.STROKE
        firstThumbPaint.strokeWidth = strokeWidth
        firstThumbPaint.color = uiParams.thumbStrokeColor
        firstThumbPaint.alpha = (255 * uiParams.thumbStrokeAlpha).toInt()
        canvas.drawCircle(cx, cy, radius() - strokeWidth / 2, firstThumbPaint)
        firstThumbPaint.strokeWidth = 0f

    }

    /**
     * 绘制滑块
     */
    private fun drawThumbPoint(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        val cy = height / 2f
        // Same mapping as drawFg and calcProgress, so the thumb centre lines up with the end of
        // the progress band.
        val cx = radius() + rectBarWidth() * progressValue.toFloat() + barStart()
        val strokeWidth = dpToPx(uiParams.thumbStrokeWidth)

        // 加 Thumb 阴影
        paint.maskFilter = thumbMaskFilter
        paint.color = uiParams.thumbShadowColor
        paint.alpha = (255 * uiParams.thumbShadowAlpha).toInt()
        canvas.drawCircle(cx, cy, radius() - strokeWidth / 2, paint)
        // Clearing the filter here keeps the fill and stroke circles below sharp and keeps later
        // draws with this shared paint unblurred.
        paint.maskFilter = null

        // 给Thumb 添加底色
        paint.color = uiParams.thumbColor
        paint.alpha = (255 * uiParams.thumbAlpha).toInt()
        // The radius is reduced by half the stroke width so the stroke, which is centred on the
        // circle's path, ends at radius(); with a 2 px stroke and radius 14 the circle is 13 and
        // the stroke spans 12..14.
        canvas.drawCircle(cx, cy, radius() - strokeWidth / 2, paint)

        // 为Thumb添加天幕
        paint.color = uiParams.thumbOverlayColor
        paint.alpha = (255 * uiParams.thumbOverlayAlpha).toInt()
        canvas.drawCircle(cx, cy, radius() - strokeWidth / 2, paint)

        // Style and stroke width are set here and reset afterwards because drawBg, drawFg and
        // drawStartPoint reuse this paint.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = uiParams.thumbStrokeColor
        paint.alpha = (255 * uiParams.thumbStrokeAlpha).toInt()
        canvas.drawCircle(cx, cy, radius() - strokeWidth / 2, paint)
        paint.strokeWidth = 0f
    }

    /**
     * 绘制文字
     */
    private fun drawThumbPointText(canvas: Canvas) {
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.style = Paint.Style.FILL
        // Size, color and typeface are applied on each draw, so changes to thumbTextColor or
        // thumbTextTypeface show on the next invalidate.
        textPaint.textSize = dpToPx(12f)
        textPaint.color = uiParams.thumbTextColor
        textPaint.typeface = thumbTextTypeface

        // 文字基线的y坐标
        val textCy = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2

        // 圆点中心的x坐标
        val cx = radius() + rectBarWidth() * progressValue.toFloat() + barStart()
        // Centre alignment puts the text midpoint on cx, the thumb centre.
        canvas.drawText(thumbText, cx, textCy, textPaint)
    }

    /**
     * 绘制icon
     */
    private fun drawIcon(canvas: Canvas) {
        drawableStart?.let {
            // Centres the icon vertically in the bar area using its intrinsic size; nothing scales
            // it to fit.
            val drawableTop = (barTop() + (barHeight() - it.intrinsicHeight) / 2).toInt()
            // The start icon's left edge sits iconPadding to the right of the bar's left edge.
            val drawableLeft = (barStart() + uiParams.iconPadding).toInt()
            it.setBounds(
                drawableLeft,
                drawableTop,
                drawableLeft + it.intrinsicWidth,
                drawableTop + it.intrinsicHeight
            )
            it.draw(canvas)
        }
        drawableEnd?.let {
            val drawableTop = (barTop() + (barHeight() - it.intrinsicHeight) / 2).toInt()
            // Local name shadows the drawableEnd field inside this block; it holds the icon's
            // right edge, iconPadding in from barEnd().
            val drawableEnd = (barEnd() - uiParams.iconPadding).toInt()
            it.setBounds(
                drawableEnd - it.intrinsicWidth,
                drawableTop,
                drawableEnd,
                drawableTop + it.intrinsicHeight
            )
            it.draw(canvas)
        }
    }

    /**
     * 绘制起点
     */
    private fun drawStartPoint(canvas: Canvas) {
        // The hidden style skips the marker; inStartPointClickArea also ignores taps on it in this
        // style.
        if (uiParams.viewStyle == SeekBarViewStyle.STYLE_HIDE_START_POINT) {
            return
        }
        paint.style = Paint.Style.FILL
        paint.color = uiParams.startPointColor
        paint.alpha = (255 * uiParams.startPointAlpha).toInt()
        // Full radius() with no stroke offset, so at the same progress the marker is the same size
        // as the thumb's outer edge.
        canvas.drawCircle(
            radius() + rectBarWidth() * startProgress.toFloat() + barStart(),
            height / 2f,
            radius(),
            paint
        )
    }

    private fun initAttrs(attr: AttributeSet?) {
        // Each read below passes the current UIParams value as its default, so any attribute
        // missing from XML keeps the constructor default.
        val a = context.obtainStyledAttributes(attr, SeekBarAttrs.SeekBarView)
        uiParams.bgColor = a.getColor(SeekBarAttrs.BgColor, uiParams.bgColor)
        uiParams.bgAlpha = a.getFloat(SeekBarAttrs.BgAlpha, uiParams.bgAlpha)
        uiParams.bgHeight = a.getDimensionPixelSize(SeekBarAttrs.BgHeight, uiParams.bgHeight)

        uiParams.fgColor = a.getColor(SeekBarAttrs.FgColor, uiParams.fgColor)
        uiParams.fgAlpha = a.getFloat(SeekBarAttrs.FgAlpha, uiParams.fgAlpha)
        uiParams.fgHeight = a.getDimensionPixelSize(SeekBarAttrs.FgHeight, uiParams.fgHeight)

        uiParams.startPointColor =
            a.getColor(SeekBarAttrs.StartPointColor, uiParams.startPointColor)
        uiParams.startPointAlpha =
            a.getFloat(SeekBarAttrs.StartPointAlpha, uiParams.startPointAlpha)

        uiParams.thumbColor = a.getColor(SeekBarAttrs.ThumbColor, uiParams.thumbColor)
        uiParams.thumbAlpha = a.getFloat(SeekBarAttrs.ThumbAlpha, uiParams.thumbAlpha)

        uiParams.thumbStrokeColor =
            a.getColor(SeekBarAttrs.ThumbStrokeColor, uiParams.thumbStrokeColor)
        uiParams.thumbStrokeAlpha =
            a.getFloat(SeekBarAttrs.ThumbStrokeAlpha, uiParams.thumbStrokeAlpha)
        // Read as a float in dp; drawFirstThumbPoint and drawThumbPoint convert it to pixels when
        // drawing.
        uiParams.thumbStrokeWidth =
            a.getFloat(SeekBarAttrs.ThumbStrokeWidth, uiParams.thumbStrokeWidth)

        uiParams.thumbOverlayColor =
            a.getColor(SeekBarAttrs.ThumbOverlayColor, uiParams.thumbOverlayColor)
        uiParams.thumbOverlayAlpha =
            a.getFloat(SeekBarAttrs.ThumbOverlayAlpha, uiParams.thumbOverlayAlpha)

        uiParams.thumbShadowColor =
            a.getColor(SeekBarAttrs.ThumbShadowColor, uiParams.thumbShadowColor)
        uiParams.thumbShadowAlpha =
            a.getFloat(SeekBarAttrs.ThumbShadowAlpha, uiParams.thumbShadowAlpha)

        uiParams.showThumbText = a.getBoolean(SeekBarAttrs.ShowThumbText, uiParams.showThumbText)

        // The TypedArray must be recycled after the last read.
        a.recycle()
    }

    /**
     * A one-shot 300 ms countdown started after a thumb release to send a delayed
     * SOURCE_THUMB_MOVE_TIME_OUT report.
     */
    private var timer: CountDownTimer = object : CountDownTimer(300, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        // Reports whatever progressValue is when the 300 ms run ends, not the value when it started.
        // The 1000 ms interval is longer than the run, so onTick does nothing useful.
        override fun onFinish() {
            onSeekBarChangeListener?.onProgressChanged(
                progressValue,
                ChangeSource.SOURCE_THUMB_MOVE_TIME_OUT
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The super call still runs for its own handling, but ACTION_DOWN returns true so this
        // view keeps receiving the rest of the gesture.
        val ret = super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Decided once per gesture: a press on the start point becomes a tap on it, any
                // other press becomes a thumb drag.
                downInStartPointArea = inStartPointClickArea(event)
                moveInStartPointArea = downInStartPointArea

                if (!downInStartPointArea) {
                    // A start-point press leaves progress unchanged until release; a thumb press
                    // jumps the thumb to the finger at once.
                    progressValue = calcProgress(event)
                }

                onSeekBarChangeListener?.onProgressChanged(
                    progressValue,
                    if (downInStartPointArea) ChangeSource.SOURCE_CLICK_START_POINT_DOWN else ChangeSource.SOURCE_THUMB_DOWN
                )
                invalidate()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // Once the finger leaves the start-point area, moveInStartPointArea stays false
                // for the rest of the gesture, so coming back does not revive the tap.
                if (downInStartPointArea) {
                    if (moveInStartPointArea) {
                        moveInStartPointArea = inStartPointClickArea(event)
                    }
                } else {
                    progressValue = calcProgress(event)
                    onSeekBarChangeListener?.onProgressChanged(
                        progressValue,
                        ChangeSource.SOURCE_THUMB_MOVE
                    )
                    invalidate()
                }
            }

            MotionEvent.ACTION_UP -> {
                // Stops a pending timeout so only the one started for this up event can fire.
                timer.cancel()
                if (downInStartPointArea) {
                    if (moveInStartPointArea && inStartPointClickArea(event)) {
                        // The jump back to startProgress happens only if the finger never left the
                        // marker and is still on it at release.
                        progressValue = startProgress
                    }
                } else {
                    progressValue = calcProgress(event)
                }
                invalidate()
                // Start-point releases are reported even when the tap was abandoned, with progress
                // unchanged.
                onSeekBarChangeListener?.onProgressChanged(
                    progressValue,
                    if (downInStartPointArea) ChangeSource.SOURCE_CLICK_START_POINT_UP
                    else ChangeSource.SOURCE_THUMB_UP
                )
                if (!downInStartPointArea) {
                    // Only thumb releases start the timeout; start-point taps do not.
                    timer.start()
                }
            }

            else -> {
                // Cancel and any other action end the gesture with no callback, and progressValue
                // keeps the last move position.
                downInStartPointArea = false
                moveInStartPointArea = false
            }
        }
        return ret
    }

    /**
     * 根据事件计算当前进度
     */
    private fun calcProgress(event: MotionEvent): Double {
        // Maps touch x back through the draw formula; example radius 14, barStart 6, rectBarWidth
        // 260, x 150 gives (150 - 20) / 260 = 0.5, and x past either end is clamped to 0.0 or 1.0.
        return correctionProgress((event.x - radius() - barStart()) / rectBarWidth().toDouble())
    }

    private fun inStartPointClickArea(event: MotionEvent): Boolean {
        // 1.隐藏起始点模式 -> 都不算在起始点内
        if (uiParams.viewStyle == SeekBarViewStyle.STYLE_HIDE_START_POINT) {
            return false
        }

        // 圆心相对进度的偏移，同时作为点击范围的半宽
        val offset = (radius() + barStart()).toDouble()

        // 2.滑块中心的x坐标
        val thumbCenterX = progressValue * rectBarWidth() + offset

        // 3.起点中心的x坐标
        val startPointCenterX = startProgress * rectBarWidth() + offset

        val x = event.x.toDouble()
        // The thumb's area takes priority: a touch within it counts as a thumb touch even when the
        // start point lies underneath.
        if (x > thumbCenterX - offset && x < thumbCenterX + offset) {
            return false
        }
        // Example: startProgress 0.2 with rectBarWidth 260 puts the marker centre at 72, so x
        // between 52 and 92 hits it when the thumb is elsewhere and y is inside the view.
        return x > startPointCenterX - offset && x < startPointCenterX + offset && event.y > 0f && event.y < height
    }

    /**
     * 当前进度; setting it moves the thumb and notifies the listener
     */
    var curProgress: Double
        get() = progressValue
        set(progress) {
            // Only the first assignment after construction can set firstCurProgress, and only if
            // the first point is shown at that time.
            if (isFirstSetProgress) {
                if (isShowFirstPoint) {
                    // 记录第一个控制点
                    firstCurProgress = correctionProgress(progress)
                }
                isFirstSetProgress = false
            }

            // Clamping runs before invalidate and the callback, so both the drawing and the
            // listener see the same value.
            progressValue = correctionProgress(progress)
            invalidate()
            onSeekBarChangeListener?.onProgressChanged(
                progressValue,
                ChangeSource.SOURCE_OUT_SETTING
            )
        }

    /**
     * 设置当前进度,不走回调
     */
    fun setCurProgressWithoutCallBack(progress: Double) {
        // Same clamping as curProgress, without notifying the listener and without touching
        // isFirstSetProgress.
        progressValue = correctionProgress(progress)
        invalidate()
    }

    /**
     * 设置拖动监听
     */
    fun setOnSeekBarChangeListener(l: OnSeekBarChangeListener) {
        // Replaces any listener set earlier, including one wrapped from a platform seek bar
        // listener.
        onSeekBarChangeListener = l
    }

    /**
     * Reports changes to a platform seek bar listener as a 0..100 progress; any source other than
     * an outside setting counts as from the user.
     */
    fun setOnSeekBarChangeListener(l: SeekBar.OnSeekBarChangeListener) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(progress: Double, source: Int) {
                // toInt truncates, so 0.999 gives 99 and only an exact 1.0 gives 100; the SeekBar
                // argument is passed as null.
                l.onProgressChanged(null, (progress * 100).toInt(), source != ChangeSource.SOURCE_OUT_SETTING)
            }
        })
    }

    /**
     * 校验进度避免越界
     */
    private fun correctionProgress(progress: Double): Double {
        // Example: 1e-12 becomes 0.0, 0.99999999999 becomes 1.0, and 0.42 is returned unchanged.
        return when {
            progress < MIN_LIMIT_PROGRESS -> {
                0.0
            }

            progress > MAX_LIMIT_PROGRESS -> {
                1.0
            }

            else -> {
                progress
            }
        }
    }

    /**
     * Moves both the marker and the thumb to the clamped value and redraws, without calling the
     * listener.
     */
    fun setStartProgress(progress: Double) {
        this.startProgress = correctionProgress(progress)
        progressValue = this.startProgress
        invalidate()
    }
}
