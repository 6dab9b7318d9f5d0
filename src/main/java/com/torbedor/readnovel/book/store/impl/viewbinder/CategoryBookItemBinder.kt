package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.view.GenresBookView
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/** A book of a category's list, shown by a [GenresBookView]; a tap opens it. */
class CategoryBookItemBinder(
    private val onBookClick: (ChannelBook, View) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelBook, CategoryBookItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelBook) {
        holder.setUiTrackable(item)
        (holder.itemView as GenresBookView).bindData(item)
        holder.itemView.withDebounceClick { onBookClick(item, holder.exposeView) }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(GenresBookView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    class ViewHolder(view: View) : ExposableViewHolder(view)
}
