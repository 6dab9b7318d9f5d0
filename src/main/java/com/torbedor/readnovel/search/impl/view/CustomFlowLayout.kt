/*
 * Lays out string labels left to right and wraps them onto new rows, with an image at the end that
 * can toggle a row cap. setItems rebuilds the children: one inflated label per string, then the
 * shared toggle image. onMeasure sorts the children into rows in allViews, with row heights in
 * lineHeights, and stops at defaultLine or maxLine rows when expanding is supported. It places the
 * toggle at the end of the last row or on a row of its own. onLayout positions only what those
 * lists hold, so it depends on onMeasure running first.
 */
package com.torbedor.readnovel.search.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.resids.MiscResIds
import app.res.StyleableIds
import app.resids.ViewResIds
import app.resources.DimenIds
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.search.impl.databinding.SearchLabelTextViewBinding

class CustomFlowLayout : ViewGroup {

    /**
     * Width in pixels given to the toggle image and reserved for it when deciding whether it fits
     * at the end of a row.
     */
    private var searchLabelImageViewWidth = 0

    constructor(context: Context) : this(context, null) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        // Each attribute defaults to unlimited or false, so without XML attributes every label is
        // shown and no cap applies.
        val attrs = context.obtainStyledAttributes(attrs, StyleableIds.flowLayoutAttrs)
        defaultLine = attrs.getInt(StyleableIds.defaultLine, Int.MAX_VALUE)
        maxLine = attrs.getInt(StyleableIds.maxLine, Int.MAX_VALUE)
        isSupportExpend = attrs.getBoolean(StyleableIds.supportExpend, false)
        isExpend = attrs.getBoolean(StyleableIds.expend, false)
        attrs.recycle()
        init(context)
    }

    interface OnLabelClickListener {
        fun onClick(content: String)
    }


    /**
     * Last list passed to setItems; the toggle click rebuilds the children from it.
     */
    private lateinit var items: List<String>

    //每一行item的view
    var allViews: MutableList<MutableList<View>> = ArrayList()

    //每一行的高度
    var lineHeights: MutableList<Int> = ArrayList()

    private var onLabelClickListener: OnLabelClickListener? = null

    fun setOnLabelClickListener(onLabelClickListener: OnLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener
    }

    private var defaultLine = Int.MAX_VALUE
    private var maxLine = Int.MAX_VALUE

    var isSupportExpend = false
    var isExpend = false

    private fun getExpendView(): View {
        val imageView = ImageView(context)
        val imageViewLayoutParams = FrameLayout.LayoutParams(
            searchLabelImageViewWidth,
            imageView.context.resources.getDimensionPixelSize(ViewResIds.fourthResId)
        )
        imageView.layoutParams = imageViewLayoutParams
        imageView.scaleType = ImageView.ScaleType.CENTER
        imageView.setImageResource(MiscResIds.titleId)
        imageView.setBackgroundResource(MiscResIds.iconId)

        // Switches between the maxLine and defaultLine caps, swaps the icon, and rebuilds the
        // children before remeasuring.
        imageView.withDebounceClick {
            allViews.clear()
            lineHeights.clear()
            isExpend = !isExpend
            imageView.setImageResource(if (isExpend) MiscResIds.labelId else MiscResIds.titleId)
            setItems(items)
            invalidate()
            requestLayout()
        }
        return imageView
    }

    private fun getLabelView(content: String): View {
        val labelViewBinding = SearchLabelTextViewBinding.inflate(
            LayoutInflater.from(context), null, false
        )
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.rightMargin = context.resources.getDimensionPixelSize(ViewResIds.firstResId)
        layoutParams.bottomMargin = context.resources.getDimensionPixelSize(ViewResIds.firstResId)
        labelViewBinding.b.layoutParams = layoutParams
        labelViewBinding.b.text = content

        // A click sends the label's text to the listener, if one is set; the root is also tagged
        // with the same string.
        labelViewBinding.root.withDebounceClick {
            onLabelClickListener?.onClick(labelViewBinding.b.text.toString())
        }

        labelViewBinding.root.tag = content

        return labelViewBinding.root
    }


    private lateinit var expendView: View


    private fun init(context: Context) {
        // The width is read first because getExpendView sizes the image with it.
        searchLabelImageViewWidth = context.resources.getDimension(DimenIds.dimenLowerA).toInt()
        expendView = getExpendView()
    }

    //true 不添加
    private fun isAddExpendView(
        parentWidth: Int, curLineHasUsedWidth: Int, childView: View
    ): Boolean {
        // When collapsed and the toggle itself is the child that overflows, it is dropped and no
        // extra row is added.
        if (childView is ImageView && !isExpend) {
            removeExpendView(childView)
            return false
        }
        // Works on the row onMeasure has just committed, which must hold at least one view.
        val index = allViews.size - 1
        val lineViews: MutableList<View> = allViews[index]
        val lastItemView = lineViews[lineViews.size - 1]
        // The toggle needs its own row when the row's last item is nearly as wide as the parent,
        // or when the space left is narrower than the toggle. Example: parent 300, toggle 40, used
        // 220, last item 120. Since 120 < 260 and 80 >= 40, the toggle joins this row.
        val has = (lastItemView.measuredWidth >= parentWidth - searchLabelImageViewWidth || parentWidth - curLineHasUsedWidth < searchLabelImageViewWidth)
        if (!has) {
            lineViews.add(expendView)
        }
        return has
    }

    private fun removeExpendView(childView: View) {
        if (childView is ImageView && !isExpend) {
            if (allViews.isNotEmpty()) {
                allViews[allViews.size - 1].remove(expendView)
            }
        }
    }

    /**
     * Each row starts at paddingLeft and moves down by the previous row's height. Children sit
     * edge to edge, and layout margins are not applied. Children left out of every row, such as
     * labels past the cap, are not laid out.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left: Int
        var top = paddingTop
        val lineNum = allViews.size
        for (i in 0 until lineNum) {
            val lineViews = allViews[i]
            left = paddingLeft
            if (i != 0) {
                top += lineHeights[i - 1]
            }
            for (j in lineViews.indices) {
                val child = lineViews[j]
                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight
                child.layout(left, top, left + childWidth, top + childHeight)
                left += childWidth
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        allViews.clear()
        lineHeights.clear()
        // Without expand support, rows are unlimited. Otherwise the cap is maxLine when expanded
        // and defaultLine when collapsed.
        val lineLimit = if (isSupportExpend) {
            if (isExpend) maxLine else defaultLine
        } else {
            Int.MAX_VALUE
        }
        // The toggle is measured first because the loop may break before reaching it and still
        // place it in a row.
        measureChild(expendView, widthMeasureSpec, heightMeasureSpec)

        //record the child view
        var lineViews: MutableList<View> = ArrayList()

        //定义父容器的宽高
        var width = 0
        var height = paddingBottom + paddingTop

        //累计行的宽度和高度
        var lineWidth: Int = paddingLeft + paddingRight
        var lineHeight = 0

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val cCount = childCount
        for (i in 0 until cCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) {
                continue
            }

            child.measure(
                getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, child.layoutParams.width),
                getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, child.layoutParams.height)
            )

            val cHeight = child.measuredHeight
            val cWidth = child.measuredWidth

            // The child doesn't fit, so the current row is committed and this child starts the
            // next one.
            if (lineWidth + cWidth > widthSize) {
                lineHeights.add(lineHeight)
                height += lineHeight
                allViews.add(lineViews)

                // Once the committed rows reach the cap, the toggle is added and the remaining
                // children are skipped. Example: width 300, cap 1, no padding, labels 100, 120 and
                // 90. The third label overflows at 310, row one holds 100 and 120, and the toggle
                // joins it.
                if (lineHeights.size >= lineLimit) {
                    val isAdd = isAddExpendView(widthSize, lineWidth, child)
                    if (isAdd) {
                        lineHeights.add(lineHeight)
                        allViews.add(mutableListOf(expendView))
                        height += lineHeight
                    }
                    break
                }

                lineWidth = paddingLeft + paddingRight + cWidth
                lineHeight = cHeight
                lineViews = ArrayList()
            } else {
                lineWidth += cWidth
                lineHeight = lineHeight.coerceAtLeast(cHeight)
            }

            lineViews.add(child)
            width = width.coerceAtLeast(lineWidth)

            // The last child (the toggle, when items exist) closes the final row. When collapsed,
            // the toggle is removed from that row, so in that state it shows only when the cap has
            // cut labels off.
            if (i == childCount - 1) {
                lineHeight = lineHeight.coerceAtLeast(cHeight)
                allViews.add(lineViews)
                lineHeights.add(lineHeight)
                removeExpendView(child)
                // A row left empty after removing the toggle adds no height, though its entry
                // stays in lineHeights.
                if (allViews[allViews.size - 1].size > 0) {
                    height += lineHeight
                }
            }
        }

        // EXACTLY specs keep the given size. Otherwise the widest row and the summed row heights
        // plus padding are used, with no clamp to an AT_MOST limit.
        setMeasuredDimension(
            if (widthMode == MeasureSpec.EXACTLY) widthSize else width,
            if (heightMode == MeasureSpec.EXACTLY) heightSize else height
        )
    }


    /**
     * Replaces all children with one label per string, then the same toggle instance, which is
     * added only for a non-empty list.
     */
    fun setItems(items: List<String>) {
        this.items = items
        removeAllViews()
        for (item in items) {
            if (item != null) {
                addView(getLabelView(item))
            }
        }
        if (items.isNotEmpty()) {
            addView(expendView)
        }
    }
}
