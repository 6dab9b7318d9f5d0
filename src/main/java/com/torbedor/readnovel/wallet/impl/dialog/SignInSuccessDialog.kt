/*
 * Shows the rewards from a completed sign-in: base book coupons and points, a coin pack, and an
 * optional extra reward that the user earns by watching a rewarded ad. Callers build it with
 * newInstance, which packs everything into the arguments bundle; onViewCreated unpacks the bundle
 * into fields, then setupUI and setupClickListeners draw the views from those fields. The ad path
 * runs from the button click to playRewardAd, then through reportAdReward to the server, and the
 * dialog is dismissed once that report answers. The same extra amounts decide the window type sent
 * by the pop-up and click tracking events.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.StringIds
import com.cy.common.base.creative.IAdEntity
import com.torbedor.app.device.api.device
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.base.util.RewardToast
import com.torbedor.base.util.Toaster
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.ads.ReadRewardedAdManager
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.model.SignSubRewardNet
import com.torbedor.readnovel.wallet.impl.databinding.SignInSuccessDialogBinding
import com.torbedor.readnovel.wallet.api.IWalletBalance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 签到成功弹窗
 * 支持基础奖励 + 广告额外奖励的展示
 */
class SignInSuccessDialog : BaseDialogFragment() {

    /**
     * Holds the source values, the argument keys and the factory that builds the dialog.
     */
    companion object {
        private const val TAG = "SignInSuccessDialog"

        // 来源常量
        const val SOURCE_HOME = "home"
        /**
         * Each source maps to its own ad position in getAdPosition; any other value falls to its
         * else branch.
         */
        const val SOURCE_READ_CONTENT = "read_content"
        const val SOURCE_SHORT_READ_CONTENT = "short_read_content"

        // 参数常量
        private const val PARAM_REWARD = "reward"
        /**
         * Bundle keys written by newInstance and read back in onViewCreated; a key must match on
         * both sides or the value reads back as null or false.
         */
        private const val PARAM_SOURCE = "source"
        private const val PARAM_BOOK_ID = "book_id"
        private const val PARAM_CHAPTER_ID = "chapter_id"
        private const val PARAM_SHOW_WELFARE_ENTRY = "show_welfare_entry"
        private const val PARAM_WELFARE_ENTRY_TEXT = "welfare_entry_text"
        private const val PARAM_WELFARE_ENTRY_CLAIM_BUTTON_TEXT = "welfare_entry_claim_button_text"
        private const val PARAM_WELFARE_ENTRY_JUMP_URL = "welfare_entry_jump_url"

        /**
         * 创建签到成功弹窗
         * @param reward 签到成功后的奖励信息
         * @param source 弹窗来源（SOURCE_HOME/SOURCE_READ_CONTENT/SOURCE_SHORT_READ_CONTENT）
         */
        fun newInstance(
            reward: SignSubRewardNet,
            source: String,
            bookId: String? = null,
            chapterId: String? = null,
            showWelfareEntry: Boolean = false,
            welfareEntryText: String? = null,
            welfareEntryClaimButtonText: String? = null,
            welfareEntryJumpUrl: String? = null
        ): SignInSuccessDialog {
            // Everything goes into the arguments bundle and not into fields, because the fragment
            // framework keeps the arguments when it recreates the dialog. Null strings are stored
            // as null and read back as null.
            val fragment = SignInSuccessDialog()
            fragment.arguments = Bundle().apply {
                putParcelable(PARAM_REWARD, reward)
                putString(PARAM_SOURCE, source)
                putString(PARAM_BOOK_ID, bookId)
                putString(PARAM_CHAPTER_ID, chapterId)
                putBoolean(PARAM_SHOW_WELFARE_ENTRY, showWelfareEntry)
                putString(PARAM_WELFARE_ENTRY_TEXT, welfareEntryText)
                putString(PARAM_WELFARE_ENTRY_CLAIM_BUTTON_TEXT, welfareEntryClaimButtonText)
                putString(PARAM_WELFARE_ENTRY_JUMP_URL, welfareEntryJumpUrl)
            }
            return fragment
        }

    }

    /**
     * Assigned in onCreateView; every setup and tracking method reads it, so none of them may run
     * before the view exists.
     */
    private lateinit var viewBinding: SignInSuccessDialogBinding

    /** 签到基础获得书券数 */
    private var bonusAmount: Long = 0

    /** 签到基础获得积分数 */
    private var pointsAmount: Long = 0

    /** 金币包数量 */
    private var coinPackAmount: Long = 0

    /** 广告额外获得书券数 */
    private var extraBonusAmount: Long = 0

    /** 广告额外获得积分数 */
    private var extraPointsAmount: Long = 0

    /** 广告配置 */
    private var adPosition: String? = null
    /**
     * Copied from the reward's ad config and passed to the ad reward request, where a null becomes
     * an empty string.
     */
    private var taskType: String? = null
    private var taskId: String? = null
    private var behavior: String? = null

    /** 弹窗来源 */
    private var source: String? = null

    /**
     * Read from the arguments in onViewCreated.
     */
    private var bookId: String? = null
    private var chapterId: String? = null
    /**
     * The welfare entry fields feed updateWelfareEntryView and the welfare entry click handler.
     */
    private var showWelfareEntry: Boolean = false
    private var welfareEntryText: String? = null
    private var welfareEntryClaimButtonText: String? = null
    private var welfareEntryJumpUrl: String? = null


    /**
     * 获取广告位置
     */
    private fun getAdPosition(): String {
        // Derives the ad position from the source, so a SOURCE_HOME dialog shows and reports its
        // ad as "check_in_success_pop_home". Both playRewardAd and the exposure report in setupUI
        // use it.
        return when (source) {
            SOURCE_HOME -> "check_in_success_pop_home"
            SOURCE_SHORT_READ_CONTENT -> "short_check_in_pop"
            SOURCE_READ_CONTENT -> "long_check_in_pop"
            else -> ""
        }
    }

    /**
     * 播放激励广告
     */
    private fun playRewardAd() {
        // Without a host activity no ad is requested and the dialog stays open.
        val activity = this.activity ?: return
        // The callback receives whether the ad was shown and the ad entity that the reward report
        // needs.
        ReadRewardedAdManager.tryShowAd(getAdPosition(), { isShowed, iAdEntity ->
            if (!isAdded) {
                ILog.w(TAG, "Fragment已不在活跃状态，忽略广告回调")
                return@tryShowAd
            }
            try {
                // The reward is only reported when the ad was actually shown. Dismissal waits for
                // the report's answer, so the dialog stays on screen until the server replies.
                if (isShowed) {
                    reportAdReward(iAdEntity) { isSuccess ->
                        if (isSuccess) {
                            // The toast shows only the extra ad amounts, not the base plus extra
                            // totals drawn on the card.
                            showRewardToast(extraBonusAmount, extraPointsAmount)
                        } else {
                            Toaster.centerShow(StringIds.adRewardFailed)
                        }
                        dismiss()
                    }
                } else {
                    dismiss()
                }
            } catch (e: Exception) {
                ILog.e(TAG, "广告回调处理发生异常", e)
                dismiss()
            }
        }, activity)
    }

    /**
     * 上报广告奖励
     */
    private fun reportAdReward(adVideoEntity: IAdEntity?, callback: (Boolean) -> Unit) {
        // The progress dialog is shown before the request and hidden first thing in the result
        // callback, on both success and failure.
        activity?.let {
            IDialogTaskManager.instOrNull()?.showCommonProgressDialog(
                it,
                "ad_checkin_success_report",
                ColorIds.progressBackground,
                ColorIds.progressIndicator
            )
        }

        // Missing ad task fields are sent as empty strings.
        val taskType = this.taskType ?: ""
        val taskId = this.taskId ?: ""
        val behavior = this.behavior ?: ""
        // With a null ad entity, both the flow id and the position are sent as null.
        val adFlowUniqueId = adVideoEntity?.flowUniqueId
        val adPos = adVideoEntity?.exposePos

        ReadRewardedAdManager.getAdReward(taskType, taskId, behavior, adFlowUniqueId, adPos) {
            IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()
            if (it.isSuccess) {
                ILog.d(TAG, "广告上报成功")
                AdSDKInit.reportUserVideoRewardSuccess(adVideoEntity)
                // The balance refresh is launched without waiting for it, so callback(true), and
                // with it the toast and dismiss, runs right away.
                lifecycleScope.launch {
                    reportAdRewardSync()
                }
                callback(true)
            } else {
                ILog.e(TAG, "广告上报失败", it.exceptionOrNull())
                // Error details are attached only for an HttpException. For example, code 500 with
                // a null message and a cause whose message is "timeout" gives error_code "500" and
                // error_msg "timeout". Without any message the value is "nil", and other
                // exceptions send null data.
                val data = if (it.exceptionOrNull() is HttpException) {
                    mapOf(
                        "error_code" to (it.exceptionOrNull() as HttpException).code.toString(),
                        "error_msg" to ((it.exceptionOrNull() as HttpException).message
                            ?: (it.exceptionOrNull() as HttpException).cause?.message ?: "nil")
                    )
                } else {
                    null
                }
                AdSDKInit.reportUserVideoRewardFail(adVideoEntity, data)
                callback(false)
            }
        }
    }


    /**
     * 广告奖励到账后刷新钱包余额
     */
    private suspend fun reportAdRewardSync() = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher; when no wallet balance instance is available, nothing is
        // requested.
        IWalletBalance.insOrNull()?.requestBalance()
    }

    /**
     * Makes the dialog as wide as the display; updateWelfareEntryView reuses this width when it
     * resizes the window.
     */
    override fun getDialogWidth(): Int {
        return device().displayWidth
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, since the dialog framework adds the view
        // itself.
        viewBinding = SignInSuccessDialogBinding.inflate(inflater, container, false)
        // Links this root's tracking node to the parent fragment's view tracking, if there is one,
        // so that the events sent from this dialog hang under that parent.
        ViewTrack(viewBinding.root) { _, _, _ -> false }
            .setAppointParentNode(parentFragment?.view?.getViewTrack())
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // "normal" when any extra ad reward exists, otherwise "basic"; setupClickListeners uses
        // the same rule.
        val windowType = if (extraBonusAmount > 0 || extraPointsAmount > 0) {
            "normal"
        } else {
            "basic"
        }
        // onResume runs again each time the dialog comes back, for example after a full-screen ad,
        // so this pop-up event can be sent more than once.
        viewBinding.root.doTrackEvent(
            "pop_window",
            JSONObject().apply {
                putIfAbsent("window_name", "check_in_suc")
                putIfAbsent("source", source)
                putIfAbsent("window_type", windowType)
                // "1" when the welfare entry is visible, "2" when it is not. This relies on
                // updateWelfareEntryView having already run from onViewCreated.
                putIfAbsent("button_status", if (viewBinding.welfareEntryContainer.isVisible) "1" else "2")
            }
        )
    }

    /**
     * 设置基础奖励展示（签到赠送的书券和积分）
     */
    private fun setupBaseRewardUI(bonusAmount: Long, pointsAmount: Long, coinPackAmount: Long) {
        // Picks one of three base layouts. With bonus 10 and points 0, only the coupon row shows
        // "+10". When both are 0, no branch matches and the three containers keep their layout
        // visibility.
        when {
            bonusAmount > 0 && pointsAmount > 0 -> {
                // 显示书券+积分
                viewBinding.llBaseBonusPointsContainer.isVisible = true
                viewBinding.llBaseBonusContainer.isVisible = false
                viewBinding.llBasePointsContainer.isVisible = false
                viewBinding.tvSignInBothBookCoin.text =
                    "+$bonusAmount"
                viewBinding.tvSignInBothPoint.text =
                    "+$pointsAmount"
            }

            bonusAmount > 0 -> {
                // 只显示书券
                viewBinding.llBaseBonusContainer.isVisible = true
                viewBinding.llBaseBonusPointsContainer.isVisible = false
                viewBinding.llBasePointsContainer.isVisible = false
                viewBinding.tvSignInBookCoin.text = "+$bonusAmount"
            }

            pointsAmount > 0 -> {
                // 只显示积分
                viewBinding.llBasePointsContainer.isVisible = true
                viewBinding.llBaseBonusPointsContainer.isVisible = false
                viewBinding.llBaseBonusContainer.isVisible = false
                viewBinding.tvSignInPoint.text = "+$pointsAmount"
            }
        }

        // 金币包展示
        if (coinPackAmount > 0) {
            viewBinding.llBaseCoinPackContainer.isVisible = true
            viewBinding.tvSignInCoin.text = "+$coinPackAmount"
        } else {
            viewBinding.llBaseCoinPackContainer.isVisible = false
        }
    }

    /**
     * 设置广告额外奖励展示（看广告额外获得的书券和积分）
     */
    private fun setupExtraRewardUI(extraBonusAmount: Long, extraPointsAmount: Long, coinPackAmount: Long) {
        // Adds the base fields to the extra parameters, so the card shows totals: base 10 plus
        // extra 20 coupons is drawn as "+30".
        val totalBonus = bonusAmount.plus(extraBonusAmount)
        val totalPoints = pointsAmount.plus(extraPointsAmount)
        // The branches follow the same three-way rule as the base rows, but test the totals.
        when {
            totalBonus > 0 && totalPoints > 0 -> {
                // 显示书券+积分
                viewBinding.llExtraBonusPointsContainer.isVisible = true
                viewBinding.llExtraBonusContainer.isVisible = false
                viewBinding.llExtraPointsContainer.isVisible = false
                viewBinding.tvExtraBothBookCoin.text =
                   "+$totalBonus"
                viewBinding.tvExtraBothPoint.text =
                    "+$totalPoints"
            }

            totalBonus > 0 -> {

                // 只显示书券
                viewBinding.llExtraBonusContainer.isVisible = true
                viewBinding.llExtraBonusPointsContainer.isVisible = false
                viewBinding.llExtraPointsContainer.isVisible = false
                viewBinding.tvExtraBookCoin.text = "+${totalBonus}"
            }

            totalPoints > 0 -> {
                // 只显示积分
                viewBinding.llExtraPointsContainer.isVisible = true
                viewBinding.llExtraBonusContainer.isVisible = false
                viewBinding.llExtraBonusPointsContainer.isVisible = false
                viewBinding.tvExtraPoint.text = "+${totalPoints}"
            }
        }

        // 金币包展示
        if (coinPackAmount > 0) {
            viewBinding.llExtraCoinPackContainer.isVisible = true
            viewBinding.tvExtraCoin.text = "+$coinPackAmount"
        } else {
            viewBinding.llExtraCoinPackContainer.isVisible = false
        }
    }

    /**
     * 设置按钮文案
     */
    private fun setupButtonText(extraBonusAmount: Long, extraPointsAmount: Long) {
        // Without a context, the button keeps its layout text.
        val context = this.context ?: return
        // When both extra amounts are positive, the text names only the coupon amount, as in the
        // coupon-only branch. When both are 0, the method returns and leaves the text unchanged.
        val buttonText = when {
            extraBonusAmount > 0 && extraPointsAmount > 0 -> {
                context.getString(
                    StringIds.watchAdExtraBonus,
                    extraBonusAmount.toString()
                )
            }

            extraBonusAmount > 0 -> {
                context.getString(
                    StringIds.watchAdExtraBonus,
                    extraBonusAmount.toString()
                )
            }

            extraPointsAmount > 0 -> {
                context.getString(
                    StringIds.watchAdExtraPoints,
                    extraPointsAmount.toString()
                )
            }

            else -> return
        }
        viewBinding.tvWatchAdButton.text = buttonText
    }

    /**
     * 设置UI展示
     */
    private fun setupUI() {

        // 设置基础奖励
        setupBaseRewardUI(bonusAmount, pointsAmount, coinPackAmount)

        // 判断是否有广告额外奖励
        val hasExtraReward = extraBonusAmount > 0 || extraPointsAmount > 0

        // Without an extra reward, the ad card, the promote image and the ad button are all
        // hidden, which leaves only the base reward and the close button.
        if (!hasExtraReward) {
            // 无广告额外奖励，隐藏额外奖励区域和按钮
            viewBinding.cardWatchAd.isVisible = false
            viewBinding.ivPromote.isVisible = false
            viewBinding.btnGetReward.isVisible = false

        } else {
            // 显示广告额外奖励
            setupExtraRewardUI(extraBonusAmount, extraPointsAmount,coinPackAmount)
            viewBinding.cardWatchAd.isVisible = true
            viewBinding.ivPromote.isVisible = true
            viewBinding.btnGetReward.isVisible = true

            // 设置按钮文案
            setupButtonText(extraBonusAmount, extraPointsAmount)


            // 上报广告入口展示
            AdSDKInit.reportVideoEntranceExpose(getAdPosition())
        }

    }

    /**
     * 显示奖励 Toast
     */
    private fun showRewardToast(bonusAmount: Long, pointsAmount: Long) {
        RewardToast.showBonusAndPoints(bonusAmount, pointsAmount)
    }

    private fun updateWelfareEntryView() {
        // The claim button text is preferred over the entry text, and blank strings count as
        // absent: claim text "  " with entry text "Go" gives "Go". Both blank or null gives null.
        val entryText = welfareEntryClaimButtonText?.takeIf { it.isNotBlank() }
            ?: welfareEntryText?.takeIf { it.isNotBlank() }
        // The entry shows only when the flag is set and there is text to show.
        val shouldShow = showWelfareEntry && !entryText.isNullOrBlank()

        viewBinding.welfareEntryContainer.isVisible = shouldShow

        // The text and accessibility description are set even when the entry stays hidden.
        if (!entryText.isNullOrBlank()) {
            viewBinding.tvWelfareEntry.text = entryText
            viewBinding.welfareEntryContainer.contentDescription = entryText
        }

        if (!shouldShow) {
            return
        }

        val hasExtraReward = extraBonusAmount > 0 || extraPointsAmount > 0
        // closeTopMargin becomes the welfare entry's top margin; welfareTopMargin becomes the ad
        // button's top margin and the entry's bottom margin.
        val closeTopMargin = resources.getDimensionPixelSize(DimenIds.welfareEntryTopMargin)
        val welfareTopMargin = resources.getDimensionPixelSize(DimenIds.rewardButtonTopMargin)

        // 有额外奖励：福利入口跟在广告奖励按钮后面；无额外奖励：福利入口跟在奖励卡片后面。
        viewBinding.clRewardCard.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // Releases the reward card's bottom constraint so that the button and the entry can
            // stack below it.
            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            bottomMargin = 0
        }
        // The ad button hangs directly below the reward card, with no bottom constraint.
        viewBinding.btnGetReward.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topToTop = ConstraintLayout.LayoutParams.UNSET
            topToBottom = viewBinding.clRewardCard.id
            topMargin = welfareTopMargin
            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            bottomToTop = ConstraintLayout.LayoutParams.UNSET
            bottomMargin = 0
        }
        viewBinding.welfareEntryContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topToTop = ConstraintLayout.LayoutParams.UNSET
            // With an extra reward the entry goes below the ad button; without one, it goes below
            // the card.
            topToBottom = if (hasExtraReward) {
                viewBinding.btnGetReward.id
            } else {
                viewBinding.clRewardCard.id
            }
            topMargin = closeTopMargin
            // The entry's bottom is tied to the bottom of the ads container, which closes the
            // vertical chain.
            bottomToBottom = viewBinding.clWatchAds.id
            bottomToTop = ConstraintLayout.LayoutParams.UNSET
            bottomMargin = welfareTopMargin
        }

        // Posted so that it runs after the new constraints are laid out; it resets the window to
        // full width and content height, so the window fits the taller stack.
        viewBinding.root.post {
            dialog?.window?.setLayout(getDialogWidth(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * The fields must be filled from the arguments before setupUI and setupClickListeners read
     * them. This method runs after onCreateView, so viewBinding is already set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取传入的奖励数据
        val reward = arguments?.getParcelable<SignSubRewardNet>(PARAM_REWARD)
        if (reward != null) {
            // 基础奖励
            bonusAmount = reward.sign?.bonusAmount ?: 0
            pointsAmount = reward.sign?.pointsAmount ?: 0

            // 金币包奖励
            coinPackAmount = reward.amount

            // 广告额外奖励
            reward.adConf?.let {
                extraBonusAmount = it.bonusAmount
                extraPointsAmount = it.pointsAmount
                adPosition = it.position
                taskType = it.taskType
                taskId = it.taskId
                behavior = it.behavior
            }
        }

        // 获取来源
        source = arguments?.getString(PARAM_SOURCE)
        bookId = arguments?.getString(PARAM_BOOK_ID)
        chapterId = arguments?.getString(PARAM_CHAPTER_ID)
        // getBoolean already falls back to false; the Elvis only covers null arguments.
        showWelfareEntry = arguments?.getBoolean(PARAM_SHOW_WELFARE_ENTRY) ?: false
        welfareEntryText = arguments?.getString(PARAM_WELFARE_ENTRY_TEXT)
        welfareEntryClaimButtonText = arguments?.getString(PARAM_WELFARE_ENTRY_CLAIM_BUTTON_TEXT)
        welfareEntryJumpUrl = arguments?.getString(PARAM_WELFARE_ENTRY_JUMP_URL)

        // 初始化UI
        setupUI()
        // 设置点击事件
        setupClickListeners()
    }

    /**
     * 设置点击事件
     */
    private fun setupClickListeners() {
        // Computed once here and captured by all three click handlers.
        val windowType = if (extraBonusAmount > 0 || extraPointsAmount > 0) {
            "normal"
        } else {
            "basic"
        }
        // 继续观看广告按钮
        viewBinding.btnGetReward.withDebounceClick {
            ILog.d(TAG, "继续观看广告按钮被点击")
            // playRewardAd does not dismiss right away; the dialog closes later, in the ad or
            // report callback.
            playRewardAd()
            UITrack.getUiTrack(it)?.doTrackEvent(
                "click_window",
                JSONObject().apply {
                    putIfAbsent("window_name", "check_in_suc")
                    putIfAbsent("content", "AD")
                    putIfAbsent("window_type", windowType)
                    putIfAbsent("source", source)
                }
            )
        }

        // 关闭按钮
        viewBinding.btnClose.withDebounceClick {
            ILog.d(TAG, "关闭按钮被点击")
            // Tracking after dismiss still works, because it uses the clicked view that the
            // handler passed in.
            dismiss()
            UITrack.getUiTrack(it)?.doTrackEvent(
                "click_window",
                JSONObject().apply {
                    putIfAbsent("window_name", "check_in_suc")
                    putIfAbsent("content", "x")
                    putIfAbsent("window_type", windowType)
                    putIfAbsent("source", source)
                }
            )
        }

        // Runs here so that the entry's visibility and constraints are settled before onResume
        // reads its visibility for tracking.
        updateWelfareEntryView()

        // 看福利领奖励按钮
        viewBinding.welfareEntryContainer.withDebounceClick {
            // Opens the jump target first and then closes the dialog, whether or not the URL is
            // null.
            WelfareEntryNavigator.navigate(this, welfareEntryJumpUrl)
            dismiss()
            UITrack.getUiTrack(it)?.doTrackEvent(
                "click_window",
                JSONObject().apply {
                    putIfAbsent("window_name", "check_in_suc")
                    putIfAbsent("content", "rewards")
                    putIfAbsent("window_type", windowType)
                    putIfAbsent("source", source)
                }
            )
        }

    }
}
