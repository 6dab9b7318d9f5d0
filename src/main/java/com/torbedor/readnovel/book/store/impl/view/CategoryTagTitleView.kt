/*
 * A pager indicator title that shows one category tag. It switches the tag's background and text
 * color between the selected and normal resources when the indicator calls onSelected or
 * onDeselected. The enter and leave progress callbacks do nothing, so the change happens at once
 * rather than following the scroll.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import res.Colors
import app.resources.DimenIds as Dimens
import com.torbedor.readnovel.book.store.impl.DrawableIds as StoreDrawables
import com.torbedor.readnovel.book.store.impl.databinding.CategoryTagViewLayoutBinding
import indicator.PagerTitleView

class CategoryTagTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PagerTitleView {

    val viewBinding: CategoryTagViewLayoutBinding

    init {
        val space = context.resources.getDimensionPixelSize(Dimens.categoryTagPadding)
        // Right padding is twice the left, both taken from the categoryTagPadding dimension, so
        // 8px gives 8 on the left and 16 on the right, with none at the top or bottom.
        setPadding(space, 0, space * 2, 0)
        // Inflated and attached to this frame after the padding is set, and assigned here so the
        // val is initialised before any selection callback.
        viewBinding =
            CategoryTagViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    }

    override fun onSelected(index: Int, totalCount: Int) {
        viewBinding.tvCategoryTag.setBackgroundResource(StoreDrawables.categoryTagSelectedBg)
        viewBinding.tvCategoryTag.setTextColor(resources.getColor(Colors.categoryTagTextSelected))
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        viewBinding.tvCategoryTag.setBackgroundResource(StoreDrawables.categoryTagNormalBg)
        viewBinding.tvCategoryTag.setTextColor(resources.getColor(Colors.categoryTagTextNormal))
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

}
