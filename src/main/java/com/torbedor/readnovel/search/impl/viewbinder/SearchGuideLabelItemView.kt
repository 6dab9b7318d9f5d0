/*
 * Binds one SearchLabelInfo to a row made of a title, a clear button and a CustomFlowLayout of
 * labels. The row counts as the history section only when its title equals the localized
 * search-history string. That one flag decides whether the clear button shows, whether the flow
 * layout can expand, and which source tag and number go to labelClick with the tapped label. Both
 * callbacks come from the constructor, so the host owns what a click does.
 */
package com.torbedor.readnovel.search.impl.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.search.impl.databinding.SearchGuideFragmentLabelItemViewBinding
import com.torbedor.readnovel.search.impl.model.SearchLabelInfo
import com.torbedor.readnovel.search.impl.view.CustomFlowLayout

import app.resources.StringIds
import app.runtime.ViewUtils

class SearchGuideLabelItemView(
    private val clearClick: () -> Unit,
    private val labelClick: (String, String, Int) -> Unit,
) : ItemViewBinder<SearchLabelInfo, SearchGuideLabelItemView.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: SearchLabelInfo) {
        // The match is an exact string comparison with the resource text in the current locale, so
        // a title that differs in any character is treated as a non-history section.
        val isHistory = item.title == holder.itemView.context.getString(StringIds.searchHistoryTitle)

        if (isHistory) {
            ViewUtils.showView(holder.viewBinder.clearTv)
        } else {
            ViewUtils.goneView(holder.viewBinder.clearTv)
        }

        if (!item.searchLabelList.isNullOrEmpty()) {
            ViewUtils.showView(holder.viewBinder.titleTv)
            holder.viewBinder.titleTv.text = item.title
        } else {
            ViewUtils.goneView(holder.viewBinder.titleTv)
        }

        holder.viewBinder.labelFlowLayout.setItems(item.searchLabelList ?: listOf())
        holder.viewBinder.labelFlowLayout.isSupportExpend = isHistory
        holder.viewBinder.labelFlowLayout.setOnLabelClickListener(object : CustomFlowLayout.OnLabelClickListener {
            override fun onClick(content: String) {
                // History labels report the source "searchhistory" with 2; all other sections
                // report "searchtags" with 3. The tapped text goes first.
                labelClick.invoke(content, if (isHistory) {
                    "searchhistory"
                } else {
                    "searchtags"
                }, if (isHistory) {
                    2
                } else {
                    3
                })
            }
        })

        // The clear handler is registered on every bind, including rows where clearTv is gone.
        holder.viewBinder.clearTv.withDebounceClick {
            clearClick.invoke()
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewBinder = SearchGuideFragmentLabelItemViewBinding.inflate(inflater, parent, false)
        return ViewHolder(viewBinder)
    }

    class ViewHolder(val viewBinder: SearchGuideFragmentLabelItemViewBinding) : RecyclerView.ViewHolder(viewBinder.root)
}
