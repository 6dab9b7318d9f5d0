/*
 * Renders the renewal page's fixed bottom bar: an hours:minutes:seconds countdown, an optional
 * discount label, and a renewal button that turns into a spinning loading icon. bind pushes a
 * RenewalTopCardUI into all three parts. It caches the formatted price so that hideLoading can
 * restore the button text after showLoading has cleared it. The isLoading flag gates both the
 * click callback and repeated showLoading calls. Owners should call cleanup when the view goes
 * away, so the infinitely repeating rotation animator is cancelled.
 */
package com.torbedor.readnovel.wallet.impl.renewal.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.databinding.LayoutRenewalFixedBottomActionBinding
import com.torbedor.readnovel.wallet.impl.renewal.RenewalDiscountTextResolver
import com.torbedor.readnovel.wallet.impl.renewal.model.RenewalTopCardUI
import kotlin.jvm.JvmOverloads

/**
 * 权益续订页底部固定区域
 * - 剩余时间倒计时
 * - 续费按钮（带动画效果）
 */
class RenewalFixedBottomActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewBinding: LayoutRenewalFixedBottomActionBinding =
        LayoutRenewalFixedBottomActionBinding.inflate(LayoutInflater.from(context), this, true)

    private var loadingAnimator: ObjectAnimator? = null
    private var isLoading: Boolean = false
    private var onRenewalClickListener: (() -> Unit)? = null
    private var currentPriceText: String = ""

    init {
        // 触发按钮点击事件
        viewBinding.renewalButton.withDebounceClick {
            // Clicks made while loading are dropped, so a pending renewal cannot be triggered
            // twice. If no listener is set, a click does nothing.
            if (!isLoading) {
                onRenewalClickListener?.invoke()
            }
        }
    }

    /**
     * 续费按钮点击回调
     */
    fun setOnRenewalClickListener(listener: () -> Unit) {
        onRenewalClickListener = listener
    }

    /**
     * 更新倒计时显示
     * @param seconds 剩余秒数
     */
    fun updateCountdown(seconds: Long) {
        // Zero or negative remaining time hides the countdown rather than showing 00:00:00.
        if (seconds <= 0) {
            hideCountdown()
            return
        }

        viewBinding.countdownLayout.visibility = VISIBLE

        // Hours are not capped at 24. For example, 90061 seconds gives 25, 1 and 1, shown as
        // 25:01:01, and more than two hour digits are shown in full.
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60

        viewBinding.hoursText.text = String.format("%02d", hours)
        viewBinding.minutesText.text = String.format("%02d", minutes)
        viewBinding.secondsText.text = String.format("%02d", secs)
    }

    fun hideCountdown() {
        viewBinding.countdownLayout.visibility = GONE
    }

    fun showLoading() {
        // This guard stops a second call from restarting the animator or clearing the text again.
        if (isLoading) return
        isLoading = true

        viewBinding.renewalButton.text = ""
        viewBinding.renewalButton.isEnabled = false
        viewBinding.renewalButton.clearAnimation()

        viewBinding.loadingIcon.visibility = VISIBLE
        startLoadingAnimation()
    }

    fun hideLoading() {
        isLoading = false

        // This restores the price cached by bind; before the first bind, nothing has been cached.
        viewBinding.renewalButton.text = currentPriceText
        viewBinding.renewalButton.isEnabled = true

        viewBinding.loadingIcon.visibility = GONE
        stopLoadingAnimation()
    }

    fun bind(topCard: RenewalTopCardUI) {
        val price = topCard.gear
        val amount = price?.tradeAmountToFloat() ?: 0f
        val formatted = formatPrice(topCard.gear, topCard.payMethod, amount)
        // Falls back to the card's raw price string when there is no gear, or when the amount is
        // zero or negative.
        currentPriceText = formatted ?: topCard.price
        val discountText = RenewalDiscountTextResolver.resolve(topCard.gear)
        if (discountText.isNotBlank()) {
            viewBinding.discountLabel.visibility = VISIBLE
            viewBinding.discountLabel.text = discountText
        } else {
            viewBinding.discountLabel.visibility = GONE
        }
        if (topCard.countdownSeconds > 0L) {
            updateCountdown(topCard.countdownSeconds)
        } else {
            hideCountdown()
        }
        // bind always sets the loading state explicitly, so rebinding with isLoading false
        // restores the button even after a direct showLoading call.
        if (topCard.isLoading) {
            showLoading()
        } else {
            hideLoading()
        }

    }

    private fun formatPrice(gear: PayGear?, payMethod: PayMethod?, amount: Float): String? {
        if (gear == null || amount <= 0f) return null
        // When no method is chosen, -1 is passed as the pay type, and a missing currency becomes
        // an empty symbol.
        val payType = payMethod?.payType ?: -1
        val symbol = gear.tradeCurrency.orEmpty()
        return LocalPriceUtils.getPrice(amount, payType, symbol, false, gear)
    }

    private fun startLoadingAnimation() {
        // Any previous animator is cancelled first, so only one rotation runs. The icon then turns
        // 360 degrees per second, repeating until stopped.
        stopLoadingAnimation()
        loadingAnimator = ObjectAnimator.ofFloat(viewBinding.loadingIcon, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    private fun stopLoadingAnimation() {
        loadingAnimator?.cancel()
        loadingAnimator = null
    }

    fun cleanup() {
        stopLoadingAnimation()
    }
}
