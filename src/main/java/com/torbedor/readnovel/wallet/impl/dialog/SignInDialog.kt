/*
 * Shows the daily check-in reward dialog. newInstance packs the reward amounts, ad task fields and
 * welfare entry settings into the arguments Bundle, and onViewCreated reads them back into fields.
 * setupUI then chooses between a single check-in button and a check-in plus rewarded-ad pair.
 * Plain check-in calls SignSubRewardManager and then either notifies the welfare page or opens
 * SignInSuccessDialog. The ad path signs in first, plays a rewarded ad through
 * ReadRewardedAdManager, reports the reward and then shows the extra amounts. hasSigned stops
 * repeat sign-ins, and the companion listeners are shared by every instance: showWithInstance sets
 * them and onDestroy clears them.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cy.common.base.creative.IAdEntity
import com.torbedor.app.device.api.device
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.app.track.viewTrack
import com.torbedor.base.FragmentBase
import com.torbedor.base.UITrack
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.base.util.RewardToast
import com.torbedor.base.util.Toaster
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.ads.ReadRewardedAdManager
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.model.SignSubRewardNet
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.impl.databinding.SignInDialogBinding
import com.torbedor.readnovel.wallet.impl.manager.SignRewardEntryStrategy
import com.torbedor.readnovel.wallet.impl.manager.SignSubRewardManager
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.api.model.GiftInfo
import com.torbedor.readnovel.welfare.api.model.OpenH5GlobalDialogData
import com.torbedor.readnovel.welfare.api.model.OpenH5GlobalDialogViewModel
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.StringIds
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 签到弹窗 DialogFragment
 * 显示签到奖励信息,支持普通签到和看广告领取额外奖励的签到
 * 集成通用广告模块：展示广告 -> 播放广告 -> 上报奖励
 */
class SignInDialog : BaseDialogFragment() {

    /**
     * Argument keys that newInstance writes and onViewCreated reads. If a key is renamed on only
     * one side, the field silently keeps its default of 0L, false or null.
     */
    companion object {
        private const val TAG = "SignInDialog"

        private const val PARAM_BONUS_AMOUNT = "bonus_amount"
        private const val PARAM_POINTS_AMOUNT = "points_amount"
        private const val PARAM_EXTRA_BONUS_AMOUNT = "extra_bonus_amount"
        private const val PARAM_EXTRA_POINTS_AMOUNT = "extra_points_amount"
        private const val PARAM_AD_POSITION = "ad_position"
        private const val PARAM_DISPLAY_POSITION = "display_position"

        private const val PARAM_TASK_TYPE = "task_type"

        private const val PARAM_TASK_ID = "task_id"

        private const val PARAM_BEHAVIOR = "behavior"

        private const val PARAM_BOOK_ID = "book_id"

        private const val PARAM_CHAPTER_ID = "chapter_id"

        private const val PARAM_SHOW_WELFARE_ENTRY = "show_welfare_entry"

        private const val PARAM_WELFARE_ENTRY_TEXT = "welfare_entry_text"

        private const val PARAM_WELFARE_ENTRY_CLAIM_BUTTON_TEXT = "welfare_entry_claim_button_text"

        private const val PARAM_WELFARE_ENTRY_JUMP_URL = "welfare_entry_jump_url"

        /**
         * Fixed page and page_type values sent with both welfare entry card events, whatever
         * screen the dialog is actually shown over.
         */
        private const val TRACK_PAGE_BOOK_STORE = "书城"

        private const val TRACK_PAGE_TYPE_DISCOVER = "discover"

        /**
         * Lives in the companion, so one value serves all instances: each showWithInstance call
         * overwrites it and onDestroy resets it to null. It receives true after a successful plain
         * sign-in, and hasSigned at the end of the ad flow.
         */
        var dismissListener: ((Boolean) -> Unit)? = null

        /**
         * Shared in the same way as dismissListener. It is called with hasSigned and
         * displayPosition only when the user leaves through the close button or the welfare entry
         * card, never from the sign-in paths.
         */
        var closeListener: ((Boolean, String?) -> Unit)? = null

        /**
         * 创建签到弹窗实例
         * @param bonusAmount 签到基础金币
         * @param pointsAmount 签到基础积点
         * @param extraBonusAmount 广告额外金币
         * @param extraPointsAmount 广告额外积点
         * @param adPosition 广告位ID
         * @param displayPosition 弹窗展示位置
         * @param taskType 广告任务类型
         * @param taskId 广告任务ID
         * @param behavior 行为
         * @param bookId 电子书ID
         * @param chapterId 章节ID
         * @param signRewardEntryStrategy 签到引流入口策略
         */
        fun newInstance(
            bonusAmount: Long,
            pointsAmount: Long,
            extraBonusAmount: Long,
            extraPointsAmount: Long,
            adPosition: String?,
            displayPosition: String?,
            taskType: String?,
            taskId: String?,
            behavior: String?,
            bookId: String?,
            chapterId: String?,
            signRewardEntryStrategy: SignRewardEntryStrategy?
        ): SignInDialog {
            // Values travel in the arguments rather than in fields, so they are still there if the
            // system recreates the fragment. onViewCreated is the only place that reads them back.
            val dialog = SignInDialog()
            val args = Bundle().apply {
                putLong(PARAM_BONUS_AMOUNT, bonusAmount)
                putLong(PARAM_POINTS_AMOUNT, pointsAmount)
                putLong(PARAM_EXTRA_BONUS_AMOUNT, extraBonusAmount)
                putLong(PARAM_EXTRA_POINTS_AMOUNT, extraPointsAmount)
                putString(PARAM_AD_POSITION, adPosition)
                putString(PARAM_DISPLAY_POSITION, displayPosition)
                putString(PARAM_TASK_TYPE, taskType)
                putString(PARAM_TASK_ID, taskId)
                putString(PARAM_BEHAVIOR, behavior)
                putString(PARAM_BOOK_ID, bookId)
                putString(PARAM_CHAPTER_ID, chapterId)
                // A null strategy stores false and null texts, which keeps the welfare card
                // hidden. Only isEnabled == true turns the card on.
                putBoolean(PARAM_SHOW_WELFARE_ENTRY, signRewardEntryStrategy?.isEnabled == true)
                putString(PARAM_WELFARE_ENTRY_TEXT, signRewardEntryStrategy?.displayText)
                putString(
                    PARAM_WELFARE_ENTRY_CLAIM_BUTTON_TEXT,
                    signRewardEntryStrategy?.claimButtonText
                )
                putString(PARAM_WELFARE_ENTRY_JUMP_URL, signRewardEntryStrategy?.jumpUrl)
            }
            dialog.arguments = args
            return dialog
        }

        /**
         * 使用实例创建方式显示签到弹窗
         */
        fun showWithInstance(
            fragmentManager: FragmentManager,
            dialogData: SignInDialogData,
            onDismiss: ((Boolean) -> Unit),
            onClose: ((Boolean, String?) -> Unit),
        ): SignInDialog {
            // The listeners are stored before the fragment is created and shown, so they are in
            // place before any button can fire them.
            dismissListener = onDismiss
            closeListener = onClose

            val dialogFragment = newInstance(
                bonusAmount = dialogData.bonusAmount,
                pointsAmount = dialogData.pointsAmount,
                extraBonusAmount = dialogData.extraBonusAmount,
                extraPointsAmount = dialogData.extraPointsAmount,
                adPosition = dialogData.adPosition,
                displayPosition = dialogData.displayPosition,
                taskType = dialogData.taskType,
                taskId = dialogData.taskId,
                behavior = dialogData.behavior,
                bookId = dialogData.bookId,
                chapterId = dialogData.chapterId,
                signRewardEntryStrategy = dialogData.signRewardEntryStrategy
            )
            // Shown with a null tag, so the manager cannot find this dialog by tag later. The
            // returned instance is the caller's only handle to it.
            dialogFragment.show(fragmentManager, null)

            return dialogFragment
        }
    }

    /**
     * Filled from the arguments in onViewCreated. The base bonus and points are displayed and
     * toasted right after the ad-path sign-in. The extra pair, if either is above zero, switches
     * on the ad path and is shown after the reward report.
     */
    private var bonusAmount = 0L

    private var pointsAmount = 0L

    private var extraBonusAmount = 0L

    private var extraPointsAmount = 0L

    private var adPosition: String? = null

    private var displayPosition: String? = null

    /**
     * taskType, taskId and behavior start from the arguments. performSignInWithAd may overwrite
     * them with the sign-in response's adConf before reportAdReward reads them.
     */
    private var taskType: String? = null

    private var taskId: String? = null

    private var behavior: String? = null

    private var bookId: String? = null

    private var chapterId: String? = null

    private var showWelfareEntry = false

    private var welfareEntryText: String? = null

    private var onWelfareEntryClick: (() -> Unit)? = null

    // 是否已签到成功
    private var hasSigned = false

    /**
     * Passed to WelfareEntryNavigator when the welfare card is clicked.
     */
    private var welfareEntryJumpUrl: String? = null

    /**
     * Assigned in onCreateView. Touching it before that point throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: SignInDialogBinding

    /**
     * Reused across onStart calls, so the card is inflated once per view. onDestroyView clears it
     * together with the animator and the exposure flag.
     */
    private var welfareEntryCard: View? = null

    private var welfareGoAnimator: AnimatorSet? = null

    /**
     * Limits the card's pop_window event to once per view lifetime. It is reset in onDestroyView.
     */
    private var welfareEntryExposureTracked = false

    private var welfareEntryClaimButtonText: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = SignInDialogBinding.inflate(inflater, container, false)

        // 额外奖励处理在 onViewCreated -> setupUI() 中进行
        val pageViewTrack = parentFragment?.view?.viewTrack
        // Attaches a ViewTrack, whose callback returns false, to the root view and makes the
        // parent fragment's tracking node its parent. Events raised from this dialog then hang
        // under the host page. With no parent fragment view, the parent node is null.
        ViewTrack(viewBinding.root) { _, _, _ -> false }.appointParentNode = pageViewTrack

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取参数
        arguments?.apply {
            // When the arguments are missing, the defaults are 0L, false and null. Both base
            // amounts are then zero, so setupUI dismisses the dialog.
            bonusAmount = getLong(PARAM_BONUS_AMOUNT, 0L)
            pointsAmount = getLong(PARAM_POINTS_AMOUNT, 0L)
            extraBonusAmount = getLong(PARAM_EXTRA_BONUS_AMOUNT, 0L)
            extraPointsAmount = getLong(PARAM_EXTRA_POINTS_AMOUNT, 0L)
            adPosition = getString(PARAM_AD_POSITION)
            displayPosition = getString(PARAM_DISPLAY_POSITION)
            taskType = getString(PARAM_TASK_TYPE)
            taskId = getString(PARAM_TASK_ID)
            behavior = getString(PARAM_BEHAVIOR)
            bookId = getString(PARAM_BOOK_ID)
            chapterId = getString(PARAM_CHAPTER_ID)
            showWelfareEntry = getBoolean(PARAM_SHOW_WELFARE_ENTRY, false)
            welfareEntryText = getString(PARAM_WELFARE_ENTRY_TEXT)
            welfareEntryClaimButtonText = getString(PARAM_WELFARE_ENTRY_CLAIM_BUTTON_TEXT)
            welfareEntryJumpUrl = getString(PARAM_WELFARE_ENTRY_JUMP_URL)
        }

        // Both steps rely on the fields just read. The listeners are attached even when setupUI
        // has scheduled a dismiss because there is no base reward.
        setupUI()
        setupClickListeners()
    }

    override fun getDialogWidth(): Int {
        // Uses the full display width reported by device(), so the dialog spans the screen
        // horizontally.
        return device().displayWidth
    }

    /**
     * onResume runs on every return to the foreground, so the ad preload and this pop_window event
     * repeat each time the dialog resumes, not just once.
     */
    override fun onResume() {
        super.onResume()
        // 预加载奖励广告
        ReadRewardedAdManager.preloadEntryRewardAds("signin")

        // 弹窗曝光埋点
        val windowType =
            if (extraBonusAmount > 0L || extraPointsAmount > 0L) "normal" else "basic"
        // A current tab of "reward" marks the welfare page. The same test appears in
        // isWelfarePage, setupUI, performSignIn, playRewardAdAndReport and setupClickListeners.
        val source = if (IMain.insOrNull()?.getCurrentTab() == "reward") "welfare" else "home"
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply {
            putIfAbsent("window_name", "check_in")
            putIfAbsent("source", source)
            putIfAbsent("window_type", windowType)
            putIfAbsent("page", getCurrentPageName())
            putIfAbsent("page_type", getCurrentPageType())
        })
    }

    override fun onStart() {
        super.onStart()
        // The card is never shown on the welfare page itself. The work is posted to the dialog
        // window's decor view so it runs after the current main-thread message. If there is no
        // dialog or window, nothing is posted.
        if (showWelfareEntry && !isWelfarePage()) {
            dialog?.window?.decorView?.post {
                showWelfareEntryCard()
            }
        }
    }

    private fun isWelfarePage(): Boolean {
        return IMain.insOrNull()?.getCurrentTab() == "reward"
    }

    private fun showWelfareEntryCard() {
        val container = viewBinding.flWelfareEntryContainer
        val cardHeight = resources.getDimensionPixelSize(DimenIds.dimenLowerI)
        val marginTop = resources.getDimensionPixelSize(DimenIds.dimenLowerJ)
        // Target top margin for the main background: marginTop minus cardHeight. For example, with
        // marginTop 120px and cardHeight 80px the margin animates from 0 to 40px. A negative
        // result would animate it upward.
        val expandDistance = marginTop - cardHeight

        // Inflates and attaches the card only on the first call; later calls reuse
        // welfareEntryCard. removeAllViews makes the container hold only this card.
        val card =
            welfareEntryCard ?: LayoutInflater.from(requireContext())
                .inflate(LayoutResourceIds.resIdLowerP0, container, false)
                .also {
                    welfareEntryCard = it
                    container.removeAllViews()
                    container.addView(it)
                }
        card.findViewById<TextView>(ViewIds.viewIdT8)?.text =
            welfareEntryText ?: "Claim 999+ Bonus\nin Rewards"
        // On click the event is tracked, navigation starts, the optional callback runs, then
        // closeListener and dismiss. The close callback therefore sees hasSigned as it is at click
        // time.
        card.setOnClickListener {
            reportWelfareEntryClick()
            WelfareEntryNavigator.navigate(this, welfareEntryJumpUrl)
            onWelfareEntryClick?.invoke()
            closeListener?.invoke(hasSigned, displayPosition)
            dismiss()
        }

        // If onStart runs again while the card is already visible, only a missing pulse is
        // restarted. This avoids a second slide-in and a second exposure event.
        val isAlreadyVisible =
            container.visibility == View.VISIBLE && welfareEntryCard === card
        if (isAlreadyVisible) {
            if (welfareGoAnimator == null) startWelfareGoAnimation(card)
            return
        }

        container.visibility = View.VISIBLE
        reportWelfareEntryExpose()
        val density = resources.displayMetrics.density
        // The container starts 48dp below its resting place, for example 144px at density 3.0.
        // After 1000 ms it slides back to 0 over 300 ms while the background margin animates from
        // 0 to expandDistance.
        container.translationY = 48f * density

        container.postDelayed({
            ValueAnimator.ofInt(0, expandDistance).apply {
                duration = 300L
                addUpdateListener {
                    val lp =
                        viewBinding.ivMainBg.layoutParams as ConstraintLayout.LayoutParams
                    // Reassigning layoutParams on every frame requests a new layout, so each
                    // margin step is applied.
                    lp.topMargin = it.animatedValue as Int
                    viewBinding.ivMainBg.layoutParams = lp
                }
            }.start()
            container.animate().translationY(0f).setDuration(300L)
                .start()
            startWelfareGoAnimation(card)
        }, 1000L)
    }

    /**
     * Returns without animating when the card has no viewIdH0 view. Any earlier animator is
     * cancelled first, so only one pulse runs at a time.
     */
    private fun startWelfareGoAnimation(card: View) {
        val goView = card.findViewById<View>(ViewIds.viewIdH0) ?: return
        welfareGoAnimator?.cancel()
        val duration = 1100L
        // Over each 1100 ms cycle the scale starts at 1 and rises to 1.2 at about 300 ms (0.2727 ×
        // 1100). It falls back to 1 at about 600 ms and holds there until the loop repeats. X and
        // Y share the same frames, so the view scales evenly.
        val keyframesX = arrayOf(
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.27272728f, 1.2f),
            Keyframe.ofFloat(0.54545456f, 1f),
            Keyframe.ofFloat(1.0f, 1f)
        )
        val keyframesY = arrayOf(
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.27272728f, 1.2f),
            Keyframe.ofFloat(0.54545456f, 1f),
            Keyframe.ofFloat(1.0f, 1f)
        )
        val pvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X.name, *keyframesX)
        val pvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y.name, *keyframesY)
        welfareGoAnimator = AnimatorSet().apply {
            playTogether(ObjectAnimator.ofPropertyValuesHolder(goView, pvhX, pvhY).apply {
                this.duration = duration
                // Repeats forever. It stops only when this method cancels it before starting a new
                // one, or when onDestroyView cancels it.
                repeatCount = ValueAnimator.INFINITE
            })
            // An AnimatorSet interpolator is applied to its child animations, so it replaces the
            // keyframe animator's default timing.
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    private fun setupUI() {
        // With neither base bonus nor base points above zero there is nothing to offer. dismiss is
        // posted so it runs after onViewCreated has returned.
        if (bonusAmount <= 0 && pointsAmount <= 0) {
            ILog.e(TAG, "No reward data")
            viewBinding.root.post { dismiss() }
            return
        }

        // 基础签到奖励
        setupBaseRewardUI(bonusAmount, pointsAmount)

        // No extra amounts means no ad offer. Only btnCheckInOnly is shown, and no video entrance
        // exposure is reported.
        if (extraBonusAmount <= 0L && extraPointsAmount <= 0L) {
            // 无额外奖励：只显示签到按钮，隐藏广告区域
            viewBinding.cardWatchAd.visibility = View.GONE
            viewBinding.ivPromote.visibility = View.GONE
            viewBinding.btnCheckIn.visibility = View.GONE
            viewBinding.btnGetMore.visibility = View.GONE
            viewBinding.btnCheckInOnly.visibility = View.VISIBLE
            return
        }

        // 广告额度奖励：显示基础与额外奖励的合计
        setupExtraRewardUI(extraBonusAmount, extraPointsAmount)

        // 有额外奖励：显示广告区域和 promote 图标
        viewBinding.cardWatchAd.visibility = View.VISIBLE
        viewBinding.ivPromote.visibility = View.VISIBLE
        viewBinding.btnCheckIn.visibility = View.VISIBLE
        viewBinding.btnGetMore.visibility = View.VISIBLE
        viewBinding.btnCheckInOnly.visibility = View.GONE

        // 上报进入广告区域(广告入口曝光)
        val source =
            if (IMain.insOrNull()?.getCurrentTab() == "reward") "check_in_pop_welfare" else "check_in_pop_home"
        // The entrance exposure is reported once per setupUI run, so once per view creation, and
        // only when the ad area is visible.
        AdSDKInit.reportVideoEntranceExpose(source)
    }

    /**
     * 基础签到奖励展示:两项都有时显示组合容器，仅一项时显示对应单项容器.
     */
    private fun setupBaseRewardUI(baseBonus: Long, basePoints: Long) {
        // Picks one of three layouts. For example, bonus 50 with points 0 shows only
        // llBaseBonusContainer with "+50". If both are zero no branch matches, but setupUI has
        // already returned in that case.
        val hasBoth = baseBonus > 0L && basePoints > 0L
        when {
            hasBoth -> {
                viewBinding.llBaseBonusPointsContainer.visibility = View.VISIBLE
                viewBinding.llBaseBonusContainer.visibility = View.GONE
                viewBinding.llBasePointsContainer.visibility = View.GONE
                viewBinding.tvBaseBonusWithPoints.text = "+$baseBonus"
                viewBinding.tvBasePointsWithBonus.text = "+$basePoints"
            }
            baseBonus > 0L -> {
                viewBinding.llBaseBonusContainer.visibility = View.VISIBLE
                viewBinding.llBaseBonusPointsContainer.visibility = View.GONE
                viewBinding.llBasePointsContainer.visibility = View.GONE
                viewBinding.tvBaseBonus.text = "+$baseBonus"
            }
            basePoints > 0L -> {
                viewBinding.llBasePointsContainer.visibility = View.VISIBLE
                viewBinding.llBaseBonusContainer.visibility = View.GONE
                viewBinding.llBaseBonusPointsContainer.visibility = View.GONE
                viewBinding.tvBasePoints.text = "+$basePoints"
            }
        }
    }

    /**
     * 广告额度奖励展示:与基础签到排版一致，直接显示合计（金币+积点）.
     */
    private fun setupExtraRewardUI(extraBonus: Long, extraPoints: Long) {
        // Shows totals rather than the extra alone: a base bonus of 50 plus an extra of 100
        // displays "+150". Because the base is included, the bonus side can appear even when the
        // extra bonus is zero.
        val displayBonus = bonusAmount + extraBonus
        val displayPoints = pointsAmount + extraPoints
        val hasBoth = displayBonus > 0L && displayPoints > 0L
        when {
            hasBoth -> {
                viewBinding.llExtraBonusPointsContainer.visibility = View.VISIBLE
                viewBinding.llExtraBonusContainer.visibility = View.GONE
                viewBinding.llExtraPointsContainer.visibility = View.GONE
                viewBinding.tvExtraBonusWithPoints.text = "+$displayBonus"
                viewBinding.tvExtraPointsWithBonus.text = "+$displayPoints"
            }
            displayBonus > 0L -> {
                viewBinding.llExtraBonusContainer.visibility = View.VISIBLE
                viewBinding.llExtraBonusPointsContainer.visibility = View.GONE
                viewBinding.llExtraPointsContainer.visibility = View.GONE
                viewBinding.tvExtraBonus.text = "+$displayBonus"
            }
            displayPoints > 0L -> {
                viewBinding.llExtraPointsContainer.visibility = View.VISIBLE
                viewBinding.llExtraBonusContainer.visibility = View.GONE
                viewBinding.llExtraBonusPointsContainer.visibility = View.GONE
                viewBinding.tvExtraPoints.text = "+$displayPoints"
            }
        }
    }

    /**
     * 点击签到按钮 - 调用签到接口.
     * 首页签到：展示签到成功弹窗
     * 福利页签到：通知福利页后关闭弹窗
     */
    private fun performSignIn() {
        // hasSigned becomes true only when a response with a reward arrives. This check therefore
        // turns away taps that come after a completed sign-in.
        if (hasSigned) {
            ILog.d(TAG, "Already signed, ignore")
            return
        }

        lifecycleScope.launch {
            // The result carries an optional reward plus the strategy used. A null reward is the
            // failure case and leads to the error toast.
            val signResult = SignSubRewardManager.loadSignSubRewardWithStrategy()
            signResult.reward?.let { reward ->
                hasSigned = true
                // 写入SP，标记今天已签到
                IWelfare.insOrNull()?.setSignedToday(true)
                ILog.d(TAG, "performSignIn: 签到成功，写入SP")
                // On the welfare page, the page is told through LiveData and no success dialog
                // opens. Elsewhere, SignInSuccessDialog opens using the returned strategy for its
                // own welfare entry.
                if (IMain.insOrNull()?.getCurrentTab() == "reward") {
                    ILog.d(TAG, "performSignIn: 在福利页，调用前端签到协议")
                    // 通过LiveData通知福利页
                    IWelfare.insOrNull()?.getSignInFromDialog()?.postValue("sign_in_dialog")
                    // 在福利页时只调用前端协议，关闭弹窗即可
                    dismissListener?.invoke(true)
                    dismiss()
                } else {
                    // 首页签到：展示签到成功弹窗
                    ILog.d(TAG, "performSignIn: 在首页，展示签到成功弹窗")
                    // Added through parentFragmentManager, the manager that holds this dialog,
                    // with "home" as its source. This dialog is dismissed right afterwards, so the
                    // success dialog must not rely on it staying open.
                    showSignInSuccessDialog(reward, signResult.strategy)
                    dismissListener?.invoke(true)
                    dismiss()
                }
            } ?: run {
                // 签到失败，显示Toast提示
                Toaster.centerShow(StringIds.stringUpperB2)
            }
        }
    }

    /**
     * 点击"签到+Ad"按钮 - 拉起广告.
     * 按钮点击立即调用签到接口并写入SP，同时显示基础奖励toast
     * 成功看完广告：根据当前页是福利页还是首页，相应地处理奖励展示.
     */
    private fun performSignInWithAd() {
        if (hasSigned) {
            ILog.d(TAG, "Already signed, ignore")
            return
        }

        lifecycleScope.launch {
            // 1. 点击按钮时立即调用签到接口，获取奖励信息和广告参数
            val result = SignSubRewardManager.loadSignSubReward()
            result?.let { signData ->
                hasSigned = true
                // 写入SP，标记今天已签到
                IWelfare.insOrNull()?.setSignedToday(true)
                ILog.d(TAG, "签到成功，写入SP，显示基础奖励toast")

                // 2. 从签到结果获取广告参数
                signData.adConf?.let { adConf ->
                    taskType = adConf.taskType
                    taskId = adConf.taskId
                    behavior = adConf.behavior
                    ILog.d(TAG, "从签到结果获取广告参数: taskType=$taskType, taskId=$taskId, behavior=$behavior")
                }

                // 显示toast，使用基础奖励
                showRewardToast(bonusAmount, pointsAmount)

                // 3. 播放广告
                playRewardAdAndReport()
            } ?: run {
                ILog.e(TAG, "签到失败")
                Toaster.centerShow(StringIds.stringUpperB2)
            }
        }
    }

    /**
     * 使用通用广告模块播放广告并上报.
     * 广告看完后，根据当前页是福利页还是首页，相应地处理奖励展示.
     */
    private fun playRewardAdAndReport() {
        // Returns without playing when the fragment has no activity. The sign-in already recorded
        // stays in effect.
        val activity = activity ?: return

        val mainTabName = IMain.insOrNull()?.getCurrentTab()
        // A cached interstitial may follow the video only on the welfare page, and only when IMain
        // allows it.
        val showCachedInterstitialAfterVideoClose = mainTabName == "reward" &&
            IMain.insOrNull()?.canShowRewardInsertInterstitial() == true
        val source = if (mainTabName == "reward") {
            "check_in_pop_welfare"
        } else {
            "check_in_pop_home"
        }
        ILog.d(
            TAG,
            "准备播放广告, displayPosition:$displayPosition, enterPos:$source, showCachedInterstitialAfterVideoClose:$showCachedInterstitialAfterVideoClose"
        )

        // 直接放广告
        ReadRewardedAdManager.tryShowAd(
            source,
            { success, ad ->
                ILog.d(
                    TAG,
                    "广告回调执行：success=$success, isAdded=$isAdded, displayPosition:$displayPosition, enterPos:$source, showCachedInterstitialAfterVideoClose:$showCachedInterstitialAfterVideoClose"
                )
                // Each outcome handled here ends with dismissListener(hasSigned) and dismiss: the
                // ad was not shown, the report succeeded or failed, or an exception was thrown
                // while handling the callback.
                try {
                    if (success) {
                        reportAdReward(ad) { reportSuccess ->
                            if (reportSuccess) {
                                // 上报成功，根据当前页处理奖励展示
                                val currentTab = IMain.insOrNull()?.getCurrentTab()
                                // On the welfare page, the extra GiftInfo goes to the
                                // activity-scoped OpenH5GlobalDialogViewModel so a global dialog
                                // can display it. Elsewhere, a toast shows it. In both cases the
                                // amounts are the argument values, not data from the report
                                // response.
                                if (currentTab == "reward") {
                                    // 在福利页：通知全局弹窗展示额外奖励
                                    ViewModelProvider(activity).get(OpenH5GlobalDialogViewModel::class.java).notifyData(
                                        OpenH5GlobalDialogData(
                                            "signin",
                                            taskId.orEmpty(),
                                            source,
                                            GiftInfo(
                                                extraBonusAmount,
                                                extraPointsAmount
                                            )
                                        )
                                    )
                                } else {
                                    // 在首页：显示额外奖励toast
                                    showRewardToast(extraBonusAmount, extraPointsAmount)
                                }
                            } else {
                                // 上报失败，显示错误Toast
                                Toaster.centerShow(StringIds.stringUpperB2)
                            }
                            // hasSigned is true here, because this path only runs after a
                            // successful sign-in.
                            dismissListener?.invoke(hasSigned)
                            dismiss()
                        }
                    } else {
                        // 广告未成功播放，关闭弹窗
                        dismissListener?.invoke(hasSigned)
                        dismiss()
                    }
                } catch (e: Exception) {
                    ILog.e(TAG, "广告回调处理发生异常", e)
                    dismissListener?.invoke(hasSigned)
                    dismiss()
                }
            },
            activity,
            showCachedInterstitialAfterVideoClose,
        )
    }

    /**
     * 上报广告奖励.
     */
    private fun reportAdReward(
        ad: IAdEntity?,
        callback: (Boolean) -> Unit
    ) {
        // 显示进度动画
        activity?.let {
            // The progress dialog appears before the request and is hidden in the callback on both
            // success and failure.
            IDialogTaskManager.instOrNull()?.showCommonProgressDialog(
                it,
                "ad_checkin_report",
                ColorIds.colorUpperA0,
                ColorIds.colorUpperB0
            )
        }

        // Field mapping: taskType is sent as the from value, taskId as the type and behavior as
        // the value. Null fields become empty strings.
        val newFrom = taskType.orEmpty()
        val newType = taskId.orEmpty()
        val newValue = behavior.orEmpty()

        ReadRewardedAdManager.getAdReward(
            newFrom,
            newType,
            newValue,
            ad?.flowUniqueId,
            ad?.exposePos
        ) { result ->
            // 隐藏进度动画
            IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()

            // On success, the SDK reward-success report is sent before callback(true) lets the
            // caller show the reward.
            if (result.isSuccess) {
                ILog.d(TAG, "广告上报成功")
                AdSDKInit.reportUserVideoRewardSuccess(ad)
                callback(true)
            } else {
                val exception = result.exceptionOrNull()
                ILog.e(TAG, "广告上报失败", exception)
                // Error details are attached only for HttpException. For example, code 500 with no
                // message and no cause message gives error_code "500" and error_msg "nil". Other
                // exceptions send null extras.
                AdSDKInit.reportUserVideoRewardFail(
                    ad,
                    (exception as? HttpException)?.let { httpException ->
                        mapOf(
                            "error_code" to httpException.code.toString(),
                            "error_msg" to (httpException.message
                                ?: httpException.cause?.message
                                ?: "nil")
                        )
                    }
                )
                callback(false)
            }
        }
    }

    /**
     * 显示金币与积点奖励toast
     */
    private fun showRewardToast(bonus: Long, points: Long) {
        RewardToast.showBonusAndPoints(bonus, points)
    }

    /**
     * 显示签到成功弹窗（首页签到）
     */
    private fun showSignInSuccessDialog(signData: SignSubRewardNet, signRewardEntryStrategy: SignRewardEntryStrategy?) {
        // The strategy fields are passed separately. A null strategy gives false for the entry
        // flag and null texts.
        val successDialogFragment = SignInSuccessDialog.newInstance(
            signData,
            "home",
            bookId,
            chapterId,
            signRewardEntryStrategy?.isEnabled == true,
            signRewardEntryStrategy?.displayText,
            signRewardEntryStrategy?.claimButtonText,
            signRewardEntryStrategy?.jumpUrl
        )
        successDialogFragment.show(parentFragmentManager, "SignInSuccessDialog")
    }

    /**
     * 设置点击监听器.
     */
    private fun setupClickListeners() {
        // 有额外金币或积点用 normal，否则用 basic
        val windowType = if (extraBonusAmount > 0L || extraPointsAmount > 0L) "normal" else "basic"
        // windowType and source are computed once, when the listeners are set up. A later tab
        // switch does not change the values tracked by these clicks.
        val source = if (IMain.insOrNull()?.getCurrentTab() == "reward") "welfare" else "home"

        // 普通签到（有额外奖励时显示）
        viewBinding.btnCheckIn.withDebounceClick {
            // performSignIn only launches a coroutine, so this click event is sent before the
            // sign-in result is known.
            performSignIn()
            // 埋点：签到普通按钮点击
            UITrack.getUiTrack(it!!)?.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "check_in")
                putIfAbsent("content", "check_in_btn")
                putIfAbsent("source", source)
                putIfAbsent("window_type", windowType)
            })
        }

        // 签到+广告（有额外奖励时显示）
        viewBinding.btnGetMore.withDebounceClick {
            performSignInWithAd()
            // 埋点：签到广告按钮点击
            UITrack.getUiTrack(it!!)?.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "check_in")
                putIfAbsent("content", "ad_btn")
                putIfAbsent("source", source)
                putIfAbsent("window_type", windowType)
            })
        }

        // 单独签到按钮（无额外奖励时显示）
        viewBinding.btnCheckInOnly.withDebounceClick {
            performSignIn()
            // 埋点：签到普通按钮点击
            UITrack.getUiTrack(it!!)?.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "check_in")
                putIfAbsent("content", "check_in_btn")
                putIfAbsent("source", source)
                putIfAbsent("window_type", windowType)
            })
        }

        // 关闭按钮
        viewBinding.btnClose.withDebounceClick {
            handleCloseButton()
            // 埋点：签到弹窗关闭
            UITrack.getUiTrack(it!!)?.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "check_in")
                putIfAbsent("content", "X")
                putIfAbsent("source", source)
                putIfAbsent("window_type", windowType)
            })
        }
    }

    /**
     * closeListener receives whether sign-in has already succeeded, so callers can tell a close
     * after signing from a plain close. dismissListener is not called on this path.
     */
    private fun handleCloseButton() {
        closeListener?.invoke(hasSigned, displayPosition)
        dismiss()
    }

    /**
     * 上报福利入口卡点击
     */
    private fun reportWelfareEntryClick() {
        viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
            putIfAbsent("window_name", "jump_rewards")
            putIfAbsent("page", TRACK_PAGE_BOOK_STORE)
            putIfAbsent("page_type", TRACK_PAGE_TYPE_DISCOVER)
            putIfAbsent("from_page", TRACK_PAGE_BOOK_STORE)
            putIfAbsent("from_page_type", TRACK_PAGE_TYPE_DISCOVER)
        })
    }

    /**
     * 上报福利入口卡曝光
     */
    private fun reportWelfareEntryExpose() {
        // Exposure is recorded only once. Repeated onStart calls can reach showWelfareEntryCard
        // again, but the already-visible check usually returns before this is called.
        if (welfareEntryExposureTracked) {
            return
        }
        welfareEntryExposureTracked = true
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply {
            putIfAbsent("window_name", "jump_rewards")
            putIfAbsent("page", TRACK_PAGE_BOOK_STORE)
            putIfAbsent("page_type", TRACK_PAGE_TYPE_DISCOVER)
            putIfAbsent("from_page", TRACK_PAGE_BOOK_STORE)
            putIfAbsent("from_page_type", TRACK_PAGE_TYPE_DISCOVER)
        })
    }

    /**
     * 获取当前页面名称
     */
    private fun getCurrentPageName(): String? {
        // Returns null when there is no parent fragment or it is not a FragmentBase. The
        // pop_window event then passes null page fields to putIfAbsent.
        val parentFragment = parentFragment as? FragmentBase
        return parentFragment?.pageName
    }

    /**
     * 获取当前页面类型
     */
    private fun getCurrentPageType(): String? {
        val parentFragment = parentFragment as? FragmentBase
        return parentFragment?.pageType
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清理回调引用，避免内存泄漏
        dismissListener = null
        closeListener = null
    }

    override fun onDestroyView() {
        // Cancelling the endless pulse and dropping the card lets the next view inflate a fresh
        // card. Clearing the flag allows a new exposure event for it.
        welfareGoAnimator?.cancel()
        welfareGoAnimator = null
        welfareEntryCard = null
        welfareEntryExposureTracked = false
        super.onDestroyView()
    }
}
