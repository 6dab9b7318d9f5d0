/*
 * Binds each CategoryInfo to a CategoryItemBinding row. The name goes into titleView, and a
 * debounced tap on the whole row passes the item to onCategoryClick. This binder extends the plain
 * ItemViewBinder, so its rows set no tracking data and have no exposure listener.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.book.store.impl.databinding.CategoryItemBinding
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/** A category of the category list: its name; a tap opens the category's books. */
class CategoryItemBinder(
    private val onCategoryClick: (CategoryInfo) -> Unit
) : ItemViewBinder<CategoryInfo, CategoryItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: CategoryInfo) {
        holder.viewBinding.titleView.text = item.name
        // The click is set again on each bind, so a reused row reports the item it now shows.
        holder.itemView.withDebounceClick { onCategoryClick(item) }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(CategoryItemBinding.inflate(inflater, parent, false))

    class ViewHolder(val viewBinding: CategoryItemBinding) : RecyclerView.ViewHolder(viewBinding.root)
}
