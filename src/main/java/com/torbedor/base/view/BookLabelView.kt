/*
 * Shows a book-cover label whose top-right corner alone is rounded, with either one text or a
 * two-part text chosen by a LabelState. setLabelProvider and setLabelState both store currentState
 * and then call updateUI, which sets visibility and hands off to showSingleLabel or
 * showMultipleLabels. Those two read currentState again to pick text size and colours, so the
 * state must be stored before they run. Rounding is applied twice: an outline clip rebuilt on size
 * or radius change, and a canvas clip applied on every dispatchDraw.
 */
package com.torbedor.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.torbedor.app.base.databinding.GeneralLayoutBookCoverLabelBinding
import com.torbedor.base.util.dpToPx

import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds

import viewresources.Styleables

class BookLabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Reused on every draw and reset first, so dispatchDraw does not allocate a new Path per
     * frame.
     */
    private val clipPath = Path()

    /**
     * Passing this as parent attaches the inflated label views as children of this FrameLayout.
     */
    val viewBinding =
        GeneralLayoutBookCoverLabelBinding.inflate(LayoutInflater.from(context), this)

    /** 右上角圆角半径 */
    var topRightRadius: Float = run {
        // 初始值直接写入字段，不触发 setter
        val typedArray = context.obtainStyledAttributes(attrs, Styleables.bookLabelView)
        // getDimension returns pixels; when the attribute is absent the 4dp default is converted
        // to pixels instead.
        val radius = typedArray.getDimension(Styleables.bookLabelViewTopRightRadius, 4.dpToPx().toFloat())
        // The TypedArray must be released once the value has been read.
        typedArray.recycle()
        radius
    }
        set(value) {
            field = value
            // Reapplies the outline so a new radius shows at once; before layout it falls back to
            // the plain outline until onSizeChanged runs.
            applyTopRightRadius()
        }

    /**
     * The SHORT_ combinations use the two-part layout, and the rest use the single text.
     */
    enum class LabelState {
        NONE,
        VIP,
        SHORT,
        FREE,
        SHORT_FREE,
        SHORT_VIP
    }

    /**
     * The show methods read this to choose text size and colour, so it is assigned before
     * updateUI.
     */
    var currentState = LabelState.NONE
        private set

    private fun applyTopRightRadius() {
        // Before layout, width and height are 0, so the else branch runs and onSizeChanged later
        // repeats this with real sizes.
        if (topRightRadius > 0 && width > 0 && height > 0) {
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val rect = RectF(0f, 0f, view.width.toFloat(), view.height.toFloat())
                    val path = Path().apply {
                        // The radii come as four x,y pairs: top-left, top-right, bottom-right,
                        // bottom-left. Only the second pair is set, so a radius of 8 rounds only
                        // the top-right corner by 8px.
                        addRoundRect(
                            rect,
                            floatArrayOf(
                                0f, 0f, topRightRadius, topRightRadius, // 右上角圆角
                                0f, 0f, 0f, 0f
                            ),
                            Path.Direction.CW
                        )
                    }
                    outline.setConvexPath(path)
                }
            }
            // Without this the outline would only shape the shadow and would not clip the content.
            clipToOutline = true
        } else {
            // With no radius or no size, the outline reverts to the background's and clipping is
            // switched off.
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = false
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The first non-zero size is when the condition in applyTopRightRadius can pass and
        // install the rounded outline.
        applyTopRightRadius()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children drawn by super are clipped to the same shape using a radius one pixel smaller,
        // so a radius of 12 clips children at 11.
        clipPath.reset()
        clipPath.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()), floatArrayOf(
                0f, 0f, topRightRadius - 1f, topRightRadius - 1f, 0f, 0f, 0f, 0f
            ), Path.Direction.CW
        )
        // The clip must be set before super draws the children, or they would paint outside it.
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
    }

    /**
     * 设置标签 ProviderData
     */
    fun setLabelProvider(state: IBookLabelProvider) {
        // The state converted from the provider follows the same path as setLabelState.
        currentState = state.toLabelState()
        updateUI()
    }

    fun setLabelState(state: LabelState) {
        currentState = state
        updateUI()
    }

    private fun updateUI() {
        val state = currentState
        when (state) {
            LabelState.NONE -> {
                // GONE also removes the label from layout; the child views keep whatever they last
                // showed.
                visibility = View.GONE
            }

            LabelState.VIP -> {
                visibility = View.VISIBLE
                val text = context.getString(StringIds.labelVip)
                showSingleLabel(text, DrawableIds.labelBgVip)
            }

            LabelState.SHORT -> {
                visibility = View.VISIBLE
                val text = context.getString(StringIds.labelShort)
                showSingleLabel(text, DrawableIds.labelBgShort)
            }

            LabelState.FREE -> {
                visibility = View.VISIBLE
                val text = context.getString(StringIds.labelFree)
                showSingleLabel(text, DrawableIds.labelBgFree)
            }

            LabelState.SHORT_FREE -> {
                visibility = View.VISIBLE
                val leftStr = context.getString(StringIds.labelShort)
                val rightStr = context.getString(StringIds.labelFree)
                // The left string goes to titleView and the right to firstText, over one shared
                // background on labelLayout.
                showMultipleLabels(leftStr, rightStr, DrawableIds.labelBgShortFree)
            }

            LabelState.SHORT_VIP -> {
                visibility = View.VISIBLE
                val leftStr = context.getString(StringIds.labelShort)
                val rightStr = context.getString(StringIds.labelVip)
                showMultipleLabels(leftStr, rightStr, DrawableIds.labelBgShortVip)
            }
        }
    }

    /**
     * 展示单标签
     */
    private fun showSingleLabel(text: String, drawableRes: Int) {
        viewBinding.secondText.isVisible = true
        // This hides the two-part group so only one label shows; showMultipleLabels does the
        // reverse.
        viewBinding.labelLayout.isVisible = false
        viewBinding.secondText.text = text
        viewBinding.secondText.background = ContextCompat.getDrawable(context, drawableRes)
        // VIP text is 11dp and every other single label is 9dp.
        if (currentState == LabelState.VIP) {
            viewBinding.secondText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        } else {
            viewBinding.secondText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
        }
        // VIP and SHORT use labelText, while FREE uses labelTextFree.
        val labelTextColor =
            if (currentState == LabelState.VIP || currentState == LabelState.SHORT) {
                ContextCompat.getColor(context, ColorIds.labelText)
            } else {
                ContextCompat.getColor(context, ColorIds.labelTextFree)
            }
        viewBinding.secondText.setTextColor(labelTextColor)
    }

    /**
     * 展示双标签
     */
    private fun showMultipleLabels(leftText: String, rightText: String, drawableRes: Int) {
        viewBinding.secondText.isGone = true
        viewBinding.labelLayout.isVisible = true
        viewBinding.titleView.text = leftText
        viewBinding.firstText.text = rightText
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        viewBinding.labelLayout.background = drawable
        // The left part is always labelText; the right part is labelText for SHORT_VIP and
        // labelTextFree for SHORT_FREE.
        val titleTextColor = ContextCompat.getColor(context, ColorIds.labelText)
        viewBinding.titleView.setTextColor(titleTextColor)
        val labelTextColor =
            if (currentState == LabelState.SHORT_VIP) {
                ContextCompat.getColor(context, ColorIds.labelText)
            } else {
                ContextCompat.getColor(context, ColorIds.labelTextFree)
            }
        viewBinding.firstText.setTextColor(labelTextColor)
    }
}
