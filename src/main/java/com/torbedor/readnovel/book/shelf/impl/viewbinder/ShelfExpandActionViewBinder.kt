/*
 * Binds the single "expand" row of a multitype list. The row's top margin is set to minus its own
 * height so it overlaps the item above, and both side margins are set to -12dp. Height is 0 until
 * layout, so the margins are set at bind, again in a posted runnable, and once more after attach.
 * Only the expandAction child takes clicks: a debounced tap calls onClick and then expand(true).
 * Exposure is reported once per item instance through its isExposed flag.
 */
package com.torbedor.readnovel.book.shelf.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.base.UITrack
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfItemExpandActionBinding
import com.torbedor.readnovel.book.shelf.impl.model.ShelfExpandActionUI
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class ShelfExpandActionViewBinder(
    private val onClick: () -> Unit,
    private val onExposed: (View) -> Unit,
    private val expand: (isExpanded: Boolean) -> Unit = {},
) : ItemViewBinder<ShelfExpandActionUI, ShelfExpandActionViewBinder.ViewHolder>() {

    companion object {
        /**
         * Negative on purpose: once converted to pixels it widens the row past the parent's edges
         * on both sides.
         */
        private const val EXPAND_ACTION_HORIZONTAL_MARGIN_DP = -12
    }

    class ViewHolder(val binding: ShelfItemExpandActionBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Item from the latest bind, read later by the posted attach callback.
         */
        var currentItem: ShelfExpandActionUI? = null
    }

    // Pulls the item up over the previous one by its own height and widens it horizontally
    private fun updateLayoutParams(holder: ViewHolder) {
        val view = holder.itemView
        val height = view.height
        val mp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Before the first layout, height is 0, so the current top margin is kept. For example,
        // once the row measures 48px, its top margin becomes -48.
        val targetTop = if (height > 0) -height else mp.topMargin
        val horizontalMargin = EXPAND_ACTION_HORIZONTAL_MARGIN_DP.dpToPx()
        // Assigning layoutParams requests a new layout, so it only happens when a value actually
        // changes.
        if (mp.topMargin != targetTop || mp.leftMargin != horizontalMargin || mp.rightMargin != horizontalMargin) {
            mp.topMargin = targetTop
            mp.leftMargin = horizontalMargin
            mp.rightMargin = horizontalMargin
            view.layoutParams = mp
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ShelfExpandActionUI) {
        holder.currentItem = item
        UITrack.setUiTrackable(holder.binding.root, item)
        updateLayoutParams(holder)
        // Runs the update again after layout, when a real height is available.
        holder.binding.root.post { updateLayoutParams(holder) }
        // 禁用外层和内层的所有点击和焦点
        holder.binding.root.apply {
            isClickable = false
            isFocusable = false
        }
        holder.binding.divider.apply {
            isClickable = false
            isFocusable = false
        }

        // The listener sits on expandAction alone, because the root and divider were made
        // non-clickable above.
        holder.binding.expandAction.withDebounceClick {
            onClick()
            // 展开是单向的：收起只在退出编辑模式或切换样式时发生
            expand(true)
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Posted so that the height is measured. Setting isExposed on the item itself means
        // re-attaching a view for the same item does not call onExposed again.
        holder.itemView.post {
            updateLayoutParams(holder)
            holder.currentItem?.takeIf { !it.isExposed }?.let {
                it.isExposed = true
                onExposed(holder.itemView)
            }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ViewHolder {
        val binding = ShelfItemExpandActionBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }
}
