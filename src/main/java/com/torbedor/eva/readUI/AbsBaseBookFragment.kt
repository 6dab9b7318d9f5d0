/*
 * Decides which in-reader dialog, if any, a reader screen shows on a paid page, on a free chapter,
 * or when the user leaves, and it also runs the text-selection listen overlay and the floating
 * renewal ball. Subclasses supply the chapter asset type, fee layouts, the shown-once flags and
 * the click and dismiss callbacks. The base methods combine those with VIP, wallet, cashier-click,
 * shelf and config checks, then hand display to dialog classes or providers. The pay detainment
 * deadline and dismiss position are computed when the dialog first opens and reused when it
 * reopens from the floating ball. Lifecycle overrides clear the overlay, refresh the balance after
 * a welfare jump and track fee pages going to the background.
 */
package com.torbedor.eva.readUI

import android.graphics.Rect
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.torbedor.ad.WelfareRetentionControl
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.config.ReadCommonConfig
import com.torbedor.database.DeeplinkBookManager
import com.torbedor.dialog.AddToShelfDialog
import com.torbedor.dialog.FreeExitAdRetainDialog
import com.torbedor.dialog.FreeExitAdRetainManager
import com.torbedor.dialog.RecommendBookDialog
import com.torbedor.dialog.WelfareRetentionDialog
import com.torbedor.eva.readUI.ui.highlight.ReaderSelectionListenOverlayView
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.view.FeeLayout
import com.torbedor.eva.readUI.ui.view.RenewalBall
import com.torbedor.eva.readUI.util.BookTimeUtils
import com.torbedor.iReader.JNI.highlight.TwoPointF
import com.torbedor.readnovel.ads.ReadRewardedAdManager
import com.torbedor.readnovel.ads.control.AdControl
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.firebase.FirebaseAnalyticsHelper
import com.torbedor.readnovel.reader.api.IReaderFragment
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.safeChildFragmentManager
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.impl.util.getNextDay
import com.torbedor.readnovel.wallet.impl.util.getToday
import com.torbedor.utils.LOG
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.runtime.ViewUtils as StatusBarUtil

/**
 * 阅读器 Fragment 抽象基类。
 *
 * 负责阅读内各类弹窗（付费挽留、广告挽留、加入书架、推荐书籍、福利挽留等）的展示判定，
 * 以及划词听书浮层和续费悬浮球的展示。
 */
abstract class AbsBaseBookFragment<T : BrowserPresenter> : BookFragment<T>(), IReaderFragment, ITrackPage, ITrackable {

    /**
     * Shared by every instance: the two tags label log lines, and the welfare flag is read and
     * cleared in onResume.
     */
    companion object {
        const val TAG_FREE_EXIT = "FreeExitAdRetain"
        private const val TAG_WELFARE_RETENTION = "WelfareRetentionControl"

        /** 是否从阅读器跳转到了福利页，返回时需要刷新余额 */
        var isJumpToWelfare = false
    }

    /**
     * Stays null until assigned from outside; every use goes through a safe call, so the loaders
     * and shelf actions do nothing before then.
     */
    var viewModel: BookBrowserViewModel? = null

    /**
     * The JvmName keeps the Java getter named like the property rather than the default
     * is-prefixed form.
     */
    @get:JvmName("isDetailPageNeedShowed")
    var isDetailPageNeedShowed = false

    @get:JvmName("isDetailPageShowed")
    var isDetailPageShowed = false

    /**
     * Absolute epoch-millis deadline set when the in-read pay detainment dialog opens. The
     * ball-dismiss path passes it unchanged, so reopening keeps the original countdown instead of
     * starting a new one.
     */
    protected var payDetainmentDialogLimitTime = 0L

    protected var renewalBall: RenewalBall? = null

    private var selectionListenOverlayView: ReaderSelectionListenOverlayView? = null

    /**
     * Captured once when the fragment is constructed. observeAccount compares later names against
     * it to detect an account switch.
     */
    private var userName = com.torbedor.readnovel.common.account.account().name

    /**
     * Stays at the (-1, -1) sentinel until showPayDetainmentDialog(from) runs with an attached
     * activity. After that, it holds the last computed pixel pair.
     */
    private var payDetainmentDismissLocation: Pair<Int, Int> = -1 to -1

    /**
     * Passed as a function reference into the ad retain dialogs, so those dialogs can close the
     * reader after they finish.
     */
    internal fun closeReaderByAdDetainment() {
        finish()
    }

    /**
     * 开书时加载阅读内弹窗所需的数据：推荐书籍信息及付费挽留弹窗信息。
     */
    open suspend fun loadingOnOpenBook() {

        // 通过深度链接进入的书籍自动加入书架
        if (DeeplinkBookManager.findBook(mBookId.toString()) != null) {
            viewModel?.addBook2Shelf(false, false, mRootView)
        }

        // Both loads run after the deep-link shelf check. Their results feed the recommend dialog
        // and canShowPayDetainmentDialog later.
        viewModel?.loadRecommendBookInfo()

        viewModel?.loadPayDetainmentDialogInfo()
    }

    /**
     * 付费挽留弹窗内支付成功。
     * @param gearType 成交档位
     */
    internal fun onPayDetainmentDialogPaySuccess(gearType: Int) {
        // The (true, gearType) pair is posted to LiveData, so observers receive it on the main
        // thread. The book is then added to the shelf without the flags that the chapter-end entry
        // passes.
        viewModel?.detainmentPayResult?.postValue(true to gearType)
        viewModel?.addBook2Shelf(false, false, mRootView)
    }

    /** 账号切换后重置挽留数据 */
    protected fun observeAccount() {
        account().liveName.observe(this) { name ->
            if (!name!!.isBlank() && name != userName) {
                userName = name
                resetDetainmentData()
            }
        }
    }

    /**
     * Builds the selection-listen tracking payload. Each chapter and book field is added only when
     * it is valid (id > 0, text not blank), and each chapter value is written under two key names.
     */
    private fun buildSelectionListenTrackParams(): JSONObject {
        val params = JSONObject()
        params.putIfAbsent("position", "toast_tts")
        viewModel?.currentTrackChapterId?.takeIf { it > 0 }?.let { chapterId ->
            params.putIfAbsent("cid", chapterId.toString())
            params.putIfAbsent("chapter_id", chapterId.toString())
        }
        viewModel?.currentTrackChapterTitle?.takeIf { it.isNotBlank() }?.let { chapterTitle ->
            params.putIfAbsent("cid_name", chapterTitle)
            params.putIfAbsent("chapter_name", chapterTitle)
        }
        viewModel?.currentBookId?.takeIf { it > 0 }?.let { bookId ->
            params.putIfAbsent("book_id", bookId.toString())
        }
        viewModel?.currentBookName?.takeIf { it.isNotBlank() }?.let { bookName ->
            params.putIfAbsent("book_name", bookName)
        }
        // The short-book flag is always present and encoded as the string "1" or "0".
        params.putIfAbsent("is_short_book", if (isShortBook()) "1" else "0")
        return params
    }

    /**
     * 付费章节内展示广告挽留弹窗。
     */
    protected fun showAdDetainmentDialog(
        showByPayDetainmentDialog: Boolean,
        payDetainmentDialogPosition: String = "",
        payDetainmentDialogFrom: String = "",
    ): Boolean {
        // Nothing here runs unless the core is ready and the current page is an HTML fee page. Any
        // other page falls through to return false.
        if (isCoreInited && mCore.isHtmlFeePageCur) {
            // A direct call respects the once-per-read fee dialog flag. A call triggered by the
            // pay detainment dialog skips this check.
            if (!showByPayDetainmentDialog && hasShownFeeDialogInRead()) return false
            if (IVipProvider.instOrNull()?.isVip == true) return false
            // A missing wallet counts as a zero balance. Any positive read-coin balance blocks the
            // ad dialog.
            if ((IWalletBalance.insOrNull()?.readCoin?.value ?: 0) > 0) return false
            // 当天已点击过收银台档位则不再展示
            val lastClickTime = IPayProvider.instOrNull()?.lastClickReaderCashierGearTime() ?: 0L
            // Both bounds are strict, so a click stamped exactly at getToday() or getNextDay()
            // does not block the dialog.
            if (getToday() < lastClickTime && lastClickTime < getNextDay()) return false
            // When the pay detainment dialog triggers this, only the in-read position qualifies.
            if (showByPayDetainmentDialog && payDetainmentDialogPosition != "PAY_DETAINMENT_DIALOG_IN_READ") return false
            val feeLayout = getFeeLayoutByChapIndex(mCore.catalogIndexCur)
            if (feeLayout != null && feeLayout.bookUnlockAdViewProvider?.canShowPopRetain() == true) {
                onFeeInReadDialogShown()
                // The close callback is passed for a direct call or when the detainment came from
                // closing the reader. For any other detainment source it is null, so the reader
                // stays open.
                feeLayout.bookUnlockAdViewProvider?.showPopRetainDlg(
                    if (!showByPayDetainmentDialog) {
                        ::closeReaderByAdDetainment
                    } else if (payDetainmentDialogFrom == "PAY_DETAINMENT_FROM_CLOSE_READER") {
                        ::closeReaderByAdDetainment
                    } else {
                        null
                    }
                )
                return true
            }
        }
        return false
    }

    /**
     * 付费章节内展示广告解锁弹窗
     */
    protected fun showAdUnlockDialog(byCloseCashier: Boolean): Boolean {
        // Unlike the ad detainment path, this returns early on every failing precondition.
        if (!isCoreInited || !mCore.isHtmlFeePageCur) return false

        val feeLayout = getFeeLayoutByChapIndex(mCore.catalogIndexCur)
        // A null provider makes the comparison fail, so a missing ad provider also blocks the
        // dialog.
        if (feeLayout == null || feeLayout.bookUnlockAdViewProvider?.canShowAdUnlockDialog() != true) return false

        if(byCloseCashier) {
            // 关闭收银台触发时每天只展示一次
            val config = ReadCommonConfig
            // A stored time at or before getToday() lets the dialog show, and then the current
            // time is stored. For example, the initial 0 passes once, and a second call later the
            // same day finds the stored time past getToday() and returns false.
            if (config.showBookAdUnlockDialogByCloseCashierTime <= BookTimeUtils.getToday()) {
                config.showBookAdUnlockDialogByCloseCashierTime = java.lang.System.currentTimeMillis()
            } else {
                return false
            }
        } else {
            // A non-cashier trigger is limited by the once-per-read fee dialog flag instead of the
            // daily stamp.
            if (hasShownFeeDialogInRead()) return false
        }
        // The shown flag is recorded before the dialog opens, so it is set even though the
        // provider call is a safe call.
        onFeeInReadDialogShown()
        feeLayout.bookUnlockAdViewProvider?.showUnlockDlg()
        return true
    }

    /**
     * 免费章节退出时展示加入书架弹窗或推荐书籍弹窗。
     *
     * 书籍未在书架且已阅读满 5 分钟时展示加入书架弹窗，否则在有推荐书籍时展示推荐书籍弹窗。
     * 弹窗关闭后尝试展示免费退出广告挽留弹窗，未展示则直接退出阅读器。
     */
    protected fun showAddToShelfDialogOrRecommendBookDialog(): Boolean {

        var shelfDialogShown = false

        var recommendDialogShown = false

        // The checks run only on a non-fee page. If the core is not initialized, both flags stay
        // false.
        if (isCoreInited && !mCore.isHtmlFeePageCur) {
            val isAdded = IBookShelf.insOrNull()?.inShelf(mBookId) ?: false
            val readingTime = viewModel?.getReadTime() ?: 0L

            // 5 * 60 * 1000 = 300000 ms of reading. A short book qualifies only when
            // isReadIngBook() is true, and in the base class that is always true.
            if (!isAdded && readingTime >= 5 * 60 * 1000L && (!isShortBook() || isReadIngBook())) {
                if (!hasShownFreeDialogInRead()) {
                    onFreeInReadDialogShown()
                    AddToShelfDialog.show(this).setOnCloseCallback {
                        // After the shelf dialog closes, the free-exit ad retain dialog gets a
                        // chance. If it is not shown, the reader finishes at once.
                        if (!showFreeExitAdRetainDialog()) finish()
                    }
                    shelfDialogShown = true
                }
            } else {
                val recommend = viewModel?.recommendBookList
                if (recommend != null) {
                    // The recommend dialog also needs a non-empty list and
                    // GlobalSwitch.isSafeAudit() to be true.
                    if (!hasShownFreeDialogInRead() && !recommend.list.isNullOrEmpty() && GlobalSwitch.isSafeAudit()) {
                        onFreeInReadDialogShown()
                        val dialog = RecommendBookDialog.show(
                            this,
                            viewModel?.isNightMode == true,
                            mBookId,
                            recommend,
                            isShortBook()
                        )
                        // show may return null. In that case no close callback is attached, but
                        // recommendDialogShown is still set to true.
                        dialog?.setOnCloseCallback {
                            if (!showFreeExitAdRetainDialog()) finish()
                        }
                        recommendDialogShown = true
                    }
                }
            }
        }

        // Returns false when neither dialog was displayed, which leaves the exit decision with the
        // caller.
        return shelfDialogShown || recommendDialogShown
    }

    /**
     * 展示免费退出广告挽留弹窗：看完广告领奖成功后回调 true，失败回调 false。
     */
    protected fun showFreeExitAdRetainDialog(): Boolean {
        if (!isCoreInited) return false
        // The chapter type comes from the subclass. The manager combines whether the chapter is
        // free with the detail-page state to decide.
        val freeChapter = AdControl.isFreeChapter(getChapterAssetType(mCore.catalogIndexCur))
        val manager = FreeExitAdRetainManager
        if (!manager.canShow(freeChapter, isBookDetailPageShow())) return false
        val currentReward = manager.currentReward
        LOG.I(TAG_FREE_EXIT, "showDialog: 准备展示弹窗, bonusAmount=$currentReward, taskId=${manager.currentTaskId}, isShortBook=${isShortBook()}")
        val dialog = FreeExitAdRetainDialog.newInstance(currentReward, isShortBook())
        // The watch click runs in this order: rewarded ad, then task report and reward, then
        // callback(true) and afterReceiveBonus. Every failing step calls callback(false) instead.
        dialog.setOnClickWatch { callback ->
            val enterPos = FreeExitAdRetainManager.getEnterPos(isShortBook())
            LOG.I(TAG_FREE_EXIT, "onClickWatch: 开始播放广告, enterPos=$enterPos")
            ReadRewardedAdManager.tryShowAd(enterPos, { success, _ ->
                LOG.I(TAG_FREE_EXIT, "onAdResult: 广告播放结果, success=$success")
                if (success) {
                    FreeExitAdRetainManager.reportAndReceiveTask(
                        isShortBook(),
                        enterPos = enterPos,
                        onSuccess = {
                            LOG.I(TAG_FREE_EXIT, "onRewardResult: 领奖成功, callback(true)")
                            callback(true)
                            lifecycleScope.launch {
                                // The launch is scoped to the fragment lifecycle, so
                                // afterReceiveBonus does not run after the fragment is destroyed.
                                afterReceiveBonus()
                            }
                        },
                        onFailed = {
                            LOG.E(TAG_FREE_EXIT, "onRewardResult: 领奖失败, callback(false)")
                            callback(false)
                        }
                    )
                } else {
                    LOG.E(TAG_FREE_EXIT, "onAdResult: 广告播放失败, callback(false)")
                    callback(false)
                }
            }, activity)
        }
        dialog.setCloseReader {
            LOG.I(TAG_FREE_EXIT, "closeReader: 退出阅读器")
            finish()
        }
        // Without a child FragmentManager, the dialog built above is dropped and false is
        // returned.
        val fm = safeChildFragmentManager() ?: return false
        dialog.show(fm, "FreeExitAdRetainDialog")
        LOG.I(TAG_FREE_EXIT, "showDialog: 弹窗已展示")
        return true
    }

    /**
     * 付费章节内展示付费挽留弹窗
     */
    protected fun showPayDetainmentDialog(from: String): Boolean {
        // All three conditions are required: core ready, current page is an HTML fee page, and a
        // fee layout exists for the current chapter.
        if (isCoreInited && mCore.isHtmlFeePageCur && getFeeLayoutByChapIndex(mCore.catalogIndexCur) != null) {
            if (viewModel?.canShowPayDetainmentDialog("PAY_DETAINMENT_DIALOG_IN_READ", isShortBook()) == true) {
                val inReadDetainment = viewModel?.inReadDetainment
                if (inReadDetainment != null) {
                    activity?.let {
                        // The x offset is 43dp for both book types. The y offset is 30dp for short
                        // books and 127dp for others, plus the status bar height. If the activity
                        // is gone, the previous pair is kept.
                        payDetainmentDismissLocation = if (isShortBook()) {
                            43.dpToPx() to (30.dpToPx() + StatusBarUtil.getStatusBarHeight(it))
                        } else {
                            43.dpToPx() to (127.dpToPx() + StatusBarUtil.getStatusBarHeight(it))
                        }
                    }
                    // The countdown is in seconds. For example, countDown = 600 gives a deadline
                    // of now + 600000 ms.
                    payDetainmentDialogLimitTime = System.currentTimeMillis() + inReadDetainment.countDown * 1000L
                    showPayDetainmentDialog(inReadDetainment, from)
                    onFeeInReadDialogShown()
                    // The view model records the show only after the dialog has been requested and
                    // the fee flag is set.
                    viewModel?.onPayDetainmentDialogShown("PAY_DETAINMENT_DIALOG_IN_READ", isShortBook())
                    return true
                }
            }
        }
        return false
    }

    fun onPayDetainmentBallDismiss() {
        viewModel?.inReadDetainment?.let {
            // Reopens with the stored data, deadline and dismiss location, and tags the source as
            // the floating ball.
            showPayDetainmentDialog(it, "PAY_DETAINMENT_FROM_FLOAT_BALL")
        }
    }

    private fun showPayDetainmentDialog(payDetainmentData: PayDetainment, from: String) {
        // Writes the book id into the passed PayDetainment object itself before handing it to the
        // pay provider.
        payDetainmentData.bookId = mBookId.toString()
        val manager = safeChildFragmentManager() ?: return
        IPayProvider.instOrNull()?.showPayDetainmentDialog(
            manager,
            payDetainmentData,
            "PAY_DETAINMENT_DIALOG_IN_READ",
            from,
            payDetainmentDialogLimitTime,
            isShortBook(),
            payDetainmentDismissLocation,
            ::onPayDetainmentDialogPaySuccess,
            ::onPayDetainmentDialogCloseClicked,
            ::onPayDetainmentDialogDismiss,
        )
    }

    protected open fun resetDetainmentData() {
        viewModel?.resetDetainmentData()
    }

    /** 当天是否点击过阅读器收银台档位 */
    protected fun isReaderCashierClickedToday(): Boolean {
        val lastClickTime = IPayProvider.instOrNull()?.lastClickReaderCashierGearTime() ?: 0L
        // The > 0 guard treats a missing provider or no recorded click as "not today".
        // DateUtils.isToday checks the timestamp against the device's current day.
        return lastClickTime > 0L && DateUtils.isToday(lastClickTime)
    }

    protected fun reportSelectContentToFirebase() {
        context?.let {
            FirebaseAnalyticsHelper.logSelectContent(it, mBookId, isShortBook())
        }
    }

    /**
     * 章节尾部加入书架入口点击
     */
    fun onChapterEndAddShelfClick(viewTrack: View?) {
        // The chapter-end entry passes true for both flags, unlike the automatic deep-link and
        // payment shelf additions.
        viewModel?.addBook2Shelf(true, true, viewTrack)
    }

    open fun shouldShowChapterEndAddShelfEntry(): Boolean {
        // Prefers the view model's book id and falls back to mBookId. If neither is positive, the
        // entry is hidden.
        val bookId = viewModel?.currentBookId?.takeIf { it > 0 }
            ?: mBookId.takeIf { it > 0 }
            ?: return false
        val shelf = IBookShelf.insOrNull() ?: return false
        return !shelf.inShelf(bookId)
    }

    open fun shouldShowChapterEndTtsEntry(): Boolean {
        // A null book detail is passed through as-is; ReadTtsManager decides the result.
        return ReadTtsManager.shouldShowTtsEntry(viewModel?.bookDetail?.value?.book)
    }

    open fun shouldShowChapterEndEntry(): Boolean {
        // The chapter-end area shows if either the listen entry or the add-to-shelf entry applies.
        return shouldShowChapterEndTtsEntry() || shouldShowChapterEndAddShelfEntry()
    }

    fun onChapterEndTtsEntryClick() {
        openTtsPlayerFromChapterEndEntry()
    }

    /**
     * 从章节尾部入口打开听书播放页
     */
    protected abstract fun openTtsPlayerFromChapterEndEntry(): Boolean

    /**
     * 从划词浮层打开听书播放页
     */
    protected abstract fun openTtsPlayerFromSelectionEntry(): Boolean

    protected open fun isBookDetailPageShow(): Boolean {
        return false
    }

    protected abstract fun getChapterAssetType(chapter: Int): String

    abstract fun hasShownFeeDialogInRead(): Boolean

    abstract fun getFeeLayoutByChapIndex(catalogIndexCur: Int): FeeLayout?

    /** 当前是否处于有广告的付费页 */
    fun isFeePage(): Boolean {
        // Besides being an HTML fee page, the current page must carry at least one ad. onStop uses
        // this check for background tracking.
        return isCoreInited && mCore.isHtmlFeePageCur && mCore.getCurtPageAdList().isNotEmpty()
    }

    abstract fun isShortBook(): Boolean

    protected abstract fun onPayDetainmentDialogDismiss(position: String, from: String, hadPayRecord: Boolean)

    protected abstract fun hasShownFreeDialogInRead(): Boolean

    protected open fun isReadIngBook(): Boolean = true

    protected abstract fun onFeeInReadDialogShown()

    protected abstract fun onFreeInReadDialogShown()

    protected abstract fun onPayDetainmentDialogCloseClicked(
        gear: PayGear?,
        payDetainmentTime: Long
    )

    protected abstract fun onRenewalBallClicked()

    protected open fun afterReceiveBonus() {
    }

    protected abstract fun trackReadBackgroundEvent()

    protected open fun getSelectionListenOverlayHostView(): ViewGroup? {
        // Prefers mRootView and falls back to the fragment's own view when that view is a
        // ViewGroup.
        return mRootView ?: this.view as? ViewGroup
    }

    fun showSelectionListenOverlay(selectionAnchor: TwoPointF?) {
        // If listening is not allowed for this book, any visible overlay is closed instead of
        // being moved.
        if (!shouldShowChapterEndTtsEntry()) {
            dismissSelectionListenOverlay()
            return
        }
        val activity = activity ?: return
        val anchor = selectionAnchor.toSelectionBounds() ?: return
        val hostView = getSelectionListenOverlayHostView() ?: return
        // The overlay is created once and reused for later selections. Its click handler tracks
        // the click, closes the overlay and opens the player.
        val overlay = selectionListenOverlayView ?: ReaderSelectionListenOverlayView(activity).apply {
            setOnListenClickListener {
                this@AbsBaseBookFragment.doTrackEvent("click_read_content", buildSelectionListenTrackParams())
                dismissSelectionListenOverlay()
                openTtsPlayerFromSelectionEntry()
            }
        }.also {
            selectionListenOverlayView = it
        }
        overlay.showIn(hostView, anchor)
        // The exposure event is sent on every call that reaches this line, including a
        // repositioned overlay.
        doTrackEvent("get_read_content", buildSelectionListenTrackParams())
    }

    fun dismissSelectionListenOverlay() {
        selectionListenOverlayView?.dismiss()
    }

    open fun beforeBackPress(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the balance request. Since the flag is shared, only the first
        // reader fragment that resumes does the refresh.
        if (isJumpToWelfare) {
            isJumpToWelfare = false
            IWalletBalance.insOrNull()?.requestBalance()
        }
    }

    override fun onPause() {
        dismissSelectionListenOverlay()
        super.onPause()
    }

    override fun onStop() {
        // The background event is sent only for fee pages that show ads, before the superclass
        // stop runs.
        if (isFeePage()) {
            trackReadBackgroundEvent()
        }
        super.onStop()
    }

    override fun showToast(text: String?) {
        super.showToast(text)
    }

    override fun onDestroyView() {
        dismissSelectionListenOverlay()
        // Dropping the reference makes the next showSelectionListenOverlay build a new overlay for
        // the new view hierarchy.
        selectionListenOverlayView = null
        super.onDestroyView()
    }

    private fun TwoPointF?.toSelectionBounds(): Rect? {
        val start = this?.mPoint1 ?: return null
        val end = this.mPoint2 ?: return null
        val left = minOf(start.x, end.x).toInt()
        val right = maxOf(start.x, end.x).toInt()
        val top = minOf(start.y, end.y).toInt()
        val bottom = maxOf(start.y, end.y).toInt()
        // A selection with zero width or zero height yields null, so no overlay is shown. For
        // example, points (10,40) and (90,20) give Rect(10,20,90,40).
        return if (right > left && bottom > top) Rect(left, top, right, bottom) else null
    }

    /**
     * 退出阅读器时展示福利挽留弹窗。
     */
    protected fun showWelfareRetentionDialog(closeReader: (() -> Unit)?): Boolean {
        if (!isCoreInited) {
            LOG.I(TAG_WELFARE_RETENTION, "showDialog: Core未初始化，不展示")
            return false
        }

        val isHtmlFeePage = mCore.isHtmlFeePageCur
        val chapterType = getChapterAssetType(mCore.catalogIndexCur)
        val isFreeChapter = AdControl.isFreeChapter(chapterType)
        val isDetailPage = isBookDetailPageShow()
        LOG.I(TAG_WELFARE_RETENTION, "showDialog: isHtmlFeePageCur=$isHtmlFeePage, isFreeChapter=$isFreeChapter, isBookDetailPage=$isDetailPage")
        // The fee page flag, the free chapter flag and the detail page flag are all left to
        // WelfareRetentionControl to decide.
        val canShow = WelfareRetentionControl.canShow(isHtmlFeePage, isFreeChapter, isDetailPage)
        if (!canShow) {
            LOG.I(TAG_WELFARE_RETENTION, "showDialog: canShow返回false，不展示（详见上方canShow日志）")
            return false
        }

        val dialog = WelfareRetentionDialog.newInstance(viewModel?.isNightMode == true)
        // closeReader may be null. In that case, dismissing the dialog leaves the reader open.
        dialog.setOnDismissCallback(closeReader)

        val fm = safeChildFragmentManager() ?: run {
            LOG.I(TAG_WELFARE_RETENTION, "showDialog: FragmentManager不可用，不展示")
            return false
        }
        dialog.show(fm, "WelfareRetentionDialog")
        LOG.I(TAG_WELFARE_RETENTION, "showDialog: 弹窗已展示")
        return true
    }

    protected fun showRenewalBall(
        discountText: String?,
        imageUrl: String? = null,
        imageResId: Int? = null,
        showBottomLabel: Boolean = true,
        bottomLabelText: String? = null,
        isLotteryActivityStyle: Boolean = false,
        alignRight: Boolean = false,
        onClicked: (() -> Unit)? = null,
        onClosed: (() -> Unit)? = null,
        shouldProbe: Boolean = false,
    ) {
        val activity = activity ?: return
        // The default ball size is 80dp for short books and 110dp for other books, converted to
        // pixels.
        var replaceDiameter = if (isShortBook()) 80.dpToPx()
            else 110.dpToPx()
        // The window's insets are probed for the lottery style, or when the caller asks, so the ball
        // keeps clear of the status bar and the top title bar.
        if (isLotteryActivityStyle || shouldProbe) {
            // 抽奖活动样式需要避开状态栏和顶部标题栏
            val statusBarHeight = ViewCompat.getRootWindowInsets(activity.window.decorView)
                ?.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())?.top
                ?: StatusBarUtil.getStatusBarHeight(activity)
            val topBarHeight = if (isShortBook()) 50.dpToPx() else 44.dpToPx()
            // The probed size can only grow the diameter. For example, for a normal book with a
            // 24dp status bar, 24 + 44 + 8 = 76dp is less than 110dp, so 110dp is kept.
            replaceDiameter = kotlin.math.max(replaceDiameter, statusBarHeight + topBarHeight + 8.dpToPx())
        }

        // 移除旧的悬浮球
        renewalBall?.hideSelf()
        // The old ball is hidden and released first, so at most one ball is tracked at a time.
        renewalBall = null

        val ball = RenewalBall(
            activity,
            discountText,
            imageUrl,
            imageResId,
            showBottomLabel,
            bottomLabelText,
            isLotteryActivityStyle,
            viewModel?.isNightMode == true,
            { onClicked?.invoke() ?: onRenewalBallClicked() },
            onClosed
        ).also {
            // The ball is shown with the computed diameter and a fixed 16dp offset. The last
            // argument is 16dp only when alignRight is set, and 0 otherwise.
            it.show(replaceDiameter, 16.dpToPx(), if (alignRight) 16.dpToPx() else 0)
        }
        renewalBall = ball
    }

    /** Closes every reader screen in the stack, this one included. */
    fun closeAllReadingPages() {
        // Every matching activity is finished, including the one hosting this fragment.
        readingPages().forEach { it.finish() }
    }

    /** Closes the oldest reader screens until at most [limit] are left in the stack. */
    fun tryClearBookStandL(limit: Int) {
        val pages = readingPages()
        // Finishes the first size - limit entries in the stack's order, clamped at zero. For
        // example, with 5 pages and limit 2, three are finished; with limit 6, none are.
        pages.take((pages.size - limit).coerceAtLeast(0)).forEach { it.finish() }
    }

    /**
     * toList copies the stack before filtering, so finishing activities does not change the list
     * being iterated. Only the two reader activity types are matched.
     */
    private fun readingPages() = app.runtime.ActivityStack.activities.toList().filter {
        it is com.torbedor.readnovel.reader.ui.BookBrowserActivity ||
            it is com.torbedor.eva.readUI.shortbook.ShortBookBrowserActivity
    }
}
