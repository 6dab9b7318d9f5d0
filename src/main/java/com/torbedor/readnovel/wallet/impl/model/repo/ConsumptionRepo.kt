/*
 * Fetches paged consumption history per currency as a cold flow run on the IO dispatcher. Each
 * getter binds the shared history builder to its currency type and its own cached field, so a
 * load-more reads its cursor from, and appends to, the result the previous call stored, while a
 * refresh starts over and replaces that cache.
 */
package com.torbedor.readnovel.wallet.impl.model.repo

import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.model.ConsumptionHistoryInfo
import com.torbedor.readnovel.wallet.impl.model.plus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Consumption records of coins, bonus and points: the order record with trade type 2 (spent),
 * one cached result per list for the next page's cursor, the first page kept in WalletConfig.
 */
class ConsumptionRepo {

    companion object {
        const val TAG = "ConsumptionRepo"

        const val PATH_CONSUMPTION_HISTORY = "/trade/open/order/record"
    }

    var coinsData: ConsumptionHistoryInfo? = null
    private var bonusData: ConsumptionHistoryInfo? = null
    private var pointsData: ConsumptionHistoryInfo? = null

    /**
     * The last_rank cursor is empty on a refresh or when nothing is cached; otherwise it is the
     * cached result's last_rank, so the next page continues where the stored pages end.
     */
    private fun history(from: Loadable.From, currencyType: String, cached: () -> ConsumptionHistoryInfo?, store: (ConsumptionHistoryInfo) -> Unit) = flow {
        ILog.i(TAG, "consumption history currency_type=$currencyType from=$from")
        // getOrThrow makes a failed request throw inside the flow, so nothing is stored or emitted
        // and the collector receives the error.
        val data = httpGeneric<ConsumptionHistoryInfo>("${http().getHostPath()}$PATH_CONSUMPTION_HISTORY") {
            params = mutableMapOf(
                "currency_type" to currencyType,
                "trade_type" to "2",
                "last_rank" to (if (from.isRefresh) "" else cached()?.pageInfo?.last_rank ?: ""),
                "page_size" to "20"
            )
        }.getOrThrow()
        // For a load-more, plus appends the new page to the cached pages and keeps the new page's
        // cursor; with no cache, the page stands alone.
        val newData = if (from.isRefresh) data else cached()?.plus(data) ?: data
        store(newData)
        emit(newData)
    }.flowOn(Dispatchers.IO)

    /**
     * Currency types are 1 coins, 2 bonus and 3 points. Only a refresh writes the first page to
     * WalletConfig; a load-more updates just the cached field.
     */
    suspend fun getCoinsConsumptionHistory(from: Loadable.From) =
        history(from, "1", { coinsData }) { coinsData = it; if (from.isRefresh) WalletConfig.usedCoins = it.consumptionHistoryList }

    suspend fun getBonusConsumptionHistory(from: Loadable.From) =
        history(from, "2", { bonusData }) { bonusData = it; if (from.isRefresh) WalletConfig.usedBonus = it.consumptionHistoryList }

    suspend fun getPointsConsumptionHistory(from: Loadable.From) =
        history(from, "3", { pointsData }) { pointsData = it; if (from.isRefresh) WalletConfig.usedPoints = it.consumptionHistoryList }
}
