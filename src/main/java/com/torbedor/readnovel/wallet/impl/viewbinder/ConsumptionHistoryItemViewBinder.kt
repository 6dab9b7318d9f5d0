/*
 * Binds one row of the wallet consumption history. The binder's RecordBean, fixed when the binder
 * is built, decides the look of every row. Points records show an icon and the gift type name;
 * other records show the book cover and the book title. The amount column shows the amount field
 * that matches the record type, prefixed with a minus sign. The date is formatted through the
 * recordDateFormat string. Tapping a row first sends a tracking event and then asks IReader to
 * open the book.
 */
package com.torbedor.readnovel.wallet.impl.viewbinder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.DrawableIds
import app.resources.StringIds
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.impl.databinding.WalletConsumptionHistoryItemViewBinding
import com.torbedor.readnovel.wallet.impl.model.ConsumptionHistoryItem
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import com.torbedor.readnovel.wallet.impl.util.getYearMonthDay

/**
 * The record type belongs to the binder, not to each item, so all rows bound by one instance share
 * the same layout and amount field.
 */
class ConsumptionHistoryItemViewBinder(
    private var type : RecordBean,
    val clickEventTrack : (view: View, title: String, source: String?, type : String) -> Unit,
    override val viewExposedListener: ((View, ExposedSource) -> Unit)
) : ExposableItemViewBinder<ConsumptionHistoryItem, ConsumptionHistoryItemViewBinder.ViewHolder>() {
    class ViewHolder(
        val viewBinder: WalletConsumptionHistoryItemViewBinding
    ) : ExposableViewHolder(viewBinder.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            WalletConsumptionHistoryItemViewBinding.inflate(inflater, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: ConsumptionHistoryItem) {
        UITrack.setUiTrackable(holder, item)
        // Both image views get their visibility set on each bind, so exactly one of the cover and
        // the icon is visible.
        when(type) {
            RecordBean.USED_POINTS -> {
                holder.viewBinder.ivIcon.loadImage(item.`icon`) {
                    placeholder(DrawableIds.imagePlaceholder)
                }
                holder.viewBinder.cover.visibility = View.GONE
                holder.viewBinder.ivIcon.visibility = View.VISIBLE
            }
            else -> {
                holder.viewBinder.cover.loadImage(item.bookImg) {
                    placeholder(DrawableIds.imagePlaceholder)
                }
                holder.viewBinder.cover.visibility = View.VISIBLE
                holder.viewBinder.ivIcon.visibility = View.GONE
            }
        }
        val giftTypeName =when(type){
            RecordBean.USED_POINTS->{ item.giftTypeName }
            else->{item.title}
        }
        holder.viewBinder.titleText.text = giftTypeName
        holder.viewBinder.amountText.text = item.createTime.getYearMonthDay()
        // The text reads getYearMonthDay's output placed into the localized recordDateFormat
        // template.
        holder.viewBinder.amountText.text = holder.itemView.context.getString(StringIds.recordDateFormat,item.createTime.getYearMonthDay())
        // The item itself supplies the label shown on the book cover.
        holder.viewBinder.bookLabel.setLabelProvider(item)
        // For example, a USED_COINS binder with coinAmount 30 shows "-30". Any type other than
        // points, coins or bonus leaves the text empty.
        val statusText = when(type) {
            RecordBean.USED_POINTS -> "-${item.amount}"
            RecordBean.USED_COINS -> "-${item.coinAmount}"
            RecordBean.USED_BONUS -> "-${item.voucherAmount}"
            else -> ""
        }
        holder.viewBinder.statusText.text = statusText
        holder.viewBinder.root.withDebounceClick {
            // The tracking title is the book id as text, and the source is the book name.
            val title = item.bookId.toString()
            val source = item.bookName
            // Coins and bonus records map to tracking labels, and every other record type sends an
            // empty string.
            val type = when(this.type) {
                RecordBean.USED_COINS -> "coins_used"
                RecordBean.USED_BONUS -> "bonus_used"
                else -> ""
            }
            // The clicked view is asserted non-null before it is handed to the tracker.
            clickEventTrack(it!!,title,source,type)
            item.bookId
            // If no reader instance is available, the tap only records the event. Otherwise the
            // book opens with source "wallet" and the short-book flag from item.shortStory().
            IReader.insOrNull()?.gotoBookBrowser(item.bookId, "wallet", isShortBook = item.shortStory())
        }
    }

}
