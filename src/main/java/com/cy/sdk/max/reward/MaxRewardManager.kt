/*
 * Keeps one wrapper per code id in a concurrent map. Each wrapper holds the MaxRewardedAd from
 * getInstance, with volatile loading and loaded flags that the load listener updates from SDK
 * callbacks.
 */
package com.cy.sdk.max.reward

import com.applovin.mediation.ads.MaxRewardedAd
import com.cy.library.logger.ADLog
import java.util.concurrent.ConcurrentHashMap

/**
 * MAX keeps one rewarded ad per ad unit; this holds it with its load state.
 */
object MaxRewardManager {
    private const val TAG = "MaxRewardManager"

    class MaxRewardedAdWrapper(val maxAd: MaxRewardedAd) {
        @Volatile
        var isLoading: Boolean = false

        @Volatile
        var isLoaded: Boolean = false
    }

    private val rewardMap = ConcurrentHashMap<String, MaxRewardedAdWrapper>()

    @Synchronized
    fun createMaxRewardedAdWrapper(codeId: String): MaxRewardedAdWrapper {
        val wrapper = MaxRewardedAdWrapper(MaxRewardedAd.getInstance(codeId))
        // Creating again for the same code id replaces the stored wrapper.
        rewardMap[codeId] = wrapper
        ADLog.i(TAG, "createMaxRewardedAdWrapper:$wrapper, codeId:$codeId")
        return wrapper
    }

    /**
     * Null until a wrapper has been created for this code id.
     */
    fun getMaxRewardedWrapper(codeId: String): MaxRewardedAdWrapper? = rewardMap[codeId]
}
