package com.torbedor.eva.readUI

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.ViewModelBase
import com.torbedor.base.api.LoadStatus
import com.torbedor.component.reader.browser.IBrowserData
import com.torbedor.component.reader.browser.control.ConfigManager
import com.torbedor.database.DeeplinkBookManager
import com.torbedor.dialog.data.BalanceDetainmentRewardBean
import com.torbedor.dialog.data.RecommendBookList
import com.torbedor.eva.readUI.shortbook.ShortBookBrowserFragment
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.eva.readUI.ui.chap.UIChapItem
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.reader.ui.detail.BookDetailActivity
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import com.torbedor.readnovel.vip.repo.VipEntranceRepo
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.api.model.RenewalData
import app.runtime.ActivityStack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("RestrictedApi")
class BookBrowserViewModel : ViewModelBase() {
    private var browserData: IBrowserData? = null

    var originChapterListIsLoaded: Boolean = false

    var rechargeSuccess: Boolean = false

    var recommendBookList: RecommendBookList? = null

    private var gson: Gson = GsonBuilder().create()
    val reReportChapter = MutableLiveData(-1)

    //shortbooks
    var isShortBook: Boolean = false
    var shortBookName = ""
    var shortBookCover = ""
    val menuStatus: MutableLiveData<MenuStatus>
    val windowCatalogStatus: MutableLiveData<MenuStatus>

    enum class MenuStatus {
        Hide,
        Show,
        HideWithOutAnimation
    }

    fun getReadTime(): Long {
        var readTime = 0L
        // Returns 0 when the browser is neither fragment type or its statistics reporter is not
        // available.
        if (browserData is BookBrowserFragment) {
            readTime =
                (browserData as BookBrowserFragment?)!!.getBookBrowserPresenter().statisticsPresenter?.readTimeReporter?.readPageStayTime
                    ?: 0
        } else if (browserData is ShortBookBrowserFragment) {
            readTime =
                (browserData as ShortBookBrowserFragment?)!!.getBookBrowserPresenter().statisticsPresenter.readTimeReporter?.readPageStayTime
                    ?: 0
        }
        return readTime
    }

    val totalChapterCount: Int
        get() {
            // Counts the catalog list as it is loaded, so this is 0 until the catalog arrives.
            val totalCount = windowCatalogData.value?.size ?: 0
            return totalCount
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

    val windowCatalogSort: MutableLiveData<Boolean> by lazy {
        MutableLiveData(
            true
        )
    }
    val originChapterAsset: MutableLiveData<ChapAsset>
    val ttsChapterAsset: MutableLiveData<ChapAsset>
    val bookDetail: MutableLiveData<BookDetailModel>
    var outReadDetainmentLiveData: MutableLiveData<PayDetainment>
    val onCashierClosed: MutableLiveData<Int>
    private var balanceDetainmentRewardLiveData: MutableLiveData<Int>
    val vipEntranceRepo: VipEntranceRepo
    val renewalData: MutableLiveData<RenewalData>
    val readerOperateEventData: MutableLiveData<ReaderOperateEventConfig>

    fun getVipEntranceData() {
        viewModelScope.launch(Dispatchers.IO) {
            // With no browser book, the request is still made with book id 0.
            val bookId = getBrowserBook()?.bookItem?.mBookID ?: 0
            vipEntranceRepo.getEntranceData(bookId, true)
        }
    }

    fun gotoBookDetail() {
        val book = getBrowserBook()
        if (book == null) {
            return
        }
        val bookItem = book.bookItem ?: return
        val bookId = bookItem.mBookID
        val activity = ActivityStack.getInstance().topActivity
        // Navigation is skipped when there is no live top activity to start from.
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
        get() = bookDetail.value?.book?.isComplete

    fun isLeftTopFloatShowing(): Boolean {
        if (browserData is BookBrowserFragment) {
            return (browserData as BookBrowserFragment).isLeftTopFloatShowing
        }
        // Only the regular book browser has this float, so a short book always gives false.
        return false
    }

    val isNightMode: Boolean
        get() = ConfigManager.isNightMode()

    val isTurnBookEffectModeModifiedByUser: Boolean
        get() {
            // The user-modified flag is initialized on first read, so the config value is never
            // read before that.
            initializeTurnBookEffectUserModifiedFlagIfNeeded()
            return ReadUIConfig.turnBookEffectModeModifiedByUser
        }

    var outReadDetainment: PayDetainment? = null

    /**
     * 是否为Html费用页
     */
    var isHtmlFeePageCur: Boolean = false

    suspend fun loadBalanceDetainmentDialogData() {
        val browserBook = this.getBrowserBook() ?: return
        val bookId = browserBook.bookItem?.mBookID ?: return
        if (bookId <= 0) return
        val reader = IReader.insOrNull() ?: return
        reader.loadBalanceDetainmentDialogData(bookId, gson)
    }

    suspend fun loadBalanceDetainmentRewardData() {
        val browserBook = this.getBrowserBook() ?: return
        val bookId = browserBook.bookItem?.mBookID ?: return
        // Non-positive book ids are treated as "no book" and skipped.
        if (bookId <= 0) return
        // Without a locally stored book there is no previous rewardTime to compare against, so no
        // request is made.
        val book = DeeplinkBookManager.findBook(bookId.toString()) ?: return
        try {
            val endpoint = http().getHostPath() + "/trade/open/retain/gift_info"
            val result = httpGeneric<BalanceDetainmentRewardBean>(endpoint) {
                addValue("bookId", bookId)
            }.getOrNull() ?: return
            // This reloads the detainment dialog data after every successful fetch, whether or not
            // a reward is present. A failed or null fetch returns before this reload.
            loadBalanceDetainmentDialogData()
            // The reward is only pushed when the server reports one and its rewardTime differs
            // from the stored one. The new time is saved first, so a later fetch with the same
            // rewardTime does not show it again.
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

    companion object
}
