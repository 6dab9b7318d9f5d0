/*
 * Binds a recommended-book row: title, a cover with a placeholder, labels, and a listen entry.
 * There are three debounced tap targets: the whole row goes to click, the listen entry to
 * ttsClick, and changeView to changeRecList. It extends ExposableItemViewBinder and passes it
 * viewExposedListener; when that listener fires is decided by the base class.
 */
package com.torbedor.readnovel.book.shelf.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfItemRecBookBinding
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecBookUI
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.DrawableIds

/**
 * 推荐书籍ItemViewBinder
 */
class ShelfRecBookItemViewBinder(
    val click: (ShelfRecBookUI) -> Unit,
    val ttsClick: (ShelfRecBookUI) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
    val changeRecList: () -> Unit = {},
) : ExposableItemViewBinder<ShelfRecBookUI, ShelfRecBookItemViewBinder.ViewHolder>() {

    // Extends ExposableViewHolder, the holder type the exposable base binder works with.
    class ViewHolder(val binding: ShelfItemRecBookBinding) : ExposableViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, item: ShelfRecBookUI) {
        /**
         * Links the holder to the item for UI tracking before any view is filled.
         */
        UITrack.setUiTrackable(holder, item)
        val binding = holder.binding
        val book = item.book
        // 设置标题
        binding.titleView.text = book.title
        // 设置封面
        binding.cover.loadImage(book.imageUrl) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        // 设置标签
        binding.labelView.setLabelProvider(item.book)
        // 设置听书按钮根据阅读器是否支持听书显示
        binding.layoutTtsEntry.isVisible = IReader.insOrNull()?.isCurrentUserSupportTts() == true && item.book.listenAvailable
        // 设置点击事件
        binding.root.withDebounceClick {
            // Passes the whole item, so the caller gets both the book and its UI state.
            click(item)
        }

        /**
         * The listen entry is only visible when a reader instance exists, it supports TTS for the
         * current user, and the book has listenAvailable; a null reader hides it because of the ==
         * true check.
         */
        binding.layoutTtsEntry.withDebounceClick {
            ttsClick(item)
        }
        // 换一批
        binding.changeView.withDebounceClick {
            // Not tied to this item; the caller refreshes the whole recommendation list.
            changeRecList()
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ViewHolder {
        val binding = ShelfItemRecBookBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

}
