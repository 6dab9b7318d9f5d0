/*
 * Binds an inline empty-shelf row. Its one action is btnGoStore, where a debounced tap calls
 * gotoBookStore; the item's data is never read.
 */
package com.torbedor.readnovel.book.shelf.impl.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfItemInlineEmptyBinding
import com.torbedor.readnovel.book.shelf.impl.model.ShelfInlineEmptyUI
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class ShelfInlineEmptyViewBinder(
    private val gotoBookStore: () -> Unit,
) : ItemViewBinder<ShelfInlineEmptyUI, ShelfInlineEmptyViewBinder.ViewHolder>() {

    class ViewHolder(val binding: ShelfItemInlineEmptyBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, item: ShelfInlineEmptyUI) {
        /**
         * The listener is set again on each bind. Every such row shows only what its layout
         * defines, since nothing from the item is applied.
         */
        holder.binding.btnGoStore.withDebounceClick {
            gotoBookStore()
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ViewHolder {
        val binding = ShelfItemInlineEmptyBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }
}
