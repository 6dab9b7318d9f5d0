/*
 * Lays out the refresh section horizontally and centered, inside 12dp by 9dp padding over the
 * refresh background drawable.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.DrawableIds
import com.torbedor.readnovel.book.store.impl.databinding.StoreSectionRefreshBinding

class StoreBottomRefreshView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Inflated with this view as the parent, so the layout's children become direct children of
     * this LinearLayout. It runs before the init block, which then applies orientation and gravity
     * to them.
     */
    private val binding = StoreSectionRefreshBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = HORIZONTAL
        setPadding(12.dpToPx(), 9.dpToPx(), 12.dpToPx(), 9.dpToPx())
        gravity = Gravity.CENTER
        setBackgroundResource(DrawableIds.refreshBackground)
    }
}
