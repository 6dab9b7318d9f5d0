/*
 * Adapter binder for the add-book cell. It builds a plain full-width TextView showing a plus sign
 * instead of inflating a layout, and calls onAdd on a debounced click.
 */
package com.torbedor.readnovel.book.shelf.impl.viewbinder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.shelf.impl.model.ShelfAddItemUI
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 书架末尾的“添加书籍”格子，点击去书城
 */
class ShelfAddItemViewBinder(
    private val onAdd: () -> Unit,
) : ItemViewBinder<ShelfAddItemUI, ShelfAddItemViewBinder.ViewHolder>() {

    class ViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = TextView(parent.context).apply {
            // Height is fixed at 140 dp converted to pixels; the width fills the list cell.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(140))
            gravity = Gravity.CENTER
            textSize = 32f
            text = "+"
            setBackgroundColor(0xFFE0E0E0.toInt())
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ShelfAddItemUI) {
        // The item carries no data, so binding only wires the click to onAdd.
        holder.view.withDebounceClick { onAdd() }
    }
}
