/*
 * Holds the reader page's state as LiveData and connects the reader fragment held in browserData,
 * which supplies the layout core, the book and the settings, to network requests, downloads and
 * app-wide providers. Most methods read browserData first and return early while it is null or the
 * book id is not positive. Chapter data moves in a fixed order: loadOriginChapterAssetIfNeed
 * fetches a ChapAsset into originChapterAsset, whose observer calls loadOriginChapterListIfNeed.
 * That call pulls the reader's chapter list into originChapterList only after
 * setOriginChapterListIsLoaded(true). The list is mapped into chapterWrapperList, whose observer
 * sorts it and syncs it to the catalog. Flags in ReadUIConfig record whether the user changed the
 * font or the page-turn effect, so the automatic language font and the swipe experiment leave a
 * user's choice alone.
 */
package com.torbedor.eva.readUI

import android.annotation.SuppressLint
import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import downloadlistener.ChapDownCallback
import app.download.callback.ChapDownListener
import downloadlistener.ChapPackDownCallback
import app.download.callback.ChapPackDownListener
import app.download.node.ChapPackDownNode
import app.download.node.DownNode
import app.resources.StringIds
import app.runtime.AppContext
import app.runtime.ToastUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.component.reader.browser.IBrowserData
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.dialog.data.RecommendBookList
import com.torbedor.eva.readUI.font.ReadFontFamily
import com.torbedor.eva.readUI.ui.business.model.BookOpenModel
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.eva.readUI.ui.chap.UIChapItem
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.vip.repo.VipEntranceRepo
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.api.model.PayDetainmentRecord
import com.torbedor.readnovel.wallet.api.model.RenewalData
import kotlinx.coroutines.Job
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.base.api.LoadStatus
import com.torbedor.component.reader.browser.control.ConfigManager
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.core.TurnBookEffectMode
import com.torbedor.eva.readUI.font.ReadTurnPage
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.util.BrightUtil
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import java.util.Collections
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import epub.EpubPathUtil
import app.runtime.FileUtils
import android.view.View
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager
import com.torbedor.eva.readUI.ui.tts.ReadTtsPlaybackBridge
import com.torbedor.readnovel.main.api.IMain
import org.json.JSONObject
import androidx.lifecycle.LifecycleOwner
import com.torbedor.ad.AdFreeManager
import com.torbedor.ad.AdFreeRepo
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.component.reader.impl.down.BookDownHelper
import com.torbedor.eva.read.warnevent.GetBookSourceOrChapterResultTraceEvent
import com.torbedor.eva.read.warnevent.GetBookSourceOrChapterTraceEvent
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.main.api.IReviewProvider
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import app.download.facade.DownloadBuilder
import app.download.facade.DownloadHelper
import app.download.callback.SimpleChapDownListener
import java.util.HashMap
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.database.DeeplinkBookManager
import com.torbedor.dialog.data.BalanceDetainmentRewardBean
import com.torbedor.eva.readUI.shortbook.ShortBookBrowserFragment
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.reader.ui.detail.BookDetailActivity
import app.runtime.ActivityStack
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import android.app.Activity
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getGetContentEvent
import com.torbedor.eva.read.recommend.model.RecommendBookRepo
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.CancellationException
import android.text.TextUtils
import com.torbedor.config.ReadCommonConfig
import com.torbedor.readnovel.reader.api.ChapFeeCfgList
import com.torbedor.readnovel.reader.api.ContinueReadData
import com.google.gson.annotations.SerializedName
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher

/**
 * 书本阅读 ViewModel
 */
@SuppressLint("RestrictedApi")
class BookBrowserViewModel(app: Application) : FilterDelicateReadViewModelBase(app) {
    /**
     * TAG prefixes this model's logs. onCashierClosed(position) posts
     * CASHIER_CLOSED_EVENT_SHOW_DETAINMENT or CASHIER_CLOSED_EVENT_SHOW_NORMAL to the
     * onCashierClosed LiveData.
     */
    companion object {
        const val TAG = "BB_VM"
        private const val READER_OPERATE_EVENT_ID = "lottery_reader_float"
        /** The book id of an item that is no book. */
        private const val NO_BOOK_ID = 0
        private const val READER_OPERATE_EVENT_NAME = "lottery_reader_float"
        private const val LOTTERY_READER_FLOAT_LOG_TAG = "LotteryReaderFloat"
        const val CASHIER_CLOSED_EVENT_SHOW_DETAINMENT = 1
        const val CASHIER_CLOSED_EVENT_SHOW_AD = 2
        const val CASHIER_CLOSED_EVENT_SHOW_NORMAL = 3
    
    
    }

    /**
     * Readable from outside, but its setter is private, so only setBookItemLiveData can replace
     * it.
     */
    var bookItemLiveData: LiveData<out IBookItem?>? = null
        private set

    fun setBookItemLiveData(liveData: LiveData<out IBookItem?>?) {
        bookItemLiveData = liveData
    }
    /**
     * The reader view this model serves. browserCore, browserBook and browserSetting are all read
     * through it, so while it is null those are null too and most calls do nothing. downloadPack
     * also compares against it to tell whether the same reader is still attached.
     */
    var browserData: IBrowserData? = null
    /**
     * Copied from asset.isAsset each time originChapterAsset receives a value.
     */
    var hasAsset = false
        private set

    /**上次记录的免广告状态*/
    private var lastAdFreeState: Boolean? = null

    // 当前阅读的章节 id
    private var currChapId = 0

    /**
     * Serializes ContinueReadData in saveContinueReadData and is handed to the reader provider for
     * the balance detainment dialog data.
     */
    var gson: Gson = GsonBuilder().create()
        private set

    //******菜单、窗口相关**********
    val menuStatus = MutableLiveData(MenuStatus.Hide)

    //是否允许显示菜单
    var enableShowMenu = true

    val menuAdShelf = MutableLiveData<Unit>()


    /**
     * isShortBook is sent with detainment and recommendation requests and decides isBook().
     * shortBookName and shortBookCover are fallbacks in saveContinueReadData when the book detail
     * has no name or cover.
     */
    var isShortBook = false
    var shortBookName = ""
    var shortBookCover = ""

    /**
     * Set only by setPayDetainmentDialogInfo. Its limit caps how often the in-read detainment
     * dialog may show per day in canShowPayDetainmentDialog.
     */
    var inReadDetainment: PayDetainment? = null
        private set

    private var outReadDetainment: PayDetainment? = null

    var bannerAdStatus = MutableLiveData<Boolean?>()
        private set

    /**
     * Kept so that a call without force can see that a request is still running and skip a second
     * one.
     */
    private var loadOriginChapterAssetJob: Job? = null
    private var loadTtsChapterAssetJob: Job? = null

    /**
     * The book whose TtsChapterAssetManager LiveData ttsChapterAssetObserver is attached to; 0
     * means none. attachTtsChapterAsset and detachTtsChapterAsset keep this in step with acquire
     * and release, so every acquired book is released exactly once.
     */
    private var observedTtsChapterAssetBookId = 0

    /**
     * 记录原始章节列表是否已经在 loading 或者已经 loaded 状态
     */
    private var originChapterListIsLoaded = false

    //**********************
    /**历史章节重新report*/
    val reReportChapter = MutableLiveData(-1)

    /**
     * 书籍状态: 初始化、下载、打开等
     */
    val bookStatus = MutableLiveData<BookStatus>(BookStatus.None)

    /**
     * 当前页是否为 HTML 付费页
     */
    var isHtmlFeePageCur = false

    /**
     * 章节批量下载监听
     */
    val chapPackDownListener: ChapPackDownListener = object :
        ChapPackDownCallback() {
        // Download events for books other than the open one are ignored by comparing node.bookId
        // with the open book's id. The same filter is used in onFinish and onStart.
        override fun onError(failReason: TaskFailReason, node: ChapPackDownNode?) {
            if (node?.bookId == browserBook?.bookItem?.mBookID) {
                ILog.e(TAG, "章节批量下载失败，失败原因：$failReason")
                ToastUtils.showShort(
                    AppContext.getContext().getString(
                        StringIds.chapBatchDownloadFail
                    )
                )
            }
        }

        override fun onFinish(node: ChapPackDownNode?) {
            if (node?.bookId == browserBook?.bookItem?.mBookID) {
                ILog.d(TAG, "章节批量下载成功：$node")
            }
        }

        override fun onStart(node: ChapPackDownNode?) {
            super.onStart(node)
            if (node?.bookId == browserBook?.bookItem?.mBookID) {
                ILog.d(TAG, "章节批量下载开始：$node")
            }
        }

        // Called as a pack download progresses. For the open book, the reported current chapter is
        // marked downloaded through onChapterDownFinish, so the catalog rows update one chapter at
        // a time during the pack instead of only at the end.
        override fun updata(
            downNodePackage: ChapPackDownNode?,
            beginChapId: Int,
            endChapId: Int,
            curtChapId: Int,
            percent: Float
        ) {
            if (downNodePackage != null && browserBook != null && browserBook?.bookItem != null) {
                val bookId = downNodePackage.bookId
                if (bookId == browserBook?.bookItem?.mBookID) {
                    val sb = StringBuilder()
                    sb.append("章节批量下载进度变更，")
                    sb.append("书籍 id ：$bookId")
                    sb.append("，当前章节id ：$curtChapId")
                    sb.append("，开始章节id ：$beginChapId")
                    sb.append("，结束章节id ：$endChapId")
                    ILog.d(TAG, sb.toString())
                    onChapterDownFinish(curtChapId)
                }
            }
        }
    }

    /**
     * 单章下载监听
     */
    val chapDownListener: ChapDownListener = object : ChapDownCallback() {
        // Listener for single-chapter downloads. Events of other books are dropped by the same
        // book id comparison as in the pack listener.
        override fun onError(failReason: TaskFailReason, node: DownNode?) {
            if (node != null && browserBook?.bookItem != null) {
                val bookId = node.bookId
                if (bookId == browserBook?.bookItem?.mBookID) {
                    ILog.e(TAG, "单章下载失败，书籍 id ：$bookId，章节id ：${node.chapId}")
                }
            }
        }

        // For the open book, marks the finished chapter as downloaded in chapterWrapperList before
        // any auto-order reload.
        override fun onFinish(node: DownNode?) {
            if (node != null && browserBook?.bookItem != null) {
                val bookId = node.bookId
                if (bookId == browserBook?.bookItem?.mBookID) {
                    val chapId = node.chapId
                    val auto = browserBook?.bookItem?.mAutoOrder
                    ILog.d(
                        TAG,
                        "单章下载成功，书籍 id ：$bookId，章节id ：$chapId, 自动购买 : $auto"
                    )
                    onChapterDownFinish(node.chapId)
                    // When mAutoOrder is 1, the origin chapter asset is reloaded (forced) and the
                    // balance notified. Chapters bought by the download can then be read without
                    // reopening the book, and the next fee page shows what the purchase left.
                    if (browserBook?.bookItem?.mAutoOrder == 1) {
                        loadOriginChapterAssetIfNeed(force = true, requestBalance = true)
                    }
                }
            }
        }

        override fun onStart(node: DownNode?) {
            if (node != null) {
                ILog.e(TAG, "单章下载开始，书籍 id ：${node.bookId}，章节id ：${node.chapId}")
            }
        }
    }

    /**
     * Read on first access: when ReadUIConfig.brightNessWithSystem is set, the system brightness
     * converted by BrightUtil.updateNum; otherwise the brightness saved in the read config.
     */
    val browserSettingBrightNess by lazy { MutableLiveData(readBrightnessFromSetting()) }

    /**
     * Filled once at construction from ConfigManager; later changes arrive through onThemeTo and
     * enableNightModeToSetting.
     */
    val browserSettingTheme: MutableLiveData<ThemeBean> = MutableLiveData(readThemeFromConfig())


    /**
     * Fixed at first access. The user-modified flag is initialized first, so it reflects the
     * stored settings before any change made in this session.
     */
    val browserSettingFontFamily by lazy {
        initializeFontFamilyUserModifiedFlagIfNeeded()
        // Under the ZH-TW language the font follows the traditional-script setting. Otherwise the
        // setting's font for slot 1 is used, and an empty or missing value falls back to the
        // default font.
        val lastFontFamily = if (IMine.insOrNull()?.getLanguage() == "ZH-TW") {
            if (browserSetting?.isEnableFanLanguage == true) {
                ReadFontFamily.Traditional.fontFamily
            } else {
                ReadFontFamily.Simplified.fontFamily
            }
        } else {
            (browserSetting?.getCurrentFontFamily(1)
                ?.let { fontFamily ->
                    if (fontFamily.isNotEmpty()) {
                        fontFamily
                    } else null
                } ?: ReadFontFamily.DEF_FONT_FAMILY.fontFamily)
        }
        MutableLiveData(lastFontFamily)
    }




    val windowCatalogStatus = MutableLiveData(MenuStatus.Hide)




    /**
     * Private and written only by loadOriginChapterListIfNeed. Each new value refreshes
     * ChapterRepo, rebuilds chapterWrapperList and runs the delicate-read check through
     * onOriginChapterListChanged.
     */
    private val originChapterList = MutableLiveData<List<ChapterItem>>().apply {
        observeForever { onOriginChapterListChanged(it) }
    }

    /**
     * When true, canShowPayLayout is false and requestCouponIfNeed asks for no coupon.
     */
    val allChapCanRead = MutableLiveData(false)

    /**
     * Written by loadOriginChapterAssetIfNeed. Each value updates hasAsset and ChapterRepo, and
     * may trigger loading the chapter list; its selStartChapID and selEndChapID mark the selected
     * catalog rows.
     */
    val originChapterAsset = MutableLiveData<ChapAsset>().apply {
        observeForever { onOriginChapterAssetChanged(it) }
    }

    /**
     * Mirrors the TtsChapterAssetManager value for the attached book. It is null after detaching
     * and when no valid book id is given.
     */
    val ttsChapterAsset = MutableLiveData<ChapAsset?>()


    /**
     * The catalog's rows. Each value is re-flagged, sorted and pushed to the catalog by
     * onChapterWrapperListChanged. Download callbacks replace single rows here.
     */
    val chapterWrapperList = MutableLiveData<List<UIChapItem>>().apply {
        observeForever { onChapterWrapperListChanged(it) }
    }

    val bookDetail = MutableLiveData<BookDetailModel?>()

    val bookOpen = MutableLiveData<BookOpenModel?>()

    /**
     * 1 means no discount. Otherwise it holds the lowest batch discount for the current chapter,
     * clamped to [0, 1].
     */
    val currentChapBatchDiscount = MutableLiveData(1F)

    var detainmentPayResult = MutableLiveData<Pair<Boolean, Int>>()

    /**
     * The last scheme applied. setPayDetainmentDialogInfo replaces the detainments only when a
     * different, non-blank scheme arrives.
     */
    var detainmentSchemeId = ""

    /**
     * Today's shown-dialog records for the current account, counted by
     * payDetainmentDialogShownCountToday. loadPayDetainmentDialogInfo, onPayDetainmentDialogShown
     * and resetDetainmentData refill it.
     */
    val payDetainmentTodayRecord = mutableListOf<PayDetainmentRecord>()

    var outReadDetainmentLiveData = MutableLiveData<PayDetainment?>()

    var rechargeSuccess = false

    /**
     * Receives the CASHIER_CLOSED_EVENT_* values posted by onCashierClosed(position).
     */
    val onCashierClosed = MutableLiveData<Int>()

    /**
     * Carries the amount of a newly granted balance reward, posted by
     * loadBalanceDetainmentRewardData.
     */
    var balanceDetainmentRewardLiveData = MutableLiveData<Int?>()

    val vipEntranceRepo = VipEntranceRepo("reader")

    /**
     * adFreeChanged is posted only when the ad-free state differs from lastAdFreeState;
     * adFetchDone is posted after every fetch.
     */
    val adFreeChanged = MutableLiveData<Boolean>()

    val adFetchDone = MutableLiveData<Unit>()

    /**
     * Set by getRenewalData and cleared when the user becomes VIP.
     */
    val renewalData = MutableLiveData<RenewalData?>()

    /**
     * Set to true by updateBookConsumptionRecord. Outside the VIP package it alone lets
     * canShowReview return true.
     */
    var hasUnlockChapter = false
    private var requestBookDetailJob: Job? = null
    private var requestBookOpenJob: Job? = null
    var recommendBookList: RecommendBookList? = null
    private var requestChapBatchDiscountJob: Job? = null

    /**
     * The lottery float's config, or null when the float must stay hidden. It is cleared when the
     * user becomes VIP.
     */
    val readerOperateEventData = MutableLiveData<ReaderOperateEventConfig?>()

    /**
     * Registered on the provider's vipState in init and removed in onCleared. Without that
     * removal, observeForever would keep calling this model after it is cleared.
     */
    private val readerActivityVipStateObserver = Observer<Int> {
        onVipStateChanged(it)
    }

    // 以 h5_source 替换链接中已有的同名参数，解析失败时返回原链接
    private fun appendLotteryH5Source(url: String, h5Source: String): String {
        // Rebuilds the query with every parameter except h5_source, keeping repeated values, then
        // appends the given h5_source. Example with "float": "page?h5_source=old&k=1&k=2" becomes
        // "page?k=1&k=2&h5_source=float". Any exception, such as Android's Uri refusing query
        // access on an opaque URI, returns url unchanged.
        return runCatching {
            Uri.parse(url).buildUpon()
                .clearQuery()
                .apply {
                    val original = Uri.parse(url)
                    original.queryParameterNames
                        .filter { it != "h5_source" }
                        .forEach { key ->
                            original.getQueryParameters(key).forEach { value ->
                                appendQueryParameter(key, value)
                            }
                        }
                }
                .appendQueryParameter("h5_source", h5Source)
                .build()
                .toString()
        }.getOrDefault(url)
    }

    /**
     * Posted by downloadBook (Downloading, then DownloadFail or DownloadSuccess), openBook
     * (Opening) and requestBookOpenIfNeed (OpenSuccess or OpenFail).
     */
    enum class BookStatus {
        /**
         * 初始化
         */
        None,

        /**
         * 开始下载
         */
        Downloading,

        /**
         * 下载失败
         */
        DownloadFail,

        /**
         * 下载完成
         */
        DownloadSuccess,

        /**
         * 正在开启书籍
         */
        Opening,

        /**
         * 开启失败
         */
        OpenFail,

        /**
         * 开启成功
         */
        OpenSuccess
    }


    init {
        // When the provider is missing, nothing is observed, and the removal in onCleared also
        // does nothing.
        IVipProvider.instOrNull()?.vipState?.observeForever(readerActivityVipStateObserver)
    }






    /**
     * These lazy values read the setting once, on first access. If browserSetting is null at that
     * moment, 0 (or 0f) stays until a setter replaces it.
     */
    val browserSettingFontSize: MutableLiveData<Int> by lazy {
        MutableLiveData(browserSetting?.getCurrentFontSize() ?: 0)
    }
    val browserSettingLineSpace: MutableLiveData<Float> by lazy {
        MutableLiveData(browserSetting?.getLineSpaceRatio() ?: 0f)
    }
    private val browserSettingSectSpace: MutableLiveData<Float> by lazy {
        MutableLiveData(browserSetting?.getSectSpaceRatio() ?: 0f)
    }
    /**
     * Takes the setting's effect, or the default from getDefaultTurnBookEffectMode when no setting
     * is attached.
     */
    val browserSettingTurnBookEffectMode: MutableLiveData<TurnBookEffectMode> by lazy {
        MutableLiveData(browserSetting?.getTurnBookEffect() ?: getDefaultTurnBookEffectMode())
    }







    /**
     * Marks the lottery float's link with h5_source "float".
     */
    private fun buildReaderOperateEventRoutePath(jumpUrl: String): String {
        return appendLotteryH5Source(jumpUrl, "float")
    }

    /**
     * All three must hold: the put-user-style switch, the safe-audit switch, and not being VIP. A
     * missing VIP provider counts as not VIP.
     */
    private fun canShowLotteryActivity(): Boolean {
        return GlobalSwitch.isShowPutUsrStyle &&
            GlobalSwitch.isSafeAudit() &&
            !(IVipProvider.instOrNull()?.isVip ?: false)
    }

    /**
     * Runs only after the core reports the book as opened, and only with an asset, because the
     * asset's selected range flags the rows. The current chapter is the core's current catalog
     * item, or else the first row; an empty list then makes first() throw, and the catch only logs
     * it. The catalog status becomes Success as soon as the sync is launched, before it has
     * finished.
     */
    private fun onChapterWrapperListChanged(list: List<UIChapItem>) {
        try {
            if (browserCore?.isBookOpened() != true) {
                return
            }
            ILog.d("BB_VM", "最新的章节列表有${list.size}条")
            val chapAsset = originChapterAsset.value
            if (chapAsset == null) {
                ILog.e("BB_VM", "当前没有资产信息，无法同步到章节目录中去")
                return
            }

            val sortDesc = windowCatalogSort.value ?: true
            val currentChapterId = (browserCore?.getCatalogItemCur() as? ChapterItem)?.getId() ?: list.first().chapterItem.getId()

            viewModelScope.launch(Dispatchers.IO) {
                syncChapterWrapperListToCatalog(list, sortDesc, currentChapterId, chapAsset)
            }

            windowCatalogDataStatus.fastUpdateValue(LoadStatus.Success)
        } catch (e: Exception) {
            ILog.e("BB_VM", "chapterWrapperList Exception", e)
        }
    }

    /**
     * The posted state is not read; the provider's isVip decides. Becoming VIP clears the renewal
     * data and hides the lottery float.
     */
    private fun onVipStateChanged(state: Int) {
        val isVip = (IVipProvider.instOrNull()?.isVip ?: false)
        if (isVip) {
            renewalData.value = null
            readerOperateEventData.value = null
        }
    }

    private fun onRequestBookDetailError(error: Throwable?) {
        requestBookDetailJob = null
    }

    private fun onRequestBookOpenError(error: Throwable?) {
        requestBookOpenJob = null
    }

    /**
     * Builds a new list in which the row whose chapter id matches keeps its first field, its
     * second field is set to true and its third to false; all other rows are kept as they are.
     * Posting the new list triggers the catalog sync. With no list yet, nothing happens.
     */
    private fun onChapterDownFinish(chapId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val oldList = chapterWrapperList.value ?: return@launch
            val newList = mutableListOf<UIChapItem>()
            oldList.forEach {
                if (chapId == it.chapterItem.getId()) {
                    newList.add(it.copy(it.component1(), true, false))
                }else{
                    newList.add(it)
                }
            }
            chapterWrapperList.fastUpdateValue(newList)
        }
    }

    /**
     * ChapterRepo is updated on the caller's thread and the UI list is mapped on IO. The
     * delicate-read check runs only for a non-empty list and a positive book id.
     */
    private fun onOriginChapterListChanged(list: List<ChapterItem>) {
        updateChapterRepo()
        viewModelScope.launch(Dispatchers.IO) {
            updateOriginChapterList(list)
        }

        if (list.isEmpty()) {
            return
        }

        val id = browserBook?.getBookItem()?.mBookID?.takeIf { it > 0 } ?: return

        viewModelScope.launch {
            updateOriginChapterListSelectedBook(id, list)
        }
    }

    /**
     * When the asset's isAsset is true, loadOriginChapterListIfNeed is called from an IO
     * coroutine. That call still returns early until the reader component has reported its list as
     * loaded.
     */
    private fun onOriginChapterAssetChanged(asset: ChapAsset) {
        val ready = Ref.BooleanRef().apply { element = true }
        hasAsset = asset.isAsset
        updateChapterRepo()

        viewModelScope.launch(Dispatchers.IO) {
            updateOriginChapterAssetState(ready, asset)
        }
    }

    private fun onLoadOriginChapterAssetError(error: Throwable?) {
        loadOriginChapterAssetJob = null
    }

    private fun onLoadTtsChapterAssetError(error: Throwable?) {
        loadTtsChapterAssetJob = null
    }

    // Decides whether a chapter of a pack still has to be downloaded.
    private fun needDownloadChapter(data: IBrowserData, path: String, chapId: Int): Boolean {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                val browserBook = browserBook
                if (browserBook != null) {
                    return browserBook.needDownloadChap(chapId)
                }
                return !FileUtils.isExist(EpubPathUtil.getSerializedEpubChapPathName(data.mBookId, chapId))
            }
            return !FileUtils.isExist(EpubPathUtil.getSerializedEpubChapPathName(data.mBookId, chapId))
        } catch (e: Exception) {
            ILog.e("BB_VM", "downloadPack", e)
            return false
        }
    }

    private fun buildBalanceDetainmentRewardParams(bookId: Int, builder: IHttpBuilder) {
        // The book id is sent as a string under "book_id".
        builder.setParams(mutableMapOf("book_id" to bookId.toString()))
    }

    private fun recommendBookIdOf(item: IBookItem): CharSequence = item.id.toString()

    /**
     * An empty list leaves chapterWrapperList unchanged, so the catalog keeps its earlier rows.
     */
    private suspend fun updateOriginChapterList(list: List<ChapterItem>) {
        if (list.isEmpty()) {
            return
        }
        chapterWrapperList.fastUpdateValue(mapChapterListToUIList(list))
    }

    /**
     * Computes the flag once and stores it in ReadUIConfig. Under ZH-TW, the font counts as
     * user-modified when the traditional script is on. Otherwise it counts when the slot-1 font is
     * non-empty and not the default: an empty font gives false, the default font gives false, any
     * other font gives true.
     */
    private fun initializeFontFamilyUserModifiedFlagIfNeeded() {
        val uiConfig = ReadUIConfig
        if (uiConfig.fontFamilyModifiedFlagInitialized) {
            return
        }

        val isTwLanguage = IMine.insOrNull()?.getLanguage() == "ZH-TW"
        val modifiedByUser =
            if (isTwLanguage) {
                browserSetting?.isEnableFanLanguage() == true
            } else {
                val currentFont = browserSetting?.getCurrentFontFamily(1).orEmpty()
                currentFont.length > 0 && currentFont != ReadFontFamily.DEF_FONT_FAMILY.fontFamily
            }

        uiConfig.fontFamilyModifiedByUser = modifiedByUser
        uiConfig.fontFamilyModifiedFlagInitialized = true
    }

    /**
     * Runs once, like the font flag. The effect counts as user-modified when the setting's effect,
     * or else the read config's mode, differs from ReadTurnPage.DEF_MODE.
     */
    private fun initializeTurnBookEffectUserModifiedFlagIfNeeded() {
        val uiConfig = ReadUIConfig
        if (uiConfig.turnBookEffectModeModifiedFlagInitialized) {
            return
        }

        val currentEffectMode =
            browserSetting?.getTurnBookEffect()?.bookEffectMode
                ?: ConfigMgr.getInstance().readConfig.mBookEffectMode

        uiConfig.turnBookEffectModeModifiedByUser =
            currentEffectMode != ReadTurnPage.DEF_MODE.bookEffectMode
        uiConfig.turnBookEffectModeModifiedFlagInitialized = true
    }

    private suspend fun updateOriginChapterListSelectedBook(
        bookId: Int,
        list: List<ChapterItem>
    ) {
        // Sends the chapter ids, built by the base class from the list, with the book id to the
        // base class's delicate-read check.
        val listIdArray = FilterDelicateReadViewModelBase.generateListIdArray(list)
        checkDelicateReadOpen(bookId, listIdArray)
    }

    private suspend fun updateOriginChapterAssetState(
        ready: Ref.BooleanRef,
        asset: ChapAsset
    ) {
        if (ready.element && asset.isAsset) {
            ready.element = false
            loadOriginChapterListIfNeed()
        }
    }

    // The catalog row of the chapter being read, after the last sync.
    private var catalogWindowCurrentIndex = 0

    /**
     * Rows are selected when their chapter id lies in the asset's inclusive range [selStartChapID,
     * selEndChapID]. toMutableList copies only the list, so the flags are set on the same row
     * objects that chapterWrapperList holds.
     */
    private suspend fun syncChapterWrapperListToCatalog(
        list: List<UIChapItem>,
        sortDesc: Boolean,
        currentChapterId: Int,
        chapAsset: ChapAsset
    ) {
        val result: MutableList<UIChapItem> = list.toMutableList()
        result.forEach {
            val chapterItem = it.chapterItem
            chapterItem.setIsCur(chapterItem.id == currentChapterId)
            it.isSelected = chapAsset.selStartChapID <= chapterItem.getId() && chapterItem.getId() <= chapAsset.selEndChapID
        }

        // Sorted by chapter index, descending when sortDesc is true.
        Collections.sort(result) { value1: UIChapItem, value2: UIChapItem ->
            if (sortDesc) {
                value2.chapterItem.getIndex() - value1.chapterItem.getIndex()
            } else {
                value1.chapterItem.getIndex() - value2.chapterItem.getIndex()
            }
        }

        // Defaults to the last row (descending) or the first row (ascending) when the current
        // chapter is not found in the loop below.
        catalogWindowCurrentIndex = if (sortDesc) {
            (result.size - 1).coerceAtLeast(0)
        } else {
            0
        }

        result.forEachIndexed { index, item ->
            if (item.chapterItem.getId() == currentChapterId) {
                catalogWindowCurrentIndex = index
            }
            if (sortDesc) {
                // Sort numbers count from 1 in chapter order whichever way the list runs. Three
                // rows descending get 3, 2, 1 (size minus position); ascending they get 1, 2, 3.
                item.chapterItem.setCatalogSortIndex(result.size - 1 - index + 1)
            } else {
                item.chapterItem.setCatalogSortIndex(index + 1)
            }
        }

        ILog.d("BB_VM", "同步到章节目录中去的章节列表有${result.size}条")
        // Passes !sortDesc, so the receiver gets the ascending flag.
        chapterWrapperList(result, !sortDesc, currentChapterId, chapAsset)
    }

    private val browserCore: LayoutCore?
        get() = browserData?.mCore

    /**
     * Latin-language books get Merriweather. Other books get null, which means no automatic font.
     */
    private fun getAutoDefaultFontFamily(bookInfo: BookInfo): String? {
        if (bookInfo.isLatinLanguageBook) {
            return ReadFontFamily.Merriweather.fontFamily
        }
        return null
    }

    /**
     * Each chapter becomes a row with all three flags false; a null list gives an empty list.
     */
    private fun mapChapterListToUIList(list: List<ChapterItem>?): MutableList<UIChapItem> {
        val mutableList = mutableListOf<UIChapItem>()
        list?.forEach { mutableList.add(UIChapItem(false, false, false, it)) }
        return mutableList
    }

    /**
     * The swipe effect applies only while the experiment is on and the user has not chosen an
     * effect.
     */
    private fun getDefaultTurnBookEffectMode(): TurnBookEffectMode {
        return if (shouldUseReaderSwipeModeExperiment()) {
            TurnBookEffectMode.PAGE_FLIP_HORIZONTAL_SWIPE
        } else {
            ReadTurnPage.DEF_MODE
        }
    }

    private fun readThemeFromConfig(): ThemeBean = ConfigManager.getReadTheme()

    /**
     * Following the system uses the device brightness without automatic mode; otherwise the value
     * saved in the read config is used.
     */
    private fun readBrightnessFromSetting(): Float =
        if (ReadUIConfig.brightNessWithSystem)
            BrightUtil.updateNum(BrightUtil.getBrightnessWithoutAuto(getApplication<Application>().applicationContext))
        else
            ConfigMgr.getInstance().readConfig.mBrightness

    private fun enableNightModeToSetting(
        isNightMode: Boolean,
        nightTheme: ThemeBean? = null,
        dayTheme: ThemeBean? = null,
    ) {
        // Passes whether the book is a fine book together with the optional themes. The setting's
        // resulting theme is copied to browserSettingTheme so observers see the theme actually
        // applied.
        browserSetting?.run {
            enableNightMode(isNightMode, browserBook?.isFineBook() == true, nightTheme, dayTheme)
            browserSettingTheme.value = getCurrentTheme()
        }
    }

    /**
     * True means descending, matching the `?: true` default used when syncing. observeForever
     * delivers the current value at once, so the first access also schedules one re-sync; every
     * later change re-runs onChapterWrapperListChanged from an IO coroutine.
     */
    val windowCatalogSort: MutableLiveData<Boolean> by lazy {
        MutableLiveData(true).apply {
            observeForever { asc ->
                viewModelScope.launch(Dispatchers.IO) {
                    chapterWrapperList.value?.let { onChapterWrapperListChanged(it) }
                }
            }
        }
    }

    /**
     * Drops updates once the open book differs from the attached one, for example after another
     * book was opened, so stale TTS data is not posted.
     */
    private val ttsChapterAssetObserver = Observer<ChapAsset?> { asset ->
        val bookId = browserBook?.bookItem?.mBookID.takeIf { (it ?: 0) > 0 } ?: return@Observer
        if (observedTtsChapterAssetBookId != bookId) {
            return@Observer
        }
        ttsChapterAsset.postValue(asset)
    }
    /**
     * 关联朗读章节资源
     */
    fun attachTtsChapterAsset() {
        // Attaching the same book twice is a no-op, so acquire is not counted twice. Unlike the
        // overload taking a book id, this one posts peekAsset at once, so the UI has a value
        // before the LiveData emits.
        val bookId = browserBook?.bookItem?.mBookID.takeIf { (it ?: 0) > 0 } ?: return
        if (observedTtsChapterAssetBookId == bookId) {
            return
        }
        detachTtsChapterAsset()
        observedTtsChapterAssetBookId = bookId
        TtsChapterAssetManager.acquire(bookId)
        TtsChapterAssetManager.getAssetLiveData(bookId).observeForever(ttsChapterAssetObserver)
        ttsChapterAsset.postValue(TtsChapterAssetManager.peekAsset(bookId))
    }

    /**
     * 添加书籍到书架
     */
    fun addBook2Shelf(showToast: Boolean, fromUserClick: Boolean, viewTrack: View?) {
        // The book item is captured before the coroutine starts, so the book added is the one open
        // at call time.
        val book = browserBook?.bookItem ?: return
        viewModelScope.launch(Dispatchers.IO) {
            addBook2Shelf(book, fromUserClick, viewTrack, showToast)
        }
    }

    /**
     * 根据书籍语言应用默认字体（用户未修改且尚未自动应用时）
     */
    fun applyBookLanguageDefaultFontIfNeeded(bookInfo: BookInfo?) {
        // Does nothing after the user changed the font, or once an automatic font was applied
        // before. Example: a Latin book with the default font untouched gets Merriweather written
        // to setting slot 1, the core and browserSettingFontFamily, and
        // fontFamilyAutoDefaultApplied stops any later call.
        if (bookInfo == null || browserSetting == null) {
            return
        }
        initializeFontFamilyUserModifiedFlagIfNeeded()
        if (ReadUIConfig.fontFamilyModifiedByUser || ReadUIConfig.fontFamilyAutoDefaultApplied) {
            return
        }
        val autoDefaultFontFamily = getAutoDefaultFontFamily(bookInfo) ?: return
        if ((browserSetting?.getCurrentFontFamily(1) ?: "") != autoDefaultFontFamily) {
            browserSetting?.setFontFamilyTo(autoDefaultFontFamily, 1)
        }
        syncFontFamilyToCore(autoDefaultFontFamily)
        browserSettingFontFamily.fastUpdateValue(autoDefaultFontFamily)
        ReadUIConfig.fontFamilyAutoDefaultApplied = true
    }

    fun applyReaderSwipeModeExperimentIfNeeded() {
        // The flag is initialized first so the experiment check sees the stored user choice. The
        // swipe mode is applied with fromUser false, so it is not recorded as a user change.
        initializeTurnBookEffectUserModifiedFlagIfNeeded()
        if (!shouldUseReaderSwipeModeExperiment()) {
            return
        }
        setTurnBookEffectMode(TurnBookEffectMode.PAGE_FLIP_HORIZONTAL_SWIPE, false)
    }

    /**
     * 请求阅读器抽奖入口检查
     */
    private suspend fun requestLotteryReaderEntryCheck(): LotteryEntryCheckResult {
        // A reply carrying a non-zero code means hidden; a reply without a "code" key is accepted.
        // should_show is read from "entry", then the wrapper (the "body" object or the reply
        // itself), then the reply; jump_url takes the first non-blank value in the same order.
        // Example: {"code":0,"body":{"entry":{"should_show":true,"jump_url":"p"}}} gives (true,
        // "p"). A null result or any exception gives the hidden default.
        return try {
            val result = httpGenericOrNull<JSONObject>(http().getHostPath() + "/trade/open/lottery/entry/check") {
                setParams(
                    mutableMapOf(
                        "entry_type" to "reader_float"
                    )
                )
            }
            val body = result?.getOrNull() ?: return LotteryEntryCheckResult()
            if (body.has("code") && body.optInt("code", -1) != 0) {
                return LotteryEntryCheckResult()
            }
            val root = body.optJSONObject("body") ?: body
            val entry = root.optJSONObject("entry")
            val shouldShow = when {
                entry != null -> entry.optBoolean("should_show", false)
                root.has("should_show") -> root.optBoolean("should_show", false)
                else -> body.optBoolean("should_show", false)
            }
            val jumpUrl = entry?.optString("jump_url")?.takeIf { it.isNotBlank() }
                ?: root.optString("jump_url").takeIf { it.isNotBlank() }
                ?: body.optString("jump_url").takeIf { it.isNotBlank() }
            LotteryEntryCheckResult(shouldShow, jumpUrl)
        } catch (e: Exception) {
            ILog.e("LotteryReaderFloat", "readerFloat entry/check failed", e)
            LotteryEntryCheckResult()
        }
    }

    private suspend fun requestReaderOperateEventData(): ReaderOperateEventConfig? {
        // canShowLotteryActivity is checked both before and after the request, since VIP state may
        // change while it runs. A float closed today, a negative check or a blank jump URL gives
        // null. Otherwise the config uses the fixed id and name "lottery_reader_float" and the
        // link marked with h5_source=float.
        return try {
            if (!canShowLotteryActivity()) {
                return null
            }
            if (ReadUIConfig.isReaderActivityFloatClosedToday) {
                return null
            }
            val check = requestLotteryReaderEntryCheck()
            if (!canShowLotteryActivity() || !check.shouldShow) {
                return null
            }
            val jumpUrl = check.jumpUrl?.takeIf { it.isNotBlank() }
                ?: return null
            ReaderOperateEventConfig(
                "lottery_reader_float",
                "lottery_reader_float",
                buildReaderOperateEventRoutePath(jumpUrl)
            )
        } catch (e: Exception) {
            ILog.e("LotteryReaderFloat", "readerFloat request failed", e)
            null
        }
    }

    ///判断是否使用左右滑动翻页实验
    private fun shouldUseReaderSwipeModeExperiment(): Boolean {
        // A user-chosen effect always wins. Without the main provider the experiment counts as
        // off.
        if (ReadUIConfig.turnBookEffectModeModifiedByUser) {
            return false
        }
        return IMain.insOrNull()?.isReaderBookSwipeModeExperiment() == true
    }

    ///同步设置字体
    private fun syncFontFamilyToCore(fontFamily: String) {
        // Sets both the font and the Latin-script font. The change is applied to the layout only
        // while a book is opened.
        browserCore?.setConfigFontFamily(fontFamily)
        browserCore?.setConfigFontEnFamily(fontFamily)
        if (browserCore?.isBookOpened() == true) {
            browserCore?.applyConfigChange()
        }
    }



    /**
     * 书籍数据
     */




    /**
     * 书籍是否有章节Asset数据
     */











    // ==================== 浏览器设置 ====================








    // ==================== 业务数据 ====================



    fun attachTtsChapterAsset(bookId: Int) {
        // A non-positive id posts null and returns without touching the current attachment. Here
        // no peek is posted; the observer gets the current value, if any, as soon as
        // observeForever is called.
        if (bookId <= 0) {
            ttsChapterAsset.postValue(null)
            return
        }
        if (observedTtsChapterAssetBookId == bookId) {
            return
        }
        detachTtsChapterAsset()
        observedTtsChapterAssetBookId = bookId
        // Each acquire and observeForever made here must be matched by detachTtsChapterAsset, which
        // removes the observer and releases the book.
        TtsChapterAssetManager.acquire(bookId)
        TtsChapterAssetManager.getAssetLiveData(bookId).observeForever(ttsChapterAssetObserver)
    }

    fun detachTtsChapterAsset() {
        // 0 means nothing is attached. The observer is removed before the book is released, and
        // the id is reset, so a second call returns early.
        val bookId = observedTtsChapterAssetBookId
        if (bookId <= 0) {
            return
        }
        TtsChapterAssetManager.getAssetLiveData(bookId).removeObserver(ttsChapterAssetObserver)
        TtsChapterAssetManager.release(bookId)
        observedTtsChapterAssetBookId = 0
        ttsChapterAsset.postValue(null)
    }

    // 书籍详情

    // 书籍打开







    // ==================== 净化卡状态 （额外数据）====================
    /** 广告免除状态变化（true=免除，false=取消） */
    /** 广告免除 fetch 完成（无论结果变没变） */

    fun canShowPayDetainmentDialog(type: String, isShortBook: Boolean): Boolean {
        // In-read: false once the fragment has already shown its fee dialog in read; a limit of 0
        // or less means unlimited; otherwise the dialog is allowed while today's count is below
        // the limit, so limit 2 with one shown is true and with two shown is false. Out-read uses
        // the same limit rule without the fragment check. Without a detainment, or for any other
        // type, the answer is false.
        val shownCountToday = payDetainmentDialogShownCountToday(type, isShortBook)
        if (type == "PAY_DETAINMENT_DIALOG_IN_READ") {
            val fragment = browserData as? AbsBaseBookFragment<*>
            if (fragment != null && fragment.hasShownFeeDialogInRead()) {
                return false
            }
            inReadDetainment?.let {
                val limit = it.limit
                if (limit <= 0) {
                    return true
                }
                return shownCountToday < limit
            }
        }
        if (type == "PAY_DETAINMENT_DIALOG_OUT_READ") {
            outReadDetainment?.let {
                val limit = it.limit
                if (limit <= 0) {
                    return true
                }
                if (shownCountToday < limit) {
                    return true
                }
            }
        }
        return false
    }

    fun canShowReview(): Boolean {
        // The provider must allow a review first. In the VIP package, the limit in seconds is
        // turned into milliseconds and compared with getReadTime: limit 300 needs 300000 ms read,
        // and a limit of 0 means never. Other packages need a chapter unlocked in this session.
        val provider = IReviewProvider.insOrNull()
        if (provider != null && provider.canShowReviewDialog()) {
            if (BuildConfigProvider.vipPkg()) {
                val readTimeLimit = (IReviewProvider.insOrNull()?.readTimeLimit ?: 0) * 1000L
                if (readTimeLimit == 0L) {
                    return false
                }
                return getReadTime() >= readTimeLimit
            }
            return hasUnlockChapter
        }
        return false
    }

    fun changeDefaultEffectMode(value: TurnBookEffectMode) {
        // Writes only when the stored mode differs.
        if (ConfigMgr.getInstance().readConfig.mBookEffectMode != value.bookEffectMode) {
            ConfigMgr.getInstance().readConfig.changeTurnBookEffectTo(value.bookEffectMode)
        }
    }

    fun changeFanMode(isFan: Boolean) {
        // Language 1 is the traditional script and 2 the simplified one. The change is applied to
        // the core at once, without the opened-book check used by syncFontFamilyToCore.
        ConfigMgr.getInstance().readConfig.changeLanguage(isFan)
        browserCore?.setConfigLanguage(if (isFan) 1 else 2)
        browserCore?.applyConfigChange()
    }

    fun downloadBook(
        bookId: Int,
        bookFilePath: String,
        chapId: Int,
        lifecycleOwner: LifecycleOwner,
        resDownUrl: String?,
        chapDownUrl: String?
    ) {
        ILog.i(
            TAG,
            "执行书籍下载流程，书籍 id ：$bookId，书籍 chapterID ：$chapId，书籍的下载地址为：$bookFilePath, resUrl:$resDownUrl,chapUrl:$chapDownUrl"
        )
        // Downloading is posted before the download starts; the listener later posts DownloadFail
        // or DownloadSuccess. The listener is bound to lifecycleOwner.
        bookStatus.postValue(BookStatus.Downloading)
        val listener = object : SimpleChapDownListener() {
            override fun onError(reason: TaskFailReason, downNode: DownNode) {
                ILog.e(TAG, "书籍下载失败，书籍 id ：${downNode.bookId}，失败原因为：$reason")
                bookStatus.postValue(BookStatus.DownloadFail)
                GetBookSourceOrChapterResultTraceEvent(
                    downNode.bookId.toString(),
                    (downNode.chapId + 1).toString(),
                    "1",
                    reason.toString(),
                    downNode.url
                ).report()
            }

            override fun onFinish(downNode: DownNode) {
                ILog.i(TAG, "书籍下载成功，书籍 id ：${downNode.bookId}")
                bookStatus.postValue(BookStatus.DownloadSuccess)
            }

            override fun onStart(downNode: DownNode) {
                ILog.i(TAG, "书籍下载开始，书籍 id ：${downNode.bookId}")
                GetBookSourceOrChapterTraceEvent(
                    downNode.bookId.toString(),
                    (downNode.chapId + 1).toString(),
                    "1"
                ).report()
            }
        }
        // With a chapter URL the chapter goes through DownloadHelper at high priority, with the
        // optional resource URL passed as downPreResUrl, and with DRM download skipped for chapter
        // 0. Without one, BookDownHelper downloads it.
        if (chapDownUrl != null) {
            val map = HashMap<String, Any>()
            if (resDownUrl != null) {
                map["downPreResUrl"] = resDownUrl
            }
            DownloadHelper.start(
                DownloadBuilder(true).createChapter(bookId, chapId, bookFilePath, chapDownUrl, map)
                    .setListener(lifecycleOwner, listener, false).setPriority(true).setAllowShowOrder(true)
                    .skipDrmDown(chapId == 0).create()
            )
            return
        }
        BookDownHelper.downloadChap(bookId, chapId, bookFilePath, lifecycleOwner, listener, false, true)
    }

    fun downloadChap(chapIndex: Int, downUrl: String) {
        val bd = browserData ?: return
        // A null path is passed as an empty string.
        DownloadHelper.start(DownloadBuilder(true).createChapter(bd.mBookId, chapIndex,  bd.mPath ?: "", downUrl, null).create())
    }

    fun downloadPack(startChapId: Int, endChapId: Int, batchDownAPI: String?) {
        browserData?.let {
            // mPath must be non-null; `!!` throws otherwise. The callback answers true only while
            // browserData is still the object the pack was started for.
            BookDownHelper.downloadPack(it.mBookId, startChapId, endChapId, it.mPath!!, batchDownAPI) { _, _ ->
                browserData == it
            }
        }
    }

    /**
     * 获取广告免除信息。
     * 数据到达后检测状态变化(发射 adFreeChanged)，完成后发射 adFetchDone。
     */
    fun fetchAdFreeInfo() {
        ILog.d(TAG, "fetchAdFreeInfo called")
        viewModelScope.launch(Dispatchers.IO) {
            AdFreeRepo.fetchAndSave()
            val current = AdFreeManager.isAdFree()
            // lastAdFreeState starts null, so the first fetch always posts adFreeChanged.
            if (current != lastAdFreeState) {
                lastAdFreeState = current
                adFreeChanged.postValue(current)
            }
            adFetchDone.postValue(Unit)
        }
    }

    val browserBook: AbsBook?
        get() = browserData?.mBook

    val browserSetting: Setting?
        get() = browserData?.mSetting

    /**
     * 0 when there is no book or its id is not positive.
     */
    val currentBookId: Int
        get() = browserBook?.bookItem?.mBookID?.takeIf { it > 0 } ?: 0

    /**
     * Null while no detail is loaded or the name is blank.
     */
    val currentBookName: String?
        get() = bookDetail.value?.book?.name?.takeIf { it.isNotBlank() }

    /** The book the reader page shows, by its id. */
    val uiBook: UIBook
        get() = UIBook(currentBookId)

    data class UIBook(val id: Int)

    /** The fee page may offer pay, VIP and renewal entries: not every chapter can be read yet. */
    val canShowPayLayout: Boolean
        get() = allChapCanRead.value != true

    /** A long book (not a short story). */
    fun isBook(): Boolean = !isShortBook

    val virtualAdultStatusModel = VirtualAdultStatusModel()

    // The open book's chapters and assets for ChapterRepo, as either of them changes.
    private fun updateChapterRepo() {
        ChapterRepo.getInstance().update(currentBookId, originChapterList.value?.size ?: 0, originChapterAsset.value)
    }

    /**
     * A positive argument wins. Otherwise the book's chapter index plus one, so index 4 gives 5;
     * without a book the result is -1. Tracking calls pass 0 to get the reading position.
     */
    fun getCurrentCid(argChapId: Int?): Int {
        if (argChapId != null && argChapId > 0) {
            return argChapId
        }
        val chapIndex = browserBook?.currChapIndex ?: return -1
        return chapIndex + 1
    }

    /**
     * 1-based index of the current chapter; 0 when no reader is attached.
     */
    val currentTrackChapterId: Int
        get() = (browserData?.currentChapIndex ?: -1) + 1

    val currentTrackChapterTitle: String?
        get() = browserCore?.chapterNameCur?.takeIf { it.isNotBlank() }

    //shortbooks

    enum class MenuStatus {
        Hide,
        Show,
        HideWithOutAnimation
    }

    /**
     * Only the two fragment types have a read-time reporter; any other reader, or a missing
     * reporter, gives 0. canShowReview compares this value with milliseconds.
     */
    fun getReadTime(): Long {
        var readTime = 0L
        if (browserData is BookBrowserFragment) {
            readTime =
                (browserData as BookBrowserFragment?)!!.bookBrowserPresenter.statisticsPresenter?.readTimeReporter?.readPageStayTime
                    ?: 0
        } else if (browserData is ShortBookBrowserFragment) {
            readTime =
                (browserData as ShortBookBrowserFragment?)!!.bookBrowserPresenter.statisticsPresenter.readTimeReporter?.readPageStayTime
                    ?: 0
        }
        return readTime
    }

    val totalChapterCount: Int
        get() {
            // Counts catalog rows; 0 before the catalog is filled.
            return windowCatalogData.value?.size ?: 0
        }

    val windowCatalogData: MutableLiveData<List<UIChapItem>> by lazy {
        MutableLiveData<List<UIChapItem>>(
            ArrayList()
        )
    }

    val windowCatalogDataStatus: MutableLiveData<LoadStatus> by lazy {
        MutableLiveData(
            LoadStatus.Default
        )
    }


    fun getVipEntranceData() {
        viewModelScope.launch(Dispatchers.IO) {
            // Without a book, id 0 is sent.
            val bookId = browserBook?.bookItem?.mBookID ?: 0
            vipEntranceRepo.getEntranceData(bookId, true)
        }
    }

    fun gotoBookDetail() {
        val book = browserBook
        if (book == null) {
            return
        }
        val bookItem = book.bookItem ?: return
        val bookId = bookItem.mBookID
        // The detail page opens from the top activity, and not at all when that activity is
        // finishing. The already-loaded detail is handed over.
        val activity = ActivityStack.getInstance().topActivity
        if (activity == null || activity.isFinishing) {
            return
        }
        BookDetailActivity.start(activity, bookId, bookDetail.value, null, "Book_Dialog")
    }

    val isComplete: Boolean?
        /**
         * 获取书籍完本情况
         * @return true 表示已完本，false 表示未完本，null 表示未加载完成
         */
        get() = bookDetail.value?.book?.isComplete()

    fun isLeftTopFloatShowing(): Boolean {
        // Only a BookBrowserFragment can report this float; any other reader gives false.
        if (browserData is BookBrowserFragment) {
            return (browserData as BookBrowserFragment).isLeftTopFloatShowing()
        }
        return false
    }

    val isNightMode: Boolean
        get() = ConfigManager.isNightMode()

    val isTurnBookEffectModeModifiedByUser: Boolean
        get() {
            // The flag is initialized on first read, so callers get the stored user choice even if
            // nothing in this session changed it.
            initializeTurnBookEffectUserModifiedFlagIfNeeded()
            return ReadUIConfig.turnBookEffectModeModifiedByUser
        }


    /**
     * 是否为Html费用页
     */

    suspend fun loadBalanceDetainmentDialogData() {
        // The reader provider loads the data for the book's positive id; nothing happens without a
        // book or a provider.
        val browserBook = this.browserBook ?: return
        val bookId = browserBook.bookItem?.mBookID ?: return
        if (bookId <= 0) return
        val reader = IReader.insOrNull() ?: return
        reader.loadBalanceDetainmentDialogData(bookId, gson)
    }

    suspend fun loadBalanceDetainmentRewardData() {
        val browserBook = this.browserBook ?: return
        val bookId = browserBook.bookItem?.mBookID ?: return
        if (bookId <= 0) return
        // Only books known to DeeplinkBookManager are checked.
        val book = DeeplinkBookManager.findBook(bookId.toString()) ?: return
        try {
            val endpoint = http().getHostPath() + "/trade/open/retain/gift_info"
            val result = httpGeneric<BalanceDetainmentRewardBean>(endpoint) {
                param("bookId", bookId)
            }.getOrNull() ?: return
            // The dialog data is refreshed after any successful reply. The reward is posted only
            // when its time differs from the stored one, and that time is then stored, so the same
            // reward is not announced twice. Exceptions are logged.
            loadBalanceDetainmentDialogData()
            if (result.hasReward && result.rewardTime != book.rewardTime) {
                DeeplinkBookManager.updateRewardTime(bookId.toString(), result.rewardTime)
                balanceDetainmentRewardLiveData.fastUpdateValue(result.amount)
            }
        } catch (t: Exception) {
            ILog.d(
                "BB_VM",
                t.message.toString()
            ) // handle the balance reward updates failure
        }
    }



    /**
     * 向接口获取[originChapterAsset]数据
     *
     * @param force 不做防重复加载检查，直接请求
     */
    fun setOriginChapterListIsLoaded(loaded: Boolean) {
        // Until this is true, loadOriginChapterListIfNeed returns at once.
        originChapterListIsLoaded = loaded
    }

    /** After a purchase: the chapters the user may now read are loaded again. */
    fun refresh() {
        loadOriginChapterAssetIfNeed(force = true)
    }

    fun loadOriginChapterAssetIfNeed(force: Boolean = false, requestBalance: Boolean = false) {
        val book = browserBook ?: return
        val bookId = book.bookItem?.mBookID ?: return
        if (bookId <= 0) {
            return
        }
        // Without force, a held asset or a running request skips the call. With force a new
        // request always starts, and any earlier one keeps running.
        if (!force) {
            if (originChapterAsset.value != null || loadOriginChapterAssetJob?.isActive == true) {
                return
            }
        }
        // The catch below keeps the coroutine from failing, so the completion handler's cause is
        // null; this captures the caught exception so the handler can still see it.
        var failure: Throwable? = null
        val job = viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = http().getHostPath() + "/trade/open/asset/book/chapters"
                val param: (IHttpBuilder) -> Unit = {
                    it.params = mutableMapOf("book_id" to bookId.toString())
                }
                val result = httpGenericOrNull<ChapAsset>(url, block = param)

                val asset = result?.getOrNull()
                if (asset == null) {
                    // A null asset marks the catalog as failed and keeps any asset already held.
                    windowCatalogDataStatus.fastUpdateValue(LoadStatus.Fail)
                } else {
                    originChapterAsset.fastUpdateValue(asset)
                }
                if (requestBalance) {
                    // 向余额处更新数据，但不要处理任何回调
                    IWalletBalance.insOrNull()?.requestBalance()
                }
            } catch (e: Exception) {
                ILog.e("BB_VM", "loadOriginChapterAssetIfNeed Exception", e)
                failure = e
            }
        }
        // Runs on every end of the job; no cause and no caught failure means normal completion. Only a failure
        // carrying the balance-lack code retries, unforced, so the retry is skipped once an asset
        // is held.
        job.invokeOnCompletion {
            val cause = it ?: failure ?: return@invokeOnCompletion
            when(cause) {
                is HttpParseException -> {
                    if (cause.code == AfRespHelper.AF_TA_BALANCE_LACK) {
                        loadOriginChapterAssetIfNeed()
                    }
                }
                is HttpException -> {
                    if (cause.code == AfRespHelper.AF_TA_BALANCE_LACK) {
                        loadOriginChapterAssetIfNeed()
                    }
                }
            }
        }
        loadOriginChapterAssetJob = job
    }

    /**
     * 加载章节目录
     *
     * @param force 强制加载
     */
    fun loadOriginChapterListIfNeed(force: Boolean = false, fromUser: Boolean = true) {
        ILog.i("BB_VM", "尝试向阅读组件获取章节目录，是否强制：$force")
        // Waits for the reader component to report its list as loaded.
        if (!originChapterListIsLoaded) {
            ILog.d("BB_VM", "阅读组件还未回调章节目录加载成功，不向阅读组件获取章节目录")
            return
        }
        // Without force, a non-empty list is kept. A null list from the book leaves the value
        // unchanged.
        if (!force) {
            val list = originChapterList.value
            if (list?.isNotEmpty() == true) {
                ILog.d("BB_VM", "当前章节列表不为空，不再向阅读组件重复获取")
                return
            }
        }
        ILog.d("BB_VM", "向阅读组件获取章节目录")
        val newList = browserBook?.getChapterList(fromUser, null)
        if (newList != null) {
            originChapterList.fastUpdateValue(newList)
        }
    }

    /**
     * 向服务器请求付费挽留弹窗数据
     */
    suspend fun loadPayDetainmentDialogInfo() {
        val provider = IPayProvider.instOrNull()
        // 更新今日记录
        payDetainmentTodayRecord.clear()
        // Today's records are refreshed before the book checks, so they update even when no book
        // is attached.
        val records = provider?.requestPayDetainmentDialogRecordToday(account().name)
        records?.forEach {
            payDetainmentTodayRecord.add(it)
        }

        val book = browserBook ?: return
        val bookId = book.bookItem?.mBookID ?: return
        if (bookId <= 0) {
            return
        }
        // Without a provider all three values are null, and setPayDetainmentDialogInfo ignores a
        // null scheme.
        val (title, inRead, outRead) = provider?.requestPayDetainmentDialogInfo(bookId, isShortBook)
            ?: Triple(null, null, null)
        setPayDetainmentDialogInfo(inRead, outRead, title)

        // The notification data is requested only while AppConfig holds none; a null answer leaves
        // it null, so the next call asks again.
        if (AppConfig.notificationDetainmentData == null) {
            val notification = provider?.requestDetainmentCustomNotificationInfo()
            AppConfig.notificationDetainmentData = notification
        }
    }


    /** 当前阅读章节 */

    /** 是否是短篇书 */

    /** 书本状态 */

    /** 书籍排版设置的主题 */

    /** 书籍详情 */

    /** 今日付费【挽留】弹窗记录 */

    /** 收银台关闭结果 */





    fun openBook(block: () -> Unit) {
        // Opening is posted, not set, so observers receive it on the main thread after block has
        // already started running on the caller's thread.
        bookStatus.postValue(BookStatus.Opening)
        block()
    }

    /**
     * The default id is read from the open book at call time. Without force, a held detail or a
     * running request skips the call. The result is posted even when it is null.
     */
    fun requestBookDetailIfNeed(bookId: Int = browserBook?.getBookItem()?.mBookID ?: 0, force: Boolean = false) {
        if (bookId <= 0) {
            return
        }
        if (!force) {
            val value = bookDetail.value
            if (value != null) {
                return
            }
            if (requestBookDetailJob?.isActive == true) {
                return
            }
        }

        requestBookDetailJob = viewModelScope.launch(Dispatchers.IO) {
            bookDetail.postValue(ReadTtsPlaybackBridge.requestBookDetail(bookId))
        }.also {
            it.invokeOnCompletion {
                requestBookDetailJob = null
            }
        }
    }

    fun requestBookOpenIfNeed() {
        val browserBook = browserBook ?: return
        val book = browserBook.getBookItem() ?: return
        val bookId = book.mBookID
        if (bookId <= 0) {
            return
        }
        // A result of 0 means the open succeeded; any other value posts OpenFail.
        requestBookOpenJob = viewModelScope.launch(Dispatchers.IO) {
            val result = DetailApi.requestBookOpen(bookId)
            if (0 == result) {
                bookStatus.postValue(BookStatus.OpenSuccess)
            } else {
                bookStatus.postValue(BookStatus.OpenFail)
            }
        }.also {
            it.invokeOnCompletion {
                requestBookOpenJob = null
            }
        }
    }

    /** Catalog index of the chapter being read, as last told. */
    private var lastLoadChapterOffset = 0

    fun notifyCatalogChangeReadingChapter(chapIndex: Int) {
        // currChapId and lastLoadChapterOffset both store the catalog index given here.
        currChapId = chapIndex
        lastLoadChapterOffset = chapIndex

        // When the chapter's info can be loaded, the book detail is requested again with force,
        // then the chapter info is recycled.
        viewModelScope.launch(Dispatchers.IO) {
            val bookItem = browserBook?.getBookItem() ?: return@launch
            val chapInfo = ProviderManager.getBookStoreProvider()?.getBookChapterManager()
                ?.getBookChapterInfoSync(bookItem.mBookID, chapIndex) ?: return@launch
            requestBookDetailIfNeed(bookItem.mBookID, force = true)
            chapInfo.tryRecycle()
        }

        // Asks for the batch discount at the new chapter; without a book, id 0 resets the discount
        // to 1.
        requestChapBatchDiscountIfNeed(browserBook?.getBookItem()?.mBookID ?: 0, chapIndex)
    }

    suspend fun loadRecommendBookInfo() {
        val book = browserBook ?: return
        val item = book.getBookItem() ?: return
        val bookId = item.mBookID
        if (bookId <= 0) {
            return
        }
        // Sends the ids of at most the first 20 shelf books, comma-joined: shelf ids 5 and 9 give
        // "5,9", and an empty shelf gives "".
        val shelfBooks = IBookShelf.insOrNull()?.queryAllBookItems()
        // 最多取书架前 20 本书
        val recBooks = if (shelfBooks.isNullOrEmpty()) "" else
            shelfBooks.take(20).joinToString(",") { "${it.id}" }
        recommendBookList = RecommendBookRepo.getRecommendBookListForDialog(
            bookId.toString(),
            recBooks,
            isShortBook
        )
    }

    fun loadTtsChapterAssetIfNeed(force: Boolean = false) {
        val book = browserBook ?: return
        val item = book.getBookItem() ?: return
        val bookId = item.mBookID
        if (bookId <= 0) {
            return
        }
        // Attaches before requesting, so the fetched asset reaches ttsChapterAsset through the
        // manager's LiveData.
        attachTtsChapterAsset()

        // Only one request runs at a time; a call made while one is active is dropped, including a
        // forced one.
        if (loadTtsChapterAssetJob?.isActive == true) {
            return
        }
        loadTtsChapterAssetJob = viewModelScope.launch(Dispatchers.IO) {
            requestTtsChapterAsset(bookId, force)
        }.also { job ->
            job.invokeOnCompletion {
                loadTtsChapterAssetJob = null
            }
        }
    }

    fun menuClickEventTrack(viewTrack: View, menuViewType: String) {
        val uiTrack = UITrack.getUiTrack(viewTrack) ?: return
        uiTrack.doTrackEvent(
            getClickContentEvent("read"),
            JSONObject().apply {
                putIfAbsent("position", "read_menu")
                putIfAbsent("click_area", menuViewType)
                // getCurrentCid(0) gives the 1-based chapter being read.
                putIfAbsent("cid", getCurrentCid(0).toString())
                putIfAbsent("book_name", browserBook?.getBookItem()?.mName)
            }
        )
    }

    fun menuShowEventTrack(viewTrack: View) {
        val uiTrack = UITrack.getUiTrack(viewTrack) ?: return
        uiTrack.doTrackEvent(
            getGetContentEvent("read"),
            JSONObject().apply {
                putIfAbsent("position", "read_menu")
                putIfAbsent("cid", getCurrentCid(0).toString())
                putIfAbsent("book_name", bookDetail.value?.book?.name)
            }
        )
    }

    fun payDetainmentDialogShownCountToday(type: String, isShortBook: Boolean): Int {
        var count = 0
        payDetainmentTodayRecord.forEach {
            // Counts only records matching both the type and the short-book flag.
            if (type == it.type && it.shortBook == isShortBook) {
                count++
            }
        }
        return count
    }

    /**
     * 【挽留】统一记录弹窗弹出记录
     */
    fun onPayDetainmentDialogShown(type: String, isShortBook: Boolean) {
        // Runs in GlobalScope, so saving the record is not cancelled when this ViewModel is
        // cleared. The list is replaced on the main thread.
        val record = PayDetainmentRecord(account().name, type, System.currentTimeMillis(), isShortBook)

        GlobalScope.launch(Dispatchers.IO) {
            // The wallet keeps the shown records; today's rows of this account come back from it.
            val provider = IPayProvider.instOrNull() ?: return@launch
            provider.onPayDetainmentDialogShow(record)
            val list = provider.requestPayDetainmentDialogRecordToday(record.userId).orEmpty()
            withContext(Dispatchers.Main) {
                payDetainmentTodayRecord.clear()
                payDetainmentTodayRecord.addAll(list)
            }
        }
    }

    /**
     * 余额不足【挽留】弹窗展示后调用
     */
    fun onBalanceDetainmentDialogShown() {
        val id = browserBook?.getBookItem()?.mBookID ?: return
        if (id <= 0) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // After the balance detainment dialog shows, the book's shelf add is retried on IO.
            ProviderManager.getBookStoreProvider().retryAddShelfBook(id)
        }
    }

    /**
     * 收银台关闭时调用
     */
    fun onCashierClosed(position: String): Boolean {
        // Only "read_orderinsert" posts an event, checked against long-book records (false). It
        // returns false when the detainment dialog may show; every other case returns true.
        if ("read_orderinsert" == position) {
            if (canShowPayDetainmentDialog("PAY_DETAINMENT_DIALOG_IN_READ", false)) {
                onCashierClosed.postValue(CASHIER_CLOSED_EVENT_SHOW_DETAINMENT)
                return false
            } else {
                onCashierClosed.postValue(CASHIER_CLOSED_EVENT_SHOW_NORMAL)
            }
        }
        return true
    }

    /**
     * 目录版本变化时调用
     */
    fun onCatalogVersionChanged(activity: Activity?) {
        val id = browserBook?.getBookItem()?.mBookID ?: return
        if (id <= 0) {
            return
        }
        // The chapter index is read before the coroutine starts; the catalog version is refreshed
        // before the coupon request.
        val chapIndex = browserBook?.getCurrChapIndex() ?: 0
        val dir = EpubPathUtil.getSerializedEpubBookDir(id)
        viewModelScope.launch(Dispatchers.IO) {
            ChapterApi.refreshCatalogVersion(id, dir)
            requestCouponIfNeed(activity, id, chapIndex)
        }
    }

    /**
     * Asks the server for the reader's coupon of book [bookId] at chapter [chapIndex]; a coupon
     * given is told to the user while [activity] is still shown. A book whose chapters can all be
     * read needs none.
     */
    private suspend fun requestCouponIfNeed(activity: Activity?, bookId: Int, chapIndex: Int) {
        // A coupon in the reply is shown as a toast on the UI thread, and only while the activity
        // is not finishing.
        if (activity == null || allChapCanRead.value == true) {
            return
        }
        val body = httpGenericOrNull<JSONObject>(http().getHostPath() + "/trade/open/reader/coupon/receive") {
            setParams(mutableMapOf("book_id" to bookId.toString(), "chapter_index" to chapIndex.toString()))
        }?.getOrNull() ?: return
        val coupon = body.optJSONObject("coupon") ?: return
        activity.runOnUiThread {
            if (!activity.isFinishing) ToastUtils.showShort(coupon.optString("name"))
        }
    }

    /** Leaves the reader page, as the back key does once no dialog is left: its activity closes. */
    fun doBack() {
        (browserData as? AbsBaseBookFragment<*>)?.activity?.finish()
    }

    fun removeBookFromShelf(showToast: Boolean) {
        val item = browserBook?.getBookItem() ?: return
        // The item is captured before switching to IO.
        viewModelScope.launch(Dispatchers.IO) {
            removeBookFromShelf(item, showToast)
        }
    }

    fun onThemeTo(theme: ThemeBean) {
        // A theme of the other day/night mode switches mode and passes the theme as the night or
        // the day theme. A theme of the current mode is applied directly. Nothing happens without
        // a setting.
        browserSetting?.let { setting ->
            when {
                theme.isNightMode != isNightMode -> {
                    if (theme.isNightMode) {
                        enableNightModeToSetting(isNightMode = true, nightTheme = theme)
                    } else {
                        enableNightModeToSetting(isNightMode = false, dayTheme = theme)
                    }
                }
                else -> {
                    setting.themeTo(theme)
                    browserSettingTheme.value = theme
                }
            }
        }
    }

    override fun onCleared() {
        // Removes the VIP observer added in init, and resets the page-refresh login counter.
        IVipProvider.instOrNull()?.vipState?.removeObserver(readerActivityVipStateObserver)
        super.onCleared()
        ReadPageRefreshHelper.tryLoginCount = 0
    }



    












    fun requestChapBatchDiscountIfNeed(bookId: Int, chapIndex: Int) {
        // An invalid book or chapter resets the discount to 1 (none).
        if (bookId <= 0 || chapIndex < 0) {
            currentChapBatchDiscount.postValue(1f)
            return
        }
        // 取消之前的正在进行中的请求任务
        requestChapBatchDiscountJob?.cancel()
        // The previous request is cancelled first, so only the latest chapter's answer may post.
        // The server gets the chapter 1-based.
        requestChapBatchDiscountJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val chapFeeCfgList = runCatching {
                    httpGeneric<ChapFeeCfgList>(http().getHostPath() + "/trade/open/chapter/batch/info") {
                        setParams(
                            mutableMapOf(
                                "book_id" to bookId.toString(),
                                "chapter_id" to (chapIndex+ 1).toString(),
                                "is_filter" to "0"
                            )
                        )
                    }.getOrNull()
                }.getOrNull()
                // A request cancelled while waiting stops here and does not post a stale discount.
                ensureActive()
                val batchList = chapFeeCfgList?.batchList
                if (batchList.isNullOrEmpty()) {
                   currentChapBatchDiscount.postValue(1f)
                } else {
                    // 取最低折扣，并限制在 [0, 1] 之间
                    val discount = batchList.minOfOrNull { it.discount } ?: 1f
                    currentChapBatchDiscount.postValue(discount.coerceIn(0f, 1f))
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine ends as cancelled; other failures
                // reset the discount to 1.
                if (e is CancellationException) throw e
                ILog.e("BB_VM", "Request chap batch discount failed", e)
                currentChapBatchDiscount.postValue(1f)
            }
            // Clears the reference only if no newer request has replaced it.
            if (requestChapBatchDiscountJob === coroutineContext[Job]) {
                requestChapBatchDiscountJob = null
            }
        }
    }

    fun resetDetainmentData() {
        // Clears the recharge flag and today's records before they are fetched again.
        rechargeSuccess = false
        payDetainmentTodayRecord.clear()
        // The records are fetched on the IO dispatcher and added later on the main thread, so
        // right after this returns the list may still be empty.
        viewModelScope.launch(Dispatchers.IO) {
            val list = IPayProvider.instOrNull()?.requestPayDetainmentDialogRecordToday(
                account().name
            )
            withContext(Dispatchers.Main) {
                list?.forEach {
                    payDetainmentTodayRecord.add(it)
                }
            }
        }
    }

    fun saveContinueReadData(bookId: Int, chapterName: String?, readPercent: Float? = null) {
        val bookName =
            if (isShortBook && TextUtils.isEmpty(bookDetail.value?.book?.name ?: "")) shortBookName else bookDetail.value?.book?.name ?: ""
        val cover =
            if (isShortBook && TextUtils.isEmpty(bookDetail.value?.book?.cover ?: "")) shortBookCover else bookDetail.value?.book?.cover ?: ""
        val chapName = chapterName ?: ""
        val isFreeBook = bookDetail.value?.book?.isFreeBook()?.let { if(it) true else false } ?: false
        val isVipBook = bookDetail.value?.book?.isVipBook()?.let { if(it) true else false } ?: false
        // Uses the given percent, else the core's end-of-page percent in the book, else 0. The
        // result is stored as JSON in ReadCommonConfig.
        val percent = readPercent ?: browserCore?.pageEndPercentInBook ?: 0f
        ReadCommonConfig.continueReadJson = gson.toJson(
            ContinueReadData(
                bookId,
                bookName,
                chapName,
                cover,
                isShortBook,
                isFreeBook,
                isVipBook,
                percent
            )
        )
    }

    fun setBrightNess(value: Float) {
        // Setting brightness by hand stops following the system brightness.
        ReadUIConfig.brightNessWithSystem = false
        browserSettingBrightNess.fastUpdateValue(value)
        browserSetting?.changeBrightNess(value)
    }

    fun setFontFamily(isZh: Boolean, value: String, fromUser: Boolean = true) {
        browserSettingFontFamily.fastUpdateValue(value)
        // Chinese fonts switch between traditional and simplified script through changeFanMode,
        // rather than being written to setting slot 1.
        if (isZh) {
            changeFanMode(ReadFontFamily.isTraditional(value))
        } else {
            browserSetting?.setFontFamilyTo(value, 1)
            syncFontFamilyToCore(value)
        }
        // A user choice marks the flag as both initialized and modified, so the automatic language
        // font never overrides it.
        if (fromUser) {
            ReadUIConfig.fontFamilyModifiedByUser = true
            ReadUIConfig.fontFamilyModifiedFlagInitialized = true
        }
    }

    fun setFontSize(value: Int) {
        // The LiveData is updated first, then the setting. setLineSpace and setSectSpace work the
        // same way.
        browserSettingFontSize.fastUpdateValue(value)
        browserSetting?.setFontSizeTo(value)
    }

    // 书籍消耗记录

    private var isCurMediaFreeListening: Boolean = false
    protected var isCurMediaListening: Boolean = false

    // 最外层控件状态
    val browserBottomBarStatusLiveData by viewModelLazy(MenuStatus.Hide)

    // 阅读卡通知栏状态
    val browserTopNoticeStatusLiveData by viewModelLazy(MenuStatus.Hide)

    // 聆听阅读时候的播放按钮状态
    val mediaReadStatusLiveData by viewModelLazy<MenuStatus>(MenuStatus.Hide)


    // 是否为短书
    val ebookBuyInfoLiveData = MutableLiveData<CacheStore.BookBuyInfo>()
    val downloadPageParamLiveData = MutableLiveData<Unit>()
    val readSetUpFont by viewModelLazy("")

    val speechSpeedStatusLiveData= MutableLiveData<MenuStatus>()
    val speechTypeStatusLiveData= MutableLiveData<MenuStatus>()
    // 购书相关
    val buyChapterLiveData by viewModelLazy<ReadBuyChapterHelper.BuyChapterParam?>(null)

    // 用于重新加载章节内容
    val reloadChapterLiveData by viewModelLazy<Unit>()
    val reloadPraiseStatusLiveData by viewModelLazy<Unit>()

    val updateDetainmentLiveData by viewModelLazy<Unit>()

    // 第一个章节加载完成监听
    val firstChapterCompletedLiveData = LoadCompletedLiveData()

    val readerIntroductionLiveData by viewModelLazy<String>("")


    // 章末推荐接口返回值


    val turnChapterLiveData by viewModelLazy<Boolean>()
    val turnCommentChapterLiveData by viewModelLazy<Boolean>()
    val refreshBatteryDrawable by viewModelLazy<Unit>()

    val isPlayingMedia by viewModelLazy(false)

    val updateTimesLiveData = MutableLiveData<Pair<String?, Int>?>()

    /**
     * Applies only a new, non-blank scheme: the same scheme again is ignored. Both detainments get
     * the book id as a string, which is "null" when no book is attached, and the scheme id; the
     * out-read one is posted.
     */
    fun setPayDetainmentDialogInfo(
            inRead: PayDetainment?,
            outRead: PayDetainment?,
            schemeId: String?
    ) {
        if (schemeId?.isNotBlank() == true && detainmentSchemeId != schemeId) {
            detainmentSchemeId = schemeId
            val bookId = browserBook?.getBookItem()?.mBookID
            inRead?.bookId = bookId.toString()
            inReadDetainment = inRead

            outRead?.bookId = bookId.toString()
            outReadDetainment = outRead

            inReadDetainment?.schemeId = detainmentSchemeId
            outReadDetainment?.schemeId = detainmentSchemeId
            outReadDetainmentLiveData.postValue(outReadDetainment)
        }
    }

    fun setLineSpace(value: Float) {
        browserSettingLineSpace.fastUpdateValue(value)
        browserSetting?.setLineSpaceTo(value)
    }

    fun setSectSpace(value: Float) {
        browserSettingSectSpace.fastUpdateValue(value)
        browserSetting?.setSectSpaceTo(value)
    }

    fun setFontFamily(fontFamily: String) {
        // Skipped for a blank font, for the font already shown, and for a font the setting already
        // holds: with "A" shown and "B" in the setting, a call with "B" returns. Neither the
        // setting nor the user flags are written here.
        if (fontFamily.isBlank() || browserSettingFontFamily.value == fontFamily) return
        val settingFontFamily = browserSetting?.getCurrentFontFamily(1)
        val isSettingFontFamilyChanged = settingFontFamily.isNullOrBlank() || settingFontFamily != fontFamily
        if (!isSettingFontFamilyChanged) {
            return
        }
        syncFontFamilyToCore(fontFamily)
        browserSettingFontFamily.fastUpdateValue(fontFamily)
    }

    /**
     * The swipe experiment calls this with fromUser false so its change is not taken as a user
     * choice.
     */
    fun setTurnBookEffectMode(value: TurnBookEffectMode, fromUser: Boolean = true) {
        browserSettingTurnBookEffectMode.fastUpdateValue(value)
        browserSetting?.setTurnBookEffect(value)
        if (fromUser) {
            ReadUIConfig.turnBookEffectModeModifiedByUser = true
        }
    }

    /**
     * 将当前字体同步到排版引擎（繁体中文环境除外）
     */
    fun syncCurrentFontFamilyToCoreIfNeeded() {
        val curLan = IMine.insOrNull()?.getLanguage()
        // Under ZH-TW the font is left as it is.
        if(curLan == "ZH-TW"){
            return
        }
        val settingFontFamily = browserSetting?.getCurrentFontFamily(1)?.takeIf { it.isNotEmpty() }
        // Prefers the setting's font, then the font shown, then the default font.
        val fontFamilyToApply = settingFontFamily
                ?.takeIf { it.isNotEmpty() }
                ?: browserSettingFontFamily.value?.takeIf { it.isNotEmpty() }
                ?: ReadFontFamily.DEF_FONT_FAMILY.fontFamily
        syncFontFamilyToCore(fontFamilyToApply)
        browserSettingFontFamily.fastUpdateValue(fontFamilyToApply)

    }

    /**
     * 切换夜间模式
     */
    fun toggleNightMode(isNight: Boolean = !isNightMode) {
        // Without an argument, the current mode is flipped.
        enableNightModeToSetting(isNight)
    }

    /**
     * 更新书籍消耗记录
     */
    fun updateBookConsumptionRecord(autoOrder: Boolean) {
        // Set at once, before the coroutine starts.
        hasUnlockChapter = true
        viewModelScope.launch {
            val curBrowserBook = browserBook ?: return@launch
            val curBook = curBrowserBook.getBookItem() ?: return@launch
            val bookShelf = IBookShelf.insOrNull() ?: return@launch

            val bookShelfItem = bookShelf.queryBookItem(curBook.mBookID)
            if (bookShelfItem != null) {
                ILog.d("BB_VM", "书籍购买记录 : ${bookShelfItem.hasConsumptionRecords} 是否勾选了自动购买 : ${autoOrder}")
                // Marks the shelf book as having consumption records only once, and only for
                // auto-order purchases of a book already on the shelf.
                if (!bookShelfItem.hasConsumptionRecords && autoOrder) {
                    IBookShelf.insOrNull()?.upsertBook(bookShelfItem.id) {
                        hasConsumptionRecords = true
                    }
                }
            }
        }
    }


    fun getReaderOperateEventData() {
        viewModelScope.launch(Dispatchers.IO) {
            // Posts null whenever the float must stay hidden or the request failed.
            readerOperateEventData.postValue(requestReaderOperateEventData())
        }
    }


    fun getRenewalData() {
        viewModelScope.launch(Dispatchers.IO) {
            // Posts null when the pay provider is missing.
            val data = IPayProvider.instOrNull()?.requestVipCancelDialogData()
            renewalData.postValue(data)
        }
    }

    fun setDisableCancelDialog(isDisableCancel: Boolean) {
        TeaSplitVipBySensors.setDisableCancelDialog(isDisableCancel)
    }

    protected fun sendLogger_push_vip_cancel_dialog(from: String) {
        Eva.getReporter().V3().sendLoggerPushVipCancelDialog(from)
    }

    fun dealVipCanceledClick(jumpUrl: String) {
        // Logs the click before routing to the link.
        sendLogger_continue_vip(jumpUrl)
        RouteDispatcher.dispatch(jumpUrl)
    }

    fun sendLogger_continue_vip(jumpUrl: String) {
        Eva.getReporter().V3().sendLoggerContinueVip(jumpUrl)
    }

    protected fun sendLogger_push_vip_cancel_logs(position: String, id: String) {
        Eva.getReporter().V3().sendLoggerPushVipCancelLogs(position, id)
    }

    protected fun sendLogger_vip_cancel_dialog_close() {
        Eva.getReporter().V3().sendLoggerVipCancelDialogClose()
    }


    val selfBookStatusLiveData = MutableLiveData(BookStatus.None)
    val updateMarketBookStatus = MutableLiveData<Boolean>()
    val notEnoughCoinsEvent = MutableLiveData<Boolean>()

    /**
     * Written only here and read as a plain LiveData from outside. notifyRedirectEventDeal posts
     * null to mark the event as handled.
     */
    private val _redirectEvent = MutableLiveData<RedirectEntity?>()
    val redirectEvent: LiveData<RedirectEntity?> = _redirectEvent


    fun notifyRedirectEventDeal() {
        _redirectEvent.postValue(null)
    }

    /**
     * 检查是否展示抽奖入口
     */
    private suspend fun checkLotteryEntryVisibility(): LotteryEntryCheckResult? {
        val curBook = browserBook?.getBookItem() ?: return null
        // Finds a drawable media-read entry for the book at lastLoadChapterOffset. When one is
        // found the entry shows with its jump URL; otherwise, or on any exception, the result is
        // null.
        val bookId = curBook.mBookID.takeIf { it != NO_BOOK_ID } ?: return null

        return try {
            val mediaReadResponse = IAudioPalWorksApi.obj().requestGetChapterBookList(bookId)
            val mediaReadContentBeans = mediaReadResponse?.getContentBeans()

            val checkResult = ImageTextDoubleDrawEntity.getMediaReadDrawObj(
                    mediaReadContentBeans,
                    chapterOffset = lastLoadChapterOffset
            )

            checkResult?.let {
                LotteryEntryCheckResult(
                        shouldShow = true,
                        jumpUrl = it.useJumpUrl
                )
            }
        } catch (e: Exception) {
            null
        }
    }




    /**
     * Its defaults mean hidden with no link, and every failure path in
     * requestLotteryReaderEntryCheck returns them.
     */
    private data class LotteryEntryCheckResult(
            val shouldShow: Boolean = false,
            val jumpUrl: String? = null
    )

    /**
     * The SerializedName keys are used when Gson reads or writes this config. imageResId has no
     * key, so Gson uses its field name.
     */
    data class ReaderOperateEventConfig(
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("route_path")
            val routePath: String?,
            val imageResId: Int = ThemeResourceIds.operateEventDefaultImage,
            @SerializedName("product_type")
            val productType: Int = 0,
            @SerializedName("operate_state")
            val operateState: Int = 0
    )

    protected fun onShowTaskCompleteDialog() {
    }

}
