/*
 * Tracks the fee and download state of each chapter of the open book and tells the reader engine
 * when to redraw fee pages. Download listeners and the fee manager observer turn outcomes into
 * statuses through updateStatus and changeStatus. Those store a FeeStatus in each chapter's cache
 * item LiveData, then call changeCurFeeStatus, which refreshes the engine on the UI thread.
 * onLoadFeeHtml seeds an UNKNOWN entry for chapters that still need downloading and builds their
 * html through getFeeHtmlFun. The payment and retry methods start fee requests or downloads, and
 * browserData must be set for nearly all of them to act. The class also keeps per-chapter
 * listeners for ad play count changes.
 */
package com.torbedor.eva.read.fee

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.download.facade.DownloadBuilder
import app.download.facade.DownloadHelper
import app.download.node.ChapPackDownNode
import app.download.node.DownNode
import app.runtime.MessageObserverHub
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.component.reader.api.IFeePageListener
import com.torbedor.component.reader.books.Book_SerialEPUB
import com.torbedor.component.reader.browser.BrowserData
import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.eva.read.fee.model.FeeAdBean
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.iReader.JNI.ui.JNIHtmlItem
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import com.torbedor.readFunc.fee.manager.FeeCallback
import com.torbedor.readFunc.fee.manager.FeeManagerImpl
import com.torbedor.readFunc.fee.manager.FeeObserver
import com.torbedor.readnovel.reader.api.IChapFeeView
import reader.book.ServerUrls
import downloadlistener.ChapPackDownCallback
import app.download.callback.SimpleChapDownListener
import fee.ChapFeeIntent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeeViewModel(application: Application) : ViewModelBase(application),
    IFeeViewModel, IFeePageListener {

    companion object {
        private const val TAG = "BB_FeeVM"
    }

    /**
     * Being a fun interface, a lambda can be registered; unregistering needs that same instance,
     * since removal matches by equality.
     */
    fun interface ChapterAdPlayCountListener {
        fun onAdPlayCountChanged(adInfo: FeeAdBean)
    }

    /**
     * Set from outside; while it is null the unlock flag, downloads after payment and consumption
     * records are skipped without notice.
     */
    var browserViewModel: BookBrowserViewModel? = null
    /**
     * onLoadFeeHtml calls it with the book id, the chapter index and that chapter's cache item,
     * and returns its result as the page html.
     */
    override var getFeeHtmlFun: Function3<Int, Int, IFeeViewModel.FeeCacheItem, JNIHtmlItem?>? = null
    override var getMeasureHtmlFun: Function3<Int, String, List<String>, String>? = null
    /**
     * One entry per chapter index. Only changeStatus and initStatus add entries, and
     * clearCacheFeeInfo removes them all at once.
     */
    private val internalFeeCacheMap = HashMap<Int?, IFeeViewModel.FeeCacheItem?>()
    /**
     * While null, most methods return early; every listener also compares the node or intent book
     * id with mBookId so events for other books are ignored.
     */
    override var browserData: BrowserData? = null

    fun adLockReport(
        chapter: String? = null, uuid: String? = null, flowId: String? = null,
        source: String? = "", traceLog: String? = null, bannerId: String? = null,
        listener: ((Result<Boolean>) -> Unit)?
    ) {
        // Uses a fresh main-dispatcher scope rather than viewModelScope, so clearing this view
        // model does not cancel the report.
        CoroutineScope(Dispatchers.Main).launch {
            reportAdLock(chapter, this@FeeViewModel, listener, uuid, flowId, source, traceLog, bannerId)
        }
    }

    /**
     * Lists are created on first registration and the map entry is removed once its last listener
     * is unregistered.
     */
    private val chapterAdProviderMap = mutableMapOf<Int?, MutableList<ChapterAdPlayCountListener?>?>()

    override fun addDownObserver(lifecycleOwner: LifecycleOwner) {
        DownloadHelper.addChapDownListener(lifecycleOwner, object : SimpleChapDownListener() {
            public override fun onStart(node: DownNode?) {
                node ?: return

                val browserData = this@FeeViewModel.browserData
                if (browserData != null && node.bookId == browserData.mBookId) {
                    val chapterIndex = node.getChapId()
                    // Chapter events for this book map one to one onto statuses: start becomes
                    // FEE_FREE_DOWNLOADING, error FEE_FREE_DOWN_FAILED, finish
                    // FEE_FREE_DOWN_SUCCESS.
                    updateStatus(chapterIndex, IFeeViewModel.Status.FEE_FREE_DOWNLOADING)
                }
            }

            public override fun onError(reason: TaskFailReason?, node: DownNode?) {
                node ?: return

                val browserData = this@FeeViewModel.browserData
                val failedChapterIndex = node.getChapId()
                if (browserData != null && node.bookId == browserData.mBookId) {
                    updateStatus(failedChapterIndex, IFeeViewModel.Status.FEE_FREE_DOWN_FAILED)
                }
            }

            public override fun onFinish(node: DownNode?) {
                node ?: return

                val browserData = this@FeeViewModel.browserData
                val successChapIndex = node.getChapId()
                if (browserData != null && node.bookId == browserData.mBookId) {
                    updateStatus(successChapIndex, IFeeViewModel.Status.FEE_FREE_DOWN_SUCCESS)
                    val browserData2 = this@FeeViewModel.browserData
                    // Only the chapter on screen is reopened from the downloaded cache; other
                    // chapters only receive the success status.
                    if (browserData2 != null && successChapIndex == browserData2.currentChapIndex) {
                        browserData2.mBookBrowserPresenter
                            .onJNIEventDownChapByCache(successChapIndex)
                    }
                }
            }
        }, true)
        DownloadHelper.addPackDownListener(lifecycleOwner, object :
            ChapPackDownCallback() {
            public override fun onError(
                reason: TaskFailReason, node: ChapPackDownNode?
            ) {
                node ?: return
                // Switches to the main dispatcher before reading browserData and posting the
                // status.
                viewModelScope.launch(Dispatchers.Main) {
                    val browserData = this@FeeViewModel.browserData
                    if (browserData != null && node.bookId == browserData.mBookId) {
                        val curChapIndex = browserData.currentChapIndex
                        val startChapIndex = node.getStartChapID()
                        val endChapId = node.getEndChapID()
                        // Only a pack covering the current chapter matters: for a pack of 10 to
                        // 20, current chapter 25 is ignored and 15 is checked.
                        if (curChapIndex > endChapId || startChapIndex > curChapIndex) return@launch

                        try {
                            (browserData.mBook as? Book_SerialEPUB)?.let {
                                // The failure is shown only while the current chapter still needs
                                // downloading; a book that is not Book_SerialEPUB skips this
                                // through the safe cast.
                                if (it.needDownloadChap(curChapIndex)) {
                                    updateStatus(curChapIndex, IFeeViewModel.Status.FEE_FREE_DOWN_FAILED)
                                }
                            }
                        } catch (e: Exception) {
                            ILog.e(TAG, "onError", e)
                        }
                    }
                }
            }

            override fun onFinish(node: ChapPackDownNode?) {
            }

            override fun updata(
                node: ChapPackDownNode?,
                beginChapId: Int,
                endChapId: Int,
                curtChapId: Int,
                percent: Float
            ) {
                node ?: return
                val browserData = this@FeeViewModel.browserData
                if (browserData != null && node.bookId == browserData.mBookId) {
                    val successChapIndex = curtChapId
                    // Runs on every progress report, and each report marks curtChapId as
                    // downloaded.
                    updateStatus(successChapIndex, IFeeViewModel.Status.FEE_FREE_DOWN_SUCCESS)
                    // Only a single-chapter pack, where begin equals end, reopens the current
                    // chapter from cache.
                    val browserData2 = this@FeeViewModel.browserData

                    // 当前章节下载成功了，直接打开下载文件
                    if (browserData2 != null && beginChapId == endChapId && successChapIndex == browserData2.currentChapIndex) {
                        browserData2.mBookBrowserPresenter
                            .onJNIEventDownChapByCache(successChapIndex)
                    }
                }
            }
        }, false)
    }

    override fun addFeeObserver(lifecycleOwner: LifecycleOwner) {
        FeeManagerImpl.getInstance()
            .addObserver(lifecycleOwner, object : FeeObserver<FeeResult?, ChapFeeIntent> {
            public override fun update(
                result: FeeResult?,
                msg: String?,
                intent: ChapFeeIntent
            ) {
                // Results are handled only when non-null and only for the open book.
                result ?: return
                val browserData = this@FeeViewModel.browserData
                if (browserData != null && intent.getBookId() == browserData.mBookId) {
                    val chapIndex = intent.getChapId()
                    if (result.isSuccess()) {
                        // When the pay info action equals "1", the browser view model is flagged
                        // as having unlocked a chapter.
                        if (result.feeResultBean?.payInfo?.actions == "1") {
                            browserViewModel?.hasUnlockChapter = true
                        }

                        changeStatus(chapIndex, result, IFeeViewModel.Status.FEE_SUCCESS)
                    } else if (result.isFailed()) {
                        val failReason = result.getFailReason()
                        // API fetch and protocol parse errors become FEE_FAILED, and no preview is
                        // fetched for them.
                        if (failReason == AbsFeeResult.FailReason.FEE_API_FETCH_ERR || failReason == AbsFeeResult.FailReason.FEE_PROTOCOL_PARSE_ERR) {
                            changeStatus(chapIndex, result, IFeeViewModel.Status.FEE_FAILED)
                            return
                        }

                        // Any other failure marks the chapter FEE_NOT_FREE. Preview text is then
                        // fetched only when no earlier entry had preInfo and the result carries a
                        // preview URL.
                        val oldFeeCacheItem = getFeeCacheItem(chapIndex)
                        changeStatus(chapIndex, result, IFeeViewModel.Status.FEE_NOT_FREE)
                        if (oldFeeCacheItem == null || oldFeeCacheItem.preInfo == null) {
                            val previewUrl =
                                result.getFeeResultBean()?.downloadInfo?.chapterPreReadUrl
                            previewUrl?.let { getPreViewInfo(lifecycleOwner, it, chapIndex) }
                        }
                    }
                }
            }
        }, true)
    }

    private fun getPreViewInfo(
        lifecycleOwner: LifecycleOwner,
        previewUrl: String,
        chapIndex: Int
    ) {
        // Runs on IO in the owner's lifecycle scope, so it stops when that owner is destroyed;
        // loadPreViewInfo receives this view model to store what it loads.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            loadPreViewInfo(previewUrl, this@FeeViewModel, chapIndex)
        }
    }

    fun clearCacheFeeInfo() {
        ILog.d(TAG, "清理掉本地缓存的计费状态信息")
        // After this, the next onLoadFeeHtml seeds UNKNOWN entries again, and observers of the
        // removed items get no further updates.
        internalFeeCacheMap.clear()
    }

    val bookId: String
        get() {
            val browserData = this.browserData
            // With no browserData this yields the string "null", because toString is called on a
            // nullable Int.
            return browserData?.mBookId.toString()
        }

    private fun changeStatus(
        chapIndex: Int,
        feeResult: FeeResult?,
        status: IFeeViewModel.Status
    ) {
        // Example: for chapter 5 with no entry, a new item holding the result is posted and
        // stored, and the engine is refreshed.
        var feeStatus = IFeeViewModel.FeeStatus(chapIndex, status)
        val item = internalFeeCacheMap[chapIndex]
        if (item == null) {
            val newItem = IFeeViewModel.FeeCacheItem(feeResult)

            newItem.feeStatus.postValue(feeStatus)
            internalFeeCacheMap[chapIndex] = newItem
            changeCurFeeStatus(chapIndex, status)
        } else {
            // The result is always replaced, but an unchanged status is neither reposted nor
            // refreshed: a second FEE_NOT_FREE only swaps the stored result.
            item.feeResult = feeResult
            val currentStatus = item.feeStatus.getValue()
            if (currentStatus?.status != status) {
                item.feeStatus.postValue(feeStatus)
                changeCurFeeStatus(chapIndex, status)
            }
        }
    }

    /**
     * 单章购买成功后的处理
     *
     * @param chapIndex 章节index
     * @param downUrl   文件下载地址
     */
    fun downloadChap(chapIndex: Int, downUrl: String?) {
        // A null or empty URL falls back to a new chapter fee request; otherwise the browser view
        // model downloads directly.
        if (downUrl.isNullOrEmpty()) {
            // 下载地址为空，走计费流程
            ILog.w(
                TAG, "【${chapIndex}】单章购买成功，但没有返回章节下载地址，走计费流程，当前书籍为：" + browserData?.mBookId.toString()
            )
            retryFee(chapIndex)
        } else {
            ILog.i(
                TAG, "【${chapIndex}】单章购买成功，并返回章节下载地址，直接下载书籍，当前书籍为：" + browserData?.mBookId
            )
            // 章节购买成功，并返回下载地址，走下载流程。
            browserViewModel?.downloadChap(chapIndex, downUrl)
        }
    }

    override fun getFeeHtmlItem(data: String?): JNIHtmlItem? {
        if (data == null) return null
        return JNIHtmlItem().apply {
            // The html has an empty path and carries the given string encoded as UTF-8 bytes.
            this.htmlPath = ""
            htmlData = data.toByteArray()
        }
    }

    override fun getChapterName(chapIndex: Int): String? {
        val browserData = this.browserData
        // Returns null when the core or the position lookup gives nothing.
        val create = browserData?.mCore?.createPositionByCatalog(chapIndex, false)
        if (create != null) {
            return browserData?.mBook?.getChapterNameByPosition(create)
        }
        return null
    }

    override fun retryPreInfo(lifecycleOwner: LifecycleOwner, chapIndex: Int) {
        // Nothing happens unless a stored fee result carries a preview URL.
        getFeeCacheItem(chapIndex)?.feeResult?.getFeeResultBean()?.downloadInfo?.chapterPreReadUrl?.let {
            getPreViewInfo(lifecycleOwner, it, chapIndex)
        }
    }

    override fun getFeeCacheItem(chapIndex: Int): IFeeViewModel.FeeCacheItem?
            = internalFeeCacheMap[chapIndex]

    override fun onLoadFeeHtml(chapterIndex: Int): JNIHtmlItem? {
        // Returns null when there is no browserData or the chapter needs no download. It also
        // returns null when mBook is not Book_SerialEPUB, because the cast then throws and the
        // exception is caught.
        val bData = browserData ?: return null
        try {
            if (!(bData.mBook as Book_SerialEPUB).needDownloadChap(chapterIndex))
                return null
        } catch (e: Exception) {
            ILog.e(TAG, "onLoadFeeHtml Exception", e)
            return null
        }

        // The first request for a chapter seeds UNKNOWN, and an existing entry keeps its status.
        if (!internalFeeCacheMap.containsKey(chapterIndex)) {
            initStatus(chapterIndex, IFeeViewModel.Status.UNKNOWN)
        }

        val orNull = internalFeeCacheMap[chapterIndex]
        return orNull?.let { getFeeHtmlFun?.invoke(bData.mBookId, chapterIndex, it) }
    }

    /**
     * Passes false for refreshCore, so seeding from inside the load path does not call
     * refreshFeeHtml; the current page is still refreshed when it shows this chapter.
     */
    private fun initStatus(chapIndex: Int, status: IFeeViewModel.Status) {
        val cacheStatus = IFeeViewModel.FeeStatus(chapIndex, status)
        val item = IFeeViewModel.FeeCacheItem(null)
        internalFeeCacheMap[chapIndex] = item
        item.feeStatus.postValue(cacheStatus)
        changeCurFeeStatus(chapIndex, status, false)
    }

    /**
     * Without a cache item nothing is posted, yet the engine is still notified with the new
     * status.
     */
    fun updateStatus(chapIndex: Int, status: IFeeViewModel.Status) {
        val item = internalFeeCacheMap[chapIndex]
        item?.feeStatus?.postValue(IFeeViewModel.FeeStatus(chapIndex ,status))
        changeCurFeeStatus(chapIndex, status)
    }

    /**
     * 更新章节的试读信息标记
     */
    fun updateStatusPreInfo(chapIndex: Int, preInfoFlag: Int) {
        // Ignored for chapters without a stored status; otherwise the current status is sent again
        // so the engine redraws with the new flag.
        val item = internalFeeCacheMap[chapIndex]
        val status = item?.feeStatus?.getValue()?.status
        if (item != null && status != null) {
            item.preInfoFlag = preInfoFlag
            changeCurFeeStatus(chapIndex, status)
        }
    }

    /**
     * @param chapIndex   当前章节,对当前页面页面进行刷新
     * @param status      章节状态
     * @param refreshCore 是否通知引擎刷新计费页面
     */
    private fun changeCurFeeStatus(
        chapIndex: Int,
        status: IFeeViewModel.Status,
        refreshCore: Boolean = true
    ) {
        // Payment request and payment failure statuses reach neither the engine nor the page.
        if (status == IFeeViewModel.Status.FEE_PAY_REQUEST || status == IFeeViewModel.Status.FEE_PAY_FAIL) return

        // browserData is read when the runnable runs on the UI thread, not when it is posted.
        MessageObserverHub.runOnUiThread(Runnable {
            val browserData = this.browserData ?: return@Runnable
            ILog.i(
                TAG, ("【$chapIndex】通知引擎刷新计费页面 当前章节：" + browserData.currentChapIndex + " " + status)
            )

            // 章节状态更新的时候，通知引擎更新页面
            if (refreshCore) browserData.mNavigate?.refreshFeeHtml(chapIndex)

            // 当前页面在状态更新的时候, 直接刷新视图
            if (browserData.currentChapIndex == chapIndex) {
                // The flag passed to onRefreshPage is true only for FEE_FREE_DOWN_SUCCESS.
                browserData
                    .mCore
                    .onRefreshPage(status == IFeeViewModel.Status.FEE_FREE_DOWN_SUCCESS)
            }
        })
    }

    override fun getPreviewInfo(chapIndex: Int, feeItem: IFeeViewModel.FeeCacheItem) : List<String> {
        feeItem.preInfo ?: return emptyList()

        return feeItem.preInfo?.let { previewInfo ->
            val chapterName = getChapterName(chapIndex) ?: ""
            // Example: preInfo "a\nb" for a chapter named "C1" gives ["C1", "a", "b"]; an unknown
            // name becomes an empty first line.
            val listStr = previewInfo.split("\n")
            val previewInfoList = listStr.toMutableList()
            previewInfoList.add(0, chapterName)
            previewInfoList
        } ?: emptyList()
    }

    override fun retryFee(chapIndex: Int, listener: FeeCallback<FeeResult>?) {
        // Does nothing without browserData; the outcome goes to the given listener.
        browserData?.let {
            val intent = ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, false, it.mBookId, chapIndex, listener
            )
            FeeManagerImpl.getInstance().startFee(intent)
        }
    }

    fun onVipPaySuccess(
        chapIndex: Int,
        autoOrder: Boolean,
        recordConsumptionImmediately: Boolean
    ) {
        // These run before the fee request whatever its outcome, and the consumption record is
        // written here only when asked to record immediately.
        browserViewModel?.loadOriginChapterAssetIfNeed()
        if (recordConsumptionImmediately) {
            browserViewModel?.updateBookConsumptionRecord(autoOrder)
        }
        val b = browserData ?: return
        ILog.d(TAG, "onVipPaySuccess bookId = " + b.mBookId + " chapIndex = " + chapIndex)
        FeeManagerImpl.getInstance().startFee(
            ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, true, b.mBookId, chapIndex) { result, _ ->
                if (result.isSuccess()) {
                    // If it was not recorded up front, consumption is recorded only after a
                    // successful VIP fee result.
                    if (!recordConsumptionImmediately) {
                        browserViewModel?.updateBookConsumptionRecord(autoOrder)
                    }
                    var downloadUrl = result.getDownLoadUrl()
                    ILog.d(TAG, "onVipPaySuccess vip fee result success. downloadUrl = $downloadUrl")
                    val r = result.getDownLoadUrl()
                    // A relative URL such as "/c/1" becomes ServerUrls.baseUrl + "/c/1"; URLs
                    // starting with "http" are kept, and null is passed on as is.
                    if (r != null && !r.startsWith("http")) {
                        downloadUrl = ServerUrls.baseUrl + r
                    }
                    browserViewModel?.downloadChap(chapIndex, downloadUrl)
                } else {
                    ILog.d(
                        TAG, ("onVipPaySuccess vip fee result fail. detail = " + result.getFailReason().getDetail()
                                )
                    )
                }
            })
    }

    /**
     * 单章购买
     * @param showSuccessTips 购买成功后是否需要弹"购买成功"toast
     */
    fun paySingleChap(
        chapIndex: Int,
        autoOrder: Boolean,
        showSuccessTips: Boolean = false,
        statusControl: IChapFeeView.IStatusControl? = null
    ) {
        // Without browserData no purchase starts; the flow runs on IO in viewModelScope, so
        // clearing the view model cancels it.
        val bookId: Int = browserData?.mBookId ?: return
        viewModelScope.launch(Dispatchers.IO) {
            paySingleChapFlow(chapIndex, bookId, this@FeeViewModel, statusControl, autoOrder, showSuccessTips)
        }
    }

    /**
     * 注册章节广告监听器
     */
    fun registerChapterAdListener(
        chapterIndex: Int,
        listener: ChapterAdPlayCountListener
    ) {
        // Lists start empty on first use; duplicates are skipped by equality.
        var list = chapterAdProviderMap[chapterIndex]
        if (list == null) {
            list = mutableListOf<ChapterAdPlayCountListener?>()
            chapterAdProviderMap[chapterIndex] = list
        }

        // Add listener if it doesn't already exist
        if (!list.contains(listener)) {
            list.add(listener)
        }
    }

    /**
     * 通知章节的所有广告监听器广告播放次数变化
     */
    fun notifyChapterAdPlayCountChanged(chapterIndex: Int, adInfo: FeeAdBean) {
        // Listeners are called in registration order, and null slots are skipped.
        chapterAdProviderMap[chapterIndex]?.let {
            for (listener in it) {
                listener?.onAdPlayCountChanged(adInfo)
            }
        }
    }

    /**
     * 取消注册章节广告监听器
     */
    fun unregisterChapterAdListener(
        chapterIndex: Int,
        listener: ChapterAdPlayCountListener
    ) {
        // Remove the specific listener
        chapterAdProviderMap[chapterIndex]?.remove(listener)

        // Clean up if list is empty
        chapterAdProviderMap[chapterIndex]?.let {
            // Drops the chapter key once its list is empty.
            if (it.isEmpty()) {
                chapterAdProviderMap.remove(chapterIndex)
            }
        }
    }

    override fun retryDownload(chapIndex: Int) {
        val browserData = this.browserData
        browserData?.let {
            // A blank stored URL falls back to a new fee request; otherwise the chapter is
            // downloaded again.
            val downloadUrl = getFeeCacheItem(chapIndex)?.feeResult?.getDownLoadUrl()
            ILog.d(TAG, "retryDownload downloadUrl = $downloadUrl")
            if (downloadUrl.isNullOrBlank()) {
                retryFee(chapIndex)
            } else {
                val downloadIntent = DownloadBuilder(true)
                    .createChapter(it.mBookId, chapIndex, it.mPath ?: "", downloadUrl, null)
                    .create()
                DownloadHelper.start(downloadIntent)
            }
        }
    }

    /**
     * 清理ChapterAdPlayCountListener
     */
    override fun onCleared() {
        super.onCleared()
        // Only the ad listeners are cleared; the fee cache is kept.
        chapterAdProviderMap.clear()
    }
}
