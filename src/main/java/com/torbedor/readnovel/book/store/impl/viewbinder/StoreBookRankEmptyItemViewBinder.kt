/*
 * Lays out a placeholder cell that fills a slot the rank grid has no book for. Width and height
 * come from one of two size modes.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import app.runtime.AppContext
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookEmptyItemBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import util.DisplayUtil

/**
 * The rank data binder creates this binder with the default false, so its grid uses the
 * screen-based size.
 */
class StoreBookRankEmptyItemViewBinder(private val useSimpleRankItemSize: Boolean = false) : ExposableItemViewBinder<String, StoreBookRankEmptyItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewBinding = StoreBookEmptyItemBinding.inflate(inflater, parent, false)
        return ViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        // Simple mode uses a fixed 211dp. Otherwise the width is screen width minus 112dp, the
        // same formula the book cell uses, so placeholders line up with books.
        val width = if (useSimpleRankItemSize) {
            DisplayUtil.dip2px(AppContext.context, 211.0)
        } else {
            DisplayUtil.getScreenWidth(AppContext.context) - DisplayUtil.dip2px(AppContext.context, 112.0)
        }
        holder.viewBinding.root.layoutParams.width = width

        // The height is 32*2+2 = 66dp in simple mode, and 66*2 = 132dp otherwise.
        holder.viewBinding.storeWidgetRankBookEmpryView.layoutParams.height = if (useSimpleRankItemSize) {
            DisplayUtil.dip2px(AppContext.context, 32 * 2.0 + 2)
        }else {
            DisplayUtil.dip2px(AppContext.context, 66 * 2.0)
        }

        holder.viewBinding.storeWidgetRankBookEmpryView.withDebounceClick {
        }
    }

    class ViewHolder(val viewBinding: StoreBookEmptyItemBinding) : com.torbedor.base.ExposableViewHolder(viewBinding.root) {

    }
}
