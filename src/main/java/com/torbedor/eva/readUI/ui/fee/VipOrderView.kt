/*
 * Shows the VIP unlock panel: five VIP-right rows, a single-chapter unlock button priced in whole
 * units, the balance row and an optional free-bonus entry. bindData fills all of it from the
 * arguments, the wallet and VipRightManager, and wires the callbacks. updateBalanceInfo later
 * refreshes only the bonus text and the button's dimming. autoOrder always reports true.
 */
package com.torbedor.eva.readUI.ui.fee

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.ColorIds
import app.resources.StringIds
import com.torbedor.readnovel.reader.ui.databinding.WidgetVipOrderViewBinding
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.manager.VipRightManager
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.utils.extension.gone

class VipOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), IOrderView {
    private val viewBinding = WidgetVipOrderViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The button is only dimmed to 0.35 alpha here, not disabled, so its click handler still runs.
     */
    private fun updateUnlockButtonState(canUnlockByBalance: Boolean) {
        viewBinding.tvVipOrderViewUnlock.alpha = if (canUnlockByBalance) 1f else UNLOCKABLE_ALPHA_DISABLED
    }

    /**
     * Auto-order is always on for this panel.
     */
    override fun autoOrder(): Boolean {
        return true
    }

    fun bindData(
        singleChapterPrice: Float?,
        currentBonus: Int,
        canUnlockByBalance: Boolean,
        showCashier: () -> Unit,
        onSingleUnlockButtonClicked: () -> Unit,
        showBonusRulesDialog: () -> Unit,
        onGetFreeBonusClicked: () -> Unit
    ) {
        // VIP Right Icons
        viewBinding.orderIcon7.setImageResource(VipRightManager.getIcon(VipRightManager.Index.ONE, true))
        // Each of the five icon slots takes the right at the matching index, passing true for
        // every icon.
        viewBinding.orderIcon8.setImageResource(VipRightManager.getIcon(VipRightManager.Index.TWO, true))
        viewBinding.orderIcon9.setImageResource(VipRightManager.getIcon(VipRightManager.Index.THREE, true))
        viewBinding.orderIcon10.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FOUR, true))
        viewBinding.orderIcon11.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FIVE, true))
        // VIP Right Texts
        viewBinding.orderText7.text = context.getString(VipRightManager.getStr(VipRightManager.Index.ONE))
        // The texts use the same indexes as the icons, so each row pairs an icon with its string.
        viewBinding.orderText8.text = context.getString(VipRightManager.getStr(VipRightManager.Index.TWO))
        viewBinding.orderText9.text = context.getString(VipRightManager.getStr(VipRightManager.Index.THREE))
        viewBinding.orderText10.text = context.getString(VipRightManager.getStr(VipRightManager.Index.FOUR))
        viewBinding.orderText11.text = context.getString(VipRightManager.getStr(VipRightManager.Index.FIVE))

        // Price and Balance
        var singlePrice = (singleChapterPrice ?: 0f).toString()
        // The price is cut at the decimal point, not rounded, so 7.9f shows as "7" and null shows
        // as "0".
        if (singlePrice.contains(".")) {
            singlePrice = singlePrice.substring(0, singlePrice.indexOf("."))
        }
        // The result is the localized unlock text followed by, for example, " x7".
        viewBinding.tvVipOrderViewUnlock.text = context.getString(
            StringIds.unlockButtonText
        ) + " x$singlePrice"
        updateUnlockButtonState(canUnlockByBalance)

        viewBinding.orderText6.text = context.getString(StringIds.balanceLabel) + ":"
        // The read-coin balance is read once and not observed. A zero or missing balance hides
        // both the icon and the number.
        val readCoin = IWalletBalance.insOrNull()?.readCoin?.value ?: 0
        if (readCoin > 0) {
            viewBinding.orderIcon4.visibility = VISIBLE
            viewBinding.orderText4.visibility = VISIBLE
            viewBinding.orderText4.text = readCoin.toString()
        } else {
            viewBinding.orderIcon4.visibility = GONE
            viewBinding.orderText4.visibility = GONE
        }
        // The bonus comes from the caller, not the wallet.
        viewBinding.orderText3.text = currentBonus.toString()

        // Click Listeners
        viewBinding.tvVipOrderView.withDebounceClick { showCashier() }
        // All three buttons go through the debounce wrapper.
        viewBinding.tvVipOrderViewUnlock.withDebounceClick { onSingleUnlockButtonClicked() }
        viewBinding.ivVipOrderViewHelp.withDebounceClick { showBonusRulesDialog() }

        // The bottom entry is only kept in safe audit mode
        if (GlobalSwitch.isSafeAudit()) {
            // When the switch is off, the row is hidden and gets no click handler.
            viewBinding.llBottom.withDebounceClick { onGetFreeBonusClicked() }
        } else {
            viewBinding.llBottom.gone()
        }
    }

    /**
     * The dark theme tints orderIcon1 with the secondary text colour, and the light theme removes
     * the tint instead of setting a light colour.
     */
    override fun onReadThemeChanged(isDark: Boolean) {
        if (isDark) {
            viewBinding.orderText6.setTextColor(context.getColor(ColorIds.textPrimaryDark))
            viewBinding.orderText4.setTextColor(context.getColor(ColorIds.textPrimaryDark))
            viewBinding.orderText3.setTextColor(context.getColor(ColorIds.textPrimaryDark))
            viewBinding.orderText1.setTextColor(context.getColor(ColorIds.textSecondaryDark))
            viewBinding.orderIcon1.setColorFilter(context.getColor(ColorIds.textSecondaryDark))
        } else {
            viewBinding.orderText6.setTextColor(context.getColor(ColorIds.textPrimaryLight))
            viewBinding.orderText4.setTextColor(context.getColor(ColorIds.textPrimaryLight))
            viewBinding.orderText3.setTextColor(context.getColor(ColorIds.textPrimaryLight))
            viewBinding.orderText1.setTextColor(context.getColor(ColorIds.textSecondaryLight))
            viewBinding.orderIcon1.clearColorFilter()
        }
    }

    /**
     * Only the bonus text and the button alpha change here; the read-coin row keeps the value from
     * bindData.
     */
    fun updateBalanceInfo(currentBonus: Int, canUnlockByBalance: Boolean) {
        viewBinding.orderText3.text = currentBonus.toString()
        updateUnlockButtonState(canUnlockByBalance)
    }

    companion object {
        /**
         * Alpha for the unlock button when the balance cannot cover the chapter.
         */
        private const val UNLOCKABLE_ALPHA_DISABLED = 0.35f
    }
}
