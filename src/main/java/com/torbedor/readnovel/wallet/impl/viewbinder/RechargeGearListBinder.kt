/*
 * Binds one list row that shows up to two recharge gears side by side, taken from indices 0 and 1
 * of the row's gear list. On each bind, onBindViewHolder first sets the row's top margin from the
 * adapter item above it, then bindGearViews fills or hides each slot. A filled slot carries its
 * gear UI model as its trackable, while an empty slot has it cleared. onExposeViewHolder reads
 * that state, so exposure events go out only for slots that the last bind filled.
 */
package com.torbedor.readnovel.wallet.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.torbedor.app.log.api.ILog
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.RechargeGearUI
import com.torbedor.readnovel.wallet.impl.databinding.RechargeItemGearListBinding
import com.torbedor.readnovel.wallet.impl.model.ui.RechargeGearListUI
import com.torbedor.readnovel.wallet.impl.view.DefaultRechargeGearNewView

/**
 *充值档位列表，每行显示左右两个档位
 */
class RechargeGearListBinder(private val onItemClickListener: (View, payType: Int, PayGear) -> Unit,
    private val updateGearList: (PayGear) -> Unit,
    override val viewExposedListener: ((View, ExposedSource) -> Unit)?) :
    ExposableItemViewBinder<RechargeGearListUI, RechargeGearListBinder.ViewHolder>() {

    /**
     * Handles each side the same way: a slot shows only when its UI model exists and that model's
     * data is non-null. Otherwise it is hidden.
     */
    private fun bindGearViews(
        viewHolder: ViewHolder,
        leftGearUI: RechargeGearUI?,
        rightGearUI: RechargeGearUI?,
    ) {
        val leftView: DefaultRechargeGearNewView = viewHolder.viewBinding.defaultGearNewViewLeft
        val rightView: DefaultRechargeGearNewView = viewHolder.viewBinding.defaultGearNewViewRight

        leftGearUI?.data?.let { gear ->
            leftView.isVisible = true
            UITrack.setUiTrackable(leftView, leftGearUI)
            leftView.bindData(leftGearUI, gear, updateGearList)
            // The click listener is set again on every bind, so the lambda uses this bind's gear
            // and payType rather than a gear from an earlier bind of a recycled holder.
            leftView.withDebounceClick {
                onItemClickListener.invoke(leftView, leftGearUI.payType, gear)
            }
        } ?: run {
            // INVISIBLE, not GONE, keeps the slot's layout space. Clearing the trackable is what
            // makes onExposeViewHolder skip this slot.
            leftView.isInvisible = true
            UITrack.setUiTrackable(leftView, null)
        }

        rightGearUI?.data?.let { gear ->
            rightView.isVisible = true
            UITrack.setUiTrackable(rightView, rightGearUI)
            rightView.bindData(rightGearUI, gear, updateGearList)
            rightView.withDebounceClick {
                onItemClickListener.invoke(rightView, rightGearUI.payType, gear)
            }
        } ?: run {
            rightView.isInvisible = true
            UITrack.setUiTrackable(rightView, null)
        }
    }

    /**
     * The margin is 8dp for the first adapter item, or when the item above is not a
     * RechargeGearListUI, and 0 between two gear rows. For example, with items [header, gearRow,
     * gearRow], position 1 gets 8dp and position 2 gets 0.
     */
    private fun updateTopMarginIfNeeded(holder: ViewHolder) {
        val view = holder.viewBinding.root
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            val position = holder.bindingAdapterPosition
            // A holder without a current adapter position keeps whatever margin it already has.
            if (position != RecyclerView.NO_POSITION) {
                val curTopMargin = layoutParams.topMargin
                val target:Int = if (position == 0) {
                    dpToPx(8)
                } else {
                    val preItemUI = adapter.items.getOrNull(position - 1)
                    if (preItemUI is RechargeGearListUI) 0 else dpToPx(8)
                }

                // The layoutParams are written back only when the margin changes, which avoids a
                // layout request on every bind.
                if (target != curTopMargin) {
                    layoutParams.topMargin = target
                    view.layoutParams = layoutParams
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: RechargeGearListUI,
    ) {

        updateTopMarginIfNeeded(holder)

        val gearList = item.data
        ILog.d(TAG,"内购档位数量：${gearList.size}")
        // Index 0 goes to the left slot and index 1 to the right. Entries after the second are not
        // shown, and an empty list hides both slots.
        val leftItem = gearList.getOrNull(0)
        val rightItem = gearList.getOrNull(1)
        bindGearViews(holder, leftItem, rightItem)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ViewHolder {
        val viewBinding = RechargeItemGearListBinding.inflate(inflater, parent, false)
        return ViewHolder(viewBinding)
    }

    class ViewHolder(val viewBinding: RechargeItemGearListBinding) : ExposableViewHolder(viewBinding.root)

    /**
     * Exposure is reported once per slot, not per row. A slot counts only if it is visible and
     * bindGearViews left a trackable on it.
     */
    override fun onExposeViewHolder(viewHolder: ViewHolder, exposedSource: ExposedSource) {
        val leftView: DefaultRechargeGearNewView = viewHolder.viewBinding.defaultGearNewViewLeft
        val rightView: DefaultRechargeGearNewView = viewHolder.viewBinding.defaultGearNewViewRight

        if (leftView.isVisible && UITrack.getUiTrackable(leftView) != null) {
            viewExposedListener?.invoke(leftView, exposedSource)
        }

        if (rightView.isVisible && UITrack.getUiTrackable(rightView) != null) {
            viewExposedListener?.invoke(rightView, exposedSource)
        }
    }
    companion object{
        private const val TAG = "RechargeGearListBinder"
    }
}
