/*
 * Renders one recharge tier card and runs a shine effect shared by all recommended cards. bindData
 * records the gear and selection, fills the coin, bonus and price texts, sets the tag and
 * countdown, then starts or stops the shine. Shine timing lives in the companion object:
 * registered views sit in a weak map, and one main-thread Runnable, posted with a 2-second delay,
 * restarts every registered view that should still shine. Each finished animation asks for the
 * next trigger, and a timestamp check keeps only one trigger pending. releaseResource stops the
 * countdown and the shine and clears the tracked state.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.vip.api.AbsBaseGearView
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.RechargeGearUI
import com.torbedor.readnovel.wallet.impl.ResourceIds
import com.torbedor.readnovel.wallet.impl.databinding.WidgetRechargeNewGearBinding

import java.util.WeakHashMap

import app.resources.ColorIds
import app.resources.StringIds

import app.runtime.ViewUtils

import drawables.TagIds

/**
 * 充值档位视图（新样式）
 * 根据选中、推荐状态及暗色主题切换背景和文字颜色
 */
class DefaultRechargeGearNewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : AbsBaseGearView<RechargeGearUI>(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Passing this as the parent attaches the inflated layout directly to the card.
     */
    private val binding = WidgetRechargeNewGearBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Holds at most one animator per view; each shine cycle cancels and replaces it.
     */
    private var shineAnimator: ObjectAnimator? = null

    // 当前档位数据和选中状态（内部跟踪，用于光效判定）
    private var currentGearData: PayGear? = null
    /**
     * Copy of uiData.isSelected from the last bindData. The global shine Runnable reads it later
     * through shouldShine, when no uiData is at hand.
     */
    private var isSelected: Boolean = false

    /**
     * 应用背景（根据选中、推荐和暗色状态切换）
     */
    private fun applyBackground(uiData: RechargeGearUI) {
        // Reads the gear stored by bindData, which assigns it before calling super.bindData. A
        // null gear counts as not recommended.
        val isRecommend = currentGearData?.isRecommend() == true

        when {
            uiData.isSelected -> {
                // 选中状态
                applySelectedBackground(isRecommend)
            }
            else -> {
                applyNormalBackground(isRecommend, uiData.isDark)
            }
        }
    }

    /**
     * 应用未选中状态的背景
     */
    private fun applyNormalBackground(isRecommend: Boolean, isDark: Boolean) {
        // Four cases: recommended or not, each with a dark and a light resource.
        val backgroundRes = when {
            isRecommend -> if (isDark) ResourceIds.bannerSale else ResourceIds.bannerRecommend
            else -> if (isDark) ResourceIds.bannerNotice else ResourceIds.bannerEvent
        }

        // The second layout depends only on dark mode when unselected.
        val secondBackgroundRes = if (isDark) ResourceIds.bannerSpecial else ResourceIds.bannerOffer

        binding.dividerView.setBackgroundResource(backgroundRes)
        binding.secondLayout.setBackgroundResource(secondBackgroundRes)
    }

    /**
     * 应用选中状态的背景
     */
    private fun applySelectedBackground(isRecommend: Boolean) {
        // The selected state ignores dark mode. Only recommendation changes the divider, and the
        // second layout always gets the same resource.
        val backgroundRes = if (isRecommend) ResourceIds.bannerDeal else ResourceIds.bannerTip
        binding.dividerView.setBackgroundResource(backgroundRes)
        binding.secondLayout.setBackgroundResource(ResourceIds.bannerLimited)
    }

    /**
     * 应用文字颜色（根据选中和暗色状态）
     */
    private fun applyTextColor(uiData: RechargeGearUI) {
        // 金币数量和赠送文字颜色
        val textColor = if (uiData.isDark) ColorIds.textInverse else ColorIds.textPrimary
        // The bonus line uses the secondary colour for the current mode, while the coin title uses
        // the primary one.
        val priceColor = if (uiData.isDark) ColorIds.textSecondaryInverse else ColorIds.textSecondary

        binding.titleText.setTextColor(context.getColor(textColor))
        binding.tvBonus.setTextColor(context.getColor(priceColor))

        // 价格文字颜色（根据选中状态）
        val subtitleColor = if (uiData.isSelected) ColorIds.textInverse else ColorIds.textPrice
        // The price colour depends only on selection, not on dark mode.
        binding.subtitleText.setTextColor(context.getColor(subtitleColor))
    }

    /**
     * 处理推荐标签、促销标签和倒计时
     */
    private fun handleTagAndCountDown(
        uiData: RechargeGearUI,
        tagText: String?,
        onCountDownFinish: ((PayGear) -> Unit)?
    ) {
        // 先全部隐藏
        binding.llTagContainer.isVisible = false
        // Every part starts hidden, so nothing from a previous bind stays visible when the new
        // gear has no tag or countdown.
        binding.discountText.isVisible = false
        binding.countDownView.isVisible = false
        binding.iconEnd.isVisible = false

        // A null or empty tag shows no tag text, but the countdown below can still make the
        // container visible.
        val isTagHidden = tagText.isNullOrEmpty()

        // 1. 促销标签 或 推荐标签
        if (uiData.data?.isRecommend() == true) {
            // --- 推荐样式 ---
            binding.llTagContainer.setBackgroundResource(TagIds.recommendTagBackground)

            // Recommended tags use 14sp text with a 2dp start margin and show the end icon. Normal
            // tags use 12sp, no margin and no icon.
            if (!isTagHidden) {
                binding.llTagContainer.isVisible = true
                binding.iconEnd.isVisible = true
                binding.discountText.isVisible = true

                binding.discountText.text = tagText
                binding.discountText.textSize = 14f
                // The layout params are assigned back so the changed margin takes effect.
                binding.discountText.layoutParams =
                    (binding.discountText.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        marginStart = 2.dpToPx()
                    }
            }
        } else {
            // --- 普通促销样式 ---
            binding.llTagContainer.setBackgroundResource(TagIds.normalTagBackground)

            if (!isTagHidden) {
                binding.llTagContainer.isVisible = true
                binding.discountText.isVisible = true

                binding.discountText.text = tagText
                binding.discountText.textSize = 12f
                binding.discountText.layoutParams =
                    (binding.discountText.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        marginStart = 0
                    }
            }
        }

        // 2. 倒计时
        val countDownGear = uiData.data
        // countDown is compared with the wall clock in milliseconds. A value of now + 60000 shows
        // the countdown, and any value at or before now skips it.
        if (countDownGear != null && countDownGear.countDown > System.currentTimeMillis()) {
            binding.llTagContainer.isVisible = true

            // 强制重置 Layout 状态
            val paddingDp = 6.dpToPx()
            // Padding and width are set again on every bind to a fixed state: 6dp on each side of
            // the container and 88dp for the countdown.
            binding.llTagContainer.setPadding(paddingDp, 0, paddingDp, 0)

            val countDownParams = binding.countDownView.layoutParams
            countDownParams.width = 88.dpToPx()
            binding.countDownView.layoutParams = countDownParams
            binding.countDownView.setPadding(0, 0, 0, 0)
            (binding.countDownView.getChildAt(0) as? ViewGroup)?.setPadding(0, 0, 0, 0)

            // Hands the countdown view the gear, the container and the finish callback.
            binding.countDownView.bindData(countDownGear, binding.llTagContainer, onCountDownFinish)
        }
    }

    /**
     * 判断档位是否被选中
     */
    private fun isGearSelected(): Boolean = isSelected

    /**
     * Stops the countdown timer and the shine, and drops the card from the shine registry. Then it
     * clears the tracked gear and selection, so shouldShine returns false afterwards.
     */
    override fun releaseResource() {
        // 释放倒计时资源
        binding.countDownView.releaseTimer()
        releaseShineAnimation()
        // 清理状态
        currentGearData = null
        isSelected = false
    }

    /**
     * Fake bold is set on the title paint on every call.
     */
    override fun applyTheme(uiData: RechargeGearUI) {
        // 应用标题粗体
        binding.titleText.paint.isFakeBoldText = true

        // 应用文字颜色
        applyTextColor(uiData)

        // 应用背景
        applyBackground(uiData)

        // 设置 icon
        val badgeImageRes = if (uiData.isDark) {
            TagIds.darkBadgeImage
        } else {
            TagIds.lightBadgeImage
        }
        // iconBadge is also the view the shine animator slides and hides, so this image is what
        // travels across the card.
        binding.iconBadge.setImageResource(badgeImageRes)
    }

    override fun bindData(
        uiData: RechargeGearUI,
        gearData: PayGear,
        onCountDownFinish: ((PayGear) -> Unit)?
    ) {
        // 跟踪当前档位和选中状态（用于光效判定）
        currentGearData = gearData
        // Both values are stored before super.bindData so that code running inside it sees the new
        // gear.
        isSelected = uiData.isSelected

        super.bindData(uiData, gearData, onCountDownFinish)

        // 设置金币数量
        binding.titleText.text = gearData.coinAmount.orEmpty()

        // 设置赠送余额（仅当 voucherAmount > 0 时显示）
        binding.tvBonus.isVisible = gearData.voucherAmountToInt() > 0
        // Visibility is keyed on voucherAmountToInt, while the text shows bonusAmount with the
        // localized unit.
        if (binding.tvBonus.isVisible) {
            binding.tvBonus.text = "+${gearData.bonusAmount} ${context.getString(StringIds.bonusUnit)}"
        }

        // 设置价格
        val price = LocalPriceUtils.getPrice(
            gearData.tradeAmountToFloat(),
            uiData.payType,
            gearData.tradeCurrency.orEmpty(),
            true,
            gearData
        )
        binding.subtitleText.text = price

        // A bonusRatio of 20 gives the tag "+20%". Zero or below passes null, which hides the tag
        // text.
        handleTagAndCountDown(
            uiData,
            if (gearData.bonusRatio > 0) "+${gearData.bonusRatio}%" else null,
            onCountDownFinish
        )

        // Only a recommended, unselected gear shines. Every other case stops the shine and leaves
        // the registry.
        if (!gearData.isRecommend() || uiData.isSelected) {
            releaseShineAnimation()
        } else {
            startShineAnimation()
        }
    }

    // ==================== 光效管理 ====================

    private fun releaseShineAnimation() {
        // Removing the view from the registry keeps the global Runnable from restarting it.
        shineViews.remove(this)
        releaseShineAnimationInternal()
    }

    private fun releaseShineAnimationInternal() {
        // Listeners are removed before cancel. Cancelling fires onAnimationEnd, which would
        // otherwise hide the badge and schedule another trigger.
        shineAnimator?.removeAllListeners()
        shineAnimator?.cancel()
        shineAnimator = null
        binding.iconBadge.isInvisible = true
    }

    /**
     * Checked at each global trigger. A view that became selected or lost its recommendation stays
     * registered but is skipped.
     */
    private fun shouldShine(): Boolean =
        currentGearData?.isRecommend() == true && !isGearSelected()

    private fun startShineAnimation() {
        // An already registered view does not restart on rebind; it waits for the next global
        // trigger.
        if (shineViews.containsKey(this)) return
        shineViews[this] = true
        startShineAnimationInternal()
        scheduleNextGlobalShine()
    }

    private fun startShineAnimationInternal() {
        releaseShineAnimationInternal()

        // Screen width minus 16dp on each side. The animation ends at the width minus a fixed
        // fraction of it, truncated. For a width of 1000 px the fraction is 237.8, truncated to
        // 237, so the badge moves to 763 px.
        val containerWidth = ViewUtils.getScreenWidth(context) - 16.dpToPx() - 16.dpToPx()

        shineAnimator = ObjectAnimator.ofFloat(
            binding.iconBadge,
            "translationX",
            0f,
            (containerWidth - (containerWidth * 0.23780487f).toInt()).toFloat()
        ).apply {
            duration = PRICE_ANIM_DURATION
        }

        shineAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // The badge is only visible while it moves; the end callback hides it again.
                binding.iconBadge.isVisible = true
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                binding.iconBadge.isInvisible = true
                // Every ending animation asks for the next trigger; scheduleNextGlobalShine drops
                // duplicates.
                scheduleNextGlobalShine()
            }
        })

        shineAnimator?.start()
    }

    /**
     * State shared by all instances. The handler runs the Runnable on the main thread, the weak
     * map lets collected views drop out, and nextShineTime blocks duplicate scheduling.
     */
    companion object {
        private const val PRICE_ANIM_DURATION = 1000L
        private const val SHINE_INTERVAL = 2000L

        /** 主线程共享 Handler */
        private val sharedHandler = Handler(Looper.getMainLooper())

        /** 下次光动画触发时间戳（用于去重） */
        private var nextShineTime: Long = 0L

        /** 统一光动画 Runnable */
        private val sharedShineRunnable = Runnable { triggerAllShine() }

        /** 参与光动画的 View 集合 */
        private val shineViews = WeakHashMap<DefaultRechargeGearNewView, Boolean>()

        /** 触发所有参与光动画 View 的闪光 */
        private fun triggerAllShine() {
            // Only reads the map. startShineAnimationInternal does not register views, so the map
            // does not change during the loop.
            shineViews.keys.forEach { view ->
                if (view.shouldShine()) {
                    view.startShineAnimationInternal()
                }
            }
        }
    }

    /** 调度下一次全局光动画，已有未到期的调度时不重复调度 */
    private fun scheduleNextGlobalShine() {
        val now = System.currentTimeMillis()
        // 只有上次调度的触发时间已过时才重新调度
        if (nextShineTime <= now) {
            // Example: a call at 10,000 sets the trigger for 12,000. A call at 11,000 sees 12,000
            // > 11,000 and does nothing. The animations ending at 13,000 set 15,000 once, so the
            // cycle is 1s of motion and a 2s pause.
            nextShineTime = now + SHINE_INTERVAL
            // Removing the callback before posting leaves a single pending Runnable.
            sharedHandler.removeCallbacks(sharedShineRunnable)
            sharedHandler.postDelayed(sharedShineRunnable, SHINE_INTERVAL)
        }
    }
}
