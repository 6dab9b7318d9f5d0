/*
 * Holds fetched config with its store time; isExpired becomes true once more than 300000 ms (five
 * minutes) have passed.
 */
package adapter.config

internal data class CacheEntry(
    val data: ConfigData,
    val timestamp: Long
) { fun isExpired(): Boolean = System.currentTimeMillis() - timestamp > 5 * 60 * 1000 }
