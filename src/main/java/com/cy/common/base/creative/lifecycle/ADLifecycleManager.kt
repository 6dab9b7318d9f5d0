/*
 * Keeps in-memory counters keyed by event and ad kind; the three on* methods increment them,
 * getCount reads them, and both lock the same map.
 */
package com.cy.common.base.creative.lifecycle

import com.cy.common.base.creative.IAdEntity
import com.cy.library.logger.ADLog

/**
 * Counts the shows, clicks and rewards of ads per ad kind while the app runs.
 */
object ADLifecycleManager {
    private const val TAG = "ADLifecycleManager"
    private val counts = mutableMapOf<String, Int>()

    private fun count(event: String, ad: IAdEntity) {
        // A show of kind key k becomes "show#k", and getCount must build the same form.
        val key = "$event#${ad.adMainType.key}"
        // The count is read and written back under the lock, so concurrent events are not lost;
        // the first event yields 1.
        val n = synchronized(counts) { ((counts[key] ?: 0) + 1).also { counts[key] = it } }
        ADLog.i(TAG, "$key -> $n, ad:${ad.uniqueId}")
    }

    fun onAdShow(ad: IAdEntity) = count("show", ad)

    fun onAdClick(ad: IAdEntity) = count("click", ad)

    fun onAdReward(ad: IAdEntity) = count("reward", ad)

    fun getCount(event: String, adType: String): Int = synchronized(counts) { counts["$event#$adType"] ?: 0 }
}
