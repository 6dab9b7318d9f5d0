/*
 * Routes every cache operation for an ad position to an AdCachePool kept in poolMap, where
 * getOrCreate supplies a pool keyed by the resolved position the first time it is asked for.
 * Positions pass through unchanged except the Reward key, which goes to the "reward#bidding" pool
 * while RewardBiddingHelper reports bidding enabled. When bidding is off, reads still fall back to
 * that pool as long as it holds ads, but writes do not. getAd, the count methods, hasAdInCache and
 * removeAd all resolve in read mode through findAdCachePool, and only putAd resolves in write
 * mode.
 */
package com.cy.business.ad_core.cache

import com.cy.business.ad_core.rewardvideo.bidding.RewardBiddingHelper
import com.cy.common.base.bean.AdResult
import com.cy.common.base.cache.IAdCacheManager
import com.cy.common.base.cache.IAdCachePool
import com.cy.common.base.constant.CYError
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.event.EventMsg
import com.cy.common.base.tech.TechEventManager
import com.cy.library.autowired.api.Implementation
import com.cy.library.logger.ADLog
import com.cy.library.util.getOrCreate
import com.cy.library.util.hashCodeHexFormat

@Implementation
class AdCacheManagerImpl : IAdCacheManager {

    /**
     * Combines the class name with the instance hash in hex, so log lines from different manager
     * instances can be told apart.
     */
    val TAG: String by lazy {
        "${this.javaClass.simpleName}@${this.hashCodeHexFormat()}"
    }

    init {
        ADLog.i(TAG, "init")
    }

    /**
     * Keyed by the resolved position rather than the caller's adPos, so "reward" and
     * "reward#bidding" callers can share one pool; it is only read or changed under this object's
     * lock.
     */
    private val poolMap: MutableMap<String, IAdCachePool> = mutableMapOf()

    @Synchronized
    private fun findAdCachePoolInternal(adPos: String?, forWrite: Boolean): IAdCachePool? {
        // A null or blank position yields no pool, which callers turn into NoFindCachePool, a
        // count of 0 or false.
        if (adPos.isNullOrBlank()) {
            ADLog.i(TAG, "posToShareCachePool adPos.isNullOrBlank():${adPos}")
            return null
        }
        val realAdPos = resolveCachePoolAdPos(adPos, forWrite)
        // Example: adPos "reward" with bidding enabled gives realAdPos "reward#bidding", and that
        // pool is returned or created.
        return poolMap.getOrCreate(realAdPos) {
            AdCachePool(realAdPos)
        }.also {
            ADLog.i(TAG, "posToShareCachePool, adPos:$adPos, realAdPos:$realAdPos, forWrite:$forWrite, pool:$it")
        }
    }

    private fun hasPendingRewardBiddingCache(): Boolean {
        // Reads the map directly instead of calling getOrCreate, so this check never creates an
        // empty bidding pool.
        val bidPool = poolMap["reward#bidding"] ?: return false
        return bidPool.getAdCacheCount() > 0
    }

    private fun resolveCachePoolAdPos(adPos: String, forWrite: Boolean): String {
        if (adPos != AdMainType.Reward.key) {
            return adPos
        }
        if (RewardBiddingHelper.isRewardBiddingEnabled()) {
            return "reward#bidding"
        }
        // Example: bidding off with 2 ads left in "reward#bidding" means reads drain those first,
        // while putAd (forWrite true) stores new ads in the plain "reward" pool.
        if (!forWrite && hasPendingRewardBiddingCache()) {
            ADLog.i(TAG, "resolveCachePoolAdPos: reward 实验组已关闭，但 reward#bidding 仍有缓存，读取兜底到竞价缓存池")
            return "reward#bidding"
        }
        return adPos
    }

    @Synchronized
    override fun findAdCachePool(adPos: String?): IAdCachePool? {
        return findAdCachePoolInternal(adPos, false)
    }

    override fun <T : IAdEntity> getAd(
        requestPos: String?,
        exposePos: String?,
        adCount: Int?,
        type: Class<*>?,
        bidExtraParam: Map<String, Any?>?,
    ): AdResult<T>? {
        val cachePool = findAdCachePool(requestPos)
        if (cachePool == null) {
            TechEventManager.reportByPos(
                requestPos, "cache_bid_cancel", EventMsg(
                    "TAG" to TAG,
                    "reason" to "getAd 配置错误，没有对应的缓存池！"
                ).toString()
            )
            return AdResult(null, CYError.Load.NoFindCachePool)
        }
        // A blank exposePos falls back to requestPos and a null adCount becomes 1; for example
        // ("reward", "", null) asks the pool for 1 ad exposed at "reward".
        return cachePool.getAd(exposePos.takeIf { !it.isNullOrBlank() }
            ?: requestPos, type, adCount ?: 1, bidExtraParam)
    }

    override fun getAdCacheCount(adPos: String?): Int {
        ADLog.i(TAG, "getAdCacheCount adPos: $adPos")
        return findAdCachePool(adPos)?.getAdCacheCount() ?: 0
    }

    override fun hasAdInCache(adPos: String?, platform: String?): Boolean {
        val cachePool = findAdCachePool(adPos) ?: return false
        return cachePool.getAdCacheCount(platform) > 0
    }

    /**
     * 广告放进缓存池
     */
    override fun putAd(adPos: String, adList: List<IAdEntity>): Boolean {
        ADLog.i(TAG, "putAd adPos: $adPos, adList.size: ${adList.size}")
        // Write mode skips the read fallback, so new reward ads never land in the bidding pool
        // while bidding is off.
        val putResult = findAdCachePoolInternal(adPos, true)?.putAd(adList)
        TechEventManager.reportByPos(
            adPos, "put_cache_success", EventMsg(
                "TAG" to TAG
            ).toString()
        )
        // putResult is null only when adPos is blank, because no pool is resolved then.
        if (putResult != null) {
            return putResult
        } else {
            TechEventManager.reportByPos(
                adPos, "put_cache_fail", EventMsg(
                    "TAG" to TAG,
                    "reason" to "putAd 配置错误，没有对应的缓存池！"
                ).toString()
            )
            return false
        }
    }

    override fun removeAd(requestPos: String?, ad: IAdEntity): Boolean {
        val cachePool = findAdCachePool(requestPos) ?: return false
        return cachePool.removeAd(ad)
    }
}
