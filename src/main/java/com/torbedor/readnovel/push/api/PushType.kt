/*
 * Maps push type codes to entries; only CheckIn sets isRecommendedBook to false.
 */
package com.torbedor.readnovel.push.api

enum class PushType(val value: String, val isRecommendedBook: Boolean = true) {
    CompleteNotify("1"),
    UpdateNotify("2"),
    Push("3"),
    CheckIn("4", false),
    GetCoins("5"),
    BonusExpiredReminder("6");

    companion object {
        /**
         * Returns the first entry whose value equals the argument: "4" gives CheckIn, while null
         * or "7" gives null.
         */
        fun fromValue(value: String?): PushType? {
            return PushType.values().find { it.value == value }
        }
    }
}
