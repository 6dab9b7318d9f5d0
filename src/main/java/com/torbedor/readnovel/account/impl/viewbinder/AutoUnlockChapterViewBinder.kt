/*
 * Binds a book item into a row showing its cover, name, label and auto-order switch for a
 * multitype RecyclerView adapter. Tapping the switch sends the requested new auto-order value to
 * two callbacks. The binder never changes the item, so after a rebind the switch shows whatever
 * the item's autoOrder holds.
 */
package com.torbedor.readnovel.account.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.view.IBookLabelProvider
import com.torbedor.readnovel.account.impl.databinding.AutoUnlockChapterItemViewBinding
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.DrawableIds

class AutoUnlockChapterViewBinder(
    private val clickAutoOrderState: (Int, Boolean) -> Unit,
    private val clickEventTrack: (View, IBookItem, Boolean) -> Unit
) : ItemViewBinder<IBookItem, AutoUnlockChapterViewBinder.ViewHolder>() {
    class ViewHolder(val viewBinder: AutoUnlockChapterItemViewBinding) :
        RecyclerView.ViewHolder(viewBinder.root)

    override fun onBindViewHolder(holder: ViewHolder, item: IBookItem) {
        holder.viewBinder.bookCover.loadImage(item.coverUrl) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        holder.viewBinder.bookName.text = item.name
        /**
         * This is set on every bind so a recycled row does not keep the previous book's switch
         * state.
         */
        holder.viewBinder.bookAutoSwitch.isChecked = item.autoOrder
        (item as? IBookLabelProvider)?.let {
            holder.viewBinder.bookLabelView.setLabelProvider(it)
        }
        holder.viewBinder.bookAutoSwitch.withDebounceClick {
            // Both callbacks get the negated current value; for example, autoOrder false sends
            // true. Until the item is replaced, repeated taps send the same value.
            clickAutoOrderState(item.id, !item.autoOrder)
            clickEventTrack(holder.itemView, item, !item.autoOrder)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): AutoUnlockChapterViewBinder.ViewHolder {
        // The view is inflated without attaching, since RecyclerView adds it to the parent itself.
        return AutoUnlockChapterViewBinder.ViewHolder(
            AutoUnlockChapterItemViewBinding.inflate(
                inflater,
                parent,
                false
            )
        )
    }
}
