/*
 * Returns config for an ad unit. A fresh in-memory cache entry is served first; otherwise
 * ConfigRequests.fetchConfig is called up to three times, with 1 s and then 2 s pauses between
 * attempts. A success is cached per ad unit id. If every attempt fails, any stale entry is
 * returned, else null.
 */
package adapter.config

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import net.premiumads.sdk.adapter.PremiumAdsAdapter

internal object ConfigFetcher {

    /**
     * Indexed by attempt minus one, so attempt 1 waits 1000 ms and attempt 2 waits 2000 ms.
     */
    private val retryDelays = longArrayOf(1000L, 2000L)  // 1s, 2s
    private val cache = ConcurrentHashMap<String, CacheEntry>()

    suspend fun fetchWithRetry(adUnitId: String, context: Context): ConfigData? {
        // Check cache first
        val cached = cache[adUnitId]
        if (cached != null && !cached.isExpired()) {
            PremiumAdsAdapter.logDebug("Cache HIT for adunit: $adUnitId")
            return cached.data
        }

        // 3 attempts total (1 initial + 2 retries)
        for (attempt in 0..2) {
            if (attempt > 0) {
                delay(retryDelays[attempt - 1])
                PremiumAdsAdapter.logDebug("Retry attempt $attempt for adunit: $adUnitId")
            }

            val response = ConfigRequests.fetchConfig(adUnitId, context)
            // Only a success status with non-null data counts; any other response moves on to the
            // next attempt.
            if (response.status == "success" && response.data != null) {
                // Cache the result
                cache[adUnitId] = CacheEntry(response.data, System.currentTimeMillis())
                return response.data
            }
        }

        // Return expired cache if available
        if (cached != null) {
            PremiumAdsAdapter.logDebug("Using expired cache for adunit: $adUnitId")
            return cached.data
        }

        PremiumAdsAdapter.logDebug("Failed to get config for adunit: $adUnitId")
        return null
    }
}
