/*
 * Shows filter names as tappable text tags in a flow layout, with an arrow that collapses or
 * expands the tag area. bindData builds one TextView per IFilterData and appends it to flowLayout.
 * Taps report the tapped view and its current child index through onItemViewClickListener. The
 * caller marks the chosen tag by assigning selectedIndex, whose observer moves the isSelected flag
 * between children. toggleExpand switches flowLayout between one and zero max rows, rotates the
 * arrow and animates the frame's bottom padding.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.resources.DimenIds
import app.resources.ColorIds
import com.torbedor.readnovel.book.store.impl.databinding.StoreFilterGroupLayoutBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import kotlin.properties.Delegates

class FilterGroupLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Inflates with this frame as parent, so the layout's views become children here; arrow,
     * flowLayout and frame all come from this binding.
     */
    val viewBinding: StoreFilterGroupLayoutBinding = StoreFilterGroupLayoutBinding.inflate(LayoutInflater.from(context), this)

    var onArrowViewClickListener: ((View) -> Unit)? = null
    var onItemViewClickListener: ((View, Int) -> Unit)? = null
    /**
     * Starts at -1, which matches no child, so the first assignment only selects. The observer
     * runs on every assignment, including one that repeats the current value.
     */
    var selectedIndex by Delegates.observable(-1) { property, oldValue, newValue -> selectChanged(oldValue, newValue) }

    init {
        viewBinding.arrow.withDebounceClick { onArrowViewClickListener?.invoke(it) }
        val paddingVerticalSize = context.resources.getDimensionPixelSize(DimenIds.filterPadding)
        val paddingHorizontalSize = context.resources.getDimensionPixelSize(DimenIds.filterGroupPaddingHorizontal)
        viewBinding.flowLayout.setPadding(paddingHorizontalSize, paddingVerticalSize, paddingHorizontalSize, paddingVerticalSize)
        viewBinding.flowLayout.setSpacing(context.resources.getDimensionPixelSize(DimenIds.filterItemSpacing), context.resources.getDimensionPixelSize(DimenIds.filterLineSpacing))
    }

    interface IFilterData {
        val name: String
    }

    data class FilterData(override val name: String) : IFilterData

    /**
     * Applied to each TextView as it is created, so it must be set before bindData; tags already
     * added keep their background.
     */
    var setTagBackgroundResource: ((View) -> Unit)? = null
    private fun addFilterView(data: IFilterData) {
        viewBinding.flowLayout.run {
            addView(TextView(context).apply {
                text = data.name
                val paddingVerticalSize = context.resources.getDimensionPixelSize(DimenIds.filterTagPaddingVertical)
                val paddingHorizontalSize = context.resources.getDimensionPixelSize(DimenIds.filterPadding)
                setPadding(paddingHorizontalSize, paddingVerticalSize, paddingHorizontalSize, paddingVerticalSize)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenIds.filterTagTextSize))
                setTextColor(context.getColorStateList(ColorIds.resValue))
                setTagBackgroundResource?.also {
                    it.invoke(this)
                }
                this.withDebounceClick {
                    // The index is looked up at click time rather than captured, so it follows the
                    // tag's current position in flowLayout.
                    onItemViewClickListener?.invoke(it, viewBinding.flowLayout.indexOfChild(it))
                }
            })
        }
    }

    /**
     * Clears the old child before marking the new one; when both indices are equal the tag stays
     * selected. getChildAt gives null for -1 or past the end, and the safe calls then skip that
     * side.
     */
    private fun selectChanged(oldValue: Int, newValue: Int) {
        viewBinding.flowLayout.getChildAt(oldValue)?.isSelected = false
        viewBinding.flowLayout.getChildAt(newValue)?.isSelected = true
    }

    fun toggleExpand() {
        // Expanded state is read from maxRows alone: 0 switches to 1, anything else switches to 0.
        // With a 48px arrow, the first branch animates the bottom padding from 48 to 0 and rotates
        // the arrow to 0°, and the other branch animates from 0 to 48 and rotates to 180°.
        val animator = if (viewBinding.flowLayout.maxRows == 0) {
            viewBinding.flowLayout.setMaxRows(1)
            viewBinding.arrow.animate().rotation(0f).start()
            ValueAnimator.ofInt(viewBinding.arrow.height, 0)
        } else {
            viewBinding.flowLayout.setMaxRows(0)
            viewBinding.arrow.animate().rotation(180f).start()
            ValueAnimator.ofInt(0, viewBinding.arrow.height)
        }
        animator.addUpdateListener {
            viewBinding.frame.setPadding(0, 0, 0, (it.animatedValue as Int))
        }
        animator.start()
    }


    /**
     * Names each tag by its index, so count 3 gives "0", "1", "2". Zero adds nothing, and a
     * negative count makes the ArrayList constructor throw IllegalArgumentException.
     */
    fun bindData(count: Int) {
        val dataList = ArrayList<IFilterData>(count)
        (0 until count).forEach {
            val data = object : IFilterData {
                override val name: String = it.toString()
            }
            dataList.add(data)
        }
        bindData(dataList)
    }

    /**
     * Appends without clearing flowLayout, so a second call adds after the existing tags and their
     * click indices continue from there.
     */
    fun bindData(list: List<IFilterData>) {
        list.forEach {
            addFilterView(it)
        }
    }
}
