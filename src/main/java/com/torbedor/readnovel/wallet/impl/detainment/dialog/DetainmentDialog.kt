/*
 * Shows a pay-retention dialog with the current gear's coin amount, bonus and price, and lets the
 * user pay or close it. onViewCreated sizes two items, sets up two rolling text views and starts a
 * looping pulse on the ratio container. It then fills the UI through setUIByGearAndMethod before
 * wiring the countdown, flow and click handlers. When a source price exists, the price view rolls
 * from the source price to the trade price, and its end listener swaps in the static price label.
 * breathingAnimator is kept so onDestroyView can stop the endless loop.
 */
package com.torbedor.readnovel.wallet.impl.detainment.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewbinding.ViewBinding
import app.resources.StringIds
import app.runtime.ViewUtils
import com.yy.mobile.rollingtextview.strategy.Strategy
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.wallet.impl.databinding.DetainmentDialogBinding
import com.torbedor.readnovel.wallet.impl.detainment.widget.DetainmentPayMethodGroupView

class DetainmentDialog : BasePayDetainmentDialog() {

    /**
     * Assigned in initViewBinding, which must run before viewBinding or any view setup reads it.
     */
    private lateinit var binding: DetainmentDialogBinding

    /**
     * Holds the self-restarting pulse so onDestroyView can stop it; null until onViewCreated and
     * after destroy.
     */
    private var breathingAnimator: AnimatorSet? = null

    override fun dialogType(): String = "B_RECHARGE"

    override val viewBinding: ViewBinding get() = binding

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DetainmentDialogBinding.inflate(inflater, container, false)
    }

    // ==================== 支付方式选择组件 ====================

    override fun initPayMethodView(): DetainmentPayMethodGroupView = binding.dpmgvDetainmentDialog

    // ==================== 视图创建 ====================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val screenWidth = ViewUtils.getScreenWidth(context)
        val itemWidth =
            ((screenWidth - (51.dpToPx()) - (51.dpToPx()) - (14.dpToPx()) - (14.dpToPx()) - (8.dpToPx())) / 2f).toInt()
        binding.iconFour.layoutParams.width = itemWidth
        binding.iconSix.layoutParams.width = itemWidth
        // Strikes through the source price that the end-of-roll animation reveals.
        binding.subtitleText.paintFlags =
            binding.subtitleText.paintFlags or (Paint.STRIKE_THRU_TEXT_FLAG)

        binding.priceText.setAnimationDuration(1000)
        binding.priceText.setCharStrategy(Strategy.NormalAnimation())
        binding.priceText.addCharOrder("0123456789")
        binding.priceText.setAnimationInterpolator(AccelerateDecelerateInterpolator())
        // Fires once the price roll finishes: the rolling view is hidden, the final price label
        // and struck source price appear, and the source price slides up.
        binding.priceText.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                binding.priceText.visibility = INVISIBLE
                binding.labelOne.visibility = VISIBLE
                binding.subtitleText.visibility = VISIBLE
                val bottom = binding.ivDetainmentDialogPrice.bottom
                // Makes the translation endY - bottom = -3dp, so the subtitle moves up 3dp; at
                // density 3 that is -9px.
                val endY = bottom - 3.dpToPx()
                val animator = ObjectAnimator.ofFloat(
                    binding.subtitleText,
                    "translationY",
                    (endY - bottom).toFloat()
                )
                // 创建组合动画并播放
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(animator)
                animatorSet.setDuration(300)
                animatorSet.start()
            }
        })

        binding.amountText.setAnimationDuration(1000)
        binding.amountText.setCharStrategy(Strategy.NormalAnimation())
        binding.amountText.addCharOrder("0123456789")
        binding.amountText.setAnimationInterpolator(AccelerateDecelerateInterpolator())

        val contentEl = binding.clDetainmentDialogRatio
        startBreathingAnimation(contentEl)
        // Runs after both rolling views are configured, so the text changes it makes animate with
        // these settings.
        setUIByGearAndMethod()
        setCountDown(binding.tvDetainmentDialogTimer)
        prepareFlow()
        binding.ivDetainmentDialogPrice.withDebounceClick { prepareToPay(1) }
        binding.ivDetainmentClose.withDebounceClick { onCloseClicked() }
    }

    /**
     * Drops spaces and turns every remaining character into '0'; e.g. "1 200" becomes "0000".
     */
    private fun replaceCharsWithZero(input: String): String {
        return input.replace(" ", "") // 去除空格
            .map { char ->
                when {
                    char in '0'..'9' -> '0' // 数字
                    else -> '0' // 其他字符
                }
            }
            .joinToString("") // 转换为字符串
    }

    private fun startBreathingAnimation(view: View) {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f, 1f)

        // Create the animator set
        val animatorSet = AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            duration = 1000 // 1 seconds
            interpolator = AccelerateDecelerateInterpolator()
            // Restarts the set each time it ends, so the pulse loops until its listeners are
            // removed.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    start()
                }
            })
        }
        // Start the animation
        breathingAnimator = animatorSet
        animatorSet.start()

    }

    override fun onDestroyView() {
        // Listeners are removed before cancel because cancel also reports an end, which would
        // otherwise restart the loop.
        breathingAnimator?.removeAllListeners()
        breathingAnimator?.cancel()
        breathingAnimator = null
        super.onDestroyView()
    }

    override fun setUIByGearAndMethod() {
        // Does nothing until both a gear and a pay method are selected.
        val gear = currGear ?: return
        val method = currMethod ?: return
        // The ratio container and its pulse are shown only for a positive bonus ratio.
        if (gear.bonusRatio > 0) {
            binding.clDetainmentDialogRatio.visibility = VISIBLE
            binding.labelTwo.text =
                resources.getString(StringIds.bonusRatioFormat, gear.bonusRatio).toString()
        } else {
            binding.clDetainmentDialogRatio.visibility = GONE
        }
        binding.titleText.text = gear.coinAmount.toString()
        binding.amountText.text = ""
        val bonusAmount = gear.bonusAmount
        if (!bonusAmount.isNullOrBlank()) {
            // The zeroed string is set first so the rolling view has a same-length start value and
            // rolls from zeros up to the real bonus amount.
            binding.amountText.text = replaceCharsWithZero(bonusAmount)
            binding.amountText.text = bonusAmount
        }
        var price: String = LocalPriceUtils.getPrice(
            gear.tradeAmountToFloat(),
            method.payType,
            gear.tradeCurrency ?: "",
            true,
            gear,
        )
        // The static label always gets the trade price, whether or not a source price rolls first.
        binding.labelOne.text = price
        if (!gear.sourcePrice.isNullOrBlank()) {
            val disPrice: String = LocalPriceUtils.getPrice(
                gear.sourcePriceToFloat(),
                method.payType,
                gear.tradeCurrency ?: "",
            )
            // The static label stays hidden while the rolling view animates; the priceText end
            // listener reveals it.
            binding.labelOne.visibility = INVISIBLE
            binding.subtitleText.visibility = GONE
            binding.priceText.visibility = VISIBLE
            binding.subtitleText.text = disPrice
            // Setting the source price and then the trade price makes the rolling view animate
            // from one to the other.
            binding.priceText.text = disPrice
            binding.priceText.text = price
        } else {
            binding.labelOne.visibility = VISIBLE
            binding.subtitleText.visibility = GONE
            binding.priceText.visibility = INVISIBLE
        }
    }

}
