/*
 * Fetches the sign-in reward with a POST on the IO dispatcher and can pair it with an entry
 * strategy fetched at the same time. A shared flag drops overlapping reward requests, and failures
 * or skipped calls yield null.
 */
package com.torbedor.readnovel.wallet.impl.manager

import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.readnovel.wallet.api.model.SignSubRewardNet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object SignSubRewardManager {
    private const val TAG = "SignSubRewardManager"
    @Volatile
    var isLoading = false;
    internal var httpUrl = "${http().getHostPath()}/welfare/open/sign/in";

    /**
     * 请求签到奖励数据
     */
    suspend fun loadSignSubReward(): SignSubRewardNet? = withContext(Dispatchers.IO) {
        // Check and set happen under one lock, so two concurrent callers cannot both see false;
        // the second returns null at once.
        val busy = synchronized(SignSubRewardManager) {
            if (isLoading) true else { isLoading = true; false }
        }
        if (busy){
            null
        }else{
            try {
                val taskResult: Result<SignSubRewardNet> = runCatching {
                    httpGeneric<SignSubRewardNet>(httpUrl) { setMethod(Method.POST) }.getOrThrow()
                }
                taskResult.getOrNull()
            }catch (e: Throwable){
                ILog.e(TAG, "loadSubWelfareReward failed", e)
                null
            }finally {
                // Cleared in finally so a failed request cannot leave the flag stuck; only the
                // caller that set it gets here.
                isLoading = false
            }
        }
    }

    /**
     * 并行拉取签到奖励和入口策略。
     */
    suspend fun loadSignSubRewardWithStrategy(): SignInWithStrategyResult = coroutineScope {
        // Both requests start before either await, so the wait is roughly the slower one.
        val reward = async { loadSignSubReward() }
        val strategy = async { SignRewardEntryStrategyManager.loadStrategy() }
        SignInWithStrategyResult(reward.await(), strategy.await())
    }

    data class SignInWithStrategyResult(
        val reward: SignSubRewardNet?,
        val strategy: SignRewardEntryStrategy?,
    )

}
