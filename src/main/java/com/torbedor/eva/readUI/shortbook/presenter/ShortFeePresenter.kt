/*
 * Connects the short-book reader's native page renderer with FeeViewModel. It supplies HTML for
 * paid-chapter pages, draws a FeeLayout overlay on each such page and forwards the page's show,
 * hide and destroy callbacks to that overlay. onCreate must run before any rendering callback: it
 * loads the three asset templates, gets both view models from the parent fragment and installs the
 * HTML-building lambdas that FeeViewModel calls back into. Each overlay is tagged with its chapter
 * index and found again by tag lookup. Fee-status updates from the chapter's cache item switch the
 * overlay between loading, error, unlock views and hidden. autoUnlockingChapters keeps one
 * automatic pay request per chapter outstanding.
 */
package com.torbedor.eva.readUI.shortbook.presenter

import android.graphics.RectF
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.torbedor.app.log.api.ILog
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.api.IFeePageListener
import com.torbedor.component.reader.books.Book_SerialEPUB
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.eva.read.fee.BookUnlockAdViewProvider
import com.torbedor.eva.read.fee.CheckInViewProvider
import com.torbedor.eva.read.fee.FeeViewModel
import com.torbedor.eva.read.fee.IFeeHandler
import com.torbedor.eva.read.fee.IFeeViewModel
import com.torbedor.eva.read.fee.RechargeViewAdapter
import com.torbedor.eva.read.fee.model.NewFeeResultBean
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.shortbook.ShortBookBrowserFragment
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.dialog.BonusRulesDialog
import com.torbedor.eva.readUI.ui.view.FeeLayout
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback
import com.torbedor.iReader.JNI.ui.JNIHtmlItem
import com.torbedor.readnovel.reader.api.IChapFeeView
import com.torbedor.readnovel.reader.ui.event.ShortFeeManyTechEvent
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.utils.Util
import com.torbedor.base.util.dpToPx
import app.runtime.AppContext
import java.util.HashSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 短篇小说阅读器的计费Presenter，负责整合{@link FeeViewModel}与阅读器
 */
class ShortFeePresenter(private val bookFragment: BookFragment<out BrowserPresenter>) :
    IBrowserPresenter, IFeeHandler {
    /**
     * Prefix of the overlay view tag. Chapter 7 gives "shortFee7", which is the tag
     * getFeeLayoutByChapIndex searches for.
     */
    private val feeTag = "shortFee"
    /**
     * Both view models stay null until onCreate runs, so every use goes through a null-safe call.
     */
    private var feeViewModel: FeeViewModel? = null
    private var browserViewModel: BookBrowserViewModel? = null
    /**
     * The three templates are read in onCreate. buildChapFeeHtml dereferences them with !!, so
     * building HTML before onCreate throws a NullPointerException.
     */
    private var feePageTemplate: String? = null
    private var feePageLastTemplate: String? = null
    private var measureTemplate: String? = null
    /**
     * Chapter of the fee page currently on screen, or -1 for none. onShow sets it, onHide resets
     * it, and onDestroyView uses it to destroy the visible overlay.
     */
    private var feePageIndex = -1
    /**
     * Chapters whose onFeePageShow has already fired from addFeeView2Layout. Nothing in this class
     * removes entries, so a chapter drawn again does not fire it a second time.
     */
    private var showedSets: HashSet<Int> = HashSet<Int>()
    /**
     * Chapters with an automatic pay request in flight. HashSet.add returns false for a duplicate,
     * so repeated NOT_FREE updates call paySingleChap only once. The entry is removed on success,
     * on download results, when the manual view is shown and on a manual unlock request.
     */
    private val autoUnlockingChapters = HashSet<Int>()

    //已支付VIP用于保证只会处理一次
    private var payVip = false


    override val feePageListener = object : IFeePageListener {
        override fun onLoadFeeHtml(chapterIndex: Int): JNIHtmlItem? {
            // Falls back to -1 when no origin chapter asset info is loaded yet.
            val lastAssetsChapter = browserViewModel?.originChapterAsset?.value?.getLastAssetsChapter() ?: -1
            val currentChapIndex = bookFragment.currentChapIndex
            val shortBrowserFragment = bookFragment
            val isFeePage = if (shortBrowserFragment is ShortBookBrowserFragment) {
                shortBrowserFragment.isFeePage()
            } else {
                false
            }
            ILog.i(
                TAG,
                "【$chapterIndex】阅读组件 获取章节计费 html $lastAssetsChapter " + "$currentChapIndex $isFeePage "
            )
            // Worked example for the first branch: lastAssets=5 and current=6. A request for
            // chapter 4 passes both tests and gets fee HTML. isFeePage is only logged.
            if (currentChapIndex >= lastAssetsChapter && chapterIndex <= currentChapIndex) {
                val jniHtmlItem = feeViewModel?.onLoadFeeHtml(chapterIndex)
                ILog.i(TAG, "【$chapterIndex】阅读组件JNIHtmlItem $chapterIndex $jniHtmlItem  ")
                return jniHtmlItem
            }
            // Worked example for this branch: with current=3 and lastAssets=5, chapter 8 gets null
            // because 8>=3 and 8>5. Chapter 4 fails 4>5 and still gets fee HTML.
            return if (chapterIndex >= currentChapIndex && lastAssetsChapter != -1 && chapterIndex > lastAssetsChapter) {
                null
            } else {
                feeViewModel?.onLoadFeeHtml(chapterIndex)
            }
        }
    }

    override val feeOrderDrawListener = object : IAdDrawListener {
        override fun onDrawPageAdItem(pageView: PageView?, jniAdItem: JNIAdItem?) {
            if (pageView != null && jniAdItem != null) {
                // adDataSourceType carries the chapter index for fee items. It is used as the key
                // for the tag, the cache lookup and the sets.
                val chapIndex = jniAdItem.adDataSourceType
                ILog.i(TAG, "【$chapIndex】阅读组件 绘制章节计费页面")
                val context = pageView.context

                // A new overlay is created on every draw call. Older overlays with the same tag
                // are not removed here.
                val feeLayout = FeeLayout(context, null, 0, false, 0f)
                feeLayout.isShortBook = true

                //View是动态添加的，用tag按章节标识，以便之后查找
                feeLayout.tag = (feeTag + chapIndex)
                // Passing feeLayout as the LifecycleOwner ties both theme and status observers to
                // the overlay's own lifecycle rather than the fragment's.
                browserViewModel?.browserSettingTheme?.observe(feeLayout) { themeBean: ThemeBean ->
                    feeLayout.onThemeBeanChanged(themeBean)
                }

                val feeCacheItem = feeViewModel?.getFeeCacheItem(chapIndex)
                if (feeCacheItem != null) {
                    // Local to this overlay and captured by the observer closure, so unlock
                    // reporting happens once per drawn overlay, not once per chapter.
                    var alreadyJudged = false
                    feeCacheItem.feeStatus.observe(feeLayout) { feeStatus: IFeeViewModel.FeeStatus ->
                        ILog.i(TAG, "【$chapIndex】阅读组件 更新计费状态：${feeStatus.status}")
                        when (feeStatus.status) {
                            IFeeViewModel.Status.UNKNOWN,
                            IFeeViewModel.Status.FEE_FREE_DOWNLOADING,
                            IFeeViewModel.Status.FEE_PAY_REQUEST -> {
                                feeLayout.showStatusLoading()
                            }

                            IFeeViewModel.Status.FEE_FAILED -> {
                                feeLayout.showStatusError { view: View ->
                                    feeViewModel?.retryFee(chapIndex)
                                }
                            }

                            IFeeViewModel.Status.FEE_PAY_FAIL -> {
                                // && binds tighter than ||, so this is true when the attached view
                                // has autoOrder set or the chapter is in the auto-unlock set. The
                                // flag is captured for the retry click below.
                                val isAutoOrder =
                                    feeLayout.chapFeeView != null && feeLayout.chapFeeView?.autoOrder == true || autoUnlockingChapters.contains(
                                        chapIndex
                                    )
                                feeLayout.showStatusError { view: View ->
                                    feeViewModel?.onVipPaySuccess(
                                        chapIndex,
                                        isAutoOrder,
                                        false
                                    )
                                }
                            }

                            IFeeViewModel.Status.FEE_NOT_FREE -> {
                                ILog.i(
                                    TAG,
                                    "【$chapIndex】阅读组件 预览信息状态：${feeCacheItem.preInfoFlag}"
                                )
                                // Flag 1 goes to unlock handling, flag 2 shows an error whose
                                // retry reloads preview info, and any other value keeps the
                                // loading state.
                                when (feeCacheItem.preInfoFlag) {
                                    1 -> {
                                        handleNotFreeChapter(chapIndex, feeLayout, feeCacheItem)
                                    }
                                    2 -> {
                                        feeLayout.showStatusError {
                                            feeViewModel?.retryPreInfo(
                                                bookFragment,
                                                chapIndex
                                            )
                                        }
                                    }
                                    else -> {
                                        feeLayout.showStatusLoading()
                                    }
                                }
                            }

                            IFeeViewModel.Status.FEE_SUCCESS -> {
                                autoUnlockingChapters.remove(chapIndex)
                                // 同一计费页只上报一次解锁
                                if (!alreadyJudged) {
                                    reportChapterUnlock()
                                }
                                alreadyJudged = true
                                //如果需要下载则等待下载，否则直接隐藏状态视图
                                val book = bookFragment.mBook
                                // For a serial EPUB whose chapter still needs downloading, the
                                // status view stays up. FEE_FREE_DOWN_SUCCESS hides it later.
                                if (book is Book_SerialEPUB) {
                                    if (book.needDownloadChap(chapIndex).not()) {
                                        feeLayout.hideStatusView()
                                    }
                                } else {
                                    feeLayout.hideStatusView()
                                }
                            }

                            IFeeViewModel.Status.FEE_FREE_DOWN_FAILED -> {
                                autoUnlockingChapters.remove(chapIndex)
                                feeLayout.showStatusError { feeViewModel?.retryDownload(chapIndex) }
                            }

                            IFeeViewModel.Status.FEE_FREE_DOWN_SUCCESS -> {
                                autoUnlockingChapters.remove(chapIndex)
                                ILog.i(TAG, "【$chapIndex】计费章节下载成功，通知短篇阅读器可进入普通插屏续接判断")
                                feeLayout.hideStatusView()
                                // The short reader fragment is told about the finished download so
                                // it can continue its own page handling.
                                if (bookFragment is ShortBookBrowserFragment) {
                                    bookFragment.onDownloadFeeSuccess(
                                        chapIndex
                                    )
                                }
                            }
                            else -> {}
                        }
                    }
                }
                // When the drawn page belongs to the current chapter, onShow is posted at once,
                // because the renderer's own onShow callback may run before this view exists.
                if (chapIndex == bookFragment.browserData.currentChapIndex) {
                    runOnUiThread { feeLayout.onShow() }
                }
                // The overlay is added only after its observers are attached. The tag lookups used
                // by later callbacks find it only from this point on.
                pageView.addView(feeLayout)
            }
        }

        override fun activeAdImageRect(imgRect: RectF?) {}
    }

    override val feeOrderPageCallback = object : JNIAdItemCallback {
        // Burst detection state for onShow: shows counted since feeShowStamp, and whether the
        // burst event was already sent.
        private var feeShowCount = 0

        private var feeShowStamp: Long = 0

        private var isReportManyTech: Boolean = false

        override fun onDestory(jniAdItem: JNIAdItem) {
            val chapIndex = jniAdItem.adDataSourceType
            // Lookup and destroy are posted to the UI thread because the renderer callback can
            // arrive on another thread.
            runOnUiThread { getFeeLayoutByChapIndex(chapIndex)?.onDestroy() }
        }

        override fun onHide(jniAdItem: JNIAdItem) {
            val chapIndex = jniAdItem.adDataSourceType
            ILog.i(TAG, "【$chapIndex】阅读组件 计费页面隐藏")
            runOnUiThread {
                this@ShortFeePresenter.feePageIndex = -1
                getFeeLayoutByChapIndex(chapIndex)?.onHide()
            }
        }

        override fun onManageDetailPage() {}
        override fun onShow(jniAdItem: JNIAdItem) {
            val chapIndex = jniAdItem.adDataSourceType
            ILog.i(TAG, "【$chapIndex】阅读组件 计费页面显示")
            // feeShowStamp is not moved on each increment, so the ten shows must all fall within
            // one second of the last reset. For example, the first call ever sees a stamp of 0,
            // resets it, and counting starts from there. After one report the check is skipped for
            // the life of this callback object.
            if (!isReportManyTech) { //未上报过计费页频繁显示
                if (System.currentTimeMillis() - feeShowStamp < 1000) { //1秒内连续显示达到10次
                    ++feeShowCount
                    if (feeShowCount >= 10) {
                        ShortFeeManyTechEvent(bookFragment.mBookId).report()
                        isReportManyTech = true
                        resetStamp()
                    }
                } else {
                    resetStamp()
                }
            }
            runOnUiThread {
                // feePageIndex is written inside the posted action, so it changes in UI-thread
                // order together with onHide's reset.
                this@ShortFeePresenter.feePageIndex = chapIndex
                getFeeLayoutByChapIndex(chapIndex)?.onShow()
            }
        }

        private fun resetStamp() {
            feeShowStamp = System.currentTimeMillis()
            feeShowCount = 0
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = bookFragment.requireActivity()
        val application = AppContext.getContext()
        // Both view models are scoped to the parent fragment, so other fragments under the same
        // parent that use it as the store owner get the same instances.
        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        feePageTemplate = Util.readString(activity.assets.open("order_711.xhtml"))
        measureTemplate = Util.readString(activity.assets.open("chap_measure.xhtml"))
        feePageLastTemplate = Util.readString(activity.assets.open("order_recommend.xhtml"))
        feeViewModel =
            ViewModelProvider(bookFragment.parentFragment!!, factory).get(FeeViewModel::class.java)
                .apply {
                    // The first lambda argument is ignored. HTML depends only on the chapter index
                    // and its cache item.
                    getFeeHtmlFun = { _, chapIndex, feeItem -> getFeeHtml(chapIndex, feeItem) }
                    // Measurement HTML passes measureTemplate explicitly. Because it differs from
                    // feePageTemplate, the last-page template switch in buildChapFeeHtml never
                    // applies to it.
                    getMeasureHtmlFun = { chapIndex, title, contents ->
                        buildChapFeeHtml(chapIndex, title, contents, measureTemplate!!)
                    }
                    addFeeObserver(bookFragment)
                    addDownObserver(bookFragment)
                }

        browserViewModel =
            ViewModelProvider(bookFragment.parentFragment!!, factory).get(BookBrowserViewModel::class.java)
        // Must follow the line above: feeViewModel reads browser state through this reference.
        feeViewModel?.browserViewModel = browserViewModel!!
        browserViewModel?.let {
            // A result whose first element is true is treated as a VIP purchase for the current
            // chapter, falling back to chapter 0 when browser data is missing.
            it.detainmentPayResult?.observe(bookFragment) { pair ->
                if (pair.first == true) {
                    val currentChapIndex = browserViewModel?.browserData?.currentChapIndex ?: 0
                    onVipPurchaseSuccess(currentChapIndex)
                }
            }
        }
    }

    override fun onBookOpenBeforeOpenPosition() {
        super.onBookOpenBeforeOpenPosition()
        // Hands the fragment's browser data to the fee view model once the book is open, before
        // the reader jumps to the saved position.
        feeViewModel?.browserData = bookFragment.browserData
    }
    override fun onDestroyView() {
        // Clearing the set first lets chapters auto-unlock again after the view is recreated. Only
        // the overlay recorded in feePageIndex is destroyed here.
        autoUnlockingChapters.clear()
        if (feePageIndex >= 0) getFeeLayoutByChapIndex(feePageIndex)?.onDestroy()
        super.onDestroyView()
    }

    private fun getFeeHtml(chapIndex: Int, cacheItem: IFeeViewModel.FeeCacheItem): JNIHtmlItem? {
        val viewModel = feeViewModel ?: return null
        // A null, UNKNOWN or FAILED status renders just the chapter name. Any status not listed,
        // such as FEE_PAY_REQUEST or FEE_FREE_DOWN_SUCCESS, yields no HTML.
        val itemHtml = when (cacheItem.feeStatus.value?.status) {
            null, IFeeViewModel.Status.UNKNOWN, IFeeViewModel.Status.FEE_FAILED -> {
                buildChapFeeHtml(chapIndex, viewModel.getChapterName(chapIndex))
            }
            IFeeViewModel.Status.FEE_NOT_FREE, IFeeViewModel.Status.FEE_SUCCESS,
            IFeeViewModel.Status.FEE_FREE_DOWNLOADING, IFeeViewModel.Status.FEE_FREE_DOWN_FAILED -> {
                val preInfo = viewModel.getPreviewInfo(chapIndex, cacheItem)
                // The preview list holds the title first, then paragraphs. ["Ch 3", "a", "b"]
                // gives an h1 and two p elements. A list of size 0 or 1 falls back to the chapter
                // name.
                if (preInfo.size > 1) {
                    buildChapFeeHtml(
                        chapIndex, preInfo[0],
                        preInfo.subList(1, preInfo.size)
                    )
                } else {
                    buildChapFeeHtml(chapIndex, viewModel.getChapterName(chapIndex))
                }
            }
            else -> return null
        }
        return viewModel.getFeeHtmlItem(itemHtml)
    }

    private fun handleNotFreeChapter(
        chapIndex: Int,
        feeLayout: FeeLayout,
        cacheItem: IFeeViewModel.FeeCacheItem
    ) {
        // Without a fee result there is nothing to decide auto-unlock with, so the manual purchase
        // view is shown.
        val feeResult = cacheItem.feeResult
        if (feeResult == null) {
            showManualUnlockViewIfNeeded(chapIndex, feeLayout)
            return
        }
        if (shouldAutoUnlock(feeResult)) {
            if (autoUnlockingChapters.add(chapIndex)) {
                // Passes true as the second argument, where requestUnlockChapter passes the view's
                // autoOrder flag. The layout is passed so the pay flow can drive its status.
                feeViewModel?.paySingleChap(chapIndex, true, false, feeLayout)
            }
        } else {
            showManualUnlockViewIfNeeded(chapIndex, feeLayout)
        }
    }

    /**
     * Every check must pass: both ReadUIConfig switches on, charging info present, price above
     * zero, and isCanBuy. A price of 0f returns false even when buying is allowed.
     */
    private fun shouldAutoUnlock(feeResult: FeeResult): Boolean {
        if (!ReadUIConfig.isShortBonusUnlockEnabled) return false
        if (!ReadUIConfig.isShortAutoUnlockChapterEnabled) return false
        val chargingBean = feeResult.feeResultBean?.chargingInfo ?: return false
        if(chargingBean.price <= 0f) return false
        return chargingBean.isCanBuy
    }

    private fun showManualUnlockViewIfNeeded(chapIndex: Int, feeLayout: FeeLayout) {
        autoUnlockingChapters.remove(chapIndex)
        // Builds the purchase views only once per overlay. Later NOT_FREE updates just uncover the
        // views already built.
        if (feeLayout.chapFeeView == null) {
            addFeeView2Layout(chapIndex, feeLayout)
        } else {
            feeLayout.hideStatusView()
        }
    }

    private fun addFeeView2Layout(chapIndex: Int, feeLayout: FeeLayout) {
        // Returns without building anything when the cache item or its fee result is missing, so
        // the overlay keeps whatever status it already shows.
        val cacheItem = feeViewModel?.getFeeCacheItem(chapIndex) ?: return
        val feeResult = cacheItem.feeResult ?: return
        val rechargeViewAdapter = RechargeViewAdapter()
        ILog.i(TAG, "【$chapIndex】添加计费 View")
        feeLayout.chapFeeView = rechargeViewAdapter
        // 余额支付的VIP购买完成后按VIP购买成功处理
        feeLayout.onPurchaseFinished = { isVip, type ->
            if (isVip && type == 3) {
                onVipPurchaseSuccess(chapIndex)
            }
        }
        rechargeViewAdapter.onInit(
            IChapFeeView.InitInfo(
                fragment = bookFragment,
                bookId = bookFragment.mBookId,
                bookName = bookFragment.mBook?.bookItem?.mName,
                chapIndex = chapIndex,
                form = IChapFeeView.FORM_READ_PAGE,
                position = "shortread_orderinsert",
                vmStoreOwner = bookFragment,
                lifecycleOwner = bookFragment,
                statusControl = feeLayout,
                price = feeResult.feeResultBean?.chargingInfo?.price ?: 0f,
                originalPrice = 0f,
                theme = browserViewModel?.browserSettingTheme?.value,
                // 是否在短篇阅读器
                isShortBook = true,
                onPurchaseFinished = feeLayout.onPurchaseFinished,
                onPayDataUpdate = { cashierData ->
                    browserViewModel?.setPayDetainmentDialogInfo(
                        cashierData?.detainment?.inRead,
                        cashierData?.detainment?.outRead,
                        cashierData?.schemeId
                    )
                },
                onRechargeExposed = {
                    feeLayout.showAdUnlockAndCheckInViews()
                    val linearContainer = feeLayout.chapFeeContainer
                    linearContainer.gravity = Gravity.BOTTOM

                    // 最后添加的子View为计费View
                    val chapFeeContainerView = linearContainer.getChildAt(linearContainer.childCount - 1)
                    chapFeeContainerView?.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                },
                onPurchaseUnlockChapter = this::onPurchaseUnlockChapter,
                onShowBonusRules = {
                    // 显示奖励规则介绍弹窗
                    BonusRulesDialog.show(bookFragment)
                },
                onGetFreeBonusClick = {
                    AbsBaseBookFragment.isJumpToWelfare = true
                    IWelfare.insOrNull()?.run {
                        val activity = bookFragment.requireActivity()
                        startRewardActivity(activity)
                    }
                }
            )
        )

        val integer = browserViewModel?.browserData?.mBookId
        feeLayout.bookId = integer.toString()
        feeLayout.chapterIndex = chapIndex
        // The recharge view is created now but is added to the container only after the ad-unlock
        // and check-in entries, which fixes the child order relied on above.
        val feeAdView = rechargeViewAdapter.onCreateView(feeLayout.chapFeeContainer)

        // 初始化广告解锁 provider
        val bookUnlockAdProvider = BookUnlockAdViewProvider()
        bookUnlockAdProvider.chapterIndex = chapIndex
        // The ad provider is initialized only for NewFeeResultBean results. Otherwise it is
        // created and attached without init.
        if (feeResult.feeResultBean is NewFeeResultBean) {
            val newFeeResultBean = feeResult.feeResultBean as NewFeeResultBean
            bookUnlockAdProvider.init("ShortFeeP", bookFragment, feeViewModel, newFeeResultBean.adInfo) {
                // After an ad unlock, the browser view model is marked and asked to reload origin
                // chapter assets if needed.
                browserViewModel?.hasUnlockChapter = true
                browserViewModel?.loadOriginChapterAssetIfNeed()
            }
        }
        feeLayout.bookUnlockAdViewProvider = bookUnlockAdProvider
        feeLayout.hideStatusView()
        // 更新主题
        browserViewModel?.browserSettingTheme?.value?.let { themeBean ->

            rechargeViewAdapter.onReadThemeChanged(themeBean)
            bookUnlockAdProvider.onReadThemeChanged(themeBean.isNightMode)
        }

        // ====== 广告解锁入口挂载到计费容器 ======
        val adUnlockView = bookUnlockAdProvider.createView(feeLayout.chapFeeContainer)
        // 主题对齐
        val isNight = browserViewModel?.browserSettingTheme?.value?.isNightMode ?: false
        // Theme is applied again after createView so the newly created entry view picks up the
        // current night mode.
        bookUnlockAdProvider.onReadThemeChanged(isNight)
        // 默认隐藏
        adUnlockView.visibility = View.GONE
        feeLayout.adUnlockView = adUnlockView

        // Ad-unlock entry: 44dp tall, aligned to the end, with an 8dp bottom margin and a -1dp end
        // margin.
        val adUnlockLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            dpToPx(44).toInt()
        )
        adUnlockLayoutParams.gravity = Gravity.END
        adUnlockLayoutParams.bottomMargin = dpToPx(8).toInt()
        adUnlockLayoutParams.marginEnd = dpToPx(-1).toInt()
        feeLayout.chapFeeContainer.addView(adUnlockView, adUnlockLayoutParams)

        // ====== 签到入口挂载到计费容器 ======
        val checkInViewProvider = CheckInViewProvider()
        checkInViewProvider.chapterIndex = chapIndex
        checkInViewProvider.init(bookFragment, chapIndex, isShortReader = true)
        val checkInView = checkInViewProvider.createView(feeLayout.chapFeeContainer)
        val isNightMode = browserViewModel?.browserSettingTheme?.value?.isNightMode
            ?: false
        // The check-in entry gets night mode from the same theme value, defaulting to day mode
        // when no theme is set.
        checkInViewProvider.onReadThemeChanged(isNightMode)
        // 签到入口默认隐藏
        checkInView.visibility = View.GONE

        feeLayout.checkInView = checkInView
        feeLayout.checkInViewProvider = checkInViewProvider

        // 设置签到按钮的 LayoutParams
        val checkInLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            dpToPx(44).toInt() // 与广告解锁按钮高度一致
        )
        checkInLayoutParams.gravity = Gravity.END
        checkInLayoutParams.bottomMargin = dpToPx(12).toInt()
        checkInLayoutParams.marginEnd = dpToPx(-1).toInt()
        feeLayout.chapFeeContainer.addView(checkInView, checkInLayoutParams)

        // Added last so it becomes the container's final child, the one onRechargeExposed resizes.
        feeLayout.chapFeeContainer.addView(
            feeAdView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        // Fires the page-show event only if this chapter is the one on screen and has not fired
        // before.
        if (bookFragment.currentChapIndex == chapIndex) {
            if (!showedSets.contains(chapIndex)) {
                showedSets.add(chapIndex)
                feeLayout.onFeePageShow()
            }
        }
    }

    override fun getFeeLayoutByChapIndex(chapIndex: Int): FeeLayout? {
        // Returns null when the fragment has no view or no view carries the tag. The cast also
        // yields null for a non-FeeLayout view.
        return bookFragment.view?.findViewWithTag<View>(feeTag + chapIndex) as? FeeLayout
    }

    override fun onResume() {
        super.onResume()
        // Only the current chapter's overlay gets resume, and only while the fragment reports it
        // is on a fee page. onPause mirrors this below.
        if (bookFragment is AbsBaseBookFragment && bookFragment.isFeePage()) {
            getFeeLayoutByChapIndex(bookFragment.currentChapIndex)?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (bookFragment is AbsBaseBookFragment && bookFragment.isFeePage()) {
            getFeeLayoutByChapIndex(bookFragment.currentChapIndex)?.onPause()
        }
    }

    override fun onFeePageShow(chapter: Int) {
        runOnUiThread { getFeeLayoutByChapIndex(chapter)?.onFeePageShow() }
    }

    override fun setView(view: IBrowserViewBase) {}

    private fun runOnUiThread(action: Runnable) {
        // When the fragment is detached, activity is null and the action is silently dropped.
        bookFragment.activity?.runOnUiThread(action)
    }

    private fun buildChapFeeHtml(
        chapIndex: Int,
        title: String? = "",
        contents: List<String> = emptyList(),
        template: String = feePageTemplate!!
    ): String {
        // The last-chapter template is chosen only when the default fee template is used. Since
        // hasEndRecommendList returns false, the given template is used unchanged.
        val realTemplate = if (isLastPage(chapIndex) && hasEndRecommendList() && template == feePageTemplate) {
            feePageLastTemplate!!
        } else {
            template
        }
        val stringBuilder = StringBuilder()
        // Title and paragraphs are inserted as raw HTML, without escaping. For example, chapter 4
        // with title "T" and contents ["a"] puts an h1 and one p into $$book_content$$.
        if (title?.isNotEmpty() == true) {
            stringBuilder.append("<h1 class=\"text-title-1\">")
                .append(title).append("</h1>")
        }
        for (str in contents) {
            stringBuilder.append("<p class=\"bodytext\">").append(str).append("</p>")
        }
        return realTemplate.replace("\$\$orderAdId\$\$", "1002")
            .replace("\$\$chapterIndex\$\$", chapIndex.toString())
            .replace("\$\$recommendAdId\$\$", "1004")
            .replace("\$\$book_content\$\$", stringBuilder.toString())
    }

    private fun isLastPage(chapIndex: Int): Boolean {
        val bookCount = browserViewModel?.browserData?.mBook?.chapterCount
        // Chapter indexes are zero-based. With 10 chapters, only index 9 is the last page, and an
        // unknown count gives false.
        return bookCount != null && bookCount == chapIndex + 1
    }

    private fun hasEndRecommendList(): Boolean {
        return false
    }

    /**
     * 用相应的广告解锁章节
     */
    fun adUnlockChapter(chapter: Int) {
        val view = bookFragment.view?.findViewWithTag<View>(
            feeTag + chapter
        )
        if (view is FeeLayout) {
            val adapter = view.chapFeeView
            if (adapter is RechargeViewAdapter) {
            }
        }
        // Re-runs the fee check for the chapter. The new status then reaches the overlay through
        // its status observer.
        feeViewModel?.retryFee(chapter)
    }

    private fun requestUnlockChapter() {
        // Works on the current chapter, or chapter 0 when browser data is missing.
        val chapIndex = browserViewModel?.browserData?.currentChapIndex ?: 0
        val feeLayout = getFeeLayoutByChapIndex(chapIndex)
        // Removed first so a manual request is not treated as an auto-unlock already in flight.
        autoUnlockingChapters.remove(chapIndex)
        feeViewModel?.paySingleChap(
            chapIndex, (feeLayout?.chapFeeView as? RechargeViewAdapter)?.autoOrder == true, true, feeLayout
        )
    }

    fun onPurchaseUnlockChapter() {
        // Cached fee info is cleared before paying so the pay request starts from fresh state.
        clearCacheFeeInfo()
        requestUnlockChapter()
        //购买后请求余额挽留奖励数据
        bookFragment.activity?.lifecycleScope?.launch(Dispatchers.IO) {
            if (browserViewModel != null) {
                browserViewModel?.loadBalanceDetainmentRewardData()
            }
        }
    }

    fun clickVipGear() {
        (bookFragment as? ShortBookBrowserFragment)?.onVipGearClicked()
    }

    fun clearCacheFeeInfo() {
        feeViewModel?.clearCacheFeeInfo()
    }

    fun retryNextChapterFee() {
        // Example: current chapter 8 of 10 retries chapter 9. Current chapter 9 gives 10 >= 10 and
        // is skipped. Without a book the count is 0, so it is always skipped.
        val currentChapIndex = browserViewModel?.browserData?.currentChapIndex ?: return
        val nextChapIndex = currentChapIndex + 1
        val chapterCount = browserViewModel?.browserData?.mBook?.chapterCount ?: 0
        if (nextChapIndex >= chapterCount) {
            ILog.i(TAG, "retryNextChapterFee skipped, current:$currentChapIndex, chapterCount:$chapterCount")
            return
        }
        feeViewModel?.retryFee(nextChapIndex)
    }

    fun isChapterAutoUnlocking(chapIndex: Int): Boolean = autoUnlockingChapters.contains(chapIndex)

    fun onVipPurchaseSuccess(chapIndex: Int) {
        // payVip is never reset in this class, so only the first VIP success per presenter clears
        // cache, re-runs payment handling and updates the fragment's VIP state.
        if (!payVip) {
            payVip = true
            feeViewModel?.let {
                it.clearCacheFeeInfo()
                it.onVipPaySuccess(chapIndex, true, true)
            }
            (bookFragment as? ShortBookBrowserFragment)?.isVip = IVipProvider.instOrNull()?.isVip ?: false
            (bookFragment as? ShortBookBrowserFragment)?.parentViewmodel?.rechargeSuccess = true
        }
    }

    fun reportChapterUnlock() {
        (bookFragment as? ShortBookBrowserFragment)?.run {
            reportUnlockType()
        }
    }

    companion object {
        private const val TAG = "SBB_Fee"
    }
}
