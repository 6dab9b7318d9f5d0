/*
 * Renders one VIP subscription option from a PayGear and its VipGearUI into the inflated layout.
 * bindData fills in the rolling price, cycle text, description line, subtitle, voucher tag area
 * and discount button text. applyTheme picks colours and backgrounds from the dark flag and
 * whether the gear is recommended. A looping light sweep over iconBadge is kept in first, second
 * and animatorSet. That loop is rebuilt or torn down on every bind, on detach and in
 * releaseResource. When the coupon roll runs, the gear id is passed out through
 * removeVipCouponState at the end of bindData.
 */
package com.torbedor.readnovel.vip.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.ColorIds
import app.resources.StringIds
import com.yy.mobile.rollingtextview.strategy.Strategy
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.vip.api.AbsBaseGearView
import com.torbedor.readnovel.vip.databinding.WidgetVipGearViewBinding
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.base.util.dpToPx
import drawables.DrawableIds
import java.lang.ref.WeakReference

/**
 * Vip档位视图
 */
class VipGearView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : AbsBaseGearView<VipGearUI>(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * 视图绑定对象
     */
    private val viewBinding: WidgetVipGearViewBinding =
        WidgetVipGearViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Invoked with gearData.id as the last step of bindData, only when legalSourcePrice holds and
     * uiData.showVipCouponAnimation is true; when null, nothing is reported.
     */
    var removeVipCouponState: ((String) -> Unit)? = null

    /**
     * 动画第一步：
     */
    private var first: ObjectAnimator? = null

    /**
     * 动画第二步：
     */
    private var second: ObjectAnimator? = null


    /**
     * 组合动画
     */
    private var animatorSet: AnimatorSet? = null


    /**
     * 构建描述文本
     *
     * @param data 档位数据
     * @param sourcePriceStr 已格式化的 sourcePrice 字符串
     * @return 描述文本
     */
    private fun buildDesc(data: PayGear, sourcePriceStr: String): String {
        // Cases are tested top to bottom, so lock days override everything else. For example,
        // lockDays=3 with showFollowPrice=1 and showCancel=1 yields only the lock-days string. An
        // empty result makes bindData hide priceUnitText.
        return when {
            // 优先级 1：锁定天数
            data.lockDays > 0 -> {
                context.getString(StringIds.lockDaysDesc, data.lockDays.toString())
            }
            // 优先级 2：显示原价，可附带取消提示
            data.showFollowPrice == 1 && !data.sourcePrice.isNullOrBlank() -> {
                // data.sourcePrice is only checked for blankness; the already formatted
                // sourcePriceStr is what gets shown. With "$9.99", cycleStr "month" and
                // showCancel=1, this gives the label, " $9.99/month", a space and the cancel text.
                buildString {
                    append(context.getString(StringIds.sourcePriceLabel))
                    append(" ")
                    append(sourcePriceStr)
                    append("/")
                    append(data.cycleStr)
                    // 同时显示取消提示
                    if (data.showCancel == 1) {
                        append(" ")
                        append(context.getString(StringIds.cancelDesc))
                    }
                }
            }
            // 优先级 3：仅显示取消提示
            data.showCancel == 1 -> {
                context.getString(StringIds.cancelDesc)
            }
            // 无描述
            else -> ""
        }
    }

    /**
     * 初始化数字滚动动画配置
     */
    private fun initRollTextAnimation() {
        // Reapplied on every bindData before any price is assigned, so the next text changes roll
        // for 500 ms with ease-in-out timing.
        viewBinding.priceText.setAnimationDuration(500L)
        viewBinding.priceText.setCharStrategy(Strategy.NormalAnimation())
        // 只对数字字符做滚动
        viewBinding.priceText.addCharOrder("0123456789")
        viewBinding.priceText.setAnimationInterpolator(AccelerateDecelerateInterpolator())
    }

    /**
     * Listeners are removed before cancel because cancelling an AnimatorSet still fires
     * onAnimationEnd, whose listener would restart the loop. Nulling the fields also makes that
     * listener's animatorSet lookup return null.
     */
    private fun releaseAnimation() {
        first?.removeAllListeners()
        first?.cancel()
        first = null
        second?.removeAllListeners()
        second?.cancel()
        second = null
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
        animatorSet = null
    }

    /**
     * 重置 RollingTextView 的动画状态
     */
    private fun resetRollTextState() {
        // Blanks the price so the next assignment starts from empty rather than from whatever gear
        // this reused view showed before.
        viewBinding.priceText.text = ""
    }

    /**
     * Splits the text right after its only '%', for example "30% OFF" gives ["30%", "OFF"]. It
     * returns null when there is no '%' or more than one, or when either side is blank after
     * trimming, so "30%" alone gives null.
     */
    private fun splitByPercent(text: String): Array<String>? {
        val count = text.count { it == '%' }
        if (count != 1) return null

        val index = text.indexOf('%')
        // take(index + 1) keeps the '%' in the first part, so the larger size span covers the
        // number together with its sign.
        val first = text.take(index + 1).trim()
        val second = text.substring(index + 1).trim()

        if (first.isEmpty() || second.isEmpty()) return null

        return arrayOf(first, second)
    }

    /**
     * Builds the sweep loop: the badge slides across for 800 ms, holds for 3000 ms, then the set
     * starts again. Releasing first keeps repeated binds from stacking several loops on the same
     * badge.
     */
    private fun startSubscribeButtonAnimation() {
        releaseAnimation()
        // 光效从按钮左侧外平移到右侧外，随后停顿，循环播放
        val slideWidth = 94.dpToPx()
        // The badge starts one labelWidth left of its origin and ends one labelWidth past
        // slideWidth, so it enters and leaves fully. If dpToPx turns 32 into 64 and 94 into 188,
        // labelWidth is 116 and the badge moves from -116 to 304.
        val labelWidth = (32.dpToPx() * 1.8125F).toInt()
        val lightWidth = labelWidth.toFloat()
        first =
            ObjectAnimator.ofFloat(
                viewBinding.iconBadge,
                "translationX",
                -lightWidth,
                slideWidth + lightWidth
            )
        first?.duration = 800L
        // The badge is visible only while sliding; INVISIBLE keeps its layout space during the
        // hold.
        first?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                viewBinding.iconBadge.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                viewBinding.iconBadge.visibility = View.INVISIBLE
            }
        })
        // Animating alpha from 1 to 1 changes nothing on screen; it only fills the 3000 ms pause
        // in the sequence.
        second =
            ObjectAnimator.ofFloat(viewBinding.iconBadge, "alpha", 1f, 1f)
        second?.duration = 3000L
        animatorSet = AnimatorSet()
        animatorSet?.playSequentially(first, second)
        // The restart listener reaches the view only through this weak reference. It restarts
        // whatever animatorSet currently holds, so the loop ends once releaseAnimation sets it to
        // null.
        val weakRefSubscribeView = WeakReference(this)
        animatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Starting the same set from its own end callback is what makes the sweep repeat
                // indefinitely.
                weakRefSubscribeView.get()?.animatorSet?.start()
            }
        })
        animatorSet?.start()
    }

    /**
     * Stops the sweep when the view leaves the window; it only starts again when bindData runs for
     * a gear with isHand == 1.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseAnimation()
    }

    /**
     * Besides the animations, this also stops the countdown timer in countDownView.
     */
    override fun releaseResource() {
        releaseAnimation()
        viewBinding.countDownView.releaseTimer()
    }

    /**
     * Recommended gears get the same recommend resources in both dark and light mode. Other gears
     * get the dark or light normal set. A null uiData.data counts as not recommended.
     */
    override fun applyTheme(uiData: VipGearUI) {
        // 使用反射获取内部的 textPaint 并设置粗体
        try {
            // getDeclaredField searches only priceText's exact class. If the field is missing, the
            // exception is logged, the price stays regular weight, and the colour setup below
            // still runs.
            val textPaintField = viewBinding.priceText.javaClass.getDeclaredField("textPaint")
            textPaintField.setAccessible(true)
            (textPaintField.get(viewBinding.priceText) as? Paint)?.isFakeBoldText = true
        } catch (e: Exception) {
            ILog.e("VipGearView", "Failed to set fakeBoldText for price", e)
        }

        if (uiData.isDark) {
            val data = uiData.data
            if (data != null && data.isRecommend()) {
                viewBinding.avatarImage.setImageResource(DrawableIds.avatarRecommend)
                viewBinding.priceText.setTextColor(context.getColor(ColorIds.gearPriceRecommend))
                viewBinding.container.setBackgroundResource(DrawableIds.containerRecommend)
                viewBinding.tagText.setTextColor(context.getColor(ColorIds.gearTagRecommend))

                viewBinding.originalPriceText.setTextColor(context.getColor(ColorIds.gearPriceRecommend))
                viewBinding.priceUnitText.setTextColor(context.getColor(ColorIds.gearDescRecommend))
                viewBinding.subtitleText.setBackgroundResource(DrawableIds.subtitleRecommend)
                viewBinding.subtitleText.setTextColor(context.getColor(ColorIds.gearSubtitleRecommend))
                viewBinding.descText.setTextColor(context.getColor(ColorIds.gearSubscribeRecommend))
                viewBinding.descText.setBackgroundResource(DrawableIds.descRecommend)

            } else {
                viewBinding.avatarImage.setImageResource(DrawableIds.darkAvatarNormal)
                viewBinding.priceText.setTextColor(context.getColor(ColorIds.gearPriceDark))
                viewBinding.container.setBackgroundResource(DrawableIds.darkContainerNormal)
                viewBinding.tagText.setTextColor(context.getColor(ColorIds.gearTagDark))

                viewBinding.originalPriceText.setTextColor(context.getColor(ColorIds.gearPriceDark))
                viewBinding.priceUnitText.setTextColor(context.getColor(ColorIds.gearDescDark))
                viewBinding.subtitleText.setBackgroundResource(DrawableIds.darkSubtitleNormal)
                viewBinding.subtitleText.setTextColor(context.getColor(ColorIds.gearSubtitleDark))
                viewBinding.descText.setTextColor(context.getColor(ColorIds.gearSubscribeDark))
                viewBinding.descText.setBackgroundResource(DrawableIds.darkDescNormal)
            }
        } else {
            val data = uiData.data
            if (data != null && data.isRecommend()) {
                viewBinding.avatarImage.setImageResource(DrawableIds.avatarRecommend)
                viewBinding.priceText.setTextColor(context.getColor(ColorIds.gearPriceRecommend))
                viewBinding.container.setBackgroundResource(DrawableIds.containerRecommend)
                viewBinding.tagText.setTextColor(context.getColor(ColorIds.gearTagRecommend))

                viewBinding.originalPriceText.setTextColor(context.getColor(ColorIds.gearPriceRecommend))
                viewBinding.priceUnitText.setTextColor(context.getColor(ColorIds.gearDescRecommend))
                viewBinding.subtitleText.setBackgroundResource(DrawableIds.subtitleRecommend)
                viewBinding.subtitleText.setTextColor(context.getColor(ColorIds.gearSubtitleRecommend))
                viewBinding.descText.setTextColor(context.getColor(ColorIds.gearSubscribeRecommend))
                viewBinding.descText.setBackgroundResource(DrawableIds.descRecommend)
            } else {
                viewBinding.avatarImage.setImageResource(DrawableIds.lightAvatarNormal)
                viewBinding.priceText.setTextColor(context.getColor(ColorIds.gearPriceLight))
                viewBinding.container.setBackgroundResource(DrawableIds.lightContainerNormal)
                viewBinding.tagText.setTextColor(context.getColor(ColorIds.gearTagLight))

                viewBinding.originalPriceText.setTextColor(context.getColor(ColorIds.gearPriceLight))
                viewBinding.priceUnitText.setTextColor(context.getColor(ColorIds.gearDescLight))
                viewBinding.subtitleText.setBackgroundResource(DrawableIds.lightSubtitleNormal)
                viewBinding.subtitleText.setTextColor(context.getColor(ColorIds.gearSubtitleLight))
                viewBinding.descText.setTextColor(context.getColor(ColorIds.gearSubscribeLight))
                viewBinding.descText.setBackgroundResource(DrawableIds.lightDescNormal)
            }
        }
    }

    /**
     * Runs super.bindData first, then fills every part of the layout. handleTimeLimit is called
     * after the texts are set, and the badge animation and coupon callback come last. Each part is
     * set on every call because the view may be reused for another gear.
     */
    override fun bindData(
        uiData: VipGearUI,
        gearData: PayGear,
        onCountDownFinish: ((PayGear) -> Unit)?
    ) {
        super.bindData(uiData, gearData, onCountDownFinish)
        // 构建价格
        initRollTextAnimation()
        //构建周期文案
        if (gearData.discountStage != null) {
            // The discount stage's cycleStr is shown as is, without the "/" prefix used for the
            // plain cycle.
            viewBinding.originalPriceText.text = gearData.discountStage.cycleStr.toString()
        } else {
            // For example, cycleStr "month" becomes "/month".
            viewBinding.originalPriceText.text = "/${gearData.cycleStr}"
        }
        //构建选中图标
        viewBinding.iconRight.visibility = if (uiData.isSelected) View.VISIBLE else View.GONE

        // 构造金额
        val price = LocalPriceUtils.getPrice(
            gearData.tradeAmountToFloat(), // 交易金额
            uiData.payType,
            gearData.tradeCurrency ?: "",
            useGoogle = true,
            gear = gearData
        )

        //原价格
        val sourcePrice = LocalPriceUtils.getPrice(
            gearData.sourcePriceToFloat(), // 原始金额
            uiData.payType,
            gearData.tradeCurrency ?: ""
        )

        // 代金券动画：先显示原价，再滚动到现价
        if (legalSourcePrice(gearData) && uiData.showVipCouponAnimation) {
            // Assigning the source price and then the traded price right away makes the roll run
            // from one to the other. For example, "$9.99" rolls down to "$4.99".
            resetRollTextState()
            viewBinding.priceText.text = sourcePrice
            viewBinding.priceText.text = price
        } else {
            resetRollTextState()
            viewBinding.priceText.text = price
        }

        // 构造代金券文案
        if (gearData.voucherAmountToInt() > 0) {
            // 有代金券：显示代金券文案，描述文本右侧对齐图标
            viewBinding.container.visibility = View.VISIBLE
            // The tag and the avatar-anchored description appear only when voucherAmountToInt() is
            // above zero, but the tag text uses bonusAmount.
            viewBinding.tagText.text =
                context.getString(StringIds.bonusAmountTag, gearData.bonusAmount) + "!"
            (viewBinding.priceUnitText.layoutParams as ConstraintLayout.LayoutParams).rightToLeft =
                ConstraintLayout.LayoutParams.UNSET
            (viewBinding.priceUnitText.layoutParams as ConstraintLayout.LayoutParams).rightToRight =
                viewBinding.avatarImage.id
            // Anchored to the avatar next to the voucher area, the description gets one line. When
            // it ends at descText, the else branch allows two.
            viewBinding.priceUnitText.maxLines = 1
        } else {
            // 无代金券：隐藏代金券区域，描述文本右侧对齐订阅按钮
            viewBinding.container.visibility = View.GONE
            (viewBinding.priceUnitText.layoutParams as ConstraintLayout.LayoutParams).rightToRight =
                ConstraintLayout.LayoutParams.UNSET
            (viewBinding.priceUnitText.layoutParams as ConstraintLayout.LayoutParams).rightToLeft =
                viewBinding.descText.id
            viewBinding.priceUnitText.maxLines = 2
        }
        // 描述文本：使用辅助方法统一构建
        val desc = buildDesc(gearData, sourcePrice)
        // A blank description hides the view entirely, so it takes no space in the constraint
        // chain.
        if (desc.isNotBlank()) {
            viewBinding.priceUnitText.visibility = View.VISIBLE
            viewBinding.priceUnitText.text = desc
        } else {
            viewBinding.priceUnitText.visibility = View.GONE
        }

        // In review mode the option at index 1 always gets the review subtitle, regardless of
        // showDiscountPrice.
        if (GlobalSwitch.isPhReviewModel() && uiData.index == 1) {
            // PH 审核特殊逻辑
            viewBinding.subtitleText.visibility = View.VISIBLE
            viewBinding.subtitleText.text =
                "${context.getString(StringIds.phReviewSubtitle)}"

        } else {
            if (gearData.showDiscountPrice == 1) {
                val discountPrice = LocalPriceUtils.getPrice(
                    gearData.discountPriceToFloat(),
                    uiData.payType,
                    gearData.tradeCurrency ?: ""
                )
                viewBinding.subtitleText.visibility = View.VISIBLE
                // The text reads as the label, the formatted discount price, then " /" and
                // discountCycle, for example the label followed by "$2.99 /week".
                viewBinding.subtitleText.text =
                    "${context.getString(StringIds.discountPriceLabel)} $discountPrice /${gearData.discountCycle}"
            } else {
                viewBinding.subtitleText.visibility = View.GONE
            }
        }
        // handleTimeLimit receives the price layout, title and countdown views, plus the callback
        // for when the countdown finishes.
        handleTimeLimit(
            uiData, viewBinding.priceLayout, viewBinding.titleText, viewBinding.countDownView,
            onCountDownFinish
        )
        // 处理优惠文本
        when (gearData.discountType) {
            // 直接展示优惠文案
            "iap_gift" -> {
                // Every branch sets the bold flag explicitly because the view keeps its paint
                // state between binds.
                viewBinding.descText.paint.isFakeBoldText = false
                // When there is no discountText, the button falls back to the default subscribe
                // string.
                gearData.discountText?.let { discountText ->
                    VipUtils.setDynamicTextSize(
                        viewBinding.descText,
                        discountText.length,
                        VipUtils.fontForTextUpTo(18f, 5),
                        VipUtils.fontForTextUpTo(15f, Int.MAX_VALUE)
                    )
                    viewBinding.descText.text = discountText
                } ?: run {
                    viewBinding.descText.text = context.getString(StringIds.subscribeDefault)
                }
            }
            // 折扣展示样式：xx%
            "sub_discount" -> {
                viewBinding.descText.paint.isFakeBoldText = false
                gearData.discountText?.let { discountText ->
                    val parts = splitByPercent(discountText)
                    if (parts != null) {
                        // The two parts are joined without a space. "30% OFF" becomes "30%OFF",
                        // with "30%" at 18 dip and "OFF" at 12 dip, since the true flag makes the
                        // sizes dip.
                        val spannable = SpannableString(parts[0] + parts[1])
                        spannable.setSpan(
                            AbsoluteSizeSpan(18, true),
                            0,
                            parts[0].length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannable.setSpan(
                            AbsoluteSizeSpan(12, true),
                            parts[0].length,
                            spannable.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        viewBinding.descText.text = spannable
                    } else {
                        // Text that cannot be split at a single '%' is shown unstyled.
                        viewBinding.descText.text = discountText
                    }
                } ?: run {
                    viewBinding.descText.text = context.getString(StringIds.subscribeDefault)
                }
            }
            // 减免金额，展示样式：-金额
            "sub_reduce" -> {
                viewBinding.descText.paint.isFakeBoldText = false
                gearData.discountText?.let { discountText ->
                    try {
                        // discountText must parse as a number, such as "2.5". Anything else throws
                        // and the catch leaves the button empty. A payType of -1 is passed to
                        // getPrice.
                        val amount = discountText.toFloat()
                        val priceStr = LocalPriceUtils.getPrice(
                            amount,
                            -1,
                            gearData.tradeCurrency ?: ""
                        )

                        VipUtils.setDynamicTextSize(
                            viewBinding.descText,
                            priceStr.length,
                            VipUtils.fontForTextUpTo(18f, 5),
                            VipUtils.fontForTextUpTo(15f, Int.MAX_VALUE)
                        )
                        // If getPrice returns "$2.50", the button reads "-$2.50".
                        viewBinding.descText.text = "-$priceStr"
                    } catch (e: Exception) {
                        viewBinding.descText.text = ""
                    }
                } ?: run {
                    // Unlike the other branches, a missing discountText here leaves the button
                    // empty instead of showing the default subscribe text.
                    viewBinding.descText.text = ""
                }
            }
            // 默认
            else -> {
                // This is the only branch that sets a fixed size, 13 dip, and turns bold on.
                viewBinding.descText.paint.isFakeBoldText = true
                viewBinding.descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                viewBinding.descText.text = context.getString(StringIds.subscribeDefault)
            }
        }
        // Only gears with isHand == 1 get the sweep; for any other gear, a loop left from an
        // earlier bind of this view is stopped.
        if (gearData.isHand == 1) {
            startSubscribeButtonAnimation()
        } else {
            releaseAnimation()
        }

        // Uses the same condition that chose the source-to-price roll above, so the id is reported
        // only when that roll was started.
        if (legalSourcePrice(gearData) && uiData.showVipCouponAnimation) {
            removeVipCouponState?.invoke(gearData.id)
        }
    }

}
