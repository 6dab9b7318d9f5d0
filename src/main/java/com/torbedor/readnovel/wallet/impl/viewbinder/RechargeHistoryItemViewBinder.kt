/*
 * Binds one row of a recharge or reward record list. The binder's fixed RecordBean type decides
 * which status line the row shows and whether the trade amount gets a "+" or "-" prefix. Each bind
 * sets the record as the holder's trackable for exposure, loads the icon with a placeholder, and
 * shows the title and formatted creation date.
 */
package com.torbedor.readnovel.wallet.impl.viewbinder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.readnovel.wallet.impl.databinding.WalletRechargeHistoryItemViewBinding
import com.torbedor.readnovel.wallet.impl.model.RechargeHistoryItem
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import com.torbedor.readnovel.wallet.impl.util.getYearMonthDay

import app.resources.DrawableIds
import app.resources.StringIds

class RechargeHistoryItemViewBinder(private var type: RecordBean,
    val clickEventTrack: (View, String) -> Unit,
    private val exposedListener: (View, ExposedSource) -> Unit,
) :
    ExposableItemViewBinder<RechargeHistoryItem, RechargeHistoryItemViewBinder.ViewHolder>() {
    /**
     * Hands the constructor's listener to the base class, which uses it for exposure events.
     */
    override val viewExposedListener: (View, ExposedSource) -> Unit get() {
        return exposedListener
    }


    class ViewHolder(val viewBinder: WalletRechargeHistoryItemViewBinding) :
            ExposableViewHolder(viewBinder.root) {
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: RechargeHistoryItem) {
        UITrack.setUiTrackable(holder, item)
        holder.viewBinder.ivIcon.loadImage(item.icon) {
            placeholder(DrawableIds.recordIconPlaceholder)
        }
        // Despite its name, amountText holds the formatted creation date here. The traded amount
        // goes into descriptionText.
        holder.viewBinder.titleText.text = item.gift_type_name
        holder.viewBinder.amountText.text = holder.itemView.context.getString(
            StringIds.recordCreateTimeFormat, item.createTime.getYearMonthDay())
        // Both optional views are reset to GONE on every bind, so a recycled holder does not keep
        // a status line from a record of another type.
        holder.viewBinder.statusText.visibility = View.GONE
        holder.viewBinder.timeText.visibility = View.GONE
        if (type == RecordBean.ACQUIRED_BONUS || type == RecordBean.ACQUIRED_POINTS) {
            // A null expire_time is replaced with 0 before it is formatted.
            holder.viewBinder.statusText.text = holder.itemView.context.getString(
                    StringIds.recordExpireTimeFormat, (item.expire_time ?: 0L).getYearMonthDay())
            holder.viewBinder.statusText.visibility = View.VISIBLE

        }
        // The expired types show the expired label with the date, make timeText visible and prefix
        // the amount with "-". For example, a tradeAmount of 50 shows as "-50". Every other type,
        // the acquired ones included, gets "+", as in "+50".
        if (type == RecordBean.EXPIRED_BONUS || type == RecordBean.EXPIRED_POINTS) {
            holder.viewBinder.statusText.text = holder.itemView.context.getString(
                    StringIds.recordExpiredFormat, holder.itemView.context.getString(StringIds.recordExpiredLabel),
                    (item.expire_time ?: 0L).getYearMonthDay())
            holder.viewBinder.statusText.visibility = View.VISIBLE
            holder.viewBinder.timeText.visibility = View.VISIBLE
            holder.viewBinder.descriptionText.text = "-" + item.tradeAmount
        } else {
            holder.viewBinder.descriptionText.text = "+" + item.tradeAmount
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater,
        parent: ViewGroup): ViewHolder {
        val viewBinding = WalletRechargeHistoryItemViewBinding.inflate(inflater, parent, false)
        return ViewHolder(viewBinding)
    }

}
