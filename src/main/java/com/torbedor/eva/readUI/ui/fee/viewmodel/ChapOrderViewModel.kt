/*
 * Drives the chapter purchase dialog. requestChapFeeCfgList fetches the batch purchase options for
 * a book and stores them in chapFeeCfgList. It reports loading, empty, content, no-order or error
 * through requestStatusLiveData, and picks which option selectedCfgItemLiveData holds. The earlier
 * pick is reused when the list is requested again, so a refresh keeps the user's choice where
 * possible. requestPayOrder is a separate suspend call that posts the chosen option's token,
 * prices and chapter range, and it leaves both LiveData fields unchanged.
 */
package com.torbedor.eva.readUI.ui.fee.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.ViewModelBase
import com.torbedor.readnovel.reader.api.ChapFeeCfgItem
import com.torbedor.readnovel.reader.api.ChapFeeCfgList
import com.torbedor.readnovel.reader.api.ChapPayResult
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 章节购买弹窗的ViewModel
 *
 */
class ChapOrderViewModel(application: Application) : ViewModelBase(application) {

    /**
     * 请求到的章节购买配置
     */
    var chapFeeCfgList: ChapFeeCfgList? = null

    /**
     * 当前选中的配置item
     */
    val selectedCfgItemLiveData = MutableLiveData<ChapFeeCfgItem>()

    /**
     * 当前请求的状态，默认加载中
     */
    val requestStatusLiveData = MutableLiveData(STATUS_LOADING)

    /**
     * 请求章节的購買配置，请求成功且有数据后，我们将页面的状态置为STATUS_CONTENT
     */
    fun requestChapFeeCfgList(bookId: Int, chapIndex: Int, isFilter: Boolean = false) {
        // The work runs on IO, but the loading status is set on Main first so it shows before the
        // request starts. Later updates come from the background thread, so they use postValue.
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                requestStatusLiveData.value = STATUS_LOADING
            }
            // runCatching turns any exception from the request, including one from getOrThrow,
            // into a failed Result, so the branches below handle every outcome.
            val result = runCatching {
                // chapIndex is zero-based and is sent as chapter_id plus one, so index 0 requests
                // chapter 1.
                httpGeneric<ChapFeeCfgList>(http().getHostPath() + "/trade/open/chapter/batch/info") {
                    setParams(
                        mutableMapOf(
                            "book_id" to bookId.toString(),
                            "chapter_id" to (chapIndex + 1).toString(),
                            "is_filter" to if (isFilter) "1" else "0"
                        )
                    )
                }.getOrThrow()
            }
            if (result.isSuccess) {
                // This is stored even when the batch list turns out to be empty.
                chapFeeCfgList = result.getOrNull()
                val batchList = chapFeeCfgList?.batchList
                if (batchList.isNullOrEmpty()) {
                    requestStatusLiveData.postValue(STATUS_EMPTY)
                } else {
                    requestStatusLiveData.postValue(STATUS_CONTENT)//我们拿到了數據后，将其状态置为STATUS_CONTENT
                    //此处两种情况需要分开分析
                    //1.首次请求
                    //2.之前已经选中过batch，此时应该显示之前选择好的对应的batch
                    val selectedItem = selectedCfgItemLiveData.value
                    // Example: the previous pick had id 7 and count 10. A new list without id 7
                    // but with an item of count 10 selects that item, and a list with neither
                    // falls back to its first item.
                    val targetCfgItem = if (selectedItem == null) {
                        // 优先选中recommend为true的batch，否则选第一个
                        batchList.find { it.recommended } ?: batchList.first()
                    } else {
                        // 先按id匹配之前选中的batch，其次按count匹配，否则选第一个
                        batchList.find { it.id == selectedItem.id }
                            ?: batchList.find { it.count == selectedItem.count }
                            ?: batchList.first()
                    }
                    selectedCfgItemLiveData.postValue(targetCfgItem)
                }
            } else {
                // Only an HttpParseException carrying code 501006 maps to STATUS_NO_ORDER. Any
                // other failure, including other exception types, becomes STATUS_ERROR.
                if ((result.exceptionOrNull() as? HttpParseException)?.code == 501006) {
                    requestStatusLiveData.postValue(STATUS_NO_ORDER)
                } else {
                    requestStatusLiveData.postValue(STATUS_ERROR)
                }
            }
        }
    }

    /**
     * 提交章节购买订单
     */
    @Throws(HttpException::class)
    suspend fun requestPayOrder(
        bookId: Int,
        chapIndex: Int,
        chapIndexSingleDown: Boolean,
        cfgItem: ChapFeeCfgItem
    ): ChapPayResult {
        // Unlike the config request, nothing is caught here, so the caller handles failures and
        // chooses the coroutine context.
        return httpGeneric<ChapPayResult>(http().getHostPath() + "/trade/open/order/pay") {
            // The token is URL-encoded. start_id uses the same index-plus-one conversion, and
            // end_id comes from the option's maxDownloadChapterId.
            val body = mutableMapOf(
                "token" to URLEncoder.encode(cfgItem.token),
                "book_id" to bookId.toString(),
                "start_id" to (chapIndex + 1).toString(),
                "end_id" to cfgItem.maxDownloadChapterId.toString(),
                "original_price" to cfgItem.originalPrice.toString(),
                "price" to cfgItem.price.toString(),
                "config_id" to cfgItem.id.toString()
            )
            // down_chapter_id is added only for single-chapter downloads, and it repeats the start
            // chapter.
            if (chapIndexSingleDown) {
                body["down_chapter_id"] = (chapIndex + 1).toString()
            }
            setPostBody(body)
        }.getOrThrow()
    }

    /**
     * These are the values of requestStatusLiveData, which starts at STATUS_LOADING.
     */
    companion object {

        const val STATUS_LOADING = 0    // 加载中
        const val STATUS_EMPTY = 1      // batch == null || batch.size == 0
        const val STATUS_CONTENT = 2    // 正常
        const val STATUS_ERROR = 3      // 失败
        const val STATUS_NO_ORDER = 4    // 没有订单
    }

}
