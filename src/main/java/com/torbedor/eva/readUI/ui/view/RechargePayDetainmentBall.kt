package com.torbedor.eva.readUI.ui.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.torbedor.readnovel.reader.ui.databinding.WidgetPayDetainmentBallRechargeBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.model.PayDetainment

/**
 * The recharge pay-retention ball left at the reader's top left after the retention dialog is
 * closed: the first gear's coins and bonus, and a count down to [payDetainmentDialogLimitTime] (epoch ms).
 * A tap on it or its close icon, or the end of the count, removes it and calls [onDismiss].
 */
class RechargePayDetainmentBall private constructor(
    ac: Activity,
    viewBinding: WidgetPayDetainmentBallRechargeBinding,
    payDetainment: PayDetainment,
    payDetainmentDialogLimitTime: Long,
    onDismiss: () -> Unit,
) : PayDetainmentBall(ac, viewBinding.root, viewBinding.thirdText, payDetainmentDialogLimitTime, onDismiss) {

    constructor(ac: Activity, payDetainment: PayDetainment, payDetainmentDialogLimitTime: Long, onDismiss: () -> Unit) :
        this(ac, WidgetPayDetainmentBallRechargeBinding.inflate(LayoutInflater.from(ac)), payDetainment, payDetainmentDialogLimitTime, onDismiss)

    init {
        val gear = payDetainment.gearList?.firstOrNull()?.gear
        viewBinding.firstText.text = gear?.coinAmount.orEmpty()
        val bonus = gear?.bonusAmount.orEmpty()
        viewBinding.secondText.text = "+$bonus"
        viewBinding.secondText.visibility = if (bonus.isBlank()) View.GONE else View.VISIBLE
        viewBinding.iconImage.withDebounceClick { dismiss() }
        viewBinding.secondIcon.withDebounceClick { dismiss() }
    }
}
