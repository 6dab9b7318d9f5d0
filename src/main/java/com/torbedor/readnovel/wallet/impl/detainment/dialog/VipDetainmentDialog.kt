/*
 * Shows a VIP payment-retention offer: it fills the trade, original and discount price texts from
 * the current gear and pay method, then restarts a view animation whose start fades the price
 * views in. onViewCreated must register the animation listener before setUIByGearAndMethod plays
 * the animation, so the first play already triggers the fade. It then sets up the countdown and
 * prepareFlow and binds the pay and close clicks. Running fade animators are kept in one shared
 * list, so a new fade or onDestroyView can cancel the old ones.
 */
package com.torbedor.readnovel.wallet.impl.detainment.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewbinding.ViewBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.impl.databinding.VipDetainmentDialogBinding
import com.torbedor.readnovel.wallet.impl.detainment.widget.DetainmentPayMethodGroupView
import com.yy.mobile.rollingtextview.strategy.Strategy

class VipDetainmentDialog : BasePayDetainmentDialog() {

    override lateinit var viewBinding: VipDetainmentDialogBinding

    /**
     * Holds only the animators from the latest fadeInViews call, so they can be cancelled before a
     * replay or when the view is torn down.
     */
    private val fadeAnimators = mutableListOf<ObjectAnimator>()
    override fun dialogType(): String = "B_VIP"

    override fun initPayMethodView(): DetainmentPayMethodGroupView =
        viewBinding.dpmgvVipDetainment

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = VipDetainmentDialogBinding.inflate(inflater, container, false)
    }


    /**
     * Cancelling first keeps a replayed animation from leaving two animators driving the same
     * view's alpha. Each view stays invisible at alpha 0 until its 100 ms fade actually starts.
     */
    private fun fadeInViews(views: List<View>) {
        cancelFadeAnimators()

        views.forEach { view ->
            view.visibility = View.INVISIBLE
            view.alpha = 0f

            ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).apply {
                duration = 100
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        view.visibility = View.VISIBLE
                    }
                })
                fadeAnimators.add(this)
                start()
            }
        }
    }

    private fun cancelFadeAnimators() {
        fadeAnimators.forEach { animator -> animator.cancel() }
        fadeAnimators.clear()
    }

    /**
     * Cancelling here stops fades from updating views of a layout that has already been destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelFadeAnimators()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val containFadeViews = listOf<View>(
            viewBinding.tvVipDetainmentPriceOriginalTitle,
            viewBinding.tvVipDetainmentPriceOriginal,
            viewBinding.tvVipDetainmentDiscount,
            viewBinding.tvVipDetainmentPriceDiscount,
            viewBinding.ivVipDetainmentTriangle,
            viewBinding.tvVipDetainmentPrice,
            viewBinding.tvVipDetainmentWas,
            viewBinding.tvVipDetainmentNow,
        )
        // Every play of animationView, including each restart in setUIByGearAndMethod, fires this
        // listener and reruns the fade on all eight price views.
        viewBinding.animationView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                fadeInViews(containFadeViews)
            }
        })

        viewBinding.tvVipDetainmentPrice.setAnimationDuration(1000L)
        viewBinding.tvVipDetainmentPrice.charStrategy = Strategy.NormalAnimation()
        // Gives the rolling price view the digit order to roll through when its text changes.
        viewBinding.tvVipDetainmentPrice.addCharOrder("0123456789")
        viewBinding.tvVipDetainmentPrice.animationInterpolator = AccelerateDecelerateInterpolator()
        setUIByGearAndMethod()
        setCountDown(viewBinding.tvVipDetainmentTimer)
        prepareFlow()

        viewBinding.tvVipDetainmentPay.withDebounceClick {
            prepareToPay(3)
        }

        viewBinding.ivVipDetainmentClose.withDebounceClick {
            onCloseClicked()
        }
    }

    override fun setUIByGearAndMethod() {
        val gear = currGear
        // The pay method is read only when a gear exists. If either one is missing, the texts keep
        // their old values and only the animation restarts.
        val payMethod = if (gear != null) currMethod else null
        if (gear != null && payMethod != null) {
            val priceWithCurrencySymbol = LocalPriceUtils.getPrice(
                gear.tradeAmountToFloat(),
                payMethod.payType,
                gear.tradeCurrency ?: "",
                true,
                gear
            )
            val priceWithSourceCurrencySymbol =
                if (gear.sourcePrice.isNullOrBlank()) {
                    ""
                } else {
                    LocalPriceUtils.getPrice(
                        gear.sourcePriceToFloat(),
                        payMethod.payType,
                        gear.tradeCurrency ?: "",
                    )
                }
            // Counts the characters from the first digit to the end, e.g. "$12.99" gives 6 - 1 =
            // 5. With no digit, indexOfFirst returns -1 and the count becomes length + 1.
            val length = runCatching {
                val startInd = priceWithCurrencySymbol.indexOfFirst { it.isDigit() }
                priceWithCurrencySymbol.length - startInd
            }.getOrDefault(0)
            VipUtils.setDynamicTextSize(
                viewBinding.tvVipDetainmentPrice,
                length,
                VipUtils.fontForTextUpTo(23f, 4),
                VipUtils.fontForTextUpTo(16f, Integer.MAX_VALUE),
            )
            // The rolling price view is given the source price and then the trade price right
            // after it, so its final text is always the trade price. The original-price view is
            // cleared when there is no source price.
            if (priceWithSourceCurrencySymbol.isNotBlank()) {
                viewBinding.tvVipDetainmentPrice.text = priceWithSourceCurrencySymbol
                viewBinding.tvVipDetainmentPrice.text = priceWithCurrencySymbol
                viewBinding.tvVipDetainmentPriceOriginal.text = priceWithSourceCurrencySymbol
            } else {
                viewBinding.tvVipDetainmentPrice.text = priceWithCurrencySymbol
                viewBinding.tvVipDetainmentPriceOriginal.text = ""
            }
            var priceText2 = LocalPriceUtils.getPrice(
                gear.discountPriceToFloat(),
                payMethod.payType,
                gear.tradeCurrency ?: "",
            )
            // Drops everything before the first digit, e.g. "$4.99" becomes "4.99". With no digit,
            // substring(-1, …) throws and the text is kept as it was.
            try {
                val startInd = priceText2.indexOfFirst { it.isDigit() }
                priceText2 = priceText2.substring(startInd, priceText2.length)
            } catch (_: Exception) {
            }
            // The discount line is the digits-only price, a slash, then gear.discountCycle as it
            // stands.
            viewBinding.tvVipDetainmentPriceDiscount.text = "$priceText2/${gear.discountCycle}"
        }
        // 从头开始播放
        viewBinding.animationView.cancelAnimation()
        viewBinding.animationView.progress = 0f
        // Restarting fires onAnimationStart again, so a refresh of gear or method also replays the
        // price fade-in.
        viewBinding.animationView.playAnimation()
    }
}
