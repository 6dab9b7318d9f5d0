/*
 * Shows a compact coin-pack purchase option with the pack total, a deadline, the payable price per
 * cycle and, when showSourcePrice allows it, the original price struck through. bindData lets the
 * base class bind first and then writes only text and visibility. It has no timer and no theme, so
 * releaseResource and applyTheme do nothing.
 */
package com.torbedor.readnovel.vip.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.torbedor.readnovel.vip.api.AbsBaseGearView
import com.torbedor.readnovel.vip.databinding.WidgetCoinPackGearSubViewBinding
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.CoinPackGearSubUI
import com.torbedor.readnovel.vip.model.PayGear
import app.resources.StringIds
import kotlin.jvm.JvmOverloads

class CoinPackGearSubView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : AbsBaseGearView<CoinPackGearSubUI>(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The two-argument inflate puts the layout straight into this view, so no separate addView is
     * needed.
     */
    private val viewBinding: WidgetCoinPackGearSubViewBinding = WidgetCoinPackGearSubViewBinding.inflate(LayoutInflater.from(context), this)

    override fun initLinePriceTextViewFlag() {
        // OR-ing keeps whatever paint flags the TextView already has and only adds the
        // strike-through.
        viewBinding.tvCoinPackGearSubViewSourcePrice.paintFlags = viewBinding.tvCoinPackGearSubViewSourcePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    override fun bindData(uiData: CoinPackGearSubUI, gearData: PayGear, onCountDownFinish: ((PayGear) -> Unit)?) {
        // The base binding runs before these fields are filled.
        super.bindData(uiData, gearData, onCountDownFinish)

        viewBinding.tvCoinPackGearSubViewTotal.text = gearData.coinPackTotal().toString() // 币包总数

        viewBinding.tvCoinPackGearSubViewDeadline.text = context.getString(StringIds.deadlinePrefix) + " " + gearData.deadline

        // Only the payable price passes the extra true flag and the gear itself to getPrice. A
        // null tradeCurrency is passed as an empty string.
        val payPriceStr: String = LocalPriceUtils.getPrice(gearData.tradeAmountToFloat(), uiData.payType, gearData.tradeCurrency ?: "", true, gearData)
        val sourcePriceStr: String = LocalPriceUtils.getPrice(gearData.sourcePriceToFloat(), uiData.payType, gearData.tradeCurrency ?: "")
        // For example, a payPriceStr of 4.99 and a cycleStr of month give "4.99/month".
        viewBinding.tvCoinPackGearSubViewPrice.text = "${payPriceStr}/${gearData.cycleStr}"

        if (showSourcePrice(gearData)) {
            viewBinding.tvCoinPackGearSubViewSourcePrice.visibility = View.VISIBLE
            viewBinding.tvCoinPackGearSubViewSourcePrice.text = "${sourcePriceStr}/${gearData.cycleStr}"
        } else {
            // GONE rather than INVISIBLE, so the hidden original price takes up no space.
            viewBinding.tvCoinPackGearSubViewSourcePrice.visibility = View.GONE
        }
    }

    override fun releaseResource() {

    }

    override fun applyTheme(uiData: CoinPackGearSubUI) {
    }
}
