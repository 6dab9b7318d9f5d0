/*
 * Binds one book in the "recommended for you" feed. Spacing depends on the item's position: bottom
 * padding is applied to every adapter item except the last, and half of an 8dp gap is applied to
 * one side based on whether item.index is odd or even. After the spacing it fills in the title,
 * labels and cover, and sets a plain click listener that passes the item to click.
 */
package com.torbedor.readnovel.book.shelf.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfItemRecommendFeedBookBinding
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedBookUI
import app.resources.DrawableIds

/**
 * 为你推荐书籍ItemViewBinder
 */
class ShelfRecommendFeedBookItemViewBinder(
    private val click: (ShelfRecommendFeedBookUI) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposableItemViewBinder<ShelfRecommendFeedBookUI, ShelfRecommendFeedBookItemViewBinder.ViewHolder>() {

    companion object {
        /**
         * Bottom padding added below every item except the last one in the adapter.
         */
        private const val BOOK_SPACE_DP = 16
        /**
         * Total horizontal gap; each item takes half of it on only one side.
         */
        private const val BOOK_HORIZONTAL_SPACE_DP = 8
    }

    class ViewHolder(val binding: ShelfItemRecommendFeedBookBinding) : ExposableViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, item: ShelfRecommendFeedBookUI) {
        UITrack.setUiTrackable(holder, item)
        val binding = holder.binding
        /**
         * When the position is unknown it equals NO_POSITION, and the bottom spacing falls to 0.
         */
        val position = holder.bindingAdapterPosition
        val adapter = holder.bindingAdapter
        /**
         * With no adapter the count is 0, so the spacing check fails and the padding is 0.
         */
        val itemCount = adapter?.itemCount ?: 0

        // 设置底部间距
        val bookSpace = if (position != RecyclerView.NO_POSITION && position < itemCount - 1) {
            // For example, with 5 items, positions 0 to 3 get 16dp of padding and position 4 gets
            // none.
            BOOK_SPACE_DP.dpToPx()
        } else {
            0
        }
        /**
         * Set on every bind, so a recycled view does not keep the padding from its earlier
         * position.
         */
        binding.root.setPadding(0, 0, 0, bookSpace)

        // 设置横向间距
        val spacing = BOOK_HORIZONTAL_SPACE_DP
        (binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Integer division: if 8dp converts to 21px, each side gets 10px.
            val halfSpace = (spacing.dpToPx()) / 2
            (item.index % 2 == 1).let {
                if (it) {
                    marginStart = 0
                    marginEnd = halfSpace
                } else {
                    marginStart = halfSpace
                    marginEnd = 0
                }
            }
            // Assigned back so the changed margins take effect.
            binding.root.layoutParams = this
        }

        // 1. 设置书籍标题
        binding.titleView.text = item.book.title

        // 2. 设置书籍标签
        binding.labelView.setLabelProvider(item.book)
        
        // 3. 设置书籍封面
        binding.cover.loadImage(item.book.imageUrl) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        
        // 4. 设置点击事件
        binding.root.setOnClickListener {
            // A plain listener, unlike the debounced clicks in the other binders, so quick
            // repeated taps each call click.
            click(item)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ViewHolder {
        val binding = ShelfItemRecommendFeedBookBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }
}
