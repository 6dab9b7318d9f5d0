/*
 * Shows a plain string as a section title row in a MultiType list, using a TextView built in code
 * instead of an inflated layout.
 */
package com.torbedor.readnovel.search.impl.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.base.util.dpToPx

/**
 * 引导页的分组标题（推荐书籍之上）
 */
class SearchGuideTitleItemView : ItemViewBinder<String, SearchGuideTitleItemView.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.titleTv.text = item
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val titleTv = TextView(parent.context)
        // Padding is 16dp on the sides, 12dp on top and 8dp below; textSize 16f is read in sp.
        titleTv.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(8))
        titleTv.textSize = 16f
        return ViewHolder(titleTv)
    }

    class ViewHolder(val titleTv: TextView) : RecyclerView.ViewHolder(titleTv)
}
