package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.view.SectionBookView
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/** A book of a tag's or section's list, shown by a [SectionBookView]; a tap opens it. */
class SectionBookItemBinder(
    private val onItemClick: (ChannelBook, View) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelBook, SectionBookItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelBook) {
        holder.setUiTrackable(item)
        (holder.itemView as SectionBookView).bindData(item)
        holder.itemView.withDebounceClick { onItemClick(item, holder.exposeView) }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(SectionBookView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    class ViewHolder(view: View) : ExposableViewHolder(view)
}
