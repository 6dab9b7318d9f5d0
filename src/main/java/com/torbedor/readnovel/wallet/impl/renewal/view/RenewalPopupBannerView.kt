/*
 * Fills a renewal banner from a RenewalTopCardUI: price, period, an optional row with the follow
 * price and cancel entry, a discount badge, a daily discount price and a group of pay methods.
 * bind is the single entry point. Each call recomputes every section from the card, then makes the
 * spinner match topCard.isLoading. While the shared isLoading flag is true, taps on the action
 * card and on pay methods are dropped. Pay-method taps are also dropped once the card reports a
 * successful renewal. Owners set click handlers through the setters and call cleanup to cancel the
 * spinner animation.
 */
package com.torbedor.readnovel.wallet.impl.renewal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.animation.ObjectAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.StringIds
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.databinding.LayoutRenewalPopupBannerBinding
import com.torbedor.readnovel.wallet.impl.renewal.RenewalDiscountTextResolver
import com.torbedor.readnovel.wallet.impl.renewal.model.RenewalTopCardUI

/**
 * 续订 Banner
 */
class RenewalPopupBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var onPayMethodClickListener: ((Int) -> Unit)? = null
    private var onRenewalClickListener: (() -> Unit)? = null
    /**
     * Tracks whether the spinner is showing. showLoading and hideLoading check it first, so
     * repeated calls do nothing and the animator is not restarted.
     */
    private var isLoading = false


    private val viewBinding = LayoutRenewalPopupBannerBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    private var loadingAnimator: ObjectAnimator? = null

    init {
        initViews()
    }

    private fun initViews() {
        // The loading check runs when the tap happens, so the listener reads the current value of
        // isLoading and the current handler, even if the handler is set after init.
        viewBinding.clActionCard.withDebounceClick {
            if (!isLoading) {
                onRenewalClickListener?.invoke()
            }
        }
    }

    private fun startLoadingAnimation() {
        // Cancelling first keeps at most one animator running on ivLoading.
        stopLoadingAnimation()

        // The spinner makes one full turn per second at constant speed and repeats until
        // cancelled.
        loadingAnimator = ObjectAnimator.ofFloat(viewBinding.ivLoading, "rotation", 0f, 360f).apply {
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

    /**
     * 根据传入的顶部卡片数据更新 banner 展示内容。
     */
    fun bind(topCard: RenewalTopCardUI) {
        val gear = topCard.gear
        // With no gear, formatPrice returns null, so topCard.price is shown instead. A negative
        // trade amount also falls back to topCard.price.
        val displayPrice = formatPrice(
            gear = gear,
            payMethod = topCard.payMethod,
            price = gear?.tradeAmountToFloat() ?: 0f
        ) ?: topCard.price
        
        viewBinding.tvPrice.text = displayPrice
        viewBinding.tvPeriod.text = topCard.period

        // 积累价格文案
        val followPriceText = buildFollowPriceText(topCard)
        if (followPriceText.isNotBlank()) {
            viewBinding.tvFollowPrice.visibility = View.VISIBLE
            viewBinding.tvFollowPrice.text = followPriceText
        } else {
            viewBinding.tvFollowPrice.visibility = View.GONE
        }

        // 取消计划入口
        val shouldShowCancel = gear?.showCancel == 1
        viewBinding.tvCancel.visibility = if (shouldShowCancel) View.VISIBLE else View.GONE

        // 整行隐藏逻辑：如果积累价格和取消计划都为空，隐藏整个行
        if (viewBinding.tvFollowPrice.visibility == View.GONE && !shouldShowCancel) {
            viewBinding.layoutFollow.visibility = View.GONE
        } else {
            viewBinding.layoutFollow.visibility = View.VISIBLE

            // 如果积累价格存在，动态设置取消计划的 marginStart (单位 px，参考 2dp)
            val cancelLp =
                viewBinding.tvCancel.layoutParams as ViewGroup.MarginLayoutParams
            if (viewBinding.tvFollowPrice.visibility == View.VISIBLE) {
                // This converts 2dp to pixels and truncates the result. For example, a density of
                // 2.75 gives 5.5, which becomes 5px.
                val margin = (2 * context.resources.displayMetrics.density).toInt()
                cancelLp.marginStart = margin
            } else {
                cancelLp.marginStart = 0
            }
        }

        val discountText = RenewalDiscountTextResolver.resolve(gear)
        if (discountText.isNotBlank()) {
            viewBinding.tvDiscount.visibility = View.VISIBLE
            viewBinding.tvDiscount.text = discountText
        } else {
            viewBinding.tvDiscount.visibility = View.GONE
        }

        val dailyPriceText = buildDailyPriceText(topCard)
        if (dailyPriceText.isNotBlank()) {
            viewBinding.tvDailyPrice.visibility = View.VISIBLE
            viewBinding.tvDailyPrice.text = dailyPriceText
        } else {
            viewBinding.tvDailyPrice.visibility = View.GONE
        }

       // If no method is chosen, the first listed method is used. If the list is empty, the type
       // passed on is -1.
       val selectedPayMethod = topCard.payMethod ?: topCard.payMethods.firstOrNull()
        val selectedPayMethodType = selectedPayMethod?.payType ?: -1

        viewBinding.payMethodGroup.bindData(
            topCard.payMethods,
            selectedPayMethodType
        ) { selectedIndex ->
            if (isLoading || topCard.isRenewSuccess) return@bindData
            onPayMethodClickListener?.invoke(selectedIndex)
        }

        // Going through showLoading and hideLoading lets their guards skip restarting the
        // animation on every rebind.
        if (topCard.isLoading) showLoading() else hideLoading()
    }

    fun showLoading() {
        if (isLoading) return

        isLoading = true
        viewBinding.ivLoading.visibility = View.VISIBLE
        startLoadingAnimation()
    }

    fun hideLoading() {
        if (!isLoading) return

        isLoading = false
        viewBinding.ivLoading.visibility = View.GONE
        stopLoadingAnimation()
    }

    fun cleanup() {
        // This only stops the animator. isLoading and the visibility of ivLoading stay as they
        // are.
        stopLoadingAnimation()
    }

    // --- Setter 方法供外部注入逻辑 ---
    fun setOnPayMethodClickListener(listener: (Int) -> Unit) {
        onPayMethodClickListener = listener
    }

    fun setOnRenewalClickListener(listener: () -> Unit) {
        onRenewalClickListener = listener
    }


    private fun formatPrice(gear: PayGear?, payMethod: PayMethod?, price: Float): String? {
        // Null tells the caller to use its own fallback. Before calling LocalPriceUtils.getPrice,
        // a missing payType becomes -1 and a missing currency becomes an empty string.
        if (gear == null || price < 0) return null
        val method = payMethod?.payType ?: -1
        return LocalPriceUtils.getPrice(price, method, gear.tradeCurrency ?: "", false, gear)
    }

    //展示优惠价格文案
    private fun buildDailyPriceText(topCard: RenewalTopCardUI): String {
        val gear = topCard.gear ?: return ""
        // The text appears only when showDiscountPrice is exactly 1 and a discount cycle is
        // present. Its form is "<label> <price> /<cycle>", with a space before the slash, unlike
        // the follow-price text.
        if (gear.showDiscountPrice != 1 || gear.discountCycle.isBlank()) return ""
        val method = topCard.payMethod?.payType ?: -1
        val priceText = LocalPriceUtils.getPrice(
            originalPrice = gear.discountPriceToFloat(),
            payType = method,
            serviceUnit = gear.tradeCurrency ?: "",
            useGoogle = false,
            gear = gear
        )
        if (priceText.isBlank()) return ""
        return "${context.getString(StringIds.discountPriceLabel)} $priceText /${gear.discountCycle}"
    }

    // Top的积累价扩展
    private fun buildFollowPriceText(topCard: RenewalTopCardUI): String {
        val gear = topCard.gear ?: return ""
        // Each missing piece returns an empty string, which bind treats as hiding the view: a flag
        // other than 1, a blank source price, no formatted price, or a blank cycleStr.
        if (gear.showFollowPrice != 1 || gear.sourcePrice.isNullOrBlank()) return ""

        val sourcePriceText = formatPrice(gear, topCard.payMethod, gear.sourcePriceToFloat()) ?: ""
        if (sourcePriceText.isBlank()) return ""

        val cycleText = gear.cycleStr?.takeIf { it.isNotBlank() } ?: return ""
        return "${context.getString(StringIds.followPriceLabel)} $sourcePriceText/$cycleText"
    }
}
