/*
 * Shows a full coin-pack purchase option. It covers the pack total, a line of bought coins plus
 * bonus coins, the payable price and an optional struck-through original price. It also shows a
 * bonus-ratio badge, a cover shown only while the option is selected, and a time-limit tag with a
 * countdown. bindData runs the base binding first and then fills each field from PayGear and the
 * UI model, handing the tag views and countdown view to handleTimeLimit. applyTheme picks a
 * background and text colours from the dark flag and the recommend flag. releaseResource releases
 * the countdown view's timer, so a card that is thrown away or reused should go through it.
 */
package com.torbedor.readnovel.vip.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.torbedor.readnovel.vip.api.AbsBaseGearView
import com.torbedor.readnovel.vip.databinding.WidgetCoinPackGearViewBinding
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import app.resources.ColorIds
import app.resources.StringIds
import drawables.DrawableIds
import kotlin.jvm.JvmOverloads

class CoinPackGearView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : AbsBaseGearView<CoinPackGearUI>(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The layout is inflated directly into this view, and every field below is reached through
     * this binding.
     */
    private val viewBinding: WidgetCoinPackGearViewBinding = WidgetCoinPackGearViewBinding.inflate(LayoutInflater.from(context), this)

    override fun initLinePriceTextViewFlag() {
        // Adds strike-through to the original-price text while keeping its existing paint flags.
        viewBinding.tvCoinPackGearViewSourcePrice.paintFlags = viewBinding.tvCoinPackGearViewSourcePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    override fun bindData(uiData: CoinPackGearUI, gearData: PayGear, onCountDownFinish: ((PayGear) -> Unit)?) {
        // The base binding runs first, and the card-specific fields below are written after it.
        super.bindData(uiData, gearData, onCountDownFinish)

        // 本次购买的币包数量
        viewBinding.tvCoinPackGearViewTotal.text = gearData.coinPackTotal().toString()
        // 购买币数 + 赠送币数
        viewBinding.tvCoinPackGearViewDesc.text = gearData.coinAmount.toString() + " " + context.getString(StringIds.coinAmountUnit) + " + " + gearData.bonusAmount + " " + context.getString(StringIds.bonusAmountUnit) + " " + context.getString(StringIds.bonusSuffix)

        // Only the payable price passes the extra true flag and the gear to getPrice. A missing
        // currency becomes an empty string in both calls.
        val payPriceStr: String = LocalPriceUtils.getPrice(gearData.tradeAmountToFloat(), uiData.payType, gearData.tradeCurrency ?: "", true, gearData)

        // The original price is always formatted, even when the branch below hides it.
        val sourcePriceStr: String = LocalPriceUtils.getPrice(gearData.sourcePriceToFloat(), uiData.payType, gearData.tradeCurrency ?: "")
        // For example, 4.99 with a cycleStr of month shows "4.99/month".
        viewBinding.tvCoinPackGearViewPrice.text = "${payPriceStr}/${gearData.cycleStr}"

        // When showSourcePrice returns false, the original price is removed from the layout with
        // GONE.
        if (showSourcePrice(gearData)) {
            viewBinding.tvCoinPackGearViewSourcePrice.visibility = View.VISIBLE
            viewBinding.tvCoinPackGearViewSourcePrice.text = "${sourcePriceStr}/${gearData.cycleStr}"
        } else {
            viewBinding.tvCoinPackGearViewSourcePrice.visibility = View.GONE
        }

        // 赠送比例
        if (gearData.bonusRatio <= 0) {
            // A bonusRatio of zero or below hides the badge entirely.
            viewBinding.tvCoinPackGearViewBonus.visibility = View.GONE
        } else {
            viewBinding.tvCoinPackGearViewBonus.visibility = View.VISIBLE
            // For example, a bonusRatio of 20 gives "+20%" followed by the localized bonus suffix.
            viewBinding.tvCoinPackGearViewBonus.text = "+" + gearData.bonusRatio + "%" + " " + context.getString(StringIds.bonusSuffix)
        }

        // cover
        viewBinding.ivCoinPackGearViewCover.visibility = if (uiData.isSelected) View.VISIBLE else View.GONE

        // time limit
        handleTimeLimit(uiData, viewBinding.llCoinPackGearViewTag, viewBinding.tvCoinPackGearViewTag, viewBinding.gcdvCoinPackGearView, onCountDownFinish)
    }

    override fun releaseResource() {
        // The countdown view passed to handleTimeLimit in bindData is the one whose timer is
        // released here.
        viewBinding.gcdvCoinPackGearView.releaseTimer()
    }

    /**
     * The recommend check comes before the mode check, so a recommended gear gets the same
     * resources in dark and light mode. A null data counts as not recommended.
     */
    override fun applyTheme(uiData: CoinPackGearUI) {
        if (uiData.isDark) {
            if (uiData.data?.isRecommend() == true) {
                // The coin unit label always takes the same colour as the total, so both change
                // together.
                viewBinding.ivCoinPackGearViewBg.setImageResource(DrawableIds.recommendGearBackground)
                viewBinding.tvCoinPackGearViewTotal.setTextColor(context.getColor(ColorIds.recommendTitle))
                viewBinding.tvCoinPackGearViewCoinUnit.setTextColor(context.getColor(ColorIds.recommendTitle))
                viewBinding.tvCoinPackGearViewDesc.setTextColor(context.getColor(ColorIds.recommendDesc))
                viewBinding.tvCoinPackGearViewPrice.setTextColor(context.getColor(ColorIds.recommendPrice))
                viewBinding.tvCoinPackGearViewSourcePrice.setTextColor(context.getColor(ColorIds.recommendSourcePrice))
            } else {
                // The dark background and colours apply only to gears that are not recommended.
                viewBinding.ivCoinPackGearViewBg.setImageResource(DrawableIds.darkGearBackground)
                viewBinding.tvCoinPackGearViewTotal.setTextColor(context.getColor(ColorIds.darkTitle))
                viewBinding.tvCoinPackGearViewCoinUnit.setTextColor(context.getColor(ColorIds.darkTitle))
                viewBinding.tvCoinPackGearViewDesc.setTextColor(context.getColor(ColorIds.darkDesc))
                viewBinding.tvCoinPackGearViewPrice.setTextColor(context.getColor(ColorIds.darkPrice))
                viewBinding.tvCoinPackGearViewSourcePrice.setTextColor(context.getColor(ColorIds.darkSourcePrice))
            }
        } else {
            if (uiData.data?.isRecommend() == true) {
                viewBinding.ivCoinPackGearViewBg.setImageResource(DrawableIds.recommendGearBackground)
                viewBinding.tvCoinPackGearViewTotal.setTextColor(context.getColor(ColorIds.recommendTitle))
                viewBinding.tvCoinPackGearViewCoinUnit.setTextColor(context.getColor(ColorIds.recommendTitle))
                viewBinding.tvCoinPackGearViewDesc.setTextColor(context.getColor(ColorIds.recommendDesc))
                viewBinding.tvCoinPackGearViewPrice.setTextColor(context.getColor(ColorIds.recommendPrice))
                viewBinding.tvCoinPackGearViewSourcePrice.setTextColor(context.getColor(ColorIds.recommendSourcePrice))
            } else {
                // The light background and colours also apply to non-recommended gears only.
                viewBinding.ivCoinPackGearViewBg.setImageResource(DrawableIds.lightGearBackground)
                viewBinding.tvCoinPackGearViewTotal.setTextColor(context.getColor(ColorIds.lightTitle))
                viewBinding.tvCoinPackGearViewCoinUnit.setTextColor(context.getColor(ColorIds.lightTitle))
                viewBinding.tvCoinPackGearViewDesc.setTextColor(context.getColor(ColorIds.lightDesc))
                viewBinding.tvCoinPackGearViewPrice.setTextColor(context.getColor(ColorIds.lightPrice))
                viewBinding.tvCoinPackGearViewSourcePrice.setTextColor(context.getColor(ColorIds.lightSourcePrice))
            }
        }
    }
}
