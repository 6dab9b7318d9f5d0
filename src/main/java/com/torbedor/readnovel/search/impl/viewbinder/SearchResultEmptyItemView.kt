/*
 * Renders a SearchResultEmptyItem as one centred TextView that spans the list's width, built in
 * code.
 */
package com.torbedor.readnovel.search.impl.viewbinder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.StringIds
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.search.impl.model.SearchResultEmptyItem

/**
 * 搜索无结果的空状态行
 */
class SearchResultEmptyItemView : ItemViewBinder<SearchResultEmptyItem, SearchResultEmptyItemView.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: SearchResultEmptyItem) {
        // The text is read from the string resource at bind time, so it follows the current
        // configuration.
        holder.emptyTv.text = holder.itemView.context.getString(StringIds.searchResultEmpty)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val emptyTv = TextView(parent.context)
        emptyTv.gravity = Gravity.CENTER
        // 40dp of padding above and below gives the empty row its height.
        emptyTv.setPadding(0, dpToPx(40), 0, dpToPx(40))
        // MATCH_PARENT width lets the centred text sit in the middle of the list; without params
        // the row would take the RecyclerView's defaults.
        emptyTv.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(emptyTv)
    }

    class ViewHolder(val emptyTv: TextView) : RecyclerView.ViewHolder(emptyTv)
}
