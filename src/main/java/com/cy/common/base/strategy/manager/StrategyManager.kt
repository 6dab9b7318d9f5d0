/*
 * Keeps the strategy JSON in memory and in SDKSP, reading it back lazily after a restart, and
 * answers lookups from its pos_strategy, request_strategy and sdk_app_info sections. update
 * replaces both copies. Every getter goes through current(), so a stored strategy is used even
 * before the first fetch of this run.
 */
package com.cy.common.base.strategy.manager

import com.cy.common.base.bean.strategy.request.RequestStrategy
import com.cy.common.base.constant.SDK
import com.cy.common.base.util.SDKSP
import com.cy.library.logger.ADLog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

/**
 * Holds the strategy JSON ({sdk_app_info, request_strategy, pos_strategy}) and keeps the last one
 * for the next start.
 */
class StrategyManager : IStrategyManager {
    companion object {
        private const val TAG = "StrategyManager"
        private const val KEY_STRATEGY = "ad_strategy_json"
        private const val KEY_DEFAULT = "default"
    }

    private val gson = Gson()

    @Volatile
    private var strategy: JsonObject? = null

    /**
     * Parses the stored text only when memory is empty; an absent or unparsable value leaves it
     * null, so the next call tries again.
     */
    private fun current(): JsonObject? {
        strategy?.let { return it }
        return SDKSP.getString(KEY_STRATEGY, null)?.let { parse(it) }?.also { strategy = it }
    }

    private fun parse(json: String): JsonObject? =
        runCatching { JsonParser.parseString(json).asJsonObject }.getOrNull()

    /** Takes a new strategy; false when [json] is no strategy object. */
    fun update(json: String): Boolean {
        // Malformed text returns before anything is stored, so the previous strategy stays in
        // place.
        val parsed = parse(json) ?: return false
        strategy = parsed
        SDKSP.setString(KEY_STRATEGY, json)
        ADLog.i(TAG, "update strategy: $json")
        return true
    }

    override fun <T> getPosStrategy(adPos: String, clazz: Class<T>): T? {
        val element = current()?.getAsJsonObject("pos_strategy")?.get(adPos) ?: return null
        return runCatching { gson.fromJson(element, clazz) }
            .onFailure { ADLog.e(TAG, "getPosStrategy $adPos: $it") }
            .getOrNull()
    }

    private fun requests(group: JsonObject?, adPos: String?): List<RequestStrategy>? {
        // A null position or a missing entry gives null instead of a list.
        val element = group?.get(adPos ?: return null) ?: return null
        return gson.fromJson(element, object : TypeToken<List<RequestStrategy>>() {}.type)
    }

    override fun getRequestStrategy(adPos: String?): List<RequestStrategy>? =
        requests(current()?.getAsJsonObject("request_strategy"), adPos)

    /**
     * The request list under "default" is copied with each adType set to adPos, keeping the stored
     * adType when adPos is null.
     */
    override fun getDefaultRequestStrategy(adPos: String?): List<RequestStrategy>? =
        requests(current()?.getAsJsonObject("request_strategy"), KEY_DEFAULT)
            ?.map { it.copy(adType = adPos ?: it.adType) }

    override fun getSDKAppInfo(adPlatform: String?): SDKAppInfo? {
        val list = current()?.get("sdk_app_info") ?: return null
        val infos: List<SDKAppInfo> = gson.fromJson(list, object : TypeToken<List<SDKAppInfo>>() {}.type)
        // The stored platform name goes through SDK.normalizePlatform first and is then compared
        // without regard to case.
        return infos.find { SDK.normalizePlatform(it.adPlatform).equals(adPlatform, ignoreCase = true) }
    }
}
