package com.torbedor.eva.readUI.ui.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.readnovel.reader.ui.databinding.WidgetPayDetainmentBallRechargeBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.model.PayDetainment

/**
 * The recharge pay-retention ball left at the reader's top left after the retention dialog is
 * closed: the first gear's coins and bonus, and a count down to [payDetainmentDialogLimitTime] (epoch ms).
 * A tap on it or its close icon, or the end of the count, removes it and calls [onDismiss].
 */
class RechargePayDetainmentBall(
    private val ac: Activity,
    payDetainment: PayDetainment,
    payDetainmentDialogLimitTime: Long,
    private val onDismiss: () -> Unit,
) {
    private val viewBinding = WidgetPayDetainmentBallRechargeBinding.inflate(LayoutInflater.from(ac))
    private val countDown =
        PayDetainmentBallCountDown(viewBinding.thirdText, payDetainmentDialogLimitTime) { dismiss() }

    var isShowing: Boolean = false
        private set

    init {
        val gear = payDetainment.gearList?.firstOrNull()?.gear
        viewBinding.firstText.text = gear?.coinAmount.orEmpty()
        val bonus = gear?.bonusAmount.orEmpty()
        viewBinding.secondText.text = "+$bonus"
        viewBinding.secondText.visibility = if (bonus.isBlank()) View.GONE else View.VISIBLE
        viewBinding.iconImage.withDebounceClick { dismiss() }
        viewBinding.secondIcon.withDebounceClick { dismiss() }
    }

    fun show(halfDx: Int, dy: Int) {
        if (ac.isFinishing || ac.isDestroyed || isShowing) return
        showBall(ac, viewBinding.root, halfDx, dy)
        isShowing = true
        countDown.start()
    }

    private fun dismiss() {
        if (!isShowing) return
        destroy()
        onDismiss()
    }

    fun destroy() {
        countDown.cancel()
        (viewBinding.root.parent as? ViewGroup)?.removeView(viewBinding.root)
        isShowing = false
    }
}
