/*
 * WalletRepo loads the wallet summary, the wallet balance and five paged history lists from the
 * trade endpoints. Each history method returns a flow that runs on the IO dispatcher. That flow
 * sends a request whose last_rank cursor comes from that list's cached data, merges the new page
 * into the cache unless refreshing, and sets local descriptions on every record. It then emits the
 * merged result. Request failures surface through getOrThrow, to the caller for the suspend
 * methods and to the collector for the flows.
 */
package com.torbedor.readnovel.wallet.impl.model.repo

import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.wallet.api.model.MineWalletInfo
import com.torbedor.readnovel.wallet.impl.model.RechargeHistoryInfo
import com.torbedor.readnovel.wallet.impl.model.WalletBalanceInfo
import com.torbedor.readnovel.wallet.impl.model.add
import com.torbedor.readnovel.wallet.impl.model.plus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.resources.StringIds
import app.runtime.AppContext

/**
 * Paging state lives on the instance, so refresh and load-more calls for a list must go to the
 * same WalletRepo.
 */
class WalletRepo {

    companion object {
        const val TAG = "WalletRepo"

        /**
         * 获取bonus充值记录数据
         */
        const val PATH_BONUS_HISTORY = "/trade/open/bonus/recharge_list"

        /**
         * 获取coins充值记录数据
         */
        const val PATH_COINS_HISTORY = "/trade/open/order/record"

        /**
         * 获取expired充值记录数据
         */
        const val PATH_EXPIRED_HISTORY = "/trade/open/bonus/expired_list"

        /**
         * 获取钱包余额数据
         */
        const val PATH_WALLET_BALANCE = "/trade/open/user/balance"

        /**
         * 获取充值页面数据（我的钱包首页展示用）
         */
        const val PATH_MINE_WALLET = "/trade/open/user/mine"
    }

    /**
     * Each cache holds all pages loaded so far for one list, and its pageInfo.last_rank is the
     * cursor for the next page. It is public, so outside code can replace it or set it to null.
     */
    var bonusData: RechargeHistoryInfo? = null
    var coinsData: RechargeHistoryInfo? = null
    var expiredData: RechargeHistoryInfo? = null
    /**
     * Only getPointsHistory reads or writes this cache.
     */
    private var pointsData: RechargeHistoryInfo? = null
    var expiredPointsData: RechargeHistoryInfo? = null

    /**
     * 根据充值类型为每条记录设置本地描述文案
     */
    private fun changDataDesc(resultData: RechargeHistoryInfo) {
        // A null list leaves the data untouched. The caller passes the merged object, so records
        // from earlier pages are labelled again on every call.
        resultData.rechargeHistoryList?.let {
            for (item in it) {
                // Recharge type 36 gets its own text, and every other type, including unknown
                // ones, shares the default text.
                if (item.rechargeType == 36) {
                    item.localDesc = AppContext.getContext().getString(StringIds.rechargeType36Desc)
                } else {
                    item.localDesc = AppContext.getContext().getString(StringIds.rechargeDefaultDesc)
                }
            }
        }
    }

    /**
     * 获取钱包线上数据
     */
    suspend fun getMineWallet() : MineWalletInfo? = withContext(Dispatchers.IO) {
        // A parse failure is logged and turns into a null result instead of an exception. A failed
        // request is still rethrown by the trailing getOrThrow.
        http().get(
            "${http().getHostPath()}$PATH_MINE_WALLET",
        ).map {
            try {
                it.toBean<MineWalletInfo>(MineWalletInfo::class.java).getOrThrow()
            } catch (e : Exception){
                // An exception without a message is not logged, but the result is still null.
                e.message?.let {
                    ILog.w(TAG,it)
                }
                null
            }
        }.getOrThrow()
    }

    /**
     * 获取Bonus充值记录数据
     */
    suspend fun getBonusHistory(from : Loadable.From) = flow {
        ILog.i(TAG, "开始获取Bonus充值记录数据~")
        httpGeneric<RechargeHistoryInfo>(
            "${http().getHostPath()}$PATH_BONUS_HISTORY"
        ) {
            // A refresh sends an empty last_rank to get the first page. A load-more with no cache
            // yet also sends empty, so it fetches the first page too.
            val dataList = if (from.isRefresh) "" else bonusData?.pageInfo?.last_rank ?: ""
            params = mutableMapOf(
                "account_type" to "1",
                "last_rank" to dataList,
                "page_size" to "20"
            )
        }.getOrThrow().let { data ->
            ILog.i(TAG, "Bonus充值记录数据：$data")
            // Example: two cached pages plus a load-more page give one object holding all three.
            // On a refresh the old pages are dropped.
            val newData = if (from.isRefresh) data else bonusData?.plus(data) ?: data
            // The cache must be stored before emit, so that a load-more started by the collector
            // reads this page's cursor.
            bonusData = newData
            changDataDesc(newData)
            emit(newData)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 获取Coins充值记录数据
     */
    suspend fun getCoinsHistory(from : Loadable.From) = flow {
        ILog.i(TAG, "开始获取Coins充值记录数据~")
        httpGeneric<RechargeHistoryInfo>(
            "${http().getHostPath()}$PATH_COINS_HISTORY"
        ) {
            // This list is filtered by currency_type and trade_type instead of account_type.
            val dataList = if (from.isRefresh) "" else coinsData?.pageInfo?.last_rank ?: ""
            params = mutableMapOf(
                "currency_type" to "1",
                "trade_type" to "1",
                "last_rank" to dataList,
                "page_size" to "20"
            )
        }.getOrThrow().let { data ->
            ILog.i(TAG, "Coins充值记录数据：$data")
            val newData = if (from.isRefresh) data else coinsData?.plus(data) ?: data
            coinsData = newData
            changDataDesc(newData)
            emit(newData)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 获取Expired充值记录数据
     */
    suspend fun getExpiredHistory(from : Loadable.From) = flow {
        ILog.i(TAG, "开始获取Expired记录数据~")
        httpGeneric<RechargeHistoryInfo>(
            "${http().getHostPath()}$PATH_EXPIRED_HISTORY"
        ) {
            val dataList = if (from.isRefresh) "" else expiredData?.pageInfo?.last_rank ?: ""
            params = mutableMapOf(
                "account_type" to "1",
                "last_rank" to dataList,
                "page_size" to "20"
            )
        }.getOrThrow().let { data ->
            ILog.i(TAG, "Expired记录数据：$data")
            // Expired pages are merged with add, not plus, and the points expired list does the
            // same.
            val newData = if (from.isRefresh) data else expiredData?.add(data) ?: data
            expiredData = newData
            changDataDesc(newData)
            emit(newData)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 获取Points Expired充值记录数据
     */
    suspend fun getPointsExpiredHistory(from : Loadable.From) = flow {
        //获取Points Expired充值记录数据
        ILog.i(TAG, "开始获取Points Expired记录数据~")
        httpGeneric<RechargeHistoryInfo>(
            "${http().getHostPath()}$PATH_EXPIRED_HISTORY"
        ) {
            // Same endpoint as getExpiredHistory but with account_type 3. A separate cache keeps
            // the two cursors apart.
            val dataList = if (from.isRefresh) "" else expiredPointsData?.pageInfo?.last_rank ?: ""
            params = mutableMapOf(
                "account_type" to "3",
                "last_rank" to dataList,
                "page_size" to "20"
            )
        }.getOrThrow().let { data ->
            ILog.i(TAG, "Points Expired记录数据：$data")
            val newData = if (from.isRefresh) data else expiredPointsData?.add(data) ?: data
            expiredPointsData = newData
            changDataDesc(newData)
            emit(newData)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 获取Points充值记录数据
     */
    suspend fun getPointsHistory(from : Loadable.From) = flow {
        ILog.i(TAG, "开始获取Points充值记录数据~")
        // Points history reuses the bonus endpoint with account_type 3, and its cursor comes from
        // pointsData.
        httpGeneric<RechargeHistoryInfo>(
            "${http().getHostPath()}$PATH_BONUS_HISTORY"
        ) {
            val dataList = if (from.isRefresh) "" else pointsData?.pageInfo?.last_rank ?: ""
            params = mutableMapOf(
                "account_type" to "3",
                "last_rank" to dataList,
                "page_size" to "20"
            )
        }.getOrThrow().let { data ->
            ILog.i(TAG, "Points充值记录数据：$data")
            val newData = if (from.isRefresh) data else pointsData?.plus(data) ?: data
            pointsData = newData
            changDataDesc(newData)
            emit(newData)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 获取线上钱包余额接口
     */
    suspend fun getWalletBalance() : WalletBalanceInfo? = withContext(Dispatchers.IO){
        // Null and failure handling match getMineWallet: a parse error gives null, and a request
        // error is rethrown.
        http().get(
            "${http().getHostPath()}$PATH_WALLET_BALANCE",
        ).map {
            try {
                it.toBean<WalletBalanceInfo>(WalletBalanceInfo::class.java).getOrThrow()
            } catch (e : Exception){
                e.message?.let {
                    ILog.w(TAG,it)
                }
                null
            }
        }.getOrThrow()
    }


}
