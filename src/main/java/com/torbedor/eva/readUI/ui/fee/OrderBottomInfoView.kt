/*
 * Shows the wallet's read-coin and bonus balances beside an auto-order checkbox, and keeps them
 * current while a lifecycle owner is active. bindData shows the balances once, then subscribes to
 * both wallet values so that any change rewrites both numbers. applyTheme swaps text colours and
 * the checkbox drawable between light and dark sets, and bindData also calls it. Callers read or
 * set the checkbox state through the accessor methods rather than the binding.
 */
package com.torbedor.eva.readUI.ui.fee

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import app.resources.ColorIds
import app.resources.DrawableIds
import com.torbedor.readnovel.reader.ui.databinding.WidgetOrderBottomInfoBinding
import com.torbedor.readnovel.wallet.api.IWalletBalance

class OrderBottomInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Inflates the generated layout into this LinearLayout, so the children sit directly inside
     * it; the vertical orientation is set in init, after inflation.
     */
    private val viewBinding = WidgetOrderBottomInfoBinding.inflate(LayoutInflater.from(context), this)
    private var lifecycleOwner: LifecycleOwner? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    private fun updateBalanceDisplay() {
        // A missing wallet instance or an unset value shows "0" rather than an empty field; both
        // fields are re-read together on every call.
        viewBinding.fourthText.text = IWalletBalance.insOrNull()?.readCoin?.value?.toString() ?: "0"
        viewBinding.secondText.text = IWalletBalance.insOrNull()?.bonus?.value?.toString() ?: "0"
    }

    /**
     * Light and dark sets colour the same five labels and the checkbox, so a new label must be
     * added to both branches.
     */
    fun applyTheme(isLightTheme: Boolean) {
        if (isLightTheme) {
            viewBinding.autoOrder.setTextColor(context.getColor(ColorIds.textPrimaryLight))
            viewBinding.autoOrder.setButtonDrawable(DrawableIds.checkboxLight)
            viewBinding.lastText.setTextColor(context.getColor(ColorIds.textHighlightLight))
            viewBinding.fourthText.setTextColor(context.getColor(ColorIds.textHighlightLight))
            viewBinding.thirdText.setTextColor(context.getColor(ColorIds.textPrimaryLight))
            viewBinding.secondText.setTextColor(context.getColor(ColorIds.textHighlightLight))
            viewBinding.firstText.setTextColor(context.getColor(ColorIds.textPrimaryLight))
        } else {
            viewBinding.autoOrder.setTextColor(context.getColor(ColorIds.textPrimaryDark))
            viewBinding.autoOrder.setButtonDrawable(DrawableIds.checkboxDark)
            viewBinding.lastText.setTextColor(context.getColor(ColorIds.textHighlightDark))
            viewBinding.fourthText.setTextColor(context.getColor(ColorIds.textHighlightDark))
            viewBinding.thirdText.setTextColor(context.getColor(ColorIds.textPrimaryDark))
            viewBinding.secondText.setTextColor(context.getColor(ColorIds.textHighlightDark))
            viewBinding.firstText.setTextColor(context.getColor(ColorIds.textPrimaryDark))
        }
    }

    /**
     * isLightTheme defaults to true, but OrderView passes false.
     */
    fun bindData(lifecycleOwner: LifecycleOwner, isLightTheme: Boolean = true){
        this.lifecycleOwner = lifecycleOwner
        // Fills the balances straight away so the fields are not blank before the observers first
        // fire.
        updateBalanceDisplay()
        // Each observer is tied to lifecycleOwner, so it stops when that owner is destroyed; a
        // change to either value refreshes both fields.
        IWalletBalance.insOrNull()?.bonus?.observe(lifecycleOwner) {
            updateBalanceDisplay()
        }
        IWalletBalance.insOrNull()?.readCoin?.observe(lifecycleOwner) {
            updateBalanceDisplay()
        }
        // The theme is applied last, after the balance text is set.
        applyTheme(isLightTheme)
    }

    fun getAutoOrderCheckBox(): CheckBox = viewBinding.autoOrder

    fun isAutoOrderChecked(): Boolean = viewBinding.autoOrder.isChecked

    fun setAutoOrderChecked(checked: Boolean) {
        viewBinding.autoOrder.isChecked = checked
    }
}
