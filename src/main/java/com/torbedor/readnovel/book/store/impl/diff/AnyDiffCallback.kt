/*
 * DiffUtil callback over two untyped lists. Two entries match only when they share a runtime class
 * and are equal. Every matched pair therefore has equal contents, so an edited item diffs as a
 * removal plus an insertion, not a change.
 */
package com.torbedor.readnovel.book.store.impl.diff

import androidx.recyclerview.widget.DiffUtil

/**
 * 任意条目列表的 DiffUtil 回调：同类型且相等视为同一条目，内容按 equals 比较。
 */
class AnyDiffCallback(
    private val oldItems: List<Any>,
    private val newItems: List<Any>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return oldItem::class.java == newItem::class.java && oldItem == newItem
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
