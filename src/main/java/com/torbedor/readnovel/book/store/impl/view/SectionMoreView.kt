/*
 * A horizontal, centered "more" link with a caption and an arrow icon. It is padded 8dp on the
 * left, 2dp on the right and 4dp top and bottom.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isInvisible
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.DrawableIds as StoreDrawableIds
import com.torbedor.readnovel.book.store.impl.databinding.StoreSectionMoreBinding

class SectionMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding: StoreSectionMoreBinding =
        StoreSectionMoreBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = HORIZONTAL
        setPadding(dpToPx(8), dpToPx(4), dpToPx(2), dpToPx(4))
        gravity = Gravity.CENTER
    }

    /**
     * A null or empty title makes the binding's root invisible, keeping its space, but the text
     * and icon are still set. resId defaults to the section arrow drawable.
     */
    fun updateMore(title: String?, resId: Int = StoreDrawableIds.sectionMoreArrow) {
        binding.root.isInvisible = title.isNullOrEmpty()
        binding.moreText.text = title
        binding.arrowIcon.setImageResource(resId)
    }
}
