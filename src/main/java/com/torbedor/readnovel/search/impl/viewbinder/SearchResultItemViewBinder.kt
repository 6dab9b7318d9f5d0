/*
 * Binds one SearchResultItem into a result row with a cover, highlighted name and description, a
 * label view and the author. The name and description go through searchContainsWord with the
 * item's own searchTerms and the searchHighlight colour. The author is set as plain text. As with
 * recommendation cards, the holder is registered with UITrack and clicks report the holder's
 * exposeView.
 */
package com.torbedor.readnovel.search.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.search.impl.databinding.SearchResultFragmentItemViewBinding
import com.torbedor.readnovel.search.impl.model.SearchResultItem
import com.torbedor.readnovel.search.impl.util.searchContainsWord

import app.resources.ColorIds
import app.resources.DrawableIds
import app.runtime.AppContext

class SearchResultItemViewBinder(
    private val resultItemClick: (View, SearchResultItem) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposableItemViewBinder<SearchResultItem, SearchResultItemViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: SearchResultItem) {
        UITrack.setUiTrackable(holder, item)
        holder.viewBinder.bookCover.loadImage(item.bookImg) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        // A null searchTerms is passed as an empty string. The name is assigned only when
        // searchContainsWord returns a non-null result; otherwise the TextView keeps whatever text
        // it already held.
        searchContainsWord(item.bookName, item.searchTerms ?: "", AppContext.context.getColor(ColorIds.searchHighlight))?.run {
            holder.viewBinder.bookName.text = this
        }
        searchContainsWord(item.bookDescription, item.searchTerms ?: "", AppContext.context.getColor(ColorIds.searchHighlight))?.run {
            holder.viewBinder.bookDesc.text = this
        }
        holder.viewBinder.labelView.setLabelProvider(item)
        holder.viewBinder.bookAuthor.text = item.bookAuthor
        // The click hands the host exposeView and the item, matching the view used for exposure
        // reporting.
        holder.viewBinder.root.withDebounceClick {
            resultItemClick.invoke(holder.exposeView, item)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewBinder = SearchResultFragmentItemViewBinding.inflate(inflater, parent, false)
        return ViewHolder(viewBinder)
    }

    class ViewHolder(val viewBinder: SearchResultFragmentItemViewBinding) : ExposableViewHolder(viewBinder.root)
}
