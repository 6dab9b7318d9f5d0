/*
 * Keeps one MAX interstitial wrapper per code ID in a process-wide map. The fetcher writes it on
 * each load and reads it in its pre-load check.
 */
package com.cy.sdk.max.normalinterstitial

import android.app.Activity
import com.applovin.mediation.ads.MaxInterstitialAd
import com.cy.library.logger.ADLog
import java.util.concurrent.ConcurrentHashMap

object MaxNormalInterstitialManager {

    private const val TAG = "MaxNormalInterstitialManager"

    class MaxInterstitialAdWrapper(
        val maxAd: MaxInterstitialAd
    ) {
        @Volatile
        var isLoading: Boolean = false

        @Volatile
        var isShowing: Boolean = false

        @Volatile
        var isLoaded: Boolean = false
    }

    private val interstitialMap = ConcurrentHashMap<String, MaxInterstitialAdWrapper>()

    /**
     * Both methods lock this object, so a lookup never interleaves with a create.
     */
    @Synchronized
    fun createMaxInterstitialWrapper(
        codeId: String,
        activity: Activity
    ): MaxInterstitialAdWrapper {
        val maxRewardAdWrapper = MaxInterstitialAdWrapper(
            MaxInterstitialAd(codeId, activity)
        )
        // Overwrites any earlier wrapper for the code ID without destroying its ad. Any cleanup
        // happens in the fetcher's check, before this call.
        interstitialMap[codeId] = maxRewardAdWrapper
        ADLog.i(TAG, "createMaxInterstitialWrapper:$maxRewardAdWrapper, codeId:$codeId")
        return maxRewardAdWrapper
    }

    @Synchronized
    fun getMaxInterstitialWrapper(codeId: String): MaxInterstitialAdWrapper? {
        val maxRewardAdWrapper = interstitialMap[codeId]
        ADLog.i(TAG, "getMaxInterstitialWrapper:$maxRewardAdWrapper, codeId:$codeId")
        return maxRewardAdWrapper
    }
}
