package com.torbedor.eva.readUI

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.base.ViewModelBase
import com.torbedor.base.api.LoadStatus
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.wallet.api.model.PayDetainmentRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@SuppressLint("RestrictedApi")
class BookBrowserViewModel : ViewModelBase() {

    private var isShortBook = false
    private var originChapterListIsLoaded = false
    private val originChapterList = MutableLiveData<List<ChapterItem>>()
    val originChapterAsset = MutableLiveData<ChapAsset>()
    val payDetainmentTodayRecord = mutableListOf<PayDetainmentRecord>()
    private var loadOriginChapterAssetJob: Job? = null

    /**
     * 向接口获取[originChapterAsset]数据
     *
     * @param force 不做防重复加载检查，直接请求
     */
    fun loadOriginChapterAssetIfNeed(force: Boolean = false, requestBalance: Boolean = false) {
        val book = browserBook ?: return
        val bookId = book.bookItem?.mBookID ?: return
        // Ids of zero or below mean no usable book.
        if (bookId <= 0) {
            return
        }
        if (!force) {
            // Without force, skip when an asset is already held or a request is still running, so
            // repeated calls don't stack requests.
            if (originChapterAsset.value != null || loadOriginChapterAssetJob?.isActive == true) {
                return
            }
        }
        val job = viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = http().getHostPath() + "/trade/open/asset/book/chapters"
                val param: (IHttpBuilder) -> Unit = {
                    it.params = mutableMapOf("book_id" to bookId.toString())
                }
                val result = httpGenericOrNull<ChapAsset>(url, block = param)

                val asset = result?.getOrNull()
                // A null result marks the catalog window as failed and keeps any earlier asset.
                if (asset == null) {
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
            }
        }
        // Runs on every end of the job; a null cause means normal completion. Only a failure
        // carrying the balance-lack code retries, unforced, so the retry is skipped once an asset
        // is held.
        job.invokeOnCompletion {
            it ?: return@invokeOnCompletion
            when(it) {
                is AfCodeException -> {
                    if (it.code == AfRespHelper.AF_TA_BALANCE_LACK) {
                        loadOriginChapterAssetIfNeed()
                    }
                }
                is HttpException -> {
                    if (it.code == AfRespHelper.AF_TA_BALANCE_LACK) {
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
        // Until the reader component reports the catalog as loaded, nothing is fetched, even with
        // force.
        if (!originChapterListIsLoaded) {
            ILog.d("BB_VM", "阅读组件还未回调章节目录加载成功，不向阅读组件获取章节目录")
            return
        }
        if (!force) {
            val list = originChapterList.value
            // An empty list counts as not loaded and is fetched again.
            if (list?.isNotEmpty() == true) {
                ILog.d("BB_VM", "当前章节列表不为空，不再向阅读组件重复获取")
                return
            }
        }
        ILog.d("BB_VM", "向阅读组件获取章节目录")
        val newList = browserBook?.getChapterList(fromUser, null)
        // A null list keeps the current value.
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
        val records = provider?.requestPayDetainmentDialogRecordToday(account().name)
        records?.forEach {
            payDetainmentTodayRecord.add(it)
        }

        val book = browserBook ?: return
        val bookId = book.bookItem?.mBookID ?: return
        if (bookId <= 0) {
            return
        }
        // Without a provider all three values are null, and setPayDetainmentDialogInfo is still
        // called with them.
        val (title, inRead, outRead) = provider?.requestPayDetainmentDialogInfo(bookId, isShortBook)
            ?: Triple(null, null, null)
        setPayDetainmentDialogInfo(inRead, outRead, title)

        // Fetched only while unset; a null response keeps it unset, so the next call asks again.
        if (AppConfig.notificationDetainmentData == null) {
            val notification = provider?.requestDetainmentCustomNotificationInfo()
            AppConfig.notificationDetainmentData = notification
        }
    }

}
