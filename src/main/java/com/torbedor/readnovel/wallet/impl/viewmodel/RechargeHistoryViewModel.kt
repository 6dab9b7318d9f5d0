/*
 * Loads five wallet history lists (coins, bonus, expired coins, points and expired points) from
 * one WalletRepo and publishes each as a DataResult through its own LiveData. Every fetch method
 * builds the same pipeline inside viewModelScope: onStart may post Loading, map handles each
 * emitted result, catch handles exceptions thrown anywhere upstream, and a bare collect() drives
 * the flow. On failure, the error code from getErrorCode goes to that LiveData's filter along with
 * the From value, and the method only goes on to post when filter returns null. The repo's cached
 * data fields decide whether Loading is posted and also feed getCreateTime.
 */
package com.torbedor.readnovel.wallet.impl.viewmodel

import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.runtime.AppContext
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import com.torbedor.base.ViewModelBase
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable.From
import com.torbedor.base.getClickContentEvent
import com.torbedor.readnovel.wallet.impl.model.RechargeHistoryItem
import com.torbedor.readnovel.wallet.impl.model.repo.WalletRepo
import com.torbedor.readnovel.wallet.impl.util.getYearMonth
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The default argument lets the view model be built without a caller-supplied Application.
 */
class RechargeHistoryViewModel(application: Application = AppContext.context) :
    ViewModelBase(application) {

    /**
     * A single repo per view model; its cached fields (coinsData, expiredData, bonusData,
     * expiredPointsData) are read by the onStart checks and by getCreateTime.
     */
    private val repo = WalletRepo()

    /**
     * 金币明细
     */
    private val _coinsLiveData = MutableLiveData<DataResult<List<RechargeHistoryItem>>>()
    /**
     * The public property is the same instance as the private field, typed as MutableLiveData, so
     * observers see every value the fetch methods post to it.
     */
    val coinsResultLiveData: MutableLiveData<DataResult<List<RechargeHistoryItem>>> = _coinsLiveData

    /**
     * 书券明细
     */
    private val _bonusLiveData = MutableLiveData<DataResult<List<RechargeHistoryItem>>>()
    val bonusResultLiveData: MutableLiveData<DataResult<List<RechargeHistoryItem>>> = _bonusLiveData

    /**
     * 金币过期
     */
    private val _expiredLiveData = MutableLiveData<DataResult<List<RechargeHistoryItem>>>()
    val expiredResultLiveData: MutableLiveData<DataResult<List<RechargeHistoryItem>>> = _expiredLiveData

    /**
     * 积分明细
     */
    private val _pointsLiveData = MutableLiveData<DataResult<List<RechargeHistoryItem>>>()
    val pointsResultLiveData: MutableLiveData<DataResult<List<RechargeHistoryItem>>> = _pointsLiveData

    /**
     * 积分过期
     */
    private val _expiredPointsLiveData = MutableLiveData<DataResult<List<RechargeHistoryItem>>>()
    val expiredPointsResultLiveData: MutableLiveData<DataResult<List<RechargeHistoryItem>>> = _expiredPointsLiveData

    /**
     * A null or non-HTTP throwable maps to -1, so filter and getEncodeErrorMsg always receive an
     * Int; for example, an HttpException with code 401 yields 401, while an IOException yields -1.
     */
    private fun getErrorCode(th: Throwable?): Int {
        return if (th is HttpException) {
            th.code
        } else {
            -1
        }
    }

    /**
     * Tracking is skipped silently when position is null or the view carries no UITrack, so
     * callers need no checks of their own.
     */
    fun clickEventTrack(trackView: View, position: String?) {
        if (position == null) return
        val track = UITrack.getUiTrack(trackView) ?: return
        val event = getClickContentEvent("wallet")
        val ext = JSONObject().apply {
            putIfAbsent("position", position)
        }
        track.doTrackEvent(event, ext)
    }

    /**
     * Posts to coinsResultLiveData; unlike the other fetches, its exception path uses
     * coinRecordError rather than getEncodeErrorMsg.
     */
    fun getCoinsHistory(from: From) {
        viewModelScope.launch {
            repo.getCoinsHistory(from)
                .onStart {
                    // Loading is posted unless the request is cache-sourced and the repo already
                    // holds coin data; for example, a cache-sourced call with coinsData null still
                    // posts Loading, while the same call with data present leaves the current
                    // value in place.
                    if (!from.isCache() || repo.coinsData == null) _coinsLiveData.load(
                        offloadThread = true,
                        valueOnMainThread = false,
                        dataResult = DataResult.Loading()
                    )
                }
                .map {
                    // A failed result first goes to filter; a non-null return becomes the value
                    // this map step emits, and nothing is loaded.
                    if (it.isSuccess.not()) {
                        val errCode = getErrorCode(it.error)
                        val ret = _coinsLiveData.filter(from, errCode)
                        if (ret != null) return@map ret
                    }
                    // A success, or a failure that filter did not absorb, is handed to
                    // parseCoinsDataResult.
                    _coinsLiveData.load(
                        offloadThread = true,
                        valueOnMainThread = false,
                        dataResult = parseCoinsDataResult(it)
                    )
                }
                .catch { th ->
                    val errCode = getErrorCode(th)
                    // As in map, a non-null filter result ends the handler, so no error is posted.
                    val ret = _coinsLiveData.filter(from, errCode)
                    if (ret != null) return@catch
                    // Throwable(th) wraps the caught exception as its cause; in the exception
                    // paths the flags are offloadThread false and valueOnMainThread true, the
                    // reverse of those used in map.
                    _coinsLiveData.load(
                        offloadThread = false,
                        valueOnMainThread = true,
                        dataResult = Throwable(th).toDataResult(coinRecordError)
                    )
                }.collect()
        }
    }

    /**
     * Same pipeline as the coin fetch, writing to expiredResultLiveData and using
     * "coinExpiredList" as the key for the error message.
     */
    fun getExpiredHistory(from: From) {
        viewModelScope.launch {
            repo.getExpiredHistory(from)
                .onStart {
                    if (!from.isCache() || repo.expiredData == null) {
                        _expiredLiveData.load(
                            offloadThread = true,
                            valueOnMainThread = false,
                            DataResult.Loading()
                        )
                    }
                }
                .map {
                    // Only successful results are parsed; failures take the filter branch below.
                    if (it.isSuccess) {
                        _expiredLiveData.load(
                            offloadThread = true,
                            valueOnMainThread = false,
                            parseExpiredDataResult(it)
                        )
                    } else {
                        val errCode = getErrorCode(it.error)
                        val ret = _expiredLiveData.filter(from, errCode)
                        // The elvis run block runs only when filter returns null, which is when an
                        // error result is posted.
                        ret ?: kotlin.run {
                            // The message comes from getEncodeErrorMsg with the endpoint key and
                            // the derived code, so a non-HTTP failure passes -1.
                            val errorMsg = WalletImpl.getInstance().getEncodeErrorMsg("coinExpiredList", errCode)
                            _expiredLiveData.load(
                                offloadThread = true,
                                valueOnMainThread = false,
                                dataResult = Throwable(it.error).toDataResult(errorMsg)
                            )
                        }
                    }
                }
                .catch {
                    // Exceptions thrown in onStart or map also land here, because catch sits
                    // downstream of both.
                    val errCode = getErrorCode(it)
                    val ret = _expiredLiveData.filter(from, errCode)
                    ret ?: kotlin.run {
                        val errorMsg = WalletImpl.getInstance().getEncodeErrorMsg("coinExpiredList", errCode)
                        _expiredLiveData.load(
                            offloadThread = false,
                            valueOnMainThread = true,
                            dataResult = Throwable(it).toDataResult(errorMsg)
                        )
                    }
                }
                .collect()
        }
    }

    /**
     * 获取书券
     */
    fun getBonusHistory(from: From) {
        // Same pipeline, writing to bonusResultLiveData with "bonusDetail" as the error-message
        // key.
        viewModelScope.launch {
            repo.getBonusHistory(from)
                .onStart {
                    if (!from.isCache() || repo.bonusData == null) {
                        _bonusLiveData.load(
                            offloadThread = true,
                            valueOnMainThread = false,
                            DataResult.Loading()
                        )
                    }
                }
                .map {
                    if (it.isSuccess) {
                        _bonusLiveData.load(
                            offloadThread = true,
                            valueOnMainThread = false,
                            dataResult = parseBonusDataResult(it)
                        )
                    } else {
                        // The code is taken from the result's error; when that is null or not an
                        // HttpException, the code is -1.
                        val errorCode = getErrorCode(it.error)
                        val ret = _bonusLiveData.filter(from, errorCode)
                        ret ?: kotlin.run {
                            val errorMsg = WalletImpl.getInstance().getEncodeErrorMsg("bonusDetail", errorCode)
                            _bonusLiveData.load(
                                offloadThread = true,
                                valueOnMainThread = false,
                                Throwable(it.error).toDataResult(errorMsg)
                            )
                        }
                    }
                }
                .catch {
                    // The exception path repeats the map-side filter check, then posts the wrapped
                    // throwable with the main-thread flags.
                    val errorCode = getErrorCode(it)
                    val ret = _bonusLiveData.filter(from, errorCode)
                    ret ?: kotlin.run {
                        val errorMsg = WalletImpl.getInstance().getEncodeErrorMsg("bonusDetail", errorCode)
                        _bonusLiveData.load(
                            offloadThread = false,
                            valueOnMainThread = true,
                            Throwable(it).toDataResult(errorMsg)
                        )
                    }
                }
                .collect()
        }
    }

    /**
     * Returns "" when the cached coin list is null or empty, or when position is at or beyond its
     * size; for example, with 3 items, position 3 gives "" and position 2 gives that item's
     * createTime passed through getYearMonth.
     */
    fun getCreateTime(position: Int): String {
        val result = repo.coinsData?.rechargeHistoryList
        if (result.isNullOrEmpty()) return ""
        if (position >= result.size) return ""
        return result[position].createTime.getYearMonth()
    }

    /**
     * Same pipeline, writing to pointsResultLiveData with "integralList" as the error-message key.
     */
    fun getPointsHistory(from: From) {
        viewModelScope.launch {
            repo.getPointsHistory(from)
                .onStart {
                    // The Loading decision here reads repo.coinsData.
                    if (!from.isCache() || repo.coinsData == null) {
                        _pointsLiveData.load(
                            offloadThread = true,
                            valueOnMainThread = false,
                            dataResult = DataResult.Loading()
                        )
                    }
                }
                .map {
                    if (it.isSuccess.not()) {
                        val errCode = getErrorCode(it.error)
                        val ret = _pointsLiveData.filter(from, errCode)
                        ret ?: kotlin.run {
                            val errorMsg = WalletImpl.getInstance().getEncodeErrorMsg("integralList", errCode)
                            _pointsLiveData.load(
                                offloadThread = true,
                                valueOnMainThread = false,
                                dataResult = Throwable(it.error).toDataResult(errorMsg)
                            )
                        }
                        // Ending the lambda here keeps a failed result from also reaching
                        // parsePointsDataResult below.
                        return@map
                    }
                    _pointsLiveData.load(
                        offloadThread = true,
                        valueOnMainThread = false,
                        dataResult = parsePointsDataResult(it)
                    )
                }
                .catch {
                    // Exceptions from the repo flow, onStart or map are mapped to a code and
                    // filtered before any error is posted.
                    val errCode = getErrorCode(it)
                    val ret = _pointsLiveData.filter(from, errCode)
                    ret ?: kotlin.run {
                        val errorMsg = WalletImpl.getInstance().getEncodeErrorMsg("integralList", errCode)
                        _pointsLiveData.load(
                            offloadThread = false,
                            valueOnMainThread = true,
                            dataResult = Throwable(it).toDataResult(errorMsg)
                        )
                    }
                }.collect()
        }
    }

    /**
     * 请求积分过期接口
     */
    fun getPointsExpiredHistory(from: From) {
        // Same pipeline, writing to expiredPointsResultLiveData with "integralExpireList" as the
        // error-message key.
        viewModelScope.launch {
            repo.getPointsExpiredHistory(from)
                .onStart {
                    if (!from.isCache() || repo.expiredPointsData == null) {
                        _expiredPointsLiveData.load(
                            offloadThread = true,
                            valueOnMainThread = false,
                            dataResult = DataResult.Loading()
                        )
                    }
                }
                .map {
                    if (it.isSuccess.not()) {
                        val errCode = getErrorCode(it.error)
                        val ret = _expiredPointsLiveData.filter(from, errCode)
                        ret ?: kotlin.run {
                            val errorMsg = WalletImpl.getInstance().getEncodeErrorMsg("integralExpireList", errCode)
                            _expiredPointsLiveData.load(
                                offloadThread = true,
                                valueOnMainThread = false,
                                dataResult = Throwable(it.error).toDataResult(errorMsg)
                            )
                        }
                        // After the error branch, the lambda returns early so that
                        // parsePointsExpiredDataResult only sees successful results.
                        return@map
                    }
                    _expiredPointsLiveData.load(
                        offloadThread = true,
                        valueOnMainThread = false,
                        dataResult = parsePointsExpiredDataResult(it)
                    )
                }
                .catch {
                    // Mirrors the map-side failure handling, but posts with offloadThread false
                    // and valueOnMainThread true.
                    val errCode = getErrorCode(it)
                    val ret = _expiredPointsLiveData.filter(from, errCode)
                    ret ?: kotlin.run {
                        val errorMsg = WalletImpl.getInstance().getEncodeErrorMsg("integralExpireList", errCode)
                        _expiredPointsLiveData.load(
                            offloadThread = false,
                            valueOnMainThread = true,
                            dataResult = Throwable(it).toDataResult(errorMsg)
                        )
                    }
                }
                .collect()
        }
    }

}
