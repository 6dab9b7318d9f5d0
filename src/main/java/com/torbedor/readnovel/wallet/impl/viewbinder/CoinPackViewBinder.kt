/*
 * Binds a coin pack option into a list row that takes part in exposure tracking. The custom
 * gearView receives the UI model, its raw PayGear and the callback for when a countdown finishes.
 * A tap on the whole row is debounced and reports the row view, the item's payType and the gear to
 * an optional listener. When a holder is recycled, the gearView's resources are released.
 */
package com.torbedor.readnovel.wallet.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.impl.databinding.WalletCoinPackItemBinding

class CoinPackViewBinder(
    private val onItemClickListener: ((View, Int, PayGear) -> Unit)?,
    private val onCountDownFinish: ((PayGear) -> Unit),
    override val viewExposedListener: ((View, ExposedSource) -> Unit)?
) : ExposableItemViewBinder<CoinPackGearUI, CoinPackViewBinder.ViewHolder>() {

    class ViewHolder(
        val viewBinding: WalletCoinPackItemBinding
    ) : ExposableViewHolder(viewBinding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            WalletCoinPackItemBinding.inflate(inflater, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CoinPackGearUI) {
        // If the item carries no PayGear, nothing below runs: no tracking tag, no gear data and no
        // click handler.
        val gear = item.data ?: return
        // The holder is tagged with the item before the view is filled so that exposure reports
        // can tell which item the row shows.
        UITrack.setUiTrackable(holder, item)
        holder.viewBinding.gearView.bindData(item, gear, onCountDownFinish)
        // Taps within 1500 ms of a previous one are debounced. A null listener makes the click do
        // nothing.
        holder.viewBinding.root.withDebounceClick(1500L) {
            onItemClickListener?.invoke(holder.viewBinding.root, item.payType, gear)
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Called after the base recycle handling, so gearView cleans up whatever bindData set up,
        // such as a running countdown.
        holder.viewBinding.gearView.releaseResource()
    }
}
