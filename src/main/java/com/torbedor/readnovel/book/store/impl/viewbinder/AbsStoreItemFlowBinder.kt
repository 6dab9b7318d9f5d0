/*
 * Binds an item that shows a variable number of child views inside a flow container. On each bind
 * it first adds or removes children until their count equals getFlowItemCount. New children come
 * from onCreateFlowItemView. It then hands every child, with its index, to onBindFlowItemView.
 * Children are reused across binds, so onBindFlowItemView must reset any state a previous item
 * left behind. The flow spacing is set once, when the binding is created.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.DimenIds
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.readnovel.book.store.impl.databinding.StoreItemRegionFlowBinding

abstract class AbsStoreItemFlowBinder<T> : ExposableItemViewBinder<T, AbsStoreItemFlowBinder.ViewHolder>() {

    abstract fun onCreateFlowItemView(holder: ViewHolder): View

    abstract fun onBindFlowItemView(view: View, index: Int, item: T)

    abstract fun getFlowItemCount(item: T) : Int

    protected open fun onViewBindingCreated(viewBinding: StoreItemRegionFlowBinding) {
        viewBinding.flow.setSpacing(
            viewBinding.root.context.resources.getDimensionPixelSize(DimenIds.flowItemSpacing),
            viewBinding.root.context.resources.getDimensionPixelSize(DimenIds.flowLineSpacing)
        )
    }


    override fun onBindViewHolder(holder: ViewHolder, item: T) {
        val flow = holder.viewBinding.flow
        val subItemsCount = getFlowItemCount(item)
        // The loop converges one view at a time. Five children for three items removes two; two
        // children for four items appends two.
        while (subItemsCount != flow.childCount) {
            when {
                subItemsCount < flow.childCount -> {
                    // Dropping from the front is harmless because every remaining child is rebound
                    // by index right after.
                    flow.removeViewAt(0)
                }

                subItemsCount > flow.childCount -> {
                    flow.addView(onCreateFlowItemView(holder))
                }
            }
        }

        flow.run {
            for (childIndex in 0 until childCount) {
                onBindFlowItemView(getChildAt(childIndex), childIndex, item)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewBinding = StoreItemRegionFlowBinding.inflate(inflater, parent, false)
        onViewBindingCreated(viewBinding)
        return ViewHolder(viewBinding)
    }

    class ViewHolder(val viewBinding: StoreItemRegionFlowBinding) : ExposableViewHolder(viewBinding.root)
}
