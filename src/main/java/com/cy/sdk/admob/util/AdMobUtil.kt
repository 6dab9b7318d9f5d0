package com.cy.sdk.admob.util

import android.os.SystemClock
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.constant.CYError
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.IAdEntity
import com.cy.library.logger.ADLog
import com.google.android.gms.ads.ResponseInfo

/**
 * What the AdMob ads share: where an ad came from and when it expires.
 */
object AdMobUtil {
    /** AdMob ads may be shown up to an hour after loading; 55 minutes leaves a margin (3 in debug). */
    private fun expireMillis() = (if (SDKContext.isDebug()) 3 else 55) * 60 * 1000L

    fun isExpired(tag: String, createTime: Long): CacheCheckResult {
        val cachedDuration = SystemClock.elapsedRealtime() - createTime
        if (cachedDuration > expireMillis()) {
            ADLog.i(tag, "ad expired, cached duration:$cachedDuration")
            return CacheCheckResult(true, CYError.create("admob_1", "admob广告超时>${expireMillis()}"))
        }
        return CacheCheckResult(false)
    }

    /** Records the network that filled [ad]. */
    fun setAdSource(tag: String, ad: IAdEntity, responseInfo: ResponseInfo?, from: String) {
        val adapter = responseInfo?.loadedAdapterResponseInfo ?: return
        ad.adSourceId = adapter.adSourceId
        ad.adSourceName = adapter.adSourceName
        ADLog.i(tag, "setAdSource from:$from, id:${ad.adSourceId}, name:${ad.adSourceName}")
    }

    fun logDetailedResponseInfo(responseInfo: ResponseInfo?, tag: String) {
        ADLog.i(tag, "responseInfo: $responseInfo")
    }
}
