/*
 * Maps the ad-type strings used elsewhere to enum constants. Lookups go through a lazily built map
 * keyed by `key`, and any string with no match becomes UNKNOWN.
 */
package com.cy.common.base.constant.adtype

import com.cy.library.logger.ADLog

enum class AdMainType(val key: String) {
    UNKNOWN("未知"),
    Reward("reward"),
    Native("native"),
    Banner("banner"),
    Splash("splash"),
    Interstitial("insert_reward"),
    NormalInterstitial("interstitial"),
    IncentiveWall("incentive_wall");

    /**
     * Prints `key`, not the constant name, so Interstitial shows as (name='insert_reward').
     */
    override fun toString(): String = "(name='$key')"

    companion object{

        private const val MAIN_TAG = "AdType-Main"
        private val all by lazy {
            AdMainType.entries.toTypedArray().also {
                ADLog.i(MAIN_TAG, "values:$it")
            }
        }

        private val typeMap by lazy {
            // With 8 entries: 8 / 0.75 + 1 = 11.67, truncated to 11, then raised to the floor of
            // 16.
            val capacity = (all.size / 0.75f + 1.0f).toInt().coerceAtLeast(16)
            val map = LinkedHashMap<String ,AdMainType>(capacity)
            all.forEach {
                map[it.key] = it
            }
            map
        }

        /**
         * A null or unmatched string returns UNKNOWN. Every lookup is logged at error level,
         * whether it matched or not.
         */
        fun of(mainType: String?): AdMainType {
            return (typeMap[mainType] ?: UNKNOWN).also {
                ADLog.e(MAIN_TAG, "mainOf($mainType)->$it")
            }
        }
    }
}
