/*
 * Requests the display strategy for a keys string. The response is parsed into nested classes that
 * lead down to one flag, the short book bonus unlock switch. Any exception is logged and turned
 * into null, and a failed result also becomes null through getOrNull.
 */
package com.torbedor.readnovel.main.impl.repo

import com.google.gson.annotations.SerializedName
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric

/**
 * 运营策略请求 (/welfare/open/ad/strategy): the display strategies the server gives for the keys
 * asked; null when the request fails.
 */
object StrategyRepo {

    private const val TAG = "StrategyRepo"

    suspend fun fetchStrategies(keys: String): StrategyResponse? {
        return try {
            httpGeneric<StrategyResponse>(http().getHostPath() + "/welfare/open/ad/strategy") {
                // keys is sent unchanged as the single keys parameter.
                params = mutableMapOf("keys" to keys)
            }.getOrNull()
        } catch (e: Exception) {
            ILog.e(TAG, "fetchStrategies Exception", e)
            null
        }
    }

    /**
     * Every level is nullable with a null default, so a missing branch in the response stops the
     * chain at null.
     */
    data class StrategyResponse(
        @SerializedName("display_strategy")
        val displayStrategy: DisplayStrategy? = null,
    )

    data class DisplayStrategy(
        @SerializedName("short_book_bonus_unlock_strategy")
        val shortBookBonusUnlockStrategy: ShortBookBonusUnlockStrategy? = null,
    )

    data class ShortBookBonusUnlockStrategy(
        @SerializedName("short_book_bonus_unlock_conf")
        val shortBookBonusUnlockConf: ShortBookBonusUnlockConf? = null,
    )

    /**
     * switch defaults to false, so a missing field reads as off.
     */
    data class ShortBookBonusUnlockConf(
        @SerializedName("switch")
        val switch: Boolean = false,
    )
}
