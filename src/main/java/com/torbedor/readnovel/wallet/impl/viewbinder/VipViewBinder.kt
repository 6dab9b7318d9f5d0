/*
 * Binds one VIP gear card per row, passing the card its gear, the gear-list update callback and
 * the coupon-removal callback. Clicks go to vipGearClicked with the holder's exposeView, the
 * payType and the gear. When a row is recycled, the card's resources are released, and the next
 * bind sets them up again.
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
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.wallet.impl.databinding.VipItemGearBinding

class VipViewBinder(private val  vipGearClicked: (View, Int, PayGear) -> Unit,
    private val updateGearList: (PayGear) -> Unit,
    private val removeVipCouponState:((String)-> Unit)?,
    override val viewExposedListener: ((View, ExposedSource) -> Unit)?) : ExposableItemViewBinder<VipGearUI, VipViewBinder.ViewHolder>() {
    class ViewHolder(val viewBinding: VipItemGearBinding) : ExposableViewHolder(viewBinding.root)

    /**
     * If item.data is null, nothing on the holder is bound: no trackable, no callbacks and no
     * click listener.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: VipGearUI,
    ) {
        item.data?.let {vipGear->
            UITrack.setUiTrackable(holder, item)
            // The coupon callback is assigned on every bind, before bindData runs. It may be null,
            // since the constructor allows that.
            holder.viewBinding.gearView.removeVipCouponState = removeVipCouponState
            holder.viewBinding.gearView.bindData(item, vipGear, updateGearList)
            // Clicks are debounced for 1500 ms. The handler reports holder.exposeView, not
            // gearView, as the clicked view.
            holder.viewBinding.gearView.withDebounceClick  (1500L) {
                vipGearClicked.invoke(holder.exposeView, item.payType, vipGear)

            }
        }

    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ViewHolder {
        return ViewHolder(
            VipItemGearBinding.inflate(
                inflater, parent,false
            )
        )
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Releases what gearView holds when the row leaves the screen. The next bindData sets it up
        // again.
        holder.viewBinding.gearView.releaseResource()
    }
}
