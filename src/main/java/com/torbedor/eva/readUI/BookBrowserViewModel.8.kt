package com.torbedor.eva.readUI

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.ViewModelBase
import com.torbedor.component.reader.browser.IBrowserData
import com.torbedor.config.ReadCommonConfig
import com.torbedor.eva.readUI.font.ReadFontFamily
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.reader.api.ChapFeeCfgList
import com.torbedor.readnovel.reader.api.ContinueReadData
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.api.model.PayDetainmentRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@SuppressLint("RestrictedApi")
class BookBrowserViewModel : ViewModelBase() {

    companion object

    var browserData: IBrowserData? = null
    var bookItemLiveData: LiveData<out IBookItem>? = null

    var isHtmlFeePageCur: Boolean = false
    var currChapId: Int = 0
    
    var hasAsset: Boolean = false
    var hasUnlockChapter: Boolean = false

    var inReadDetainment: PayDetainment? = null

    private var rechargeSuccess: Boolean = false
    private var requestChapBatchDiscountJob: Job? = null
    var gson = GsonBuilder().create()

    private var shortBookName = ""
    private var shortBookCover = ""

    private var isShortBook = false

    var bannerAdStatus = MutableLiveData<Boolean>()

    var enableShowMenu = false

    val bookDetail = MutableLiveData<BookDetailModel>()

    val currentChapBatchDiscount = MutableLiveData<Float>()

    var detainmentPayResult: MutableLiveData<Pair<Boolean, Int>> = MutableLiveData()

    internal val payDetainmentTodayRecord: MutableList<PayDetainmentRecord> = mutableListOf()

    var balanceDetainmentRewardLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * Posts the lowest batch discount for the chapter to currentChapBatchDiscount, and 1f on every
     * invalid-input, empty or failure path. Starting a new request cancels the one still running.
     */
    fun requestChapBatchDiscountIfNeed(bookId: Int, chapIndex: Int) {
        if (bookId <= 0 || chapIndex < 0) {
            currentChapBatchDiscount.postValue(1f)
            return
        }
        // 取消之前的正在进行中的请求任务
        requestChapBatchDiscountJob?.cancel()
        requestChapBatchDiscountJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // runCatching plus getOrNull turn both a thrown request and an empty result into
                // null, which ends in the 1f branch below.
                val chapFeeCfgList = runCatching {
                    // The server takes a one-based chapter_id, so chapIndex 0 is sent as "1".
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
                val batchList = chapFeeCfgList?.batchList
                if (batchList.isNullOrEmpty()) {
                   currentChapBatchDiscount.postValue(1f)
                } else {
                    // 取最低折扣，并限制在 [0, 1] 之间
                    val discount = batchList.minOfOrNull { it.discount } ?: 1f
                    // For example, discounts 0.8 and 0.6 post 0.6, and a lone 1.2 is clamped to
                    // 1.0.
                    currentChapBatchDiscount.postValue(discount.coerceIn(0f, 1f))
                }
            } catch (e: Exception) {
                ILog.e("BB_VM", "Request chap batch discount failed", e)
                currentChapBatchDiscount.postValue(1f)
            }
            // Reached after both the success and the catch branch, so a finished job no longer
            // counts as in progress.
            requestChapBatchDiscountJob = null
        }
    }

    fun resetDetainmentData() {
        rechargeSuccess = false
        payDetainmentTodayRecord.clear()
        // The records are added later on the IO dispatcher, so right after this returns the list
        // may still be empty.
        viewModelScope.launch(Dispatchers.IO) {
            IPayProvider.instOrNull()?.requestPayDetainmentDialogRecordToday(
                account().name
            )?.forEach {
                payDetainmentTodayRecord.add(it)
            }
        }
    }

    fun saveContinueReadData(bookId: Int, chapterName: String?, readPercent: Float?) {
        val bookName =
            if (isShortBook && TextUtils.isEmpty(bookDetail.value?.book?.name ?: "")) shortBookName else bookDetail.value?.book?.name ?: ""
        val cover =
            if (isShortBook && TextUtils.isEmpty(bookDetail.value?.book?.cover ?: "")) shortBookCover else bookDetail.value?.book?.cover ?: ""
        val chapName = chapterName ?: ""
        // A missing detail or book counts as false.
        val isFreeBook = bookDetail.value?.book?.isFreeBook()?.let { if(it) true else false } ?: false
        val isVipBook = bookDetail.value?.book?.isVipBook()?.let { if(it) true else false } ?: false
        // The argument wins, then the core's page-end percent, then 0.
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
        // A manual brightness stops brightness from following the system setting.
        ReadUIConfig.brightNessWithSystem = false
        browserSettingBrightNess.fastUpdateValue(value)
        browserSetting?.changeBrightNess(value)
    }

    fun setFontFamily(isZh: Boolean, value: String, fromUser: Boolean) {
        browserSettingFontFamily.fastUpdateValue(value)
        // For isZh the value only picks the changeFanMode state. setFontFamilyTo and
        // syncFontFamilyToCore are not called.
        if (isZh) {
            changeFanMode(ReadFontFamily.isTraditional(value))
        } else {
            browserSetting?.setFontFamilyTo(value, 1)
            syncFontFamilyToCore(value)
        }
        // Only user changes set the modified flag, and its initialized flag is set with it.
        if (fromUser) {
            ReadUIConfig.fontFamilyModifiedByUser = true
            ReadUIConfig.fontFamilyModifiedFlagInitialized = true
        }
    }

    fun setFontSize(value: Int) {
        browserSettingFontSize.fastUpdateValue(value)
        browserSetting?.setFontSizeTo(value)
    }

}
