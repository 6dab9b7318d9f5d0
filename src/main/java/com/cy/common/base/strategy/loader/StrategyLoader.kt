/*
 * Requests the ad strategy on the IO pool, sending the caller's origin, platform, flavor and
 * today's MAX reward price. It passes the answer's body to the strategy manager and reports the
 * outcome on the main thread. Any exception in the request or in parsing counts as a failure.
 */
package com.cy.common.base.strategy.loader

import com.cy.common.base.context.SDKContext
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.util.IOThreadPool
import com.cy.common.base.util.MainThreadQueue
import com.cy.common.base.util.URL
import com.cy.library.logger.ADLog
import com.cy.library.net.bean.NetResult
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.httpFetcher

/**
 * Fetches the ad strategy from the server and hands it to the strategy manager.
 */
class StrategyLoader {
    companion object {
        private const val TAG = "StrategyLoader"
    }

    fun loadStrategy(from: String?, loadListener: IStrategyLoadListener?) {
        IOThreadPool.postSuspend {
            val controller = SDKContext.getCYCustomController()
            val success = runCatching {
                val response = httpFetcher().fetch {
                    url = URL.adStrategyUrl
                    method = Method.GET
                    // The price is -9977 until one was stored today.
                    params = mutableMapOf(
                        "from" to (from ?: ""),
                        "platform_id" to (controller.platformId ?: ""),
                        "app_flavor" to (controller.appFlavor ?: ""),
                        "max_reward_first_price" to StrategyLoaderDailySP.todayMAXRewardFirstPrice.toString(),
                    )
                }
                val result = NetResult(response.body.string())
                ADLog.i(TAG, "loadStrategy from:$from, result:$result")
                // False when the answer has no body or no strategy manager exists; otherwise
                // update decides whether the body was taken.
                result.data?.let { CoreFactory.getStrategyManager()?.update(it) } ?: false
            }.onFailure { ADLog.e(TAG, "loadStrategy from:$from failed: $it") }.getOrDefault(false)
            // The controller is told only on success, and before the listener; the listener hears
            // every outcome.
            MainThreadQueue.post {
                if (success) controller.onStrategyLoaded(from)
                loadListener?.onStrategyLoaded(from, success)
            }
        }
    }
}
