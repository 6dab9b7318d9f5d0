package com.torbedor.readnovel.book.store.impl.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.view.AbsBaseBookView
import com.torbedor.readnovel.book.store.impl.view.GenresBookView
import com.torbedor.readnovel.book.store.impl.view.SectionBookView
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/** A book of a list, shown by the book view [newView] makes; a tap opens it. */
open class BookViewItemBinder(
    private val newView: (Context) -> AbsBaseBookView,
    private val onItemClick: (ChannelBook, View) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelBook, BookViewItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelBook) {
        holder.setUiTrackable(item)
        (holder.itemView as AbsBaseBookView).bindData(item)
        holder.itemView.withDebounceClick { onItemClick(item, holder.exposeView) }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(newView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    class ViewHolder(view: View) : ExposableViewHolder(view)
}

/** A book of a tag's or section's list, shown by a [SectionBookView]; a tap opens it. */
class SectionBookItemBinder(onItemClick: (ChannelBook, View) -> Unit, viewExposedListener: (View, ExposedSource) -> Unit) :
    BookViewItemBinder({ SectionBookView(it) }, onItemClick, viewExposedListener)

/** A book of a category's list, shown by a [GenresBookView]; a tap opens it. */
class CategoryBookItemBinder(onBookClick: (ChannelBook, View) -> Unit, viewExposedListener: (View, ExposedSource) -> Unit) :
    BookViewItemBinder({ GenresBookView(it) }, onBookClick, viewExposedListener)
