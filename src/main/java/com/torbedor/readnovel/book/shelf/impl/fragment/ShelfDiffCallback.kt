/*
 * Compares an old shelf list with a new list of ShelfUI for DiffUtil, which asks for both sizes,
 * then whether two positions hold the same entry, then, only for entries that match, whether their
 * content changed.
 */
package com.torbedor.readnovel.book.shelf.impl.fragment

import androidx.recyclerview.widget.DiffUtil
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedRowUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfUI

/**
 * 书架增量更新的 DiffUtil 回调。
 *
 * 判定规则：类型相同且业务 id 相同视为"同一条目"；内容是否相同按 equals 比较。
 */
class ShelfDiffCallback(
    private val oldItems: List<Any>,
    private val data: List<ShelfUI>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = data.size

    /**
     * Books match by bookItem id, ShelfRecBookUI by bookId as Int, feed rows by their left book's
     * index and feed books by index; any other pair matches when both share a class. Example: old
     * and new ShelfBookUI both with id 7 match even if other fields differ.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = data[newItemPosition]
        return when {
            oldItem is ShelfBookUI && newItem is ShelfBookUI ->
                oldItem.shelfItem.bookItem.id == newItem.shelfItem.bookItem.id

            oldItem is ShelfRecBookUI && newItem is ShelfRecBookUI ->
                oldItem.book.bookId.toInt() == newItem.book.bookId.toInt()

            oldItem is ShelfRecommendFeedRowUI && newItem is ShelfRecommendFeedRowUI ->
                oldItem.leftBook.index == newItem.leftBook.index

            oldItem is ShelfRecommendFeedBookUI && newItem is ShelfRecommendFeedBookUI ->
                oldItem.index == newItem.index

            else -> oldItem::class.java == newItem::class.java
        }
    }

    /**
     * Relies on equals of the item types; if a type only has identity equals, every matched item
     * of that type counts as changed and is rebound.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == data[newItemPosition]
    }
}
