/*
 * Binds one SearchSugItem word to a single text row and sends the word to click when the row is
 * tapped. Highlighting uses the keyword held by the owning SearchSugFragment instead of a value
 * stored on the item. The keyword is read at bind time, so only rows bound after the keyword
 * changes show the new highlight.
 */
package com.torbedor.readnovel.search.impl.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.search.impl.databinding.SearchSugFragmentItemViewBinding
import com.torbedor.readnovel.search.impl.fragment.SearchSugFragment
import com.torbedor.readnovel.search.impl.model.SearchSugItem
import com.torbedor.readnovel.search.impl.util.searchContainsWord

import androidx.recyclerview.widget.RecyclerView

import app.resources.ColorIds
import app.runtime.AppContext

class SearchSugItemViewBinder(
    private val searchSugFragment: SearchSugFragment,
    private val click: (String) -> Unit,
) : ItemViewBinder<SearchSugItem, SearchSugItemViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: SearchSugItem) {
        holder.viewBinder.searchSugTv.withDebounceClick {
            // A null word is sent to click as an empty string.
            click.invoke(item.word ?: "")
        }

        // A null currentKeyWord becomes an empty string. The text is set only on a non-null result
        // from searchContainsWord, so otherwise the row keeps its previous text.
        searchContainsWord(item.word, searchSugFragment.currentKeyWord ?: "", AppContext.context.getColor(ColorIds.searchHighlight))?.run {
            holder.viewBinder.searchSugTv.text = this
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewBinder = SearchSugFragmentItemViewBinding.inflate(inflater, parent, false)
        return ViewHolder(viewBinder)
    }

    class ViewHolder(val viewBinder: SearchSugFragmentItemViewBinding) : RecyclerView.ViewHolder(viewBinder.root)
}
