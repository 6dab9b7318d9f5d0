/*
 * Sets out the contract for a view model that handles per-chapter fee state, preview text and
 * downloads in the reader. Each chapter index maps to a FeeCacheItem holding the last FeeResult,
 * an observable FeeStatus and the downloaded preview text. The add*Observer methods tie
 * observation to a LifecycleOwner, and the retry methods start a chapter's fee, preview or
 * download again. The Function3 properties are supplied from outside to build or measure fee HTML.
 */
package com.torbedor.eva.read.fee

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.torbedor.component.reader.browser.BrowserData
import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.iReader.JNI.ui.JNIHtmlItem
import com.torbedor.readFunc.fee.manager.FeeCallback

/**
 * 购买相关viewModel
 */
interface IFeeViewModel {
    /**
     * One cached entry per chapter, where UI code can observe feeStatus as LiveData.
     */
    data class FeeCacheItem(
        var feeResult: FeeResult? = null,
        val feeStatus: MutableLiveData<FeeStatus> = MutableLiveData(),
        var preInfo: String? = null,
        var preInfoFlag: Int = 0,
    ) {
        companion object {
            const val FLAG_PRE_INFO_DOWNLOAD_FINISH = 1//下载预览文件完成
            const val FLAG_PRE_INFO_DOWNLOAD_FAILED = 2//预览文件下载失败
        }
    }

    /**
     * 购买状态
     */
    data class FeeStatus(
        val chapIndex: Int,
        var status: Status,
    )

    enum class Status {
        /**
         * NOTHING is the starting state, and the FEE_FREE_* values track the free-read download
         * path.
         */
        NOTHING,//初始化
        UNKNOWN,//未知，需要去等待状态
        FEE_FAILED,//接口失败
        FEE_NOT_FREE,//不是免费
        FEE_SUCCESS,//接口成功
        FEE_PAY_REQUEST,//购买请求中
        FEE_PAY_FAIL,//购买失败
        FEE_FREE_DOWNLOADING,//免费阅读，下载中
        FEE_FREE_DOWN_FAILED,//下载失败
        FEE_FREE_DOWN_SUCCESS;//下载成功
    }

    /**
     * 获取 付费 入口
     */
    var getFeeHtmlFun: Function3<Int, Int, FeeCacheItem, JNIHtmlItem?>?
    var browserData: BrowserData?

    fun getFeeCacheItem(chapIndex: Int): FeeCacheItem?
    fun getFeeHtmlItem(data: String?): JNIHtmlItem?
    /**
     * 获取预览信息
     */
    fun getPreviewInfo(chapIndex: Int, feeItem: FeeCacheItem): List<String>

    /**
     * 重试预览
     */
    fun retryPreInfo(lifecycleOwner: LifecycleOwner, chapIndex: Int)
    fun getChapterName(chapIndex: Int): String?//获取章节标题

    /**
     * 重试购买
     */
    fun retryFee(chapIndex: Int, listener: FeeCallback<FeeResult>? = null)
    fun addFeeObserver(lifecycleOwner: LifecycleOwner)

    /**
     * 重新下载
     */
    fun retryDownload(chapIndex: Int)
    fun addDownObserver(lifecycleOwner: LifecycleOwner)
    /**
     * Takes an Int, a String and a list of Strings, such as lines from getPreviewInfo, and returns
     * a String.
     */
    var getMeasureHtmlFun: Function3<Int, String, List<String>, String>?
}
