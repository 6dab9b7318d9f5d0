package com.torbedor.eva.readUI

import android.annotation.SuppressLint

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torbedor.ad.AdFreeManager
import com.torbedor.ad.AdFreeRepo
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.component.reader.browser.IBrowserData
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.core.TurnBookEffectMode
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.component.reader.impl.down.BookDownHelper
import com.torbedor.eva.read.warnevent.GetBookSourceOrChapterResultTraceEvent
import com.torbedor.eva.read.warnevent.GetBookSourceOrChapterTraceEvent
import com.torbedor.eva.readUI.ui.business.model.BookOpenModel
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager
import com.torbedor.iReader.JNI.core
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.main.api.IReviewProvider
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import app.download.facade.DownloadBuilder
import app.download.facade.DownloadHelper
import app.download.node.DownNode
import app.download.callback.ChapDownListener
import app.download.callback.ChapPackDownListener
import app.download.callback.DownloadListener2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.HashMap

@SuppressLint("RestrictedApi")
class BookBrowserViewModel : ViewModelBase() {

    companion object {
        private const val TAG = "BB_VM"
    }

    enum class BookStatus {
        None,
        Downloading,
        DownloadFail,
        DownloadSuccess,
        Opening,
        OpenFail,
        OpenSuccess
    }


    /**
     * 书籍数据
     */
    var bookItemLiveData: LiveData<out IBookItem>? = null
        private set

    var currChapId = 0
        private set

    var browserData: IBrowserData? = null
        private set


    /**
     * 书籍是否有章节Asset数据
     */
    var hasAsset = false
        private set

    var hasUnlockChapter = false
        private set

    var inReadDetainment: PayDetainment? = null
        private set

    private var outReadDetainment: PayDetainment? = null

    var gson: Gson = GsonBuilder().create()
        private set

    var bannerAdStatus = MutableLiveData<Boolean>()
        private set

    val bookStatus = MutableLiveData(BookStatus.None)

    var enableShowMenu = false
        private set

    val menuAdShelf = MutableLiveData<Unit>()

    // ==================== 下载监听器 ====================
    val chapPackDownListener = object : ChapPackDownListener {
        // Chapter info is reset and the list is fetched again from index 0 before any status is
        // posted, so observers reacting to the status see refreshed chapters.
        override fun onPackDown(errCode: Int, message: String?) {
            // 包数据更新后，重置并重新获取章节信息
            browserData?.let {
                it.resetAllChapInfo()
                it.getChapList(0)
            }
            when (errCode) {
                SdkLoadStatus.SUCCEED.ordinal -> {
                    // On success the message carries a number: "0" posts DownloadSuccess, "1"
                    // posts DownloadFail, and any other number leaves the status unchanged.
                    when (message?.toInt()) {
                        0 -> bookStatus.postValue(BookStatus.DownloadSuccess)

                        1 -> bookStatus.postValue(BookStatus.DownloadFail)

                        else -> {}
                    }
                }

                SdkLoadStatus.LOADFAIL.ordinal -> {
                    try {
                        bookStatus.postValue(BookStatus.OpenFail)
                        // A non-numeric message gives null here, so the status is still OpenFail
                        // but no toast is shown. RESULT_NO_BUY is also silent.
                        val advice = message?.toIntOrNull()
                        if (advice != null && advice != IAdviceStatus.RESULT_NO_BUY) {
                            // toByte keeps only the low 8 bits, so for example an advice of 300 is
                            // passed as 44.
                            toast(core.getAdviceError(advice.toByte()))
                        }
                    } catch (e: Exception) {
                        ILog.e(TAG, "onPackDown: parse message->$message to int error! ", e)
                    }
                }
            }
        }
    }

    // 下载状态监听
    val chapDownListener = object : ChapDownListener {
        override fun onDown(msg: String?) {
            ILog.i(TAG, "章节下载开始：$msg")
        }

        override fun onDownEnd(msg: String?) {
            ILog.i(TAG, "章节下载结束：$msg")
            // A null or empty message means the chapter download succeeded. Any other text is
            // shown to the user as-is.
            if (msg.isNullOrEmpty()) {
                toastDownSuccess()
                // 下载完成后刷新章节列表
                browserData?.getChapList(0)
            } else {
                toast(msg)
            }
        }
    }

    // ==================== 浏览器设置 ====================


    val browserSettingBrightNess by lazy { MutableLiveData<Float>() }

    val browserSettingTheme = MutableLiveData<ThemeBean>()

    val browserSettingFontSize by lazy { MutableLiveData<Int>() }

    val browserSettingFontFamily by lazy { MutableLiveData<String>() }

    val browserSettingLineSpace by lazy { MutableLiveData<Float>() }

    val browserSettingTurnBookEffectMode by lazy { MutableLiveData<TurnBookEffectMode>() }

    // ==================== 业务数据 ====================
    val allChapCanRead = MutableLiveData<Boolean>()

    private val ttsChapterAsset = MutableLiveData<ChapAsset?>()
    private var observedTtsChapterAssetBookId: Int = 0
    private val ttsChapterAssetObserver = Observer<ChapAsset?> { asset ->
        hasAsset = asset != null && (asset.picture.isNotEmpty() || asset.video.isNotEmpty())
        ttsChapterAsset.postValue(asset)
    }

    fun getTtsChapterAsset(): MutableLiveData<ChapAsset?> {
        return ttsChapterAsset
    }

    /**
     * A non-positive id only clears the asset. Re-attaching the same id returns early, so keep and
     * observeForever are not repeated for that book.
     */
    fun attachTtsChapterAsset(bookId: Int) {
        if (bookId <= 0) {
            ttsChapterAsset.postValue(null)
            return
        }
        if (observedTtsChapterAssetBookId == bookId) {
            return
        }
        observedTtsChapterAssetBookId = bookId
        // Each keep and observeForever made here must be matched by detachTtsChapterAsset, which
        // removes the observer and releases the book.
        TtsChapterAssetManager.keep(bookId)
        TtsChapterAssetManager.getAssetLiveData(bookId).observeForever(ttsChapterAssetObserver)
    }

    fun detachTtsChapterAsset() {
        // Detaching works from the remembered id. Resetting it to 0 makes a second detach a no-op
        // and lets a later attach of the same book observe again.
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
    val bookDetail = MutableLiveData<BookDetailModel>()

    // 书籍打开
    val bookOpen = MutableLiveData<BookOpenModel>()

    val currentChapBatchDiscount = MutableLiveData<Float>()



    var detainmentPayResult = MutableLiveData<Pair<Boolean,Int>>()


    var balanceDetainmentRewardLiveData = MutableLiveData<Int>()

    // ==================== 净化卡状态 （额外数据）====================
    /** 广告免除状态变化（true=免除，false=取消） */
    val adFreeChanged = MutableLiveData<Boolean>()
    /** 广告免除 fetch 完成（无论结果变没变） */
    val adFetchDone = MutableLiveData<Unit>()
    private var lastAdFreeState: Boolean? = null

    /**
     * A limit of zero or less means no daily cap. With a limit of 3, counts 0 to 2 allow the
     * dialog and 3 blocks it. A type with no matching detainment returns false.
     */
    fun canShowPayDetainmentDialog(type: String, isShortBook: Boolean): Boolean {
        val shownCountToday = payDetainmentDialogShownCountToday(type, isShortBook)
        if (type == "PAY_DETAINMENT_DIALOG_IN_READ") {
            val fragment = browserData as? AbsBaseBookFragment
            // In-read dialogs are refused once the fragment has already shown its fee dialog in
            // this read, whatever the daily count.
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
        val provider = IReviewProvider.insOrNull()
        if (provider != null && provider.canShowReviewDialog()) {
            if (BuildConfigProvider.vipPkg()) {
                // readTimeLimit is in seconds and becomes milliseconds, e.g. 600 gives 600000. A
                // missing provider or a limit of 0 never allows the review.
                val readTimeLimit = (IReviewProvider.insOrNull()?.readTimeLimit ?: 0) * 1000L
                if (readTimeLimit == 0L) {
                    return false
                }
                return getReadTime() >= readTimeLimit
            }
            // Outside the vip package, the review depends only on whether a chapter has been
            // unlocked.
            return hasUnlockChapter
        }
        return false
    }

    fun changeDefaultEffectMode(value: TurnBookEffectMode) {
        // The config is changed only when the mode really differs, so an unchanged mode triggers
        // no effect switch.
        if (ConfigMgr.getInstance().readConfig.mBookEffectMode != value.bookEffectMode) {
            ConfigMgr.getInstance().readConfig.changeTurnBookEffectTo(value.bookEffectMode)
        }
    }

    fun changeFanMode(isFan: Boolean) {
        ConfigMgr.getInstance().readConfig.changeLanguage(isFan)
        // Language code 1 is used when isFan is true and 2 otherwise. It must be set before
        // applyConfigChange for the core to pick it up.
        getBrowserCore()?.setConfigLanguage(if (isFan) 1 else 2)
        getBrowserCore()?.applyConfigChange()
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
        bookStatus.postValue(BookStatus.Downloading)
        val listener = object : DownloadListener2() {
            override fun onError(reason: TaskFailReason, downNode: DownNode) {
                ILog.e(TAG, "书籍下载失败，书籍 id ：${downNode.bookId}，失败原因为：$reason")
                bookStatus.postValue(BookStatus.DownloadFail)
                GetBookSourceOrChapterResultTraceEvent(
                    downNode.bookId.toString(),
                    (downNode.chapId + 1).toString(),
                    "1",
                    reason.toString(),
                    downNode.downUrl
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
        // A chapter URL selects the direct chapter download, with the pre-resource URL passed
        // along when present. Without one, BookDownHelper handles the chapter.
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
        // This does nothing without browser data. A null path is passed as an empty string.
        DownloadHelper.start(DownloadBuilder(true).createChapter(bd.getMBookId(), chapIndex,  bd.getMPath() ?: "", downUrl, null).create())
    }

    fun downloadPack(startChapId: Int, endChapId: Int, batchDownAPI: String?) {
        browserData?.let {
            BookDownHelper.downloadPack(it.getMBookId(), startChapId, endChapId, it.getMPath()!!, batchDownAPI) { _, _ ->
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
        // lastAdFreeState starts as null, so the first completed fetch always posts adFreeChanged.
        // adFetchDone is posted after every fetch, whether the state changed or not.
        viewModelScope.launch(Dispatchers.IO) {
            AdFreeRepo.fetchAndSave()
            val current = AdFreeManager.isAdFree()
            if (current != lastAdFreeState) {
                lastAdFreeState = current
                adFreeChanged.postValue(current)
            }
            adFetchDone.postValue(Unit)
        }
    }

    fun getBrowserBook(): AbsBook? {
        return browserData?.getMBook()
    }

    fun getBrowserSetting(): Setting? {
        return browserData?.getMSetting()
    }

    fun getCurrentBookId(): Int {
        // A missing book or a non-positive id gives 0.
        return getBrowserBook()?.bookItem?.mBookID?.takeIf { it > 0 } ?: 0
    }

    fun getCurrentBookName(): String? {
        return bookDetail.value?.book?.name?.takeIf { it.isNotBlank() }
    }

    /**
     * A positive argument wins. Otherwise the zero-based chapter index is made one-based, so index
     * 4 gives 5. With no book the result is -1.
     */
    fun getCurrentCid(argChapId: Int?): Int {
        if (argChapId != null && argChapId > 0) {
            return argChapId
        }
        val chapIndex = getBrowserBook()?.currChapIndex ?: return -1
        return chapIndex + 1
    }

    fun getCurrentTrackChapterId(): Int {
        // Without browser data the index counts as -1, so the result is 0.
        return (browserData?.getCurrentChapIndex() ?: -1) + 1
    }

    fun getCurrentTrackChapterTitle(): String? {
        // A blank chapter name is returned as null.
        return getBrowserCore()?.chapterNameCur?.takeIf { it.isNotBlank() }
    }

}
