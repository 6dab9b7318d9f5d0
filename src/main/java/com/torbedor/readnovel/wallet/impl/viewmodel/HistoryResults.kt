package com.torbedor.readnovel.wallet.impl.viewmodel

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable.From
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.model.RechargeHistoryInfo
import com.torbedor.readnovel.wallet.impl.model.RechargeHistoryItem

/**
 * Pushes a result: set at once on the main thread when [valueOnMainThread] is asked and this is
 * the main thread, posted otherwise ([offloadThread] results are always posted).
 */
internal fun <T> MutableLiveData<DataResult<T>>.load(
    offloadThread: Boolean,
    valueOnMainThread: Boolean,
    dataResult: DataResult<T>,
) {
    if (!offloadThread && valueOnMainThread && Looper.myLooper() == Looper.getMainLooper()) value = dataResult
    else postValue(dataResult)
}

/**
 * A failure of a cached read is dropped (the list on screen stays): returns Unit for it, and null
 * for a failure the page must show.
 */
internal fun <T> MutableLiveData<DataResult<T>>.filter(from: From, errCode: Int): Unit? =
    if (from.isCache()) Unit else null

/** A failure result carrying this error and [message]. */
internal fun Throwable.toDataResult(message: String): DataResult<Nothing> =
    DataResult.error(code = -1, message = message, error = cause ?: this)

/** The error text of the coins record list. */
internal val coinRecordError: String get() = WalletImpl.getInstance().getEncodeErrorMsg("coinRecordList", -1)

/** The list so far; a page after the first came from a load at the list's end, the first from a refresh. */
private fun RechargeHistoryInfo.toResult(): DataResult<List<RechargeHistoryItem>> {
    val list = rechargeHistoryList.orEmpty()
    val from = if ((pageInfo?.currentPage ?: 1) > 1) From.PULL_UP else From.PULL_DOWN
    return DataResult.success(list, from, (pageInfo?.currentPage ?: 0) < (pageInfo?.totalPage ?: 0))
}

internal fun parseCoinsDataResult(info: RechargeHistoryInfo) = info.toResult().also { WalletConfig.acquiredCoins = info.rechargeHistoryList }

internal fun parseBonusDataResult(info: RechargeHistoryInfo) = info.toResult().also { WalletConfig.acquiredBonus = info.rechargeHistoryList }

internal fun parseExpiredDataResult(info: RechargeHistoryInfo) = info.toResult().also { WalletConfig.expiredBonus = info.rechargeHistoryList }

internal fun parsePointsDataResult(info: RechargeHistoryInfo) = info.toResult().also { WalletConfig.acquiredPoints = info.rechargeHistoryList }

internal fun parsePointsExpiredDataResult(info: RechargeHistoryInfo) = info.toResult().also { WalletConfig.expiredPoints = info.rechargeHistoryList }

/** The wallet's error texts: the list's key and the error code, for the page and for reports. */
class WalletImpl private constructor() {
    fun getEncodeErrorMsg(key: String, code: Int): String = "$key:$code"

    companion object {
        private val instance = WalletImpl()

        fun getInstance(): WalletImpl = instance
    }
}
