/*
 * Shows a short VIP detainment dialog on top of BasePayDetainmentDialog. The base class gets this
 * dialog's view binding, type tag and pay-method group view from the overrides here. After the
 * base setup, onViewCreated sizes two icons and fills the price texts from the current gear and
 * pay method. It then starts the countdown and wires the pay and close buttons. initViewBinding
 * must assign viewBinding before any member reads it.
 */
package com.torbedor.readnovel.wallet.impl.detainment.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.runtime.ViewUtils
import com.torbedor.app.log.api.ILog
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.impl.databinding.VipShortDetainmentDialogBinding
import com.torbedor.readnovel.wallet.impl.detainment.widget.DetainmentPayMethodGroupView

internal class VipShortDetainmentDialog : BasePayDetainmentDialog() {

    override lateinit var viewBinding: VipShortDetainmentDialogBinding

    override fun dialogType(): String {
        return "A_VIP"
    }

    override fun initPayMethodView(): DetainmentPayMethodGroupView {
        return viewBinding.dpmgvVipShortDetainment
    }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = VipShortDetainmentDialogBinding.inflate(inflater, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Width available to the two icons: screen width less 68dp on each side. At density 2 on a
        // 1080px screen, this gives 1080 - 136 - 136 = 808px.
        val width = ViewUtils.getScreenWidth(context) - 68.dpToPx() - 68.dpToPx()
        val iconThreeRealWidth = (width * 0.4107143f).toInt()
        // Icon five takes the remainder, so the two widths always add up to width despite the Int
        // truncation. For 808, icon three gets 331 and icon five gets 477.
        val iconFiveRealWidth = width - iconThreeRealWidth
        viewBinding.iconThree.layoutParams.width = iconThreeRealWidth
        viewBinding.iconFive.layoutParams.width = iconFiveRealWidth


        setUIByGearAndMethod()
        val tvVipShortDetainmentTimer = viewBinding.tvVipShortDetainmentTimer
        setCountDown(tvVipShortDetainmentTimer)

        prepareFlow()

        viewBinding.tvVipShortDetainmentPay.withDebounceClick {
            prepareToPay(3)
        }

        viewBinding.ivVipShortDetainmentClose.withDebounceClick {
            onCloseClicked()
        }
    }


    @SuppressLint("SetTextI18n")
    override fun setUIByGearAndMethod() {
        // If either the gear or the pay method is unset, this returns without touching any price
        // text.
        val curGear = currGear ?: return
        val curMethod = currMethod ?: return
        val text = LocalPriceUtils.getPrice(
            curGear.tradeAmountToFloat(),
            curMethod.payType,
            curGear.tradeCurrency ?: "",
            true,
            curGear
        )
        // The length of the formatted price picks between the two font entries passed here.
        VipUtils.setDynamicTextSize(
            viewBinding.tvVipShortDetainmentPriceRight,
            text.length,
            VipUtils.fontForTextUpTo(26f, 9),
            VipUtils.fontForTextUpTo(19f, Int.MAX_VALUE)
        )
        viewBinding.tvVipShortDetainmentPriceRight.text = text

        if (!curGear.sourcePrice.isNullOrBlank()) {
            val discount = LocalPriceUtils.getPrice(
                curGear.sourcePriceToFloat(),
                curMethod.payType,
                curGear.tradeCurrency ?: ""
            )
            VipUtils.setDynamicTextSize(
                viewBinding.tvVipShortDetainmentPriceLeft,
                discount.length,
                VipUtils.fontForTextUpTo(18f, 9),
                VipUtils.fontForTextUpTo(14f, Int.MAX_VALUE)
            )
            viewBinding.tvVipShortDetainmentPriceLeft.text = discount
        } else {
            // Cleared so no earlier price stays visible when this gear has no source price.
            viewBinding.tvVipShortDetainmentPriceLeft.text = ""
        }


        var originPrice = LocalPriceUtils.getPrice(
            curGear.discountPriceToFloat(),
            curMethod.payType,
            curGear.tradeCurrency ?: ""
        )
        // With no digit in the text, indexOfFirst returns -1 and substring throws. The exception
        // is logged and originPrice keeps its full formatted text.
        try {
            // Keep only the part starting at the first digit (drops the currency prefix)
            val index = originPrice.indexOfFirst { it.isDigit() }
            originPrice = originPrice.substring(index, originPrice.length)
        } catch (e: Exception) {
            ILog.d("VipShortDetainmentDialog", e.message.toString())
        }
        // Shows the amount followed by "/" and the gear's discountCycle.
        viewBinding.originalPriceText.text =
            "${originPrice}/${curGear.discountCycle}"
    }
}
