/*
 * Holds the ads for one position in a TreeSet ordered by AdComparator, and every public operation
 * is synchronized on the pool. Most operations first purge ads whose isInvalidBySelf reports them
 * expired, and each purged ad is reported. getAd runs a pipeline: empty check, purge, type and
 * readiness filter, take the first count ads, stamp exposePos and extra params, remove the
 * winners, purge again. Each stage that ends empty returns its own CYError code. The peek methods
 * return the first match without removing it, and equality and hash depend only on adPos.
 */
package com.cy.business.ad_core.cache

import android.os.SystemClock
import com.cy.business.ad_core.cache.sorter.AdComparator
import com.cy.common.base.bean.AdResult
import com.cy.common.base.cache.IAdCachePool
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.tech.TechEventManager
import com.cy.library.logger.ADLog
import com.cy.library.util.hashCodeHexFormat
import com.cy.library.util.removeIfAndLog
import java.util.TreeSet

data class AdCachePool(val adPos: String) : IAdCachePool {

    private val TAG = "AdCachePool#${adPos}@${this.hashCodeHexFormat()}"

    /**
     * TreeSet decides identity through AdComparator, so two ads it ranks as equal count as one
     * element: addAll keeps only one of them, and remove/contains match by that comparison.
     */
    private var cacheList: TreeSet<IAdEntity> = sortedSetOf(AdComparator())

    /**
     * 移除无效的广告
     */
    private fun removeInvalidCacheAd() {
        SystemClock.elapsedRealtime()
        // The predicate returns the expired flag, so only expired ads are dropped. Expiry is
        // reported through the reporter and a tech event inside the predicate, and onRemove adds a
        // log and a separate cache_check_expired event.
        cacheList.removeIfAndLog(remove = { ad ->
            val (expired, error) = ad.isInvalidBySelf()
            if (expired) {
                CoreFactory.reporter?.reportAdExpired(ad)
                TechEventManager.reportByPos(adPos, "cache_bid_fail_isInvalidBySelf", EventMsg(
                    "TAG" to TAG,
                    "ad" to IAdEntity.adLogger(ad),
                    "reason" to error?.message
                ).toString())
            }
            expired
        }, onRemove = { adEntity ->
            ADLog.i(TAG, "removeInvalidCacheAd   移除无效的广告${IAdEntity.adLogger(adEntity)}")
            TechEventManager.reportByPos(adPos, "cache_check_expired", EventMsg(
                "TAG" to TAG,
                "ad" to IAdEntity.adLogger(adEntity)
            ).toString())
        })
    }

    private fun <T : IAdEntity> take(typeList: List<T>, count: Int): List<T> {
        // Keeps the first count ads in comparator order; if fewer are available all are returned,
        // so 3 ready ads with count 5 gives 3.
        return typeList.take(count).also { list ->
            TechEventManager.reportByPos(adPos, "cache_take", EventMsg(
                "TAG" to TAG,
                "size" to list.size.toString(),
                "count" to count.toString()
            ).toString())
        }
    }

    private fun <T : IAdEntity> typeFilter(type: Class<*>?): List<T> {
        return mutableListOf<IAdEntity>().apply {
            cacheList.forEach { ad ->
                if (type?.isAssignableFrom(ad.javaClass) == true && ad.isAdReady()) {
                    add(ad)
                }
            }
        }.apply {
            TechEventManager.reportByPos(adPos, "cache_type_filter", EventMsg(
                "TAG" to TAG,
                "type" to type.toString(),
                "size" to this.size.toString()
            ).toString())
        } as List<T>
    }

    /**
     * 清空缓存池
     */
    @Synchronized
    override fun cleanCache() {
        ADLog.i(TAG, "cleanCache")
        cacheList.clear()
    }

    override fun equals(other: Any?): Boolean {
        other ?: return false
        if (this === other) return true
        if (other !is AdCachePool) return false
        if (adPos != other.adPos) return false
        return true
    }

    /**
     * 竞价，赢得广告
     */
    @Synchronized
    override fun <T : IAdEntity> getAd(exposePos: String?, type: Class<*>?, count: Int, bidExtraParam: Map<String, Any?>?): AdResult<T>? {
        ADLog.i(TAG, "get ad: type -> $type, pool size:${cacheList.size}")
        TechEventManager.reportByPos(exposePos, "cache_bid_start", EventMsg(
            "TAG" to TAG,
            "type" to type.toString(),
            "count" to count.toString()
        ).toString())
        // Checked before the purge so an empty pool reports CachePoolIsEmpty rather than
        // PoolEmptyAfterRemoveInvalid.
        if (cacheList.isEmpty()) {
            return AdResult(null, CYError.Load.CachePoolIsEmpty)
        }
        this@AdCachePool.removeInvalidCacheAd()
        if (cacheList.isEmpty()) {
            return AdResult(null, CYError.Load.PoolEmptyAfterRemoveInvalid)
        }
        val typeList = typeFilter<T>(type)
        if (typeList.isEmpty()) {
            ADLog.e(TAG, "AdCachePool#getAd   typeList is empty")
            return AdResult(null, CYError.Load.PoolEmptyAfterTypeFilter)
        }
        val win = take(typeList, count)
        // win is empty here only when count is 0, which gives PoolEmptyAfterTake; a negative count
        // makes take throw instead.
        if (win.isNullOrEmpty()) {
            ADLog.e(TAG, "AdCachePool#getAd   win is empty")
            return AdResult(null, CYError.Load.PoolEmptyAfterTake)
        } else {
            win.forEach {
                it.exposePos = exposePos
            }
            win.forEach {
                // Entries with null values are dropped before the map is passed on, so each ad
                // receives only non-null extra params.
                bidExtraParam?.let { params -> it.updateReportExtraParam(params.filterValues { v -> v != null }.mapValues { e -> e.value!! }) }
            }
            // Winners leave the pool so a later getAd cannot hand out the same ads again.
            cacheList.removeIfAndLog({ item ->
                win.contains(item)
            })
            this@AdCachePool.removeInvalidCacheAd()
            cacheList.forEach { ad ->
                ADLog.i(TAG, "getAd   池子剩余的广告: ${IAdEntity.adLogger(ad)}")
            }
            TechEventManager.reportByPos(exposePos, "cache_bid_win", EventMsg(
                "TAG" to TAG,
                "size" to "返回数量: ${win.size}"
            ).toString())
            return AdResult(win, CYError.Load.Success)
        }
    }

    @Synchronized
    override fun getAdCacheCount(): Int {
        this@AdCachePool.removeInvalidCacheAd()
        return cacheList.size
    }

    override fun hashCode(): Int = adPos.hashCode()

    @Synchronized
    override fun <T : IAdEntity> peekAd(type: Class<*>?, platform: String?): T? {
        this@AdCachePool.removeInvalidCacheAd()
        // Purges expired ads first but leaves the returned ad in the pool, so repeated peeks
        // return the same ad until it is taken or removed.
        return typeFilter<T>(type, platform).firstOrNull().also {
            ADLog.i(TAG, "peekAd type:$type, platform:$platform, hit:${it != null}")
        }
    }

    /**
     * 偷看广告（不执行 removeInvalidCacheAd）
     */
    @Synchronized
    override fun <T : IAdEntity> peekAdWithoutInvalidCheck(type: Class<*>?, platform: String?): T? {
        return typeFilter<T>(type, platform).firstOrNull().also {
            ADLog.i(TAG, "peekAdWithoutInvalidCheck type:$type, platform:$platform, hit:${it != null}")
        }
    }

    /**
     * 广告放进缓存池
     */
    @Synchronized
    override fun putAd(adList: List<IAdEntity>): Boolean {
        ADLog.i(TAG, "putAd   adList.size():${adList.size}")
        // One timestamp, read before the purge, is stamped on the whole batch, so every ad in one
        // putAd call shares the same enter time.
        val enterTimeStamp = SystemClock.elapsedRealtime()
        this@AdCachePool.removeInvalidCacheAd()
        adList.forEach {
            it.enterPoolTimeStamp = enterTimeStamp
            ADLog.i(TAG, "putAd   ad:\n ${IAdEntity.adLogger(it)}")
        }
        // Always returns true, even when the comparator merges some incoming ads into existing
        // entries.
        cacheList.addAll(adList)
        ADLog.i(TAG, "putAd    finish,pool now size:${cacheList.size}, new size:${adList.size}")
        return true
    }

    @Synchronized
    override fun removeAd(ad: IAdEntity): Boolean {
        val removed = cacheList.remove(ad)
        ADLog.i(TAG, "removeAd removed:$removed, ad:${if (removed) IAdEntity.adLogger(ad) else ad.uniqueId}")
        // The extra purge runs only after a successful removal, so a miss leaves the pool
        // untouched.
        if (removed) {
            removeInvalidCacheAd()
        }
        return removed
    }

    @Synchronized
    override fun getAdCacheCount(platform: String?): Int {
        removeInvalidCacheAd()
        // A null or empty platform counts every remaining ad, and any other value is matched
        // case-insensitively; unlike typeFilter, this count ignores type and isAdReady.
        return if (platform.isNullOrEmpty()) {
            cacheList.size
        } else {
            cacheList.count { it.adPlatform.equals(platform, ignoreCase = true) }
        }
    }

    private fun <T : IAdEntity> typeFilter(type: Class<*>?, platform: String?): List<T> {
        // A blank platform keeps every typed, ready ad; otherwise adPlatform must match ignoring
        // case.
        return typeFilter<T>(type).filter { platform.isNullOrBlank() || it.adPlatform.equals(platform, ignoreCase = true) }
    }
}
