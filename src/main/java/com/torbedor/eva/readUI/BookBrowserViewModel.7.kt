package com.torbedor.eva.readUI

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import com.torbedor.base.ViewModelBase
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getGetContentEvent
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.dialog.data.RecommendBookList
import com.torbedor.eva.read.recommend.model.RecommendBookRepo
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.model.PayDetainmentRecord
import epub.EpubPathUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 书本阅读 ViewModel
 */
@SuppressLint("RestrictedApi")
class BookBrowserViewModel : ViewModelBase() {

    companion object {}

    enum class BookStatus {
        /** 空闲 */
        None,

        /** 下载中 */
        Downloading,

        /** 下载失败 */
        DownloadFail,

        /** 下载成功 */
        DownloadSuccess,

        /** 打开中 */
        Opening,

        /** 打开失败 */
        OpenFail,

        /** 打开成功 */
        OpenSuccess,
    }

    /** 当前阅读章节 */
    private var currChapId = 0

    /** 是否是短篇书 */
    private var isShortBook: Boolean = false

    /** 书本状态 */
    val bookStatus = MutableLiveData(BookStatus.None)

    /** 书籍排版设置的主题 */
    val browserSettingTheme = MutableLiveData<ThemeBean>()

    /** 书籍详情 */
    private val bookDetail = MutableLiveData<BookDetailModel>()

    /** 今日付费【挽留】弹窗记录 */
    internal val payDetainmentTodayRecord: MutableList<PayDetainmentRecord> = mutableListOf()

    /** 收银台关闭结果 */
    private val onCashierClosed = MutableLiveData<Int>()

    private val readerActivityVipStateObserver = Observer<Int> { }

    private var requestBookOpenJob: Job? = null
    private var requestBookDetailJob: Job? = null

    private var loadTtsChapterAssetJob: Job? = null

    private var recommendBookList: RecommendBookList? = null

    fun openBook(block: () -> Unit) {
        // postValue delivers later on the main thread, so block runs before observers see Opening.
        bookStatus.postValue(BookStatus.Opening)
        block()
    }

    fun requestBookDetailIfNeed(bookId: Int, force: Boolean = false) {
        // Non-positive ids are ignored.
        if (bookId <= 0) {
            return
        }
        // A forced call skips both the cache and in-flight checks, so two requests can overlap;
        // the last posted result wins.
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
            bookDetail.postValue(DetailApi.requestBookDetail(bookId))
        }.also {
            // Clearing the reference on completion lets the next non-forced call launch again.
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
        requestBookOpenJob = viewModelScope.launch(Dispatchers.IO) {
            val result = DetailApi.requestBookOpen(bookId)
            // Only a result of 0 counts as success; any other value is OpenFail.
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

    fun notifyCatalogChangeReadingChapter(chapIndex: Int) {
        currChapId = chapIndex

        viewModelScope.launch(Dispatchers.IO) {
            val bookItem = browserBook?.getBookItem() ?: return@launch
            val chapInfo = ProviderManager.getBookStoreProvider().getBookChapterManager()
                ?.getBookChapterInfoSync(bookItem.mBookID, chapIndex) ?: return@launch
            // Forces a detail refresh on each chapter change, but only when the chapter info was
            // found.
            requestBookDetailIfNeed(bookItem.mBookID, force = true)
            chapInfo.tryRecycle()
        }

        // Runs right away on the calling thread without waiting for the coroutine above; passes 0
        // when there is no book.
        requestChapBatchDiscountIfNeed(browserBook?.getBookItem()?.mBookID ?: 0, chapIndex)
    }

    suspend fun loadRecommendBookInfo() {
        val book = browserBook ?: return
        val item = book.getBookItem() ?: return
        val bookId = item.mBookID
        if (bookId <= 0) {
            return
        }
        val shelfBooks = IBookShelf.insOrNull()?.queryAllBookItems()
        // 最多取书架前 20 本书
        val recBooks = if (shelfBooks.isNullOrEmpty()) "" else
            shelfBooks.take(20).joinToString(",") { "${it.mBookID}" }
        recommendBookList = RecommendBookRepo.getRecommendBookListForDialog(
            bookId.toString(),
            recBooks,
            isShortBook
        )
    }

    fun loadTtsChapterAssetIfNeed(force: Boolean) {
        val book = browserBook ?: return
        val item = book.getBookItem() ?: return
        val bookId = item.mBookID
        if (bookId <= 0) {
            return
        }
        // Attaching runs on every call; only the load itself is skipped while one is in flight.
        attachTtsChapterAsset()

        if (loadTtsChapterAssetJob?.isActive == true) {
            return
        }
        loadTtsChapterAssetJob = viewModelScope.launch(Dispatchers.IO) {
            TtsAssetUtil.loadTtsChapterAsset(bookId, force)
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

    /**
     * Only records matching both the type and the short-book flag are counted.
     */
    fun payDetainmentDialogShownCountToday(type: String, isShortBook: Boolean): Int {
        var count = 0
        payDetainmentTodayRecord.forEach {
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
        val record = PayDetainmentRecord(account().name, type, System.currentTimeMillis(), isShortBook)

        // GlobalScope keeps the write running after this ViewModel is cleared.
        GlobalScope.launch(Dispatchers.IO) {
            RoomHelper.getUsrDB().forResult { usrDb ->
                usrDb.payDetainmentTodayRecordDAO().insert(record)
                // Records older than 24 hours (24 * 3600 * 1000 = 86,400,000 ms) are purged after
                // the insert, so "today" means the last rolling 24 hours.
                usrDb.payDetainmentTodayRecordDAO().deleteExpired(System.currentTimeMillis() - 24 * 3600 * 1000)
            }
            val list = RoomHelper.getUsrDB().forResult { usrDb -> usrDb.payDetainmentTodayRecordDAO().getAll(record.usrHost) }
            // The in-memory list is replaced wholesale with the stored rows for this account,
            // including the record just inserted.
            payDetainmentTodayRecord.clear()
            payDetainmentTodayRecord.addAll(list)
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
            ProviderManager.getBookStoreProvider().retryAddShelfBook(id)
        }
    }

    /**
     * 收银台关闭时调用
     */
    fun onCashierClosed(position: String): Boolean {
        // Returns false only when the detainment dialog will be shown (posts 1). When it is not
        // allowed, posts 3 and returns true. Other positions post nothing.
        if ("read_orderinsert" == position) {
            if (canShowPayDetainmentDialog("PAY_DETAINMENT_DIALOG_IN_READ", false)) {
                onCashierClosed.postValue(1)
                return false
            } else {
                onCashierClosed.postValue(3)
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
        // The chapter index is read before launching, so the coupon check uses the chapter current
        // at call time.
        val chapIndex = browserBook?.getCurrChapIndex() ?: 0
        val dir = EpubPathUtil.getSerializedEpubBookDir(id)
        viewModelScope.launch(Dispatchers.IO) {
            ChapterApi.refreshCatalogVersion(id, dir)
            requestCouponIfNeed(activity, id, chapIndex)
        }
    }

    fun removeBookFromShelf(showToast: Boolean) {
        val item = browserBook?.getBookItem() ?: return
        viewModelScope.launch(Dispatchers.IO) {
            IBookShelf.insOrNull()?.removeBook(item, showToast)
        }
    }

    fun onThemeTo(theme: ThemeBean) {
        browserSetting?.let { setting ->
            when {
                // A day/night switch goes through enableNightModeToSetting. Only a same-mode theme
                // change is applied here directly.
                theme.isNightMode != isNightMode() -> {
                    if (theme.isNightMode) {
                        enableNightModeToSetting(nightMode = true, nightTheme = theme)
                    } else {
                        enableNightModeToSetting(nightMode = false, dayTheme = theme)
                    }
                }
                else -> {
                    setting.themeTo(theme)
                    // setValue must be called on the main thread.
                    browserSettingTheme.value = theme
                }
            }
        }
    }

    override fun onCleared() {
        // Removed here so vipState stops delivering to this ViewModel once cleared.
        IVipProvider.instOrNull()?.vipState?.removeObserver(readerActivityVipStateObserver)
        super.onCleared()
    }

}
