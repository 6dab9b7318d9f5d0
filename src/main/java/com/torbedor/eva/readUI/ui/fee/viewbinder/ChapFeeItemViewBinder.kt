/*
 * Renders one chapter-unlock price option as a list row and records tracking details for it. On
 * each bind the row gets colours for the current night mode, a title chosen by unlock type, the
 * price, a struck-through original price when there is a markdown, a discount badge, and a
 * debounced click that passes the row view and its Model to the supplied block. The Model carries
 * both the display data and extra counters used only when its onTrackEvent fills event parameters.
 */
package com.torbedor.eva.readUI.ui.fee.viewbinder

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.AppContext
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.language.getMultiStringArgs
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.readnovel.reader.api.ChapFeeCfgItem
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.ReadFeeChapOrderItemBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import org.json.JSONObject
import kotlin.math.roundToInt

class ChapFeeItemViewBinder(
    private val block: (View, Model) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChapFeeItemViewBinder.Model, ChapFeeItemViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Model) {
        // The holder is linked to this Model through UITrack first, before any view is changed.
        UITrack.setUiTrackable(holder, item)

        val binding = holder.binding
        binding.root.context.apply {
            // Both branches set the same five views, so a recycled holder never keeps the previous
            // theme's colours.
            if (item.theme.isNightMode) {
                binding.dividerTop.setBackgroundResource(ThemeResourceIds.dividerTopBackgroundNight)
                binding.dividerBottom.setBackgroundResource(ThemeResourceIds.dividerBottomBackgroundNight)
                binding.titleView.setTextColor(getColor(ColorIds.titleTextNight))
                binding.timeView.setTextColor(getColor(ColorIds.timeTextNight))
                binding.actionView.setTextColor(getColor(ColorIds.actionTextNight))
            } else {
                binding.dividerTop.setBackgroundResource(ThemeResourceIds.dividerTopBackground)
                binding.dividerBottom.setBackgroundResource(ThemeResourceIds.dividerBottomBackground)
                binding.titleView.setTextColor(getColor(ColorIds.titleText))
                binding.timeView.setTextColor(getColor(ColorIds.timeText))
                binding.actionView.setTextColor(getColor(ColorIds.actionText))
            }
        }

        // Selection is shown only through the selected state of the two dividers.
        binding.dividerTop.isSelected = item.selected
        binding.dividerBottom.isSelected = item.selected

        // The remaining-chapters title needs both the unlock-all type and a positive count; an
        // unlock-all item with 0 remaining falls back to the plain title with cfgItem.count.
        binding.titleView.text = if (item.cfgItem.isUnlockAllType && item.allRemainingCount > 0) {
            binding.root.context.getString(StringIds.unlockRemainingChapters, item.allRemainingCount)
        } else {
            binding.root.context.getString(StringIds.unlockChapters, item.cfgItem.count)
        }

        binding.priceView.text = item.cfgItem.price.toString()

        // A markdown shows only when the original price is higher; for price 80 and original 100
        // the action view shows "100Coins" with a strike-through.
        if (item.cfgItem.originalPrice > item.cfgItem.price) {
            binding.actionView.visibility = View.VISIBLE
            binding.actionView.text = item.cfgItem.originalPrice.toString() + "Coins"
            binding.actionView.paintFlags = binding.actionView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            binding.actionView.visibility = View.GONE
        }

        // Discount is the fraction of the price still paid, so 0.8 gives 100 - 80 = 20 for the
        // percent string.
        binding.statusView.text = binding.root.context.getString(
            StringIds.discountPercent,
            ((1f * 100) - (item.cfgItem.discount * 100)).roundToInt()
        )
        // The badge shows only for discounts in [0, 1); a discount of exactly 1 means no reduction
        // and hides it.
        binding.statusView.isVisible =  item.cfgItem.discount >= 0 && item.cfgItem.discount < 1

        // The click listener is set again on every bind so it captures the item currently shown in
        // this row.
        binding.root.withDebounceClick {
            block.invoke(it, item)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            ReadFeeChapOrderItemBinding.inflate(inflater, parent, false)
        )
    }

    class ViewHolder(val binding: ReadFeeChapOrderItemBinding) : ExposableViewHolder(binding.root)

    /**
     * The fields after allRemainingCount are never read while binding; only onTrackEvent uses
     * them.
     */
    data class Model(
        val selected: Boolean,
        val index: Int,
        val theme: ThemeBean,
        val cfgItem: ChapFeeCfgItem,
        val allRemainingCount: Int,
        // --------------- for track ---------------------------
        val unlockChapterCount: Int,
        val chargeCid: Int,
        val gearCount: Int,
        val coinsBalance: Int,
        val bonusBalance: Int
    ) : UITrack.IUITrackable {
        /**
         * Mutable exposure flag, false for every newly built Model.
         */
        override var isExposed: Boolean = false

        /**
         * Every field is added through putIfAbsent, and nothing is added when params is null.
         */
        override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
            params?.apply {
                putIfAbsent("position", "read_consume_gear")
                // The tip uses the same percent formula as the badge; a discount of 1 or more
                // stores the literal string "null".
                val tip = if (cfgItem.discount < 1) {
                    AppContext.context.getMultiStringArgs(
                        StringIds.discountPercent,
                        ((1f * 100) - (cfgItem.discount * 100)).roundToInt()
                    )
                } else {
                    "null"
                }
                putIfAbsent("gear_tip", tip)
                putIfAbsent("batch_gear_price", cfgItem.price.toString())
                putIfAbsent("batch_gear_amount", cfgItem.count.toString())
                putIfAbsent("is_selected", selected)
                // Index is zero-based while gear_number is one-based, so index 0 is reported as
                // "1".
                putIfAbsent("gear_number", (1 + index).toString())
                putIfAbsent("gear_id", cfgItem.id.toString())
                putIfAbsent("gear_original_amount", cfgItem.originalPrice.toString())
                putIfAbsent("unlock_chapter_cnt", unlockChapterCount)
                putIfAbsent("charge_cid", chargeCid.toString())
                putIfAbsent("gear_cnt", gearCount)
                putIfAbsent("coins_balance", coinsBalance)
                putIfAbsent("bonus_balance", bonusBalance)
            }

            // Returns false in every case, after any params have been filled.
            return false
        }
    }
}
