/*
 * Loads three kinds of consumption history (coins, bonus and points) from one repository and
 * publishes each kind's progress as loading, success or error results on its own LiveData. Every
 * fetch runs in the view model's coroutine scope and writes only to its own kind's LiveData, so
 * the three loads never overwrite each other. The view model also sends wallet click tracking
 * events and looks up a record's creation time in the repository's cached coin data.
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
import com.torbedor.base.api.Loadable
import com.torbedor.base.getClickContentEvent
import com.torbedor.readnovel.wallet.impl.model.ConsumptionHistoryItem
import com.torbedor.readnovel.wallet.impl.model.PageInfo
import com.torbedor.readnovel.wallet.impl.model.repo.ConsumptionRepo
import com.torbedor.readnovel.wallet.impl.util.getYearMonth

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

import org.json.JSONObject

class ConsumptionHistoryViewModel(application: Application = AppContext.getContext()) : ViewModelBase(application) {

    private val repo = ConsumptionRepo()

    private val _coinsMutableLiveData: MutableLiveData<DataResult<List<ConsumptionHistoryItem>>> = MutableLiveData()
    /**
     * The public property is the same MutableLiveData object as the private one, so observers
     * receive every value the fetch methods set.
     */
    val coinsDataResultLiveData: MutableLiveData<DataResult<List<ConsumptionHistoryItem>>> = _coinsMutableLiveData

    private val _bonusMutableLiveData: MutableLiveData<DataResult<List<ConsumptionHistoryItem>>> = MutableLiveData()
    val bonusDataResultLiveData: MutableLiveData<DataResult<List<ConsumptionHistoryItem>>> = _bonusMutableLiveData

    private val _pointsMutableLiveData: MutableLiveData<DataResult<List<ConsumptionHistoryItem>>> = MutableLiveData()
    val pointsDataResultLiveData: MutableLiveData<DataResult<List<ConsumptionHistoryItem>>> = _pointsMutableLiveData

    // HTTP errors carry their status code; anything else maps to -1
    private fun getErrorCode(throwable: Throwable): Int {
        if (throwable is HttpException) {
            return throwable.code
        }
        return -1
    }

    /**
     * A null pageInfo or a missing page number counts as 0, which gives false. For example, page 2
     * of 5 gives true, and page 5 of 5 gives false.
     */
    private fun hasMore(pageInfo: PageInfo?): Boolean {
        return (pageInfo?.currentPage ?: 0) < (pageInfo?.totalPage ?: 0)
    }

    // 上报事件
    fun clickEventTrack(trackView: View, bookId: String?, bookName: String?, position: String) {
        // If the view has no UI track attached, no event is sent.
        UITrack.getUiTrack(trackView)?.let {
            val event = getClickContentEvent("wallet")
            val params = JSONObject()
            with(params) {
                putIfAbsent("position", position)
                putIfAbsent("book_id", bookId)
                putIfAbsent("book_name", bookName)
            }
            it.doTrackEvent(event, params)
        }
    }

    // 获取币的使用记录
    fun getCoinsConsumptionHistory(from: Loadable.From) {
        viewModelScope.launch {
            // The onStart step publishes loading before the repository emits anything. The map
            // step is used only for its side effect of publishing success, and collect() drives
            // the flow. The catch step turns any upstream failure into an error result that
            // carries the same from value, so the observer can tell which kind of load failed.
            // Setting .value is allowed here because viewModelScope runs on the main dispatcher.
            repo.getCoinsConsumptionHistory(from)
                .onStart {
                    _coinsMutableLiveData.value = DataResult.loading(from)
                }
                .map {
                    _coinsMutableLiveData.value =
                        DataResult.success(it.consumptionHistoryList, from, hasMore(it.pageInfo))
                }
                .catch { e ->
                    _coinsMutableLiveData.value = DataResult.error(from, getErrorCode(e))
                }
                .collect()
        }
    }

    // 获取提币卷的使用记录
    fun getBonusConsumptionHistory(from: Loadable.From) {
        viewModelScope.launch {
            // Follows the same loading, success and error sequence as the coin fetch, but writes
            // only to the bonus LiveData.
            repo.getBonusConsumptionHistory(from)
                .onStart {
                    _bonusMutableLiveData.value = DataResult.loading(from)
                }
                .map {
                    _bonusMutableLiveData.value =
                        DataResult.success(it.consumptionHistoryList, from, hasMore(it.pageInfo))
                }
                .catch { e ->
                    _bonusMutableLiveData.value = DataResult.error(from, getErrorCode(e))
                }
                .collect()
        }
    }

    // 获取积分的使用记录
    fun getPointsConsumptionHistory(from: Loadable.From) {
        viewModelScope.launch {
            // Follows the same loading, success and error sequence as the coin fetch, but writes
            // only to the points LiveData.
            repo.getPointsConsumptionHistory(from)
                .onStart {
                    _pointsMutableLiveData.value = DataResult.loading(from)
                }
                .map {
                    _pointsMutableLiveData.value =
                        DataResult.success(it.consumptionHistoryList, from, hasMore(it.pageInfo))
                }
                .catch { e ->
                    _pointsMutableLiveData.value = DataResult.error(from, getErrorCode(e))
                }
                .collect()
        }
    }

    // 获取消费记录生成时间
    fun getCreateTime(position: Int): String? {
        // This method reads the repository's cached coins data, not the LiveData. It returns an
        // empty string when that list is null or empty, or when the position is past its end. For
        // example, with 3 cached records, position 3 returns "".
        if (repo.coinsData?.consumptionHistoryList.isNullOrEmpty()
            || position >= repo.coinsData!!.consumptionHistoryList!!.size) {
            return ""
        }
        // The raw createTime of the record at this position is passed through getYearMonth before
        // it is returned.
        return repo.coinsData!!.consumptionHistoryList!![position].createTime.getYearMonth()
    }
}
