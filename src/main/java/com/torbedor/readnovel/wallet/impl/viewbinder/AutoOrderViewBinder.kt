/*
 * Binds the auto-order check box row in an exposable list. The checked state is read from the
 * autoOrder function on every bind, not from the AutoOrder item. Clicks only notify
 * onAutoOrderChanged, and the binder never writes the value itself, so the next bind overwrites
 * the box with whatever autoOrder() then returns.
 */
package com.torbedor.readnovel.wallet.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposedSource
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.impl.databinding.RechargeItemAutoOrderBinding
import com.torbedor.readnovel.wallet.impl.model.ui.AutoOrder
import app.resources.ColorIds
import app.resources.DrawableIds

class AutoOrderViewBinder(
    val autoOrder: () -> Boolean,
    val onAutoOrderChanged: (() -> Unit)?
) : ExposableItemViewBinder<AutoOrder, AutoOrderViewBinder.ViewHolder>() {

    /** The switch reports no exposure. */
    override val viewExposedListener: (View, ExposedSource) -> Unit = { _, _ -> }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(RechargeItemAutoOrderBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AutoOrder) {
        // Both branches set the text color and the check drawable, so a recycled holder never
        // keeps the other theme's look.
        if (item.isDark) {
            holder.viewBinding.autoOrder.setTextColor(
                holder.itemView.context.getColor(ColorIds.autoOrderTextDark)
            )
            holder.viewBinding.autoOrder.setButtonDrawable(DrawableIds.autoOrderCheckDark)
        } else {
            holder.viewBinding.autoOrder.setTextColor(
                holder.itemView.context.getColor(ColorIds.autoOrderTextLight)
            )
            holder.viewBinding.autoOrder.setButtonDrawable(DrawableIds.autoOrderCheckLight)
        }

        // Reset on every bind because holders are recycled and could otherwise show an earlier
        // row's state.
        holder.viewBinding.autoOrder.isChecked = autoOrder()
        // Clicks are debounced with a 200 ms window, and when onAutoOrderChanged is null the click
        // calls nothing.
        holder.viewBinding.autoOrder.withDebounceClick(200L) {
            onAutoOrderChanged?.invoke()
        }
    }

    class ViewHolder(val viewBinding: RechargeItemAutoOrderBinding) :
        ExposableViewHolder(viewBinding.root)
}
