package com.torbedor.readnovel.reader.ui.detail.viewBinder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.readnovel.reader.ui.databinding.BookDetailListItemBinding

/**
 * A section of the book detail list that shows its books in a list of its own: subclasses register
 * the book binders on the section's adapter and may set up its layout manager.
 */
abstract class BookDetailListViewBinder<T> : ExposableItemViewBinder<T, BookDetailListViewBinder.ViewHolder>() {

    abstract fun onAdapterCreated(adapter: RecyclerView.Adapter<*>)

    open fun onCreateLayoutManager(context: Context, binding: BookDetailListItemBinding): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = BookDetailListItemBinding.inflate(inflater, parent, false)
        val adapter = MultiTypeAdapter()
        onAdapterCreated(adapter)
        binding.listLayout.layoutManager = onCreateLayoutManager(parent.context, binding)
        binding.listLayout.adapter = adapter
        return ViewHolder(binding, adapter)
    }

    class ViewHolder(val viewBinding: BookDetailListItemBinding, val adapter: RecyclerView.Adapter<*>) :
        ExposableViewHolder(viewBinding.root)
}
