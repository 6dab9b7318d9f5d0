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

@SuppressLint("RestrictedApi")
class BookBrowserViewModel(app: Application) : ViewModelBase(app) {
    companion object {
        const val TAG = "BB_VM"
        private const val READER_OPERATE_EVENT_ID = "lottery_reader_float"
        private const val READER_OPERATE_EVENT_NAME = "lottery_reader_float"
        private const val LOTTERY_READER_FLOAT_LOG_TAG = "LotteryReaderFloat"
        const val CASHIER_CLOSED_EVENT_SHOW_DETAINMENT = 1
        const val CASHIER_CLOSED_EVENT_SHOW_AD = 2
        const val CASHIER_CLOSED_EVENT_SHOW_NORMAL = 3
    }

    var bookItemLiveData: LiveData<out IBookItem>? = null
    private var browserData: IBrowserData? = null
    /**
     * Chapter-list state and in-flight jobs are kept in fields so repeated requests can check them
     * before starting another load.
     */
    private var hasAsset = false

    /**上次记录的免广告状态*/
    private var lastAdFreeState: Boolean? = null

    // 当前阅读的章节 id
    private var currChapId = 0

    private var gson: Gson = GsonBuilder().create()

    //******菜单、窗口相关**********
    private val menuStatus = MutableLiveData(MenuStatus.Hide)

    //是否允许显示菜单
    private var enableShowMenu = true

    val menuAdShelf = MutableLiveData<Unit>()


    private var isShortBook = false
    private var shortBookName = ""
    private var shortBookCover = ""

    private var inReadDetainment: PayDetainment? = null

    private var outReadDetainment: PayDetainment? = null

    private var bannerAdStatus = MutableLiveData<Boolean?>()

    private var loadOriginChapterAssetJob: Job? = null
    private var loadTtsChapterAssetJob: Job? = null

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
    private var isHtmlFeePageCur = false

    /**
     * 章节批量下载监听
     */
    private val chapPackDownListener: ChapPackDownListener = object :
        ChapPackDownCallback() {
        // Failures for other books are ignored. Only the open book's failure shows a toast.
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

        override fun updata(
            downNodePackage: ChapPackDownNode?,
            beginChapId: Int,
            endChapId: Int,
            curtChapId: Int,
            percent: Float
        ) {
            // Progress for other books is dropped.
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
                    // Every progress update marks its current chapter as finished, so chapters
                    // become readable one by one during a batch.
                    onChapterDownFinish(curtChapId)
                }
            }
        }
    }

    /**
     * 单章下载监听
     */
    private val chapDownListener: ChapDownListener = object : ChapDownCallback() {
        // A single-chapter failure is only logged, with no toast.
        override fun onError(failReason: TaskFailReason, node: DownNode?) {
            if (node != null && browserBook?.bookItem != null) {
                val bookId = node.bookId
                if (bookId == browserBook?.bookItem?.mBookID) {
                    ILog.e(TAG, "单章下载失败，书籍 id ：$bookId，章节id ：${node.chapId}")
                }
            }
        }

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
                    // When mAutoOrder is 1, the origin chapter asset is reloaded with notify.
                    // Chapters bought by the download can then be read without reopening the book.
                    if (browserBook?.bookItem?.mAutoOrder == 1) {
                        loadOriginChapterAssetIfNeed(notify = true)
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

    val browserSettingBrightNess by lazy { MutableLiveData(readBrightnessFromSetting()) }

    /**
     * Unlike the lazy settings around it, this is read while the ViewModel is being constructed.
     */
    val browserSettingTheme: MutableLiveData<ThemeBean> = MutableLiveData(readThemeFromConfig())

    val browserSettingFontSize by lazy { browserSettingFontSizeDelegate(this) }

    /**
     * Before any stored font is read, the user-modified flag is initialized. For the ZH-TW
     * language, the font depends only on the fan-language switch. Otherwise the stored family at
     * index 1 is used, and a null or empty value falls back to the default family.
     */
    val browserSettingFontFamily by lazy {
        initializeFontFamilyUserModifiedFlagIfNeeded()
        val lastFontFamily = if (IMine.insOrNull()?.getLanguage() == "ZH-TW") {
            if (browserSetting?.isEnableFanLanguage == true) {
                ReadFontFamily.traditional.fontFamily
            } else {
                ReadFontFamily.simplified.fontFamily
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

    val browserSettingLineSpace by lazy { browserSettingLineSpaceDelegate(this) }

    val browserSettingSectSpace by lazy { browserSettingSectSpaceDelegate(this) }

    val browserSettingTurnBookEffectMode by lazy { browserSettingTurnBookEffectModeDelegate(this) }

    private val windowCatalogStatus = MutableLiveData(MenuStatus.Hide)

    val windowCatalogSort by lazy { windowCatalogSortDelegate(this) }

    val windowCatalogDataStatus by lazy { windowCatalogDataStatusDelegate() }

    val windowCatalogData by lazy { windowCatalogDataDelegate() }

    private val originChapterList = MutableLiveData<List<ChapterItem>>().apply {
        // observeForever runs during construction. No value is set yet, so the callback does not
        // fire until the first setValue or postValue.
        observeForever { originChapterListChanged(this@BookBrowserViewModel, it) }
    }

    val allChapCanRead = MutableLiveData(false)

    private val originChapterAsset = MutableLiveData<ChapAsset>().apply {
        // Like originChapterList, this observer is not tied to any lifecycle and fires on every
        // new asset.
        observeForever { originChapterAssetChanged(this@BookBrowserViewModel, it) }
    }

    private val ttsChapterAsset = MutableLiveData<ChapAsset>()

    /**
     * Stored rather than registered here. observedTtsChapterAssetBookId records which book it was
     * attached for.
     */
    private val ttsChapterAssetObserver = Observer<ChapAsset> {
        ttsChapterAssetChanged(this@BookBrowserViewModel, it)
    }

    val chapterWrapperList = MutableLiveData<List<UIChapItem>>().apply {
        // Every new wrapper list goes to chapterWrapperListChanged, even while no UI is observing.
        observeForever { chapterWrapperListChanged(this@BookBrowserViewModel, it) }
    }

    private val bookDetail = MutableLiveData<BookDetailModel?>()

    private val bookOpen = MutableLiveData<BookOpenModel?>()

    val currentChapBatchDiscount = MutableLiveData(1F)

    var detainmentPayResult = MutableLiveData<Pair<Boolean, Int>>()

    var detainmentSchemeId = ""

    val payDetainmentTodayRecord = mutableListOf<PayDetainmentRecord>()

    var outReadDetainmentLiveData = MutableLiveData<PayDetainment?>()

    private var rechargeSuccess = false

    val onCashierClosed = MutableLiveData<Int>()

    private var balanceDetainmentRewardLiveData = MutableLiveData<Int?>()

    private val vipEntranceRepo = VipEntranceRepo("reader")

    val adFreeChanged = MutableLiveData<Boolean>()

    val adFetchDone = MutableLiveData<Unit>()

    val renewalData = MutableLiveData<RenewalData?>()

    private var hasUnlockChapter = false
    private var requestBookDetailJob: Job? = null
    private var requestBookOpenJob: Job? = null
    private var recommendBookList: RecommendBookList? = null
    private var requestChapBatchDiscountJob: Job? = null

    val readerOperateEventData = MutableLiveData<ReaderOperateEventConfig?>()

    private val readerActivityVipStateObserver = Observer<Int> {
        readerActivityVipStateChanged(this@BookBrowserViewModel, it)
    }

    // 以 h5_source 替换链接中已有的同名参数，解析失败时返回原链接
    private fun appendLotteryH5Source(url: String, h5Source: String): String {
        // Rebuilds the query without any existing h5_source and then appends a single new one,
        // keeping the other keys' repeated values. For example, "p?x=1&h5_source=old&x=2" with
        // "new" gives "p?x=1&x=2&h5_source=new", so values of the same key end up side by side. If
        // parsing or building throws, the url is returned unchanged.
        return runCatching {
            Uri.parse(url).buildUpon()
                .clearQuery()
                .apply {
                    // The builder's query has already been cleared, so the names and values are
                    // read from a second parse of the url.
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

    enum class MenuStatus {
        Hide, Show, HideWithOutAnimation
    }

    /**
     * Property initializers and init blocks run in source order, so this block must stay below
     * readerActivityVipStateObserver. If it ran earlier, the observer field would still be null
     * when it is registered.
     */
    init {
        // Registered without a lifecycle owner, so it stays active until it is removed.
        // removeObserver needs this same instance, which is why the observer is kept in a field.
        IVipProvider.instOrNull()?.getVipState()?.observeForever(readerActivityVipStateObserver)
    }
}
