/*
 * Builds and drives a reader-page tip that lets a user unlock the current chapter by watching
 * rewarded or interstitial ads, and opens the related unlock, interstitial and retention dialogs.
 * init must run first: it wires the fragment, the FeeViewModel and the FeeAdBean, registers the
 * theme, VIP and coin observers, and moves the provider's own lifecycle to RESUMED. A click or a
 * dialog's watch callback calls watchAd, and a played ad goes to onAdPlaySuccess. That method
 * reports the ad through adLockReport, retries the fee through feeChapterWhenUnLock, and lets
 * SelfFeeResultListener update progress before unlockAfterAd runs. adInfo is the shared state: its
 * need, progress and limit counters drive canUnLockAd, the tip text and every tracking payload,
 * and onDestroy unregisters and ends the lifecycle.
 */
package com.torbedor.eva.read.fee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.resources.ColorIds
import app.resources.StringIds
import com.cy.common.base.creative.IAdEntity
import com.torbedor.ad.ReadRewardAdControl
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import com.torbedor.base.util.Toaster
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.eva.read.fee.model.FeeAdBean
import com.torbedor.eva.read.fee.model.NewFeeResultBean
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.shortbook.ShortBookBrowserFragment
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import com.torbedor.readFunc.fee.manager.FeeCallback
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.ads.ReadInterstitialAdManager
import com.torbedor.readnovel.ads.ReadRewardedAdManager
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.LayouBookUnlockAdTipBinding
import com.torbedor.readnovel.reader.ui.event.AdShortUnLockTechEvent
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.utils.extension.gone
import reader.book.ServerUrls
import java.util.UUID
import org.json.JSONObject

/**
 * 阅读器解锁视图
 */
internal class BookUnlockAdViewProvider(
    private val isInChargeDialog: Boolean = false
) : LifecycleOwner, FeeViewModel.ChapterAdPlayCountListener {

    /**
     * Ad-unlock state for this chapter. While null, canUnLockAd and isShowAdTip are false. It is
     * replaced by onAdPlayCountChanged and by a failed fee result that carries new ad info.
     */
    private var adInfo: FeeAdBean? = null

    /**
     * Set only in createView; before that, theme, visibility and text updates do nothing because
     * of the safe calls.
     */
    private var bookUnlockAdTipBinding: LayouBookUnlockAdTipBinding? = null

    /**
     * The provider is its own LifecycleOwner, so the LiveData observers added in init live and die
     * with it.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    init {
        // CREATED here, RESUMED in init and DESTROYED in onDestroy; observers only receive values
        // once init has resumed the registry.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    /**
     * Assigned in init from a non-null-asserted argument; onDestroy checks isInitialized because
     * it can run without init.
     */
    private lateinit var viewModel: FeeViewModel

    /**
     * Placement key for the tip's own watch action. For example, a short book inside a charge
     * dialog gives "chapter_unlock_short_charge", and a long book outside one gives
     * "chapter_unlock_long".
     */
    private fun adPos(isShort: Boolean): String {
        return if (isShort) {
            if (isInChargeDialog) {
                "chapter_unlock_short_charge"
            } else {
                "chapter_unlock_short"
            }
        } else {
            if (isInChargeDialog) {
                "chapter_unlock_long_charge"
            } else {
                "chapter_unlock_long"
            }
        }
    }

    /**
     * Called by the theme observer and by onReadThemeChanged. Both branches keep title alpha at
     * 0.85 and differ only in background, text color and the message's end drawable.
     */
    private fun applyTheme(isDark: Boolean) {
        if (isDark) {
            bookUnlockAdTipBinding?.apply {
                root.setBackgroundResource(ThemeResourceIds.ThemeResourceIdk)
                val color = root.context.getColor(ColorIds.colorUpperG0)
                titleText.setTextColor(color)
                titleText.alpha = 0.85f
                messageText.setTextColor(color)
                messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, ThemeResourceIds.ThemeResourceIdg2, 0
                )
            }
        } else {
            bookUnlockAdTipBinding?.apply {
                root.setBackgroundResource(ThemeResourceIds.ThemeResourceIdj)
                val color = root.context.getColor(ColorIds.colorLowerV)
                titleText.setTextColor(color)
                titleText.alpha = 0.85f
                messageText.setTextColor(color)
                messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, ThemeResourceIds.ThemeResourceIdf2, 0
                )
            }
        }
    }

    companion object {

        /**
         * Placement used both for the interstitial dialog's exposure report and for the
         * interstitial ad it starts.
         */
        fun adInterstitialPos(isShort: Boolean): String {
            return if (isShort) {
                "chapter_active_unlock_short"
            } else {
                "chapter_active_unlock_long"
            }
        }

        /**
         * Placement for the retention pop dialog opened by showPopRetainDlg.
         */
        fun adPopPos(isShort: Boolean): String {
            return if (isShort) {
                "unlock_short_newpop"
            } else
                "unlock_long_newpop"
        }

        /**
         * With isBack true the "unlock_retention_*" keys are used, otherwise "unlock_again_*";
         * unlockAfterAd opens showUnlockDlg(false), which yields "unlock_again_long" for a long
         * book.
         */
        fun adPosInDlg(isShort: Boolean, isBack: Boolean): String {
            return if (isBack) {
                if (isShort) {
                    "unlock_retention_short"
                } else "unlock_retention_long"
            } else {
                if (isShort) {
                    "unlock_again_short"
                } else "unlock_again_long"
            }
        }

        const val TAG_OUT = "unLockAd"
    }

    /**
     * Host reader fragment set in init; it supplies the activity, context, child fragment manager
     * and book id.
     */
    var fragment: BookFragment<out BrowserPresenter>? = null
    /**
     * Zero-based; every report and server call sends chapterIndex + 1.
     */
    var chapterIndex: Int = 0
    var i: Int = 0
    private var isShort = false

    /**
     * init appends ":from", so each further init call appends again.
     */
    private var TAG = "unLockAd-"

    /**
     * Set when updateView(true) makes a hidden tip visible. It makes updateView report an entrance
     * exposure and is consumed once by trackShowByCashierClosed.
     */
    private var shouldTrack = false

    private val canUnLockAd: Boolean
        get() {
            // For example, adAllowUnlock 5 with adHasUnlock 5 gives false, and the tip then shows
            // the message and routes clicks to the reward page.
            return adInfo != null && (chapterUnlockLimit > chapterUnLocked && adInfo?.adOverLimit == 0)
        }

    /**
     * Ads needed to unlock one chapter; defaults to 3 when there is no ad info.
     */
    private val chapterAdCount get() = feeAdInfo?.adNeed ?: 3
    private val chapterUnLocked get() = feeAdInfo?.adHasUnlock ?: 0
    private val chapterUnlockLimit get() = feeAdInfo?.adAllowUnlock ?: 0
    private val feeAdInfo: FeeAdBean? get() = adInfo

    /**
     * Reads and writes go through to adInfo; a write while adInfo is null is dropped.
     */
    private var chapterUnlockProgress
        get() = feeAdInfo?.adProgress ?: 0
        set(value) {
            feeAdInfo?.adProgress = value
        }

    private val isCanUnlockAd: Boolean get() = canUnLockAd
    /**
     * True once played ads reach the need, for example progress 3 with need 3.
     */
    private val isUnlockedAfterAd: Boolean get() = chapterUnlockProgress >= chapterAdCount

    /**
     * Adds the shared tracking fields; putIfAbsent keeps any value the caller already set.
     * hasContent false omits "content", as the retention dialog does. reward_amount is the
     * remaining ads (need 3, progress 1 gives 2). chapter_status falls back to the text of a
     * one-element list when the chapter asset is unknown.
     */
    private fun reportOtherBody(json: JSONObject?, hasContent: Boolean = true) {
        json?.apply {
            if (hasContent) this.putIfAbsent("content", reportContent)
            putIfAbsent("book_id", viewModel.bookId)
            putIfAbsent("cid", (chapterIndex + 1).toString())//章节索引
            putIfAbsent("button_status", if (canUnLockAd) "1" else "2")//付费入口按钮对应的状态（1：可解锁 2：不可解锁）
            putIfAbsent("result_code", chapterUnLocked)//激励视频解锁章节章节数数
            putIfAbsent("user_conditions", "未在当前书消费过")//未在当前书消费过
            putIfAbsent("position_from", "dmp")//默认"dmp"
            val chapterStatus = viewModel.browserViewModel?.originChapterAsset?.value
                ?.getChapterStatus(chapterIndex + 1)
                ?.toString() ?: listOf("unknown").toString()
            putIfAbsent("chapter_status", chapterStatus)//章节状态
            putIfAbsent("reward_amount", chapterAdCount - chapterUnlockProgress)//距离解锁所需视频数量
            putIfAbsent("page_type", "read")//页面类型
            putIfAbsent("page", "阅读器")//阅读器
        }
    }

    /**
     * Re-read from ReadRewardAdControl on every access for the current short/long mode.
     */
    private val showInterstitialAd get() = ReadRewardAdControl.canShowInterstitial(isShort)

    override val lifecycle: Lifecycle = lifecycleRegistry

    /**
     * Shows a progress dialog, reports the ad through adLockReport, and hides the dialog when the
     * report returns. An optional callback receives the raw report outcome, and when present it
     * suppresses the "unlock again" dialog for rewarded ads.
     */
    private fun onAdPlaySuccess(
        ad: IAdEntity?,
        isInterstitialEntity: Boolean = false,
        callback: ((result: Boolean) -> Unit)? = null
    ) {
        ILog.i(TAG, "onAdPlaySuccess, isInterstitialEntity:$isInterstitialEntity")
        val activity = fragment?.activity
        IDialogTaskManager.instOrNull()?.showCommonProgressDialog(
            activity, "ad_unlock_report",
            ColorIds.colorUpperA0, ColorIds.colorUpperB0
        )

        // Runs after the fee retry, so isUnlockedAfterAd sees the progress SelfFeeResultListener
        // already raised. Need 3, progress 1 before the ad gives 2 here: it notifies the other
        // listeners for this chapter and reopens a dialog. At progress 3 it hides the tip, reloads
        // the chapter and asks the presenter to unlock it.
        fun unlockAfterAd() {
            if (isUnlockedAfterAd.not()) {
                feeAdInfo?.apply {
                    viewModel.notifyChapterAdPlayCountChanged(chapterIndex, this)
                }
                if (isInterstitialEntity) {
                    if (canUnLockAd) showInterstitialDlg()
                } else {
                    // Only rewarded ads started without a callback reopen the dialog; the
                    // retention pop handles its own result.
                    if (callback == null) showUnlockDlg(false)
                }
            } else {
                bookUnlockAdTipBinding?.root?.visibility = View.GONE
                loadOriginChapterAsset?.invoke()
                Toaster.centerShow(StringIds.stringLowerO2)
                ILog.i(TAG, "unlockSuccess!!!")
                (fragment as? BookBrowserFragment)?.let {
                    it.mPresenter?.feePresenter?.adUnlockChapter(chapterIndex)
                }
            }
        }

        // The server expects a one-based chapter number.
        val chapter = (chapterIndex + 1).toString()
        viewModel.adLockReport(
            chapter = chapter, uuid = uuid, flowId = ad?.codeId,
            source = if (isShort) "short_reader" else "",
            traceLog = ad?.flowUniqueId, bannerId = ad?.exposePos
        ) {
            IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()
            ILog.i(
                TAG, "unLockSuccessReport-> chapterIndex:$chapterIndex, uuid:$uuid, result:$it, " +
                        "getChapterUnlockProgress:${chapterUnlockProgress}"
            )
            callback?.invoke(it.isSuccess)
            if (it.isSuccess) {
                // Captured before the fee retry raises progress, so currentPlayedAd is this ad's
                // ordinal; progress 1 gives currentPlayedAd 2.
                val currentUnlockAdCount = chapterUnlockProgress
                val eventParams = adExtra().toMutableMap().apply {
                    putIfAbsent("adProgress", currentUnlockAdCount.toString())
                    putIfAbsent("currentPlayedAd", (currentUnlockAdCount + 1).toString())
                    putIfAbsent("ad_need", chapterAdCount.toString())
                }
                AdSDKInit.reportUserVideoRewardSuccess(ad, eventParams)
                feeChapterWhenUnLock { unlockAfterAd() }
            } else {
                val error = it.exceptionOrNull()
                // A failure whose message ends with this code takes the same path as success and
                // retries the fee. Any other failure shows a toast and reports a reward failure.
                if (error?.message?.endsWith("code:1102004") == true) {
                    feeChapterWhenUnLock { unlockAfterAd() }
                } else {
                    Toaster.centerShow(StringIds.stringUpperD)
                    // Only an HttpException produces error fields; other failures report null
                    // params.
                    val eventParams = when (val exception = it.exceptionOrNull()) {
                        is HttpException -> {
                            mapOf(
                                "error_code" to exception.code.toString(),
                                "error_msg" to (exception.message ?: exception.cause?.message
                                ?: "nil")
                            )
                        }

                        else -> null
                    }
                    AdSDKInit.reportUserVideoRewardFail(ad, eventParams)
                }
            }
        }
    }

    /**
     * Value of the tracking "content" field: the title when an ad unlock is allowed, otherwise the
     * message. It becomes the text "null" while no view exists.
     */
    val reportContent: String
        get() = if (canUnLockAd) {
            bookUnlockAdTipBinding?.titleText?.text
        } else {
            bookUnlockAdTipBinding?.messageText?.text
        }.toString()

    /**
     * Unregisters only if init ran, avoids sending a second ON_DESTROY, and drops the reload
     * callback so a late unlockAfterAd reloads nothing.
     */
    fun onDestroy() {
        if (::viewModel.isInitialized) {
            viewModel.unregisterChapterAdListener(chapterIndex, this)
        }
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
        loadOriginChapterAsset = null
    }

    fun onReadThemeChanged(isDark: Boolean) {
        applyTheme(isDark)
    }

    /**
     * A visible tip re-reports its exposure when unlockable and tracks the show. A hidden tip in
     * the short reader that should now show is redrawn first. The short reader also re-checks the
     * interstitial dialog on every resume.
     */
    fun onResume() {
        if (bookUnlockAdTipBinding?.root?.visibility == View.VISIBLE) {
            if (isCanUnlockAd) {
                AdSDKInit.reportVideoEntranceExpose(adPos(isShort), adExtra())
            }
            trackShow()
        } else if (isShort && isShowAdTip) {
            updateView(false)
            if (isCanUnlockAd) {
                AdSDKInit.reportVideoEntranceExpose(adPos(isShort), adExtra())
            }
        }
        if (isShort) checkShowInterstitialDlg()
    }

    /**
     * Retries the fee for the current chapter. The previous listener is marked isBlock, so when
     * two ads finish close together only the newest request's result is applied.
     */
    private fun feeChapterWhenUnLock(updateStateOnSuccessFun: () -> Unit) {
        // Captured so the retry targets the chapter current at call time.
        val unLockChapter = chapterIndex
        val feeResultListener = SelfFeeResultListener(updateStateOnSuccessFun)
        lastFeeResultListener?.isBlock = true
        lastFeeResultListener = feeResultListener
        viewModel.retryFee(unLockChapter, feeResultListener)
    }

    private var lastFeeResultListener: SelfFeeResultListener? = null

    /**
     * Returns early without a context. The dialog receives progress, need and mode 2 for back or 1
     * otherwise, and its watch callback maps mode 2 back to the retention placement.
     */
    fun showUnlockDlg(isBack: Boolean = true) {
        if (fragment?.context == null) return
        val unlockAdDialog = BookUnlockAdDialog.newInstance(
            chapterUnlockProgress, chapterAdCount,
            if (isBack) 2 else 1
        )
        unlockAdDialog.onClickWatch = {
            watchAd(adPosInDlg(isShort, it == 2))
        }
        unlockAdDialog.reportCalled = { json, _ ->
            reportOtherBody(json)
        }
        fragment?.childFragmentManager?.let {
            unlockAdDialog.show(it, "BookUnlockAdDialog")
        }
        // The exposure is reported even when there is no child fragment manager to show the
        // dialog.
        AdSDKInit.reportVideoEntranceExpose(adPosInDlg(isShort, isBack), adExtra())
    }

    /**
     * Offers the interstitial only when the tip would show, the control allows interstitials for
     * this book type, and an ad unlock is still allowed.
     */
    fun checkShowInterstitialDlg() {
        if (isShowAdTip
            && showInterstitialAd
            && canUnLockAd
        ) showInterstitialDlg(true)
    }

    /**
     * Skips fragments that are not added, are being removed or are detached. The dialog gets the
     * remaining count (need minus progress), reports exposure when it really shows, and starts the
     * interstitial when its countdown ends.
     */
    private fun showInterstitialDlg(fromFeeShow: Boolean = false) {
        fragment?.let {
            if (it.isAdded && !it.isRemoving && !it.isDetached) {
                ReadRewardAdControl.showInterstitialDlg(
                    it.childFragmentManager, chapterAdCount - chapterUnlockProgress,
                    onRealShow = {
                        AdSDKInit.reportVideoEntranceExpose(
                            adInterstitialPos(isShort),
                            adExtra()
                        )
                    },
                    onCountDown = {
                        watchInterstitial(adInterstitialPos(isShort))
                    })
            }
        }
    }

    /**
     * Target of a tip click when no ad unlock is allowed; it needs an attached activity and a
     * welfare provider.
     */
    private fun gotoReward() {
        fragment?.apply {
            activity?.let {
                IWelfare.insOrNull()?.startRewardActivity(it)
            }
        }
    }

    /**
     * Sends the show event with window and position names plus the shared fields; it does nothing
     * before createView.
     */
    private fun trackShow() {
        bookUnlockAdTipBinding?.root?.run {
            UITrack.getUiTrack(this)?.doTrackEvent("get_read_content", JSONObject().apply {
                putIfAbsent("window_name", "read_ad_rewarded_chapter")
                putIfAbsent("position", "read_ad_rewarded_chapter")
                reportOtherBody(this)
            })
        }
    }

    /**
     * One-shot: tracks only when updateView(true) revealed the tip, then clears the flag.
     */
    fun trackShowByCashierClosed() {
        if (shouldTrack) {
            trackShow()
            shouldTrack = false
        }
    }

    /**
     * Chapter reload set by init, run after a full unlock and cleared in onDestroy.
     */
    private var loadOriginChapterAsset: (() -> Unit)? = null

    /**
     * Must precede createView, onResume and the dialog methods, because viewModel is lateinit and
     * a null feeViewModel throws here.
     */
    fun init(
        from: String,
        bookFragment: BookFragment<out BrowserPresenter>,
        feeViewModel: FeeViewModel?,
        adBean: FeeAdBean?,
        loadOriginChapterAsset: () -> Unit
    ) {
        TAG += ":$from"
        ILog.i(TAG, ("init chap:" + chapterIndex + ", adBean:" + adBean).toString())
        fragment = bookFragment
        isShort = bookFragment is ShortBookBrowserFragment
        viewModel = feeViewModel!!
        adInfo = adBean
        this@BookUnlockAdViewProvider.loadOriginChapterAsset = loadOriginChapterAsset
        bookFragment.let {
            // The theme is followed only when the fragment is an AbsBaseBookFragment.
            if (it is AbsBaseBookFragment<*>) {
                it.viewModel?.browserSettingTheme?.observe(this) { data ->
                    applyTheme(data.isNightMode)
                }
            }
        }
        // Resumed after the theme observer is added; it still receives the current theme once the
        // owner becomes active.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // isVip is re-read from the provider on each vipState change rather than taken from the
        // emitted value.
        IVipProvider.instOrNull()?.vipState?.observe(this) {
            isVip = IVipProvider.instOrNull()?.isVip == true
        }
        // Any positive coin balance hides the ad tip and blocks the retention pop.
        IWalletBalance.insOrNull()?.readCoin?.observe(this) {
            hasCoin = it > 0
        }
        // Registers for progress changes that another provider publishes for the same chapter
        // index.
        viewModel.registerChapterAdListener(chapterIndex, this)
        // Group flags are computed once per init call for the current short/long mode.
        ReadRewardAdControl.run {
            inPopRetainGroup = inPopRetainGroup(isShort)
            inNewRetainEntryGroup = inNewRetainEntryGroup(isShort)
        }
    }

    private var inPopRetainGroup = false
    private var inNewRetainEntryGroup = false

    /**
     * Sets a new uuid per attempt; onAdPlaySuccess reads the field later, so a newer attempt
     * changes the uuid it sends. An unsuccessful ad only calls callback(false).
     */
    private fun watchAd(pos: String = "", callback: ((result: Boolean) -> Unit)? = null) {
        uuid = UUID.randomUUID().toString()
        ReadRewardedAdManager.tryShowAd(
            pos,
            { isAdSuccess, adEntity ->
                if (isAdSuccess) {
                    onAdPlaySuccess(adEntity, callback = callback)
                } else {
                    callback?.invoke(false)
                }
            }, fragment?.activity, extraMap = adExtra()
        )
    }

    /**
     * On success this closes the interstitial dialog and continues as an interstitial unlock. When
     * the ad never showed, it shows a toast; an ad that showed without success is ignored.
     */
    private fun watchInterstitial(pos: String = "") {
        uuid = UUID.randomUUID().toString()
        ReadInterstitialAdManager.tryShowAd(
            pos,
            { isAdSuccess, isAdShowed, adEntity ->
                if (isAdSuccess) {
                    ReadRewardAdControl.closeAdDlg()
                    onAdPlaySuccess(adEntity, true)
                } else if (!isAdShowed) {
                    Toaster.centerShow(StringIds.stringUpperH)
                }
            }, fragment?.activity, ReadRewardAdControl.loadTimeOut, extraMap = adExtra()
        )
    }

    private var uuid = ""

    /**
     * book_id becomes the text "null" while fragment is unset.
     */
    fun adExtra(): Map<String, String> = mapOf(
        "book_id" to fragment?.mBookId.toString(),
        "cid" to (chapterIndex + 1).toString()
    )

    fun bookId(): String = fragment?.mBookId.toString()

    private var retryFeeCount = 0

    /**
     * Progress changed by another provider for this chapter is adopted and redrawn.
     */
    override fun onAdPlayCountChanged(adInfo: FeeAdBean) {
        this.adInfo = adInfo
        updateView(false)
    }

    private var isVip = false
    private var hasCoin = false

    /**
     * Allowed only for users who are neither VIP nor coin holders, with ad info present, in either
     * retention group, and when the control permits a pop.
     */
    fun canShowPopRetain(): Boolean {
        if (isVip || hasCoin) return false
        if (adInfo != null && (inPopRetainGroup || inNewRetainEntryGroup) && ReadRewardAdControl.canShowPopRetain()) {
            return true
        }
        return false
    }

    fun canShowAdUnlockDialog(): Boolean {
        return isShowAdTip && canUnLockAd
    }

    private var isPaused = true

    /**
     * Checked in order: VIP or coins hide the tip, the pop-retain group hides it, and the
     * new-entry group hides it when no pop shows remain today. Otherwise the user must be in the
     * ad group with ad info present; missing info reports tech event 1 on each read.
     */
    val isShowAdTip: Boolean
        get() {
            if (isVip || hasCoin) return false
            if (inPopRetainGroup) return false
            if (inNewRetainEntryGroup && ReadRewardAdControl.getTodayAdPopShowCount() <= 0) {
                return false
            }
            if (ReadRewardAdControl.userInGroup(isShort)) {
                if (null == adInfo) {
                    AdShortUnLockTechEvent(1).report()
                }
                if (null != adInfo) {
                    return true
                }
            }
            return false
        }

    /**
     * Inner so it can update the provider's ad info and progress. isBlock is volatile so the flag
     * set in feeChapterWhenUnLock is seen by the thread that delivers the result.
     */
    internal inner class SelfFeeResultListener(val updateStateOnSuccessFun: () -> Unit) :
        FeeCallback<FeeResult> {
        @Volatile
        var isBlock: Boolean = false

        override fun onFeeResult(feeResult: FeeResult?, intent: AbsFeeIntent?) {
            ILog.i(
                TAG,
                "unLockSuccessReport:" + feeResult?.feeStatus + ", feeResult:" + feeResult + ", isBlock:" + isBlock
            )
            if (feeResult == null || isBlock) {
                return
            }
            // On success both progress and adHasUnlock rise by one. The continuation and hiding
            // the tip are posted to the view, so they do not run while no view exists.
            if (feeResult.isSuccess) {
                chapterUnlockProgress++
                feeAdInfo?.apply {
                    adHasUnlock = chapterUnLocked + 1
                }

                bookUnlockAdTipBinding?.root?.run {
                    post {
                        updateStateOnSuccessFun.invoke()
                        gone()
                    }
                }
                // A relative path such as "/chap/1" gets ServerUrls.baseUrl prepended; a value
                // starting with "http" is kept.
                var downLoadUrl = feeResult.downLoadUrl
                feeResult.downLoadUrl?.let {
                    if (!it.startsWith("http")) downLoadUrl = ServerUrls.baseUrl + it
                }
                viewModel.browserViewModel?.downloadChap(chapterIndex, downLoadUrl)
            } else {
                if (feeResult is FeeResult) {
                    // Only a NewFeeResultBean carrying ad info updates state; the continuation
                    // then judges the unlock against that server info. Any other failure is
                    // ignored.
                    if (feeResult.feeResultBean is NewFeeResultBean) {
                        val result = feeResult.feeResultBean as NewFeeResultBean
                        result.adInfo?.apply {
                            ILog.i(TAG, "unLockSuccessReport  adInfo:" + result.adInfo)
                            adInfo = this
                            bookUnlockAdTipBinding?.root?.run {
                                post {
                                    updateStateOnSuccessFun.invoke()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun onPause() {
        isPaused = true
    }

    /**
     * Inflates without attaching, so the caller adds the returned view. Clicks are debounced and
     * ignored without a context, and both branches send the same click event. The final updateView
     * sets the initial visibility and text.
     */
    fun createView(container: ViewGroup): View {

        bookUnlockAdTipBinding = LayouBookUnlockAdTipBinding.inflate(
            LayoutInflater.from(container.context),
            container, false
        )
        ViewTrack(container) { _, _, _ ->
            false
        }

        bookUnlockAdTipBinding!!.root.withDebounceClick {
            if (fragment?.context == null) return@withDebounceClick
            if (canUnLockAd) {
                watchAd(adPos(isShort))
                UITrack.getUiTrack(it)?.doTrackEvent("click_read_content",
                    JSONObject().apply {
                        putIfAbsent("position", "read_ad_rewarded_chapter")
                        reportOtherBody(this)
                    })
            } else {
                gotoReward()
                UITrack.getUiTrack(it)?.doTrackEvent("click_read_content",
                    JSONObject().apply {
                        putIfAbsent("position", "read_ad_rewarded_chapter")
                        reportOtherBody(this)
                    })
            }

        }

        updateView(false)

        return bookUnlockAdTipBinding!!.root
    }

    /**
     * Shown only on an attached fragment. The dialog's callback reaches watchAd, so the dialog
     * gets the report outcome; its reports omit "content", and closeReader is passed through.
     */
    fun showPopRetainDlg(closeReader: (() -> Unit)?) {
        fragment?.let {
            if (it.isAdded && !it.isRemoving && !it.isDetached) {
                val unlockAdDialog = BookRewardAdPopDialog.newInstance(
                    chapterUnlockProgress, chapterAdCount, 1
                )
                unlockAdDialog.onClickWatch = { callback ->
                    watchAd(adPopPos(isShort), callback)
                }
                unlockAdDialog.reportCalled = { json ->
                    reportOtherBody(json, false)
                }
                unlockAdDialog.closeReader = closeReader
                unlockAdDialog.show(it.childFragmentManager, "")
                AdSDKInit.reportVideoEntranceExpose(adPopPos(isShort), adExtra())
            }
        }
    }

    /**
     * Visibility follows isShowAdTip. With progress 0 the title uses the "0 of count" string (for
     * example "0" and "3"); otherwise it shows count minus progress, so 3 minus 1 gives 2. Without
     * an allowed ad unlock, the message replaces the title.
     */
    fun updateView(byCashierClosed: Boolean) {
        if (fragment?.context == null) return
        val count = chapterAdCount
        val progress = chapterUnlockProgress
        bookUnlockAdTipBinding?.apply {
            if (isShowAdTip) {
                if (byCashierClosed && root.visibility != View.VISIBLE) {
                    shouldTrack = true
                }
                root.visibility = View.VISIBLE
            } else {
                root.visibility = View.GONE
            }
            if (isCanUnlockAd) {
                ILog.i(TAG, ("init chap:" + chapterIndex + ", updateView isCanUnlockAd:true").toString())
                if (shouldTrack) AdSDKInit.reportVideoEntranceExpose(adPos(isShort), adExtra())
                iconImage.setImageResource(ThemeResourceIds.ThemeResourceIdd2)
                messageText.visibility = View.GONE
                titleText.visibility = View.VISIBLE
                if (progress == 0) {
                    titleText.text = root.context?.getString(
                        StringIds.stringUpperE, "0", count.toString()
                    )
                } else {
                    titleText.text = root.context?.getString(
                        StringIds.stringUpperF, count - progress
                    )
                }
            } else {
                ILog.i(
                    TAG, "init chap:" + chapterIndex + ", updateView isCanUnlockAd:false"
                )
                iconImage.setImageResource(ThemeResourceIds.ThemeResourceIde2)
                messageText.visibility = View.VISIBLE
                titleText.visibility = View.GONE
            }
        }
    }

}
