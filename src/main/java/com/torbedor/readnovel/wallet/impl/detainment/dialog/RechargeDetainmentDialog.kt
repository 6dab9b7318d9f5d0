/*
 * Shows a full-height recharge retention dialog on top of BasePayDetainmentDialog, which supplies
 * currGear, currMethod, the countdown, prepareFlow and the payment and close handling.
 * onViewCreated sizes the two blocks from the screen width and sets up the rolling price text. It
 * then fills the UI, starts the timer and flow, and wires the price and close clicks. When the
 * gear has a sourcePrice, the price rolls from that price to the trade price. After the roll, the
 * plain price and the struck-through source price take its place.
 */
package com.torbedor.readnovel.wallet.impl.detainment.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.resources.StringIds
import app.runtime.ViewUtils
import com.yy.mobile.rollingtextview.strategy.Strategy
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.databinding.RechargeDetainmentDialogBinding
import com.torbedor.readnovel.wallet.impl.detainment.widget.DetainmentPayMethodGroupView

/**
 * 充值挽留弹窗
 */
class RechargeDetainmentDialog : BasePayDetainmentDialog() {

    /**
     * Assigned in initViewBinding, which must run before viewBinding, initPayMethodView or
     * onViewCreated read it, or the lateinit access throws.
     */
    private lateinit var binding: RechargeDetainmentDialogBinding

    override fun getDialogHeight(): Int = FrameLayout.LayoutParams.MATCH_PARENT

    override fun dialogType(): String {
        return "A_RECHARGE"
    }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = RechargeDetainmentDialogBinding.inflate(inflater, container, false)
    }

    override val viewBinding: ViewBinding
        get() = binding

    override fun initPayMethodView(): DetainmentPayMethodGroupView {
        return binding.dpmgvRechargeDetainmentDialog
    }

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //计算两边的宽度
        //屏幕宽度减去左右各50dp、各23dp、各18dp以及中间的14dp
        //剩余宽度两边平均分配
        val content = ViewUtils.getScreenWidth(context) - 50.dpToPx() * 2 - 23.dpToPx() * 2 - 18.dpToPx() * 2 - 14.dpToPx()

        // toInt truncates, so an odd pixel remainder is dropped rather than given to one side.
        val width = (content / 2f).toInt()
        binding.leftBlock.layoutParams.width = width
        binding.rightBlock.layoutParams.width = width

        // ORs in the strike-through flag so the view's other paint flags are kept.
        binding.strikePriceText.paintFlags = binding.strikePriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        binding.rollingPriceText.animationDuration = 1000
        binding.rollingPriceText.charStrategy = Strategy.NormalAnimation()
        binding.rollingPriceText.addCharOrder("0123456789")
        binding.rollingPriceText.animationInterpolator = AccelerateDecelerateInterpolator()

        binding.rollingPriceText.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                //动画结束后需要设置原来的价格文本 劃線文本
                binding.rollingPriceText.visibility = View.INVISIBLE
                binding.priceText.visibility = View.VISIBLE
                binding.strikePriceText.visibility = View.VISIBLE
                // top minus height is always minus 3dp, so the price image's bottom cancels out
                // and the struck price slides up 3dp from its laid-out position.
                val height: Int = binding.ivRechargeDetainmentDialogPrice.bottom
                val top: Int = height - 3.dpToPx()
                val objectAnimator = ObjectAnimator.ofFloat(binding.strikePriceText, "translationY", (top - height).toFloat())
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(objectAnimator)
                animatorSet.duration = 300
                animatorSet.start()
            }
        })
        // Runs after the listener is added, so the roll this starts still reaches onAnimationEnd.
        setUIByGearAndMethod()
        setCountDown(binding.tvRechargeDetainmentDialogTimer)
        prepareFlow()
        binding.ivRechargeDetainmentDialogPrice.withDebounceClick {
            prepareToPay(1)
        }
        binding.ivRechargeDetainmentDialogClose.withDebounceClick {
            onCloseClicked()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setUIByGearAndMethod() {
        //赋值UI
        val modelGear: PayGear = currGear ?: return
        val buyMethod: PayMethod = currMethod ?: return
        binding.bonusRatioText.text = resources.getString(StringIds.bonusRatioFormat, modelGear.bonusRatio)
        binding.coinAmountText.text = modelGear.coinAmount.toString()
        binding.bonusAmountText.text = modelGear.bonusAmount.toString()
        // The trade price is formatted with useGoogle and the gear, unlike the source price below;
        // a null currency is passed as an empty string.
        val oldPrice = LocalPriceUtils.getPrice(modelGear.tradeAmountToFloat(), buyMethod.payType, modelGear.tradeCurrency ?: "", useGoogle = true, gear = modelGear)
        binding.priceText.text = oldPrice
        val price = modelGear.sourcePrice ?: ""
        // With no usable sourcePrice there is no roll or strike-through, only the trade price.
        if (price.isBlank()) {
            binding.priceText.visibility = View.VISIBLE
            binding.strikePriceText.visibility = View.GONE
            binding.rollingPriceText.visibility = View.INVISIBLE
            return
        }
        //有sourcePrice时从sourcePrice滚动到交易价格
        val newPrice = LocalPriceUtils.getPrice(modelGear.sourcePriceToFloat(), buyMethod.payType, modelGear.tradeCurrency ?: "")
        binding.priceText.visibility = View.INVISIBLE
        binding.strikePriceText.visibility = View.GONE
        binding.rollingPriceText.visibility = View.VISIBLE
        // The struck text keeps the source price, so it shows the old price once onAnimationEnd
        // reveals it.
        binding.strikePriceText.text = newPrice
        binding.rollingPriceText.text = newPrice
        // Setting the source price first and then the trade price makes the rolling view animate
        // from one to the other.
        binding.rollingPriceText.text = oldPrice
    }
}
