/*
 * Base for store sections that show a nested RecyclerView from StoreBookDataLayoutBinding. Each
 * new holder gets its own MultiTypeAdapter. The subclass registers item binders on it in
 * onAdapterCreated and supplies a layout manager in onCreateLayoutManager, and only then is the
 * adapter attached to the list. The holder keeps the adapter for bind code to fill. dataMutex is a
 * single lock per binder instance, shared by all of its holders.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookDataLayoutBinding
import kotlinx.coroutines.sync.Mutex

/**
 * 书城频道中以列表展示一组书的区块（StoreBookDataLayoutBinding）：每个条目持有自己的列表与适配器。
 */
abstract class AbsStoreBookListViewBinder<T> :
    ExposableItemViewBinder<T, AbsStoreBookListViewBinder.ViewHolder>() {

    /** 串行化各条目列表的差异更新 */
    protected val dataMutex = Mutex()

    abstract fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>)

    abstract fun onCreateLayoutManager(context: Context, binding: StoreBookDataLayoutBinding): RecyclerView.LayoutManager

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewBinding = StoreBookDataLayoutBinding.inflate(inflater, parent, false)
        val adapter = MultiTypeAdapter()
        // Binders are registered before the adapter is set on the list, so the list never receives
        // an adapter that has no binders.
        onAdapterCreated(adapter)
        // The binding is passed in so that the subclass can base the layout manager on the
        // inflated views.
        viewBinding.listView.layoutManager = onCreateLayoutManager(parent.context, viewBinding)
        viewBinding.listView.adapter = adapter
        return ViewHolder(viewBinding, adapter)
    }

    class ViewHolder(
        val viewBinding: StoreBookDataLayoutBinding,
        val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    ) : ExposableViewHolder(viewBinding.root)
}
