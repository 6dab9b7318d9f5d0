/*
 * A ConstraintLayout card that shows the user's balance, an unlock cost and an auto-unlock
 * checkbox, and passes taps to callbacks supplied by the caller. bindData stores the cost.
 * updateBalance later checks new balances against that stored cost, so bindData should run first;
 * until then the cost is 0 and the button stays dimmed. The checkbox reads its state from the
 * reader provider and writes it back there. If there is no provider, the box shows as checked and
 * nothing is written. applyTheme switches the colours and drawables between a dark set and a light
 * set.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.impl.ResourceIds
import com.torbedor.readnovel.wallet.impl.databinding.ShortChapterUnlockViewBinding
import com.torbedor.utils.extension.gone
import app.resources.ColorIds
import app.resources.DrawableIds

/**
 * 短章节解锁卡片 View：展示余额、解锁花费与自动解锁开关。
 */
class ShortChapterUnlockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToRoot true adds the layout's views as direct children of this card.
     */
    private val binding = ShortChapterUnlockViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * This can be null, so every use below goes through a safe call or an explicit true check.
     */
    private val readerProvider: IReader? = IReader.insOrNull()

    /** 解锁所需数量，通过 bindData() 设置 */
    private var currentCost: Int = 0

    /**
     * The colon is appended once per instance, and the bottom bonus row is hidden unless
     * isSafeAudit() returns true.
     */
    init {
        setBackgroundResource(ColorIds.colorUpperB1)
        // 标签后追加冒号
        binding.tvBalanceLabel.text = binding.tvBalanceLabel.text.toString() + ":"
        if(!GlobalSwitch.isSafeAudit()) binding.llBottom.gone()
    }

    /**
     * 根据余额刷新解锁按钮的启用/禁用状态
     *
     * 规则：余额 ≥ 所需数量且所需数量 > 0 时可点解锁，否则置灰且不可点击
     */
    private fun updateUnlockBtnState(balance: Int) {
        // For example, balance 5 and cost 5 enables the button, balance 4 dims it, and cost 0 dims
        // it whatever the balance is.
        if (balance >= currentCost && currentCost > 0) {
            binding.clUnlockBtn.alpha = 1.0f
            binding.clUnlockBtn.isClickable = true
        } else {
            binding.clUnlockBtn.alpha = 0.35f
            binding.clUnlockBtn.isClickable = false
        }
    }

    /**
     * 应用亮色/暗色主题样式
     */
    fun applyTheme(isDark: Boolean) {
        if (isDark) {
            // 暗色模式
            val textPrimaryColor = context.getColor(ColorIds.colorUpperP0)
            val textHintColor = context.getColor(ColorIds.colorUpperI0)
            val textTertiaryColor = context.getColor(ColorIds.colorLowerN0)

            binding.tvBalanceLabel.setTextColor(textPrimaryColor)
            binding.tvBalance.setTextColor(textPrimaryColor)
            binding.tvTip.setTextColor(textHintColor)
            binding.clUnlockBtn.setBackgroundResource(ResourceIds.`iconWarning`)
            binding.tvUnlockLabel.setTextColor(textTertiaryColor)
            binding.tvCost.setTextColor(textTertiaryColor)

            binding.ivTipIcon.setColorFilter(textHintColor)

            binding.vDivider.setBackgroundResource(ColorIds.colorUpperH0)

            // 自动解锁开关 CheckBox
            binding.autoOrder.setTextColor(context.getColor(ColorIds.colorUpperM0))
            binding.autoOrder.setButtonDrawable(DrawableIds.drawableUpperG)
        } else {
            // 亮色模式
            val textPrimaryColor = context.getColor(ColorIds.colorUpperA)
            val textHintColor = context.getColor(ColorIds.colorLowerX)
            val textTertiaryColor = context.getColor(ColorIds.colorUpperA0)

            binding.tvBalanceLabel.setTextColor(textPrimaryColor)
            binding.tvBalance.setTextColor(textPrimaryColor)
            binding.tvTip.setTextColor(textHintColor)
            binding.clUnlockBtn.setBackgroundResource(ResourceIds.`iconHint`)
            binding.tvUnlockLabel.setTextColor(textTertiaryColor)
            binding.tvCost.setTextColor(textTertiaryColor)

            // This removes the tint the dark branch put on the icon, so switching back to light
            // restores its own colours.
            binding.ivTipIcon.clearColorFilter()
            binding.vDivider.setBackgroundResource(ColorIds.colorLowerZ)

            binding.autoOrder.setTextColor(context.getColor(ColorIds.colorUpperA))
            binding.autoOrder.setButtonDrawable(DrawableIds.drawableUpperH)
        }
    }

    // ========== 数据绑定 ==========

    /**
     * 绑定完整数据
     * @param balance 用户当前余额
     * @param cost    解锁所需数量（≤ 0 时解锁按钮不可点击）
     */
    fun bindData(balance: Int, cost: Int) {
        // The cost must be stored before updateUnlockBtnState, which compares against it and is
        // reused by updateBalance.
        currentCost = cost
        binding.tvBalance.text = balance.toString()
        // A cost of 3 is shown as "x 3".
        binding.tvCost.text = "x $cost"
        updateUnlockBtnState(balance)
        // The box is reloaded from the provider, so any earlier toggle is replaced by the stored
        // setting.
        updateAutoOrderState()
    }

    /**
     * 余额变化后单独刷新
     * 只更新余额和解锁按钮状态，不重置自动解锁开关
     * @param balance 用户最新余额
     */
    fun updateBalance(balance: Int) {
        binding.tvBalance.text = balance.toString()
        updateUnlockBtnState(balance)
    }

    /**
     * 同步自动解锁开关状态
     */
    fun updateAutoOrderState() {
        ILog.d("ShortChapterUnlockView","赋值 "+System.currentTimeMillis())
        // With no provider the result falls back to true.
        binding.autoOrder.isChecked = readerProvider?.isShortBonusAutoUnlockUIEnabled() ?: true
    }

    // ========== 点击事件 ==========

    /** 自动解锁开关（CheckBox）点击 */
    fun setAutoOrderClickListener(listener: () -> Unit) {
        // Taps within 200 ms of each other are debounced.
        binding.autoOrder.withDebounceClick(200) {
            // 注意：CheckBox 点击时 UI 状态已经切换（Android checkbox 默认行为）
            val isChecked = binding.autoOrder.isChecked
            readerProvider?.shortBonusAutoUnlockUIEnabled(isChecked)
            // Checking the box only records the UI flag, and auto unlock is switched on later by
            // the unlock button. Unchecking turns off both flags and then calls the listener.
            if(!isChecked) {
                // 取消勾选时关闭自动解锁并回调
                readerProvider?.shortBonusAutoUnlockEnabled(false)
                listener()
            }

        }
    }

    /** 领取免费奖励点击 */
    fun setOnGetFreeBonusClickListener(listener: () -> Unit) {
        binding.llBottom.withDebounceClick {
            listener()
        }
    }

    /** 帮助图标点击 */
    fun setOnHelpClickListener(listener: () -> Unit) {
        binding.ivHelp.withDebounceClick {
            listener()
        }
    }

    /** 解锁按钮点击 */
    fun setOnUnlockClickListener(listener: () -> Unit) {
        binding.clUnlockBtn.withDebounceClick {
            // The check is written as == true because the safe call yields a nullable Boolean.
            // Since readerProvider is a val, the next line can call it without a safe call. When
            // the UI flag is on, tapping the button turns on auto unlock before the callback runs.
            if (readerProvider?.isShortBonusAutoUnlockUIEnabled() == true) {
                readerProvider.shortBonusAutoUnlockEnabled(true)
            }
            listener()
        }
    }

}
