/*
 * Serves wallet figures to observers through LiveData kept in the companion object, so every
 * instance hands out the same holders. requestBalance starts request on a process-wide IO scope.
 * request fetches the balance, posts its six figures and then a refresh flag, and afterwards
 * fetches the mine wallet on its own. The recharge-user flag lives in WalletConfig: request can
 * only raise it to true, while setHistoryRechargeUser can set it either way.
 */
package com.torbedor.readnovel.wallet.impl

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.wallet.api.model.MineWalletInfo
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.dialog.WalletCountDownDialog
import com.torbedor.readnovel.wallet.impl.model.repo.WalletRepo
import com.torbedor.router.annotation.Route
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The user's wallet balance for every screen: coins, bonus, points and the points conversion
 * countdown from the balance call, the Me page's assets from the mine call.
 */
@Route(path = IWalletBalance.PATH)
class WalletBalanceProvider : IWalletBalance {

    override fun getReadCoin(): LiveData<Int> = readCoinData

    override fun getBonus(): LiveData<Int> = bonusData

    override fun getPoints(): LiveData<Int> = pointsData

    override fun getConversionTime(): LiveData<Long> = conversionTimeData

    override fun getMinPoints(): LiveData<Int> = minPointsData

    override fun getLastConversionBonus(): LiveData<Int> = lastConversionBonusData

    /**
     * Set only after a successful balance call and never posted false here; each success posts
     * true again, and LiveData notifies observers even though the value is unchanged.
     */
    override fun getRefreshBalance(): LiveData<Boolean> = refreshBalanceData

    override fun getMineWallet(): LiveData<MineWalletInfo> = mineWalletData

    override fun isRechargeUser(): Boolean = WalletConfig.isHistoryRechargeUser

    override fun havaSuccessRechargeRecord(): Boolean = WalletConfig.havaSuccessRechargeRecord

    override fun setHistoryRechargeUser(isRechargeUser: Boolean) {
        WalletConfig.isHistoryRechargeUser = isRechargeUser
    }

    override fun requestBalance() {
        // Returns at once, so overlapping calls run concurrently and whichever finishes last
        // leaves its values. SupervisorJob keeps one failed launch from cancelling the scope for
        // later ones.
        scope.launch { request() }
    }

    /** Fetches the balance and the mine assets and posts them; a failed call keeps the old values. */
    suspend fun request() {
        val repo = WalletRepo()
        // runCatching turns any exception into null, so a failure posts nothing, logs only the
        // message, and the mine call below still runs.
        runCatching { repo.getWalletBalance() }.onFailure { ILog.w(TAG, "balance: ${it.message}") }.getOrNull()?.let {
            readCoinData.postValue(it.readCoin)
            bonusData.postValue(it.bonus)
            pointsData.postValue(it.points)
            conversionTimeData.postValue(it.conversionTime)
            minPointsData.postValue(it.minPoints)
            lastConversionBonusData.postValue(it.lastConversionBonus)
            // Any value other than 1 leaves the stored flag as it was, so a user once marked true
            // stays true.
            if (it.isRechargeUser == 1) WalletConfig.isHistoryRechargeUser = true
            refreshBalanceData.postValue(true)
        }
        // Runs whether or not the balance call succeeded; its failures are dropped without
        // logging.
        runCatching { repo.getMineWallet() }.getOrNull()?.let { mineWalletData.postValue(it) }
    }

    override fun showWalletCountDownDialog(
        fragmentManager: FragmentManager,
        remainSeconds: Long,
        minPoints: Int,
        lastConversionBonus: Int,
        fromWeb: Boolean,
    ) {
        WalletCountDownDialog.show(fragmentManager, remainSeconds, minPoints, lastConversionBonus, fromWeb)
    }

    companion object {
        private const val TAG = "WalletBalanceProvider"
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        /**
         * Each holder is empty until its first post, so an observer added before any successful
         * request gets no callback.
         */
        private val readCoinData = MutableLiveData<Int>()
        private val bonusData = MutableLiveData<Int>()
        private val pointsData = MutableLiveData<Int>()
        private val conversionTimeData = MutableLiveData<Long>()
        private val minPointsData = MutableLiveData<Int>()
        private val lastConversionBonusData = MutableLiveData<Int>()
        private val refreshBalanceData = MutableLiveData<Boolean>()
        private val mineWalletData = MutableLiveData<MineWalletInfo>()
    }
}
