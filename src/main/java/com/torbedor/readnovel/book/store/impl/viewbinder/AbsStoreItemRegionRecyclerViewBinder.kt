/*
 * Base for store sections that show items in a nested RecyclerView from
 * StoreItemRegionRecyclerBinding. Each holder is built in a fixed order: inflate, the
 * onViewBindingCreated hook, a new MultiTypeAdapter, onAdapterCreated for registration, the layout
 * manager from onCreateLayoutManager, and then attachment. The holder keeps the adapter for later
 * binds. dataMutex is a single lock per binder instance, shared by all of its holders.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.readnovel.book.store.impl.databinding.StoreItemRegionRecyclerBinding
import kotlinx.coroutines.sync.Mutex

/**
 * 书城频道中以横向/纵向列表展示一组条目的区块：每个条目持有自己的列表与适配器。
 */
abstract class AbsStoreItemRegionRecyclerViewBinder<T> :
    ExposableItemViewBinder<T, AbsStoreItemRegionRecyclerViewBinder.ViewHolder>() {

    /** 串行化各条目列表的差异更新 */
    protected val dataMutex = Mutex()

    abstract fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>)

    abstract fun onCreateLayoutManager(context: Context): RecyclerView.LayoutManager

    /**
     * Empty by default. It runs before any adapter or layout manager is set, so an override can
     * only adjust the inflated views.
     */
    protected open fun onViewBindingCreated(viewBinding: StoreItemRegionRecyclerBinding) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewBinding = StoreItemRegionRecyclerBinding.inflate(inflater, parent, false)
        onViewBindingCreated(viewBinding)
        val adapter = MultiTypeAdapter()
        // Registration happens before the adapter reaches listLayout, so the list never sees an
        // adapter with no binders.
        onAdapterCreated(adapter)
        // Unlike the book-list base class, the layout manager here gets only the context, not the
        // binding.
        viewBinding.listLayout.layoutManager = onCreateLayoutManager(parent.context)
        viewBinding.listLayout.adapter = adapter
        return ViewHolder(viewBinding, adapter)
    }

    class ViewHolder(
        val viewBinding: StoreItemRegionRecyclerBinding,
        val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    ) : ExposableViewHolder(viewBinding.root)
}
