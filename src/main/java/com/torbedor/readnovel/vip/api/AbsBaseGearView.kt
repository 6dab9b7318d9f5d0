/*
 * Base card for one payment gear in the cashier. Subclasses supply theming through applyTheme and
 * cleanup through releaseResource. bindData fixes the order: the line-price flag hook first, then
 * the theme. handleTimeLimit decides whether the card's tag shows a live countdown or only the
 * gear's markStr text.
 */
package com.torbedor.readnovel.vip.api

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.readnovel.vip.model.BaseSingleGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.widget.GearCountDownView

/**
 * 档位卡片：绑定时先给划线价加删除线，再按档位数据上色；回收时释放动画与倒计时
 */
abstract class AbsBaseGearView<T : BaseSingleGearUI> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * 没有划线价的档位不必覆写
     */
    open fun initLinePriceTextViewFlag() {}

    /**
     * The flag hook runs before applyTheme, so theme code already sees the line-price view set up.
     */
    open fun bindData(uiData: T, gearData: PayGear, onCountDownFinish: ((PayGear) -> Unit)?) {
        initLinePriceTextViewFlag()
        applyTheme(uiData)
    }

    /**
     * 原价高于现价才算有效的划线价
     */
    protected fun legalSourcePrice(gear: PayGear): Boolean = gear.sourcePriceToFloat() > gear.tradeAmountToFloat()

    /**
     * Requires both the server flag to equal 1 and a source price above the trade price. For
     * example, flag 1 with source 9.99 and trade 9.99 gives false, because 9.99 is not greater
     * than 9.99.
     */
    protected fun showSourcePrice(gear: PayGear): Boolean = gear.showSourcePrice == 1 && legalSourcePrice(gear)

    /**
     * 角标：限时档位显示角标文案和倒计时，其余档位只在有角标文案时显示
     */
    protected fun handleTimeLimit(
        uiData: T, tagLayout: View, tagText: TextView, countDownView: GearCountDownView,
        onCountDownFinish: ((PayGear) -> Unit)?
    ) {
        // A null gear leaves the tag text null and falls through to the else branch.
        val gear = uiData.data
        tagText.text = gear?.markStr
        // countDown is compared with currentTimeMillis as an end time in epoch milliseconds. The
        // countdown runs only for a limit item whose end is still ahead.
        if (gear != null && gear.isLimitItem() && gear.countDown > System.currentTimeMillis()) {
            tagLayout.visibility = VISIBLE
            countDownView.visibility = VISIBLE
            countDownView.bindData(gear, tagLayout, onCountDownFinish)
        } else {
            // Cancels any timer left from an earlier gear before hiding the view, so a reused card
            // does not keep ticking.
            countDownView.releaseTimer()
            countDownView.visibility = GONE
            // Without a countdown, the tag stays visible only when markStr is non-empty. A null
            // gear, or an empty string, hides it.
            tagLayout.visibility = if (gear?.markStr.isNullOrEmpty()) GONE else VISIBLE
        }
    }

    abstract fun applyTheme(uiData: T)

    abstract fun releaseResource()
}
