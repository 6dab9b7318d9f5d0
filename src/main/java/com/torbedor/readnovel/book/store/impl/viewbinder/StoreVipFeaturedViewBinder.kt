/*
 * Binds a store section card that shows one featured book above a grid of up to four more books,
 * with a title and a "more" entry. Creation inflates the view binding, and each bind fills the
 * holder from the section's book list. Clicks on books and on "more" go to callbacks given to the
 * constructor. When the item is exposed, the base class reports the whole card first. The featured
 * view and the four grid views are then each reported as a separate group.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.readnovel.book.store.impl.databinding.StoreItem1Plus4Binding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionSectionUI
import com.torbedor.readnovel.sdk.ext.withDebounceClick

internal class StoreVipFeaturedViewBinder(
    private val onMoreClickListener: (View, ChannelRegionData.Section) -> Unit,
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
    private val groupedBookViewsExposedListener: (List<View>, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelRegionSectionUI, StoreVipFeaturedViewBinder.ViewHolder>() {

    /**
     * Returns the exposure callback under the JVM name exposedListener, which avoids a clash with
     * the getViewExposedListener getter Kotlin generates for the overriding property.
     */
    @JvmName("exposedListener") fun getViewExposedListener() = viewExposedListener

    internal class ViewHolder(val viewBinding: StoreItem1Plus4Binding) :
        ExposableViewHolder(viewBinding.root)

    /**
     * All four grid views are passed as one group even when some are hidden for a short book list.
     */
    override fun onExposeViewHolder(viewHolder: ViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        groupedBookViewsExposedListener.invoke(
            listOf(viewHolder.viewBinding.feedBook),
            exposedSource
        )
        groupedBookViewsExposedListener.invoke(
            listOf(
                viewHolder.viewBinding.bookItem1,
                viewHolder.viewBinding.bookItem2,
                viewHolder.viewBinding.bookItem3,
                viewHolder.viewBinding.bookItem4
            ), exposedSource
        )
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(StoreItem1Plus4Binding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionSectionUI) {
        UITrack.setUiTrackable(holder.itemView, item.data)
        // A null book list is handled like an empty one, so every grid slot below ends up
        // INVISIBLE.
        val books = item.data.bookList ?: emptyList()
        holder.viewBinding.title.text = item.data.name ?: ""
        if (books.isNotEmpty()) {
            val feedBook = books.first()
            holder.viewBinding.feedBook.bindData(feedBook, true)
            // The callback gets the holder's exposeView rather than the tapped view, so every
            // click in this card reports the same view.
            holder.viewBinding.feedBook.setOnBookClickListener {
                onBookClickListener.invoke(holder.exposeView, feedBook)
            }
            // The short description is only overridden when mainDesc has text; otherwise whatever
            // bindData set is kept.
            if (!TextUtils.isEmpty(feedBook.mainDesc)) {
                holder.viewBinding.feedBook.setSingleDesc(feedBook.mainDesc!!)
            }
        }
        // 除首本外最多再取 4 本
        val restBooks = if (books.size > 1) books.take(5).drop(1) else emptyList()
        // INVISIBLE rather than GONE keeps the empty slot's space, so the grid layout stays fixed.
        // With 3 books, for example, restBooks holds books 1 and 2, and slots 3 and 4 stay blank.
        holder.viewBinding.bookItem1.visibility = if (restBooks.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        if (restBooks.isNotEmpty()) {
            holder.viewBinding.bookItem1.bindData(restBooks[0])
            holder.viewBinding.bookItem1.withDebounceClick {
                onBookClickListener.invoke(holder.exposeView, restBooks[0])
            }
        }
        holder.viewBinding.bookItem2.visibility = if (restBooks.size > 1) View.VISIBLE else View.INVISIBLE
        if (restBooks.size > 1) {
            holder.viewBinding.bookItem2.bindData(restBooks[1])
            holder.viewBinding.bookItem2.withDebounceClick {
                onBookClickListener.invoke(holder.exposeView, restBooks[1])
            }
        }
        holder.viewBinding.bookItem3.visibility = if (restBooks.size > 2) View.VISIBLE else View.INVISIBLE
        if (restBooks.size > 2) {
            holder.viewBinding.bookItem3.bindData(restBooks[2])
            holder.viewBinding.bookItem3.withDebounceClick {
                onBookClickListener.invoke(holder.exposeView, restBooks[2])
            }
        }
        holder.viewBinding.bookItem4.visibility = if (restBooks.size > 3) View.VISIBLE else View.INVISIBLE
        if (restBooks.size > 3) {
            holder.viewBinding.bookItem4.bindData(restBooks[3])
            holder.viewBinding.bookItem4.withDebounceClick {
                onBookClickListener.invoke(holder.exposeView, restBooks[3])
            }
        }
        holder.viewBinding.sectionMore.updateMore(item.data.moreTitle)
        holder.viewBinding.title.text = item.data.name

        // The whole section data is passed on, so the handler can open the full list for this
        // section.
        holder.viewBinding.sectionMore.withDebounceClick {
            onMoreClickListener.invoke(holder.exposeView, item.data)
        }
    }
}
