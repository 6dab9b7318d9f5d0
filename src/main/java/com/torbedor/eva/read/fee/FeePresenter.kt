/*
 * Connects the reader's paid chapters to the fee view model. It supplies the HTML for fee pages,
 * puts a FeeLayout on each drawn fee page and updates that layout from the chapter's fee status,
 * and opens the recharge dialog. onCreate must run first: it loads the asset templates, gets the
 * activity-scoped FeeViewModel and BookBrowserViewModel, and gives FeeViewModel the HTML builder
 * callbacks. The native reader then asks feePageListener for HTML, calls feeOrderDrawListener to
 * attach a FeeLayout tagged with the chapter index, and reports show, hide and destroy through
 * feeOrderPageCallback. Shared state is the open dialog, the chapters that have order views, and a
 * chapter whose cashier is waiting for its fee result.
 */
package com.torbedor.eva.read.fee

import android.graphics.RectF
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.torbedor.app.log.api.ILog
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.api.IFeePageListener
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.eva.read.fee.model.NewFeeResultBean
import com.torbedor.eva.read.recommend.BookRecommendViewProvider
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.dialog.RechargeDialog
import com.torbedor.eva.readUI.ui.fee.SingleChapOrderView
import com.torbedor.eva.readUI.ui.view.FeeLayout
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback
import com.torbedor.iReader.JNI.ui.JNIHtmlItem
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import com.torbedor.readFunc.fee.manager.FeeManagerImpl
import com.torbedor.readnovel.reader.api.IChapFeeView
import com.torbedor.readnovel.sdk.ext.IPkgModeConfig
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.utils.Util
import app.runtime.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 计费组件
 */
class FeePresenter(private val bookFragment: BookFragment<out BrowserPresenter>) : IBrowserPresenter, IFeeHandler,
    IPkgModeConfig {

    /**
     * Dialog opened by showRechargeDialog. While its isRechargeDialogShowing flag is true, no
     * second dialog opens and newly built ad-unlock and check-in views start hidden.
     * hideRechargeDialog and onDestroyView set it back to null.
     */
    private var dialog: RechargeDialog? = null

    /**
     * Read from assets in onCreate and used as buildChapFeeHtml's default template.
     * buildChapFeeHtml compares its template argument with this value to decide whether the
     * last-chapter template may replace it. The !! uses throw if HTML is built before onCreate.
     */
    private var feePageTemplate: String? = null
    /**
     * Template used instead of feePageTemplate for the book's last chapter, but only when the
     * fragment has an end recommendation list.
     */
    private var feePageLastTemplate: String? = null
    /**
     * Used only by getMeasureHtmlFun, and never replaced by the last-chapter template.
     */
    private var measureTemplate: String? = null
    /**
     * Chapter indexes whose FeeLayout has received an order view in addFeeView2Layout. An index is
     * removed when the native page is destroyed. onDestroyView and adUnlockChapter iterate this
     * set. Because it is a set, redrawing a chapter adds no duplicate.
     */
    private val feeLayoutSets = mutableSetOf<Int>()
    /**
     * Null until onCreate, so every use goes through a safe call and does nothing before then.
     */
    private var feeViewModel: FeeViewModel? = null
    private var browserViewModel: BookBrowserViewModel? = null
    /**
     * 待弹出收银台的章节索引。
     * 当计费结果返回时，检查该章节是否与当前章节一致，一致则自动弹出收银台。
     */
    private var pendingRechargeDialogChapter: Int? = null

    /**
     * The native reader asks this listener for a paid chapter's HTML. It returns null while the
     * view model does not exist yet.
     */
    override val feePageListener: IFeePageListener = object : IFeePageListener {
        override fun onLoadFeeHtml(chapterIndex: Int): JNIHtmlItem? {
            ILog.i(TAG, "【$chapterIndex】阅读组件 获取章节计费 html")
            return feeViewModel?.onLoadFeeHtml(chapterIndex)
        }
    }

    /**
     * Attaches the fee UI to a native page each time a fee item is drawn.
     */
    override val feeOrderDrawListener: IAdDrawListener = object : IAdDrawListener {
        // Nothing to do for fee pages.
        override fun activeAdImageRect(imgRect: RectF?) {
        }

        // Builds a new FeeLayout on every draw. The layout's status view follows the chapter's fee
        // status until the layout is destroyed.
        override fun onDrawPageAdItem(pageView: PageView?, jniAdItem: JNIAdItem?) {
            if (pageView == null || jniAdItem == null) {
                return
            }
            // The item's data source type carries the chapter index. The index is also used as the
            // view tag, so getFeeLayoutByChapIndex can find this layout again later.
            val chapIndex = jniAdItem.adDataSourceType
            ILog.i(TAG, "【$chapIndex】阅读组件 绘制章节计费页面")
            val feeLayout = FeeLayout(pageView.context)
            // The layout uses VIP style only when the package mode with id "cashier" equals "vip".
            feeLayout.isVipMode = getPkgModeById("cashier") == "vip"
            feeLayout.tag = chapIndex
            // Both observers use the FeeLayout as their lifecycle owner, so they stop with the
            // layout rather than with the fragment. The !! throws if a null theme is posted.
            browserViewModel?.browserSettingTheme?.observe(feeLayout) {
                feeLayout.onThemeBeanChanged(it!!)
            }
            // When there is no cache item, no status observer is attached and the layout keeps its
            // initial state.
            val feeItem = feeViewModel?.getFeeCacheItem(chapIndex)
            if (feeItem == null) {
                ILog.i(TAG, "【$chapIndex】阅读组件 计费cache为null")
            }
            feeItem?.let { item ->
                // 只在首次计费成功时上报解锁
                var hasReportUnlock = false
                item.feeStatus.observe(feeLayout) { status ->
                    ILog.i(TAG, "【$chapIndex】阅读组件 更新计费状态：${status.status}")
                    // Handles a cashier request made before the fee result existed. On any status
                    // update for the pending chapter, the dialog opens if that chapter is still
                    // current and now has a result. If the reader has moved to another chapter,
                    // the code only logs.
                    val currentChapIndex = browserViewModel?.browserData?.currentChapIndex
                    if (pendingRechargeDialogChapter == chapIndex && currentChapIndex == chapIndex
                        && item.feeResult != null) {
                        ILog.d("showRechargeDialog", "【$chapIndex】计费结果就绪且仍是当前章节，自动弹出收银台")
                        showRechargeDialog(chapIndex)
                    } else if (pendingRechargeDialogChapter == chapIndex && currentChapIndex != chapIndex) {
                        ILog.d("showRechargeDialog",
                            "【$chapIndex】计费结果就绪但已切换到其他章节($currentChapIndex)，取消弹窗")
                    }
                    // Maps each status to what the layout shows. Every retry lambda targets the
                    // chapter captured for this layout.
                    when (status.status) {
                        // Fee query pending, free chapter downloading, or payment in progress: the
                        // layout shows a loading state.
                        IFeeViewModel.Status.UNKNOWN, IFeeViewModel.Status.FEE_FREE_DOWNLOADING,
                        IFeeViewModel.Status.FEE_PAY_REQUEST -> {
                            feeLayout.showStatusLoading()
                        }
                        // The fee query failed, so the retry button queries the fee again.
                        IFeeViewModel.Status.FEE_FAILED -> {
                            feeLayout.showStatusError {
                                feeViewModel?.retryFee(chapIndex)
                            }
                        }
                        // The free download failed, so the retry button repeats only the download.
                        IFeeViewModel.Status.FEE_FREE_DOWN_FAILED -> {
                            feeLayout.showStatusError {
                                feeViewModel?.retryDownload(chapIndex)
                            }
                        }
                        // The retry button repeats the payment with the current auto-order
                        // setting. The setting is false when the layout has no order view yet.
                        IFeeViewModel.Status.FEE_PAY_FAIL -> {
                            feeLayout.showStatusError {
                                feeViewModel?.paySingleChap(chapIndex, feeLayout.chapFeeView?.autoOrder == true)
                            }
                        }
                        // preInfoFlag selects the view: 1 builds the order view, 2 shows an error
                        // whose retry reloads the preview info, and any other value keeps the
                        // layout loading.
                        IFeeViewModel.Status.FEE_NOT_FREE -> {
                            ILog.i(TAG, "【$chapIndex】阅读组件 预览信息状态：${item.preInfoFlag}")
                            when (item.preInfoFlag) {
                                1 -> addFeeView2Layout(chapIndex, feeLayout)
                                2 -> feeLayout.showStatusError {
                                    feeViewModel?.retryPreInfo(bookFragment, chapIndex)
                                }
                                else -> feeLayout.showStatusLoading()
                            }
                        }
                        // A status that is posted again after success does not report the unlock a
                        // second time.
                        IFeeViewModel.Status.FEE_SUCCESS -> {
                            if (!hasReportUnlock) {
                                reportChapterUnlock()
                            }
                            hasReportUnlock = true
                        }
                        // The fragment is notified only when it is a BookBrowserFragment.
                        IFeeViewModel.Status.FEE_FREE_DOWN_SUCCESS -> {
                            ILog.i(TAG, "【$chapIndex】计费章节下载成功，通知阅读器可进入普通插屏续接判断")
                            feeLayout.hideStatusView()
                            (bookFragment as? BookBrowserFragment)?.onDownloadFeeSuccess(chapIndex)
                        }
                        else -> {
                        }
                    }
                }
            }
            // A page drawn for the chapter being read is shown at once. Pages for other chapters
            // wait for feeOrderPageCallback.onShow.
            if (chapIndex == bookFragment.browserData.currentChapIndex) {
                ILog.i(TAG, "【$chapIndex】阅读组件 计费页面直接显示")
                runOnUiThread { feeLayout.onShow() }
            }
            pageView.addView(feeLayout)
        }
    }

    /**
     * Native lifecycle events for the fee page. Each event finds the layout by its chapter tag on
     * the UI thread. When no tagged FeeLayout is in the fragment's view, the event does nothing.
     */
    override val feeOrderPageCallback: JNIAdItemCallback = object : JNIAdItemCallback {
        override fun onShow(jniAdItem: JNIAdItem) {
            val chapIndex = jniAdItem.adDataSourceType
            ILog.i(TAG, "【$chapIndex】阅读组件 计费页面显示")
            runOnUiThread {
                getFeeLayoutByChapIndex(chapIndex)?.onShow()
            }
        }

        override fun onHide(jniAdItem: JNIAdItem) {
            val chapIndex = jniAdItem.adDataSourceType
            ILog.i(TAG, "【$chapIndex】阅读组件 计费页面隐藏")
            runOnUiThread {
                getFeeLayoutByChapIndex(chapIndex)?.onHide()
            }
        }

        override fun onDestory(jniAdItem: JNIAdItem) {
            val chapIndex = jniAdItem.adDataSourceType
            ILog.i(TAG, "【$chapIndex】阅读组件 计费页面销毁")
            runOnUiThread {
                // The index leaves the set before onDestroy, so onDestroyView and adUnlockChapter
                // no longer visit this chapter.
                feeLayoutSets.remove(chapIndex)
                getFeeLayoutByChapIndex(chapIndex)?.onDestroy()
            }
        }

        // Nothing to do for fee pages.
        override fun onManageDetailPage() {
        }
    }

    /**
     * Dismisses the dialog only when it is flagged as showing. The reference is always dropped, so
     * the next showRechargeDialog creates a new dialog.
     */
    fun hideRechargeDialog() {
        if (dialog?.isRechargeDialogShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
    }

    /**
     * Searches the fragment's view tree for the view whose tag equals the boxed index and returns
     * the first match. The result is null when the fragment has no view, no view matches, or the
     * match is not a FeeLayout.
     */
    override fun getFeeLayoutByChapIndex(chapIndex: Int): FeeLayout? {
        return bookFragment.view?.findViewWithTag<View>(chapIndex) as? FeeLayout
    }

    /**
     * Lets the chapter's ad-unlock provider decide whether to show its interstitial. Nothing
     * happens when the layout or its provider is missing.
     */
    override fun onCashierClosed(chapter: Int) {
        getAdUnlockProvider(chapter)?.checkShowInterstitialDlg()
    }

    /**
     * 章节切换时调用，清除其他章节的待弹窗标记。
     * @param newChapterIndex 切换后的章节索引
     */
    fun onChapterChanged(newChapterIndex: Int) {
        // With no pending chapter there is nothing to clear. The flag survives a switch to the
        // same chapter. Example: with 5 pending, a switch to 6 clears it, but a switch to 5 keeps
        // it.
        val pending = pendingRechargeDialogChapter ?: return
        if (pending != newChapterIndex) {
            ILog.d("showRechargeDialog", "章节切换：从${pendingRechargeDialogChapter}到${newChapterIndex}，清除旧章节的弹窗标记")
            pendingRechargeDialogChapter = null
        }
    }

    /**
     * gearType 3 takes the VIP unlock path; any other value pays for the single chapter.
     * byPay=false marks an unlock from existing balance, as in unLockChapterByBalance's (-1,
     * false) call. In that case rechargeSuccess stays unchanged and requestUnlockChapter(true)
     * asks for the success toast.
     */
    fun onPurchaseFinished(gearType: Int, byPay: Boolean = true) {
        feeViewModel?.clearCacheFeeInfo()
        // Falls back to chapter 0 when there is no browser data.
        val chapIdx = browserViewModel?.browserData?.currentChapIndex ?: 0
        val feeLayout = getFeeLayoutByChapIndex(chapIdx)
        // Saves the auto-order choice of the current layout's order view for this book. It saves
        // false when that view is missing or is not a SingleChapOrderView.
        FeeManagerImpl.getInstance().setAutoOrder(bookFragment.mBookId,
            (feeLayout?.chapFeeView as? SingleChapOrderView)?.autoOrder == true)
        if (byPay) {
            browserViewModel?.rechargeSuccess = true
        }
        if (gearType == 3) {
            requestUnlockChapterByVIP()
        } else {
            requestUnlockChapter(!byPay)
        }
        // Reloads the balance detainment reward data on the IO dispatcher in the activity's
        // lifecycle scope. It is skipped when the fragment has no activity.
        @Suppress("OPT_IN_USAGE")
        bookFragment.activity?.lifecycleScope?.launch(Dispatchers.IO) {
            browserViewModel?.loadBalanceDetainmentRewardData()
        }
    }

    /**
     * Everything below depends on the activity, so requireActivity throws if the fragment is not
     * attached.
     */
    override fun onCreate(saved: Bundle?) {
        super.onCreate(saved)
        bookFragment.requireActivity().let { context ->
            val application = AppContext.getContext()
            val viewModelFactory = ViewModelProvider.AndroidViewModelFactory(application)
            // Each template is read once and kept as a string. buildChapFeeHtml only runs replace
            // on it.
            feePageTemplate = Util.readString(context.assets.open("order_711.xhtml"))
            measureTemplate = Util.readString(context.assets.open("chap_measure.xhtml"))
            feePageLastTemplate = Util.readString(context.assets.open("order_recommend.xhtml"))
            // The view model is scoped to the activity. The callbacks capture this presenter, so
            // HTML building uses its templates and browser data.
            feeViewModel = ViewModelProvider(context, viewModelFactory)[FeeViewModel::class.java].apply {

                // The first callback argument is not used.
                getFeeHtmlFun = { _, chapterIndex, feeCache ->
                    getFeeHtml(chapterIndex, feeCache)
                }
                // measureTemplate is loaded just above, so the !! holds once onCreate has run.
                getMeasureHtmlFun = { chapterIndex, chapterName, chapterFeeTextArr ->
                    buildChapFeeHtml(chapterIndex, chapterName, chapterFeeTextArr, measureTemplate!!)
                }
                // The fee and download observers are bound to the fragment.
                addFeeObserver(bookFragment)
                addDownObserver(bookFragment)
            }
            browserViewModel = ViewModelProvider(context, viewModelFactory)[BookBrowserViewModel::class.java]
            // Gives FeeViewModel the same browser view model this presenter uses.
            feeViewModel?.browserViewModel = browserViewModel
            // The pair's first value is the success flag. The second is the gear type passed on to
            // onPurchaseFinished.
            browserViewModel?.detainmentPayResult?.observe(bookFragment) {
                if (it.first) {
                    //余额挽留支付成功
                    hideRechargeDialog()

                    val chapIndex = browserViewModel?.browserData?.currentChapIndex ?: 0
                    //判断用户是否支付后能够购买本章
                    feeViewModel?.getFeeCacheItem(chapIndex)?.feeResult?.let { feeResult ->
                        val feeResultBean = feeResult.feeResultBean
                        // The unlock request is made only when the cached result has no bean or
                        // its isEnough() is false. When there is no cached fee result, no unlock
                        // is requested.
                        if (feeResultBean == null || !feeResultBean.isEnough()) {
                            onPurchaseFinished(it.second)
                        }
                    }
                    // The fee cache is cleared whether or not the unlock was requested.
                    feeViewModel?.clearCacheFeeInfo()

                    browserViewModel?.rechargeSuccess = true
                }
            }
        }
    }

    /**
     * Each listed layout must still be in the view tree to be found and destroyed, so this runs
     * before super.onDestroyView().
     */
    override fun onDestroyView() {
        dialog = null
        for (index in feeLayoutSets) {
            getFeeLayoutByChapIndex(index)?.onDestroy()
        }
        super.onDestroyView()
    }

    /**
     * This presenter does not use the browser view.
     */
    override fun setView(view: IBrowserViewBase) {
        //不做实现
    }

    /**
     * Hands the fragment's browser data to the fee view model before the reading position opens.
     */
    override fun onBookOpenBeforeOpenPosition() {
        super.onBookOpenBeforeOpenPosition()
        feeViewModel?.browserData = bookFragment.browserData
    }

    /**
     * Clears the fee view model's cached fee info.
     */
    fun clearAllFee() {
        feeViewModel?.clearCacheFeeInfo()
    }

    /**
     * Affects only the current chapter's layout. It does nothing when there is no browser data or
     * no layout.
     */
    fun showAdUnlockAndCheckInViews() {
        browserViewModel?.browserData?.let {
            getFeeLayoutByChapIndex(it.currentChapIndex)?.showAdUnlockAndCheckInViews()
        }
    }

    /**
     * The counterpart of showAdUnlockAndCheckInViews, also limited to the current chapter.
     */
    fun hideAdUnlockAndCheckInViews() {
        browserViewModel?.browserData?.let {
            getFeeLayoutByChapIndex(it.currentChapIndex)?.hideAdUnlockAndCheckInViews()
        }
    }

    /**
     * Null when the chapter has no layout or the layout has no provider.
     */
    private fun getAdUnlockProvider(chapIndex: Int): BookUnlockAdViewProvider? {
        return getFeeLayoutByChapIndex(chapIndex)?.bookUnlockAdViewProvider
    }

    /**
     * Closes the dialog and queries the fee again for every other chapter that has an order view.
     * The unlocked chapter itself is not retried here.
     */
    fun adUnlockChapter(chapter: Int) {
        hideRechargeDialog()
        for (i in feeLayoutSets) {
            if (i != chapter) {
                feeViewModel?.retryFee(i) //刷新其他章节
            }
        }
    }

    /**
     * Picks content by the cached status. Null, UNKNOWN or FEE_FAILED gives the chapter name only.
     * Preview states use the preview info: the first element becomes the title and the rest become
     * paragraphs. Example: ["Ch 3","a","b"] gives an h1 "Ch 3" and two paragraphs. Any other
     * status, or a missing view model, returns null.
     */
    private fun getFeeHtml(chapterIndex: Int, feeCache: IFeeViewModel.FeeCacheItem): JNIHtmlItem? {
        feeViewModel?.let { feeViewModel ->
            val status = feeCache.feeStatus.value?.status
            val feeHtml: String? = when (status) {
                null, IFeeViewModel.Status.UNKNOWN, IFeeViewModel.Status.FEE_FAILED -> {
                    buildChapFeeHtml(chapterIndex, feeViewModel.getChapterName(chapterIndex))
                }
                //计费预览信息状态
                IFeeViewModel.Status.FEE_NOT_FREE,
                IFeeViewModel.Status.FEE_SUCCESS, IFeeViewModel.Status.FEE_FREE_DOWNLOADING,
                IFeeViewModel.Status.FEE_FREE_DOWN_FAILED,
                -> {
                    val chapterFeeTextArr = feeViewModel.getPreviewInfo(chapterIndex, feeCache)
                    // A preview list of one element or fewer falls back to the chapter name only.
                    if (chapterFeeTextArr.size > 1) {
                        buildChapFeeHtml(
                            chapterIndex,
                            chapterFeeTextArr[0],
                            chapterFeeTextArr.subList(1, chapterFeeTextArr.size)
                        )
                    } else {
                        buildChapFeeHtml(chapterIndex, feeViewModel.getChapterName(chapterIndex))
                    }
                }
                else -> {
                    // A non-local return that leaves getFeeHtml with null, skipping
                    // getFeeHtmlItem.
                    return null
                }
            }
            return feeViewModel.getFeeHtmlItem(feeHtml)
        }
        return null
    }

    /**
     * Chapter indexes are zero-based. Example: with 20 chapters, index 19 is the last page. The
     * result is false when the chapter count is unknown.
     */
    private fun isLastPage(chapIndex: Int): Boolean {
        browserViewModel?.browserData?.mBook?.chapterCount?.let { count ->
            if (count == chapIndex + 1) {
                return true
            }
        }
        return false
    }

    /**
     * True only for a BookBrowserFragment whose presenter exists and has a recommendation list.
     */
    private fun hasEndRecommendList(): Boolean {
        if (bookFragment is BookBrowserFragment) {
            bookFragment.mPresenter?.let {
                if (it.hasRecommendList()) return true
            }
        }
        return false
    }

    /**
     * A missing wallet or bonus counts as 0, and a null price is never enough. Example: bonus 50
     * and price 30 give true.
     */
    private fun isCurrentBonusEnough(price: Float?): Boolean {
        val bonus = IWalletBalance.insOrNull()?.bonus?.value ?: 0
        return price != null && bonus >= price
    }


    /**
     * Fills placeholders in the given template. The fee template is replaced by the last-chapter
     * template only when the last chapter has a recommendation list. A non-empty name becomes an
     * h1, and each text becomes a paragraph. Example: chapter index 4 with name "Ch5" sets
     * $$chapterIndex$$ to "4". The ad ids are fixed strings.
     */
    private fun buildChapFeeHtml(chapIndex: Int,
                                 chapName: String? = "",
                                 chapterFeeTextArr: List<String> = listOf(),
                                 template: String = feePageTemplate!!): String {
        var templateFilePath = template
        // Compares by string equality, so only the fee page template qualifies for the swap. The
        // measure template never does.
        if (isLastPage(chapIndex) && hasEndRecommendList() && template == feePageTemplate) {
            templateFilePath = feePageLastTemplate!!
        }
        val contents = StringBuilder()
        if (!chapName.isNullOrEmpty()) {
            contents.append("<h1 class=\"text-title-1\">").append(chapName).append("</h1>")
        }
        chapterFeeTextArr.forEach {
            contents.append("<p class=\"bodytext\">").append(it).append("</p>")
        }
        return templateFilePath
            .replace("\$\$orderAdId\$\$", "1002")
            .replace("\$\$chapterIndex\$\$", chapIndex.toString())
            .replace("\$\$recommendAdId\$\$", "1004")
            .replace("\$\$book_content\$\$", contents.toString())
    }

    /**
     * Does nothing unless the fragment is a BookBrowserFragment.
     */
    fun reportChapterUnlock() {
        (bookFragment as? BookBrowserFragment)?.reportUnlockType()
    }

    /**
     * Builds the fee UI inside chapFeeContainer in this order: ad-unlock view, check-in view, then
     * the order view, which takes the remaining space. Nothing is added, and the chapter is not
     * recorded, unless a cache item with a fee result exists.
     */
    private fun addFeeView2Layout(chapIndex: Int, feeLayout: FeeLayout) {
        feeViewModel?.getFeeCacheItem(chapIndex)?.let { feeItem ->
            feeItem.feeResult?.let { feeResult ->
                val singleChapOrderView = SingleChapOrderView()
                ILog.i(TAG, "【$chapIndex】添加计费 View")
                feeLayout.chapFeeView = singleChapOrderView
                val book = bookFragment.mBook
                val bookId = bookFragment.mBookId
                val bookName = book?.bookItem?.mName
                // Missing prices default to 0.
                val price = feeResult.feeResultBean?.chargingInfo?.price ?: 0f
                val originPrice = feeResult.feeResultBean?.chargingInfo?.originalPrice ?: 0f
                val theme = browserViewModel?.browserSettingTheme?.value
                singleChapOrderView.onInit(
                    IChapFeeView.InitInfo(
                        fragment = bookFragment,
                        bookId = bookId,
                        bookName = bookName,
                        chapIndex = chapIndex,
                        form = IChapFeeView.FORM_READ_PAGE,
                        position = "read_orderinsert",
                        argSource = (bookFragment as? BookBrowserFragment)?.argSource ?: "",
                        vmStoreOwner = bookFragment,
                        lifecycleOwner = bookFragment,
                        statusControl = feeLayout,
                        price = price,
                        originalPrice = originPrice,
                        theme = theme,
                        onPurchaseFinished = feeLayout.onPurchaseFinished
                    ))
                singleChapOrderView.isCanBuy = feeResult.feeResultBean?.chargingInfo?.isCanBuy == true
                // Buying with existing balance goes through onPurchaseFinished(-1, false), which
                // is the non-VIP path with a success toast.
                singleChapOrderView.unLockChapterByBalance = {
                    onPurchaseFinished(-1, false)
                }
                // The order view passes its ignore-balance flag through. The chapter defaults to
                // the current one.
                singleChapOrderView.showRechargeDialog = {
                    showRechargeDialog(ignoreUserBalance = it)
                }
                val singleChapOrderContainer = singleChapOrderView.onCreateView(feeLayout.chapFeeContainer)

                // init is called only when the bean is a NewFeeResultBean. When the ad completes,
                // the callback marks the chapter unlocked and loads the original chapter asset if
                // needed.
                val adUnlockViewProvider = BookUnlockAdViewProvider().apply {
                    chapterIndex = chapIndex
                    (feeResult.feeResultBean as? NewFeeResultBean)?.let {
                        init("FeeP", this@FeePresenter.bookFragment, this@FeePresenter.feeViewModel, it.adInfo) {
                            //广告完成回调
                            this@FeePresenter.browserViewModel?.hasUnlockChapter = true
                            this@FeePresenter.browserViewModel?.loadOriginChapterAssetIfNeed()
                        }
                    }
                }
                feeLayout.bookUnlockAdViewProvider = adUnlockViewProvider
                browserViewModel?.browserSettingTheme?.value?.let {
                    singleChapOrderView.onReadThemeChanged(it)
                    adUnlockViewProvider.onReadThemeChanged(it.isNightMode)//广告也更新主题
                }
                val adUnlockView = adUnlockViewProvider.createView(feeLayout.chapFeeContainer)
                val isNightMode = browserViewModel?.browserSettingTheme?.value?.isNightMode == true //独立设置主题
                adUnlockViewProvider.onReadThemeChanged(isNightMode)
                feeLayout.bookUnlockAdViewProvider = adUnlockViewProvider
                feeLayout.adUnlockView = adUnlockView
                // While the recharge dialog shows, newly built views start hidden.
                // showAdUnlockAndCheckInViews can bring them back on the current chapter.
                if (dialog?.isRechargeDialogShowing == true) {
                    adUnlockView.visibility = View.GONE
                }
                feeLayout.chapFeeContainer
                    .addView(adUnlockView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(44)).apply {
                        gravity = Gravity.END
                        bottomMargin = dpToPx(8)
                        marginEnd = dpToPx(-1)
                    })

                // 签到视图
                val checkInViewProvider = CheckInViewProvider().apply {
                    // The chapter index is also passed to init.
                    chapterIndex = chapIndex // 设置章节索引
                    init(this@FeePresenter.bookFragment, chapIndex, false)
                }
                val checkInView = checkInViewProvider.createView(feeLayout.chapFeeContainer)
                // 设置签到视图的主题
                val checkInNightMode = browserViewModel?.browserSettingTheme?.value?.isNightMode == true
                checkInViewProvider.onReadThemeChanged(checkInNightMode)
                // The tip is shown according to the provider's own check.
                checkInViewProvider.updateView(checkInViewProvider.shouldShowCheckInTip())
                feeLayout.checkInViewProvider = checkInViewProvider
                feeLayout.checkInView = checkInView
                if (dialog?.isRechargeDialogShowing == true) {
                    checkInView.visibility = View.GONE
                }
                feeLayout.chapFeeContainer
                    .addView(checkInView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(44)).apply {
                        gravity = Gravity.END
                        bottomMargin = dpToPx(12)
                        marginEnd = dpToPx(-1)
                    })
                // Zero height with weight 1 lets the order view fill whatever height the two rows
                // above leave.
                feeLayout.chapFeeContainer.addView(singleChapOrderContainer,
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0).apply {
                        weight = 1f
                    })
                //计费添加成功
                val lastChapIndex =
                    browserViewModel?.browserData?.mBook?.chapterCount
                // Uses the same rule as isLastPage: the last chapter's tip appears only when an
                // end recommendation list exists.
                if (lastChapIndex == chapIndex + 1 && hasEndRecommendList()) {
                    feeLayout.bookId =
                        browserViewModel?.browserData?.mBookId.toString()
                    feeLayout.addLastChapterTipView {
                        //去看其他好书
                        BookRecommendViewProvider.gotoBookNextPage(bookFragment)
                    }
                }
                // The chapter is recorded only after all of its views have been added.
                feeLayoutSets.add(chapIndex)
            }
        }
    }

    /**
     * The action is dropped when the fragment has no activity.
     */
    private fun runOnUiThread(action: Runnable) {
        bookFragment.activity?.runOnUiThread(action)
    }

    /**
     * Pays for the current chapter, falling back to 0. It passes the auto-order choice and the
     * layout to paySingleChap.
     */
    private fun requestUnlockChapter(fShowSuccessToast: Boolean) {
        val chapIdx = browserViewModel?.browserData?.currentChapIndex ?: 0
        val feeLayout = getFeeLayoutByChapIndex(chapIdx)
        feeViewModel?.paySingleChap(chapIdx,
            (feeLayout?.chapFeeView as? SingleChapOrderView)?.autoOrder == true,
            fShowSuccessToast,
            feeLayout)
    }

    /**
     * VIP unlock of the current chapter, with the layout's auto-order choice.
     */
    private fun requestUnlockChapterByVIP() {
        val chapIdx = browserViewModel?.browserData?.currentChapIndex ?: 0
        val feeLayout = getFeeLayoutByChapIndex(chapIdx)
        feeViewModel?.onVipPaySuccess(chapIdx,
            (feeLayout?.chapFeeView as? SingleChapOrderView)?.autoOrder == true,
            true)
    }

    /**
     * Turns auto-order on for the book unconditionally, unlike onPurchaseFinished, which reads the
     * choice from the view. It acts on the given chapter rather than the current one.
     */
    fun onVipPurchaseSuccess(chapIndex: Int) {
        FeeManagerImpl.getInstance().setAutoOrder(bookFragment.mBookId, true)
        feeViewModel?.clearCacheFeeInfo()
        feeViewModel?.onVipPaySuccess(chapIndex, true, true)
        browserViewModel?.rechargeSuccess = true
        @Suppress("OPT_IN_USAGE")
        bookFragment.activity?.lifecycleScope?.launch(Dispatchers.IO) {
            browserViewModel?.loadBalanceDetainmentRewardData()
        }
    }

    /**
     * ignoreUserBalance 忽略用户余额
     */
    fun showRechargeDialog(chapIndex: Int? = null, ignoreUserBalance: Boolean = false) {
        // Defaults to the current chapter, then 0. The dialog opens only when the chapter's cached
        // result is a fee failure other than a fetch or parse error, the user cannot afford the
        // chapter (or ignoreUserBalance is set), and no dialog is showing. When there is no result
        // yet, the request is deferred.
        val chapIdx = chapIndex ?: browserViewModel?.browserData?.currentChapIndex ?: 0
        ILog.d("showRechargeDialog", "调用showRechargeDialog chapIndex = $chapIdx")
        feeViewModel?.getFeeCacheItem(chapIdx)?.feeResult?.let {
            // A successful result, or a failure from fetching or parsing, means the chapter needs
            // no payment.
            if (!it.isFailed || it.failReason == AbsFeeResult.FailReason.FEE_API_FETCH_ERR ||
                it.failReason == AbsFeeResult.FailReason.FEE_PROTOCOL_PARSE_ERR) {
                ILog.d("showRechargeDialog", "并非计费章，不用弹收银台 chapIndex = $chapIdx")
                return
            }
            //余额够就不弹收银台
            if (it.feeResultBean?.chargingInfo?.isCanBuy == true && !ignoreUserBalance) {
                ILog.d("showRechargeDialog", "用户余额足够，不用弹收银台 chapIndex = $chapIdx")
                return
            }
            if (!ignoreUserBalance && isCurrentBonusEnough(it.feeResultBean?.chargingInfo?.price)) {
                ILog.d("showRechargeDialog", "当前bonus足够，不用弹收银台 chapIndex = $chapIdx")
                return
            }
            // Only one recharge dialog is open at a time.
            if (dialog?.isRechargeDialogShowing == true) {
                ILog.d("showRechargeDialog", "收银台已经弹出，不用弹收银台 chapIndex = $chapIdx")
                return
            }
            ILog.d("showRechargeDialog", "通过数据校验，弹窗 chapIndex = $chapIdx")
            dialog = RechargeDialog.show(bookFragment,
                bookFragment.mBookId,
                bookFragment.mBook?.bookItem?.mName,
                chapIdx,
                it.feeResultBean?.chargingInfo?.price ?: 0f,
                it.feeResultBean?.chargingInfo?.originalPrice ?: 0f,
                "read_orderinsert",
                RechargeDialogCallback(this))
            // This flag is what hideRechargeDialog and addFeeView2Layout check.
            dialog?.isRechargeDialogShowing = true
            //弹出收银台后清除待弹窗标记
            pendingRechargeDialogChapter = null
            ILog.d("showRechargeDialog", "收银台已弹出，清除待弹窗标记")
        } ?: run {
            // 计费结果还未返回，设置待弹窗标记，等计费结果返回后再自动弹出
            ILog.d("showRechargeDialog", "计费结果尚未返回，设置待弹窗标记: chapter=${chapIdx}")
            // Only the latest request is kept. The status observer in onDrawPageAdItem opens the
            // dialog once this chapter's result arrives, provided it is still the current chapter.
            pendingRechargeDialogChapter = chapIdx
        }
    }

    companion object {
        /**
         * Log tag for most messages here. Dialog flow messages use "showRechargeDialog" instead.
         */
        internal const val TAG = "BB_Fee"
    }
}
