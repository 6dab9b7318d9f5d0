/*
 * Lists the ad networks the SDK knows, each with a platform string and a version string, and maps
 * the alias "max" to the AppLovin platform name.
 */
package com.cy.common.base.constant

enum class SDK(
    val platform: String,
    val version: String
) {

    CY("cy", "12938721"),
    AdMob("admob", "12938721"),
    MAX("applovin", "12938721"),
    Tapjoy("tapjoy", "12938721");

    companion object {
        /**
         * "MAX" or "max" gives "applovin", and any other input comes back unchanged, case
         * included.
         */
        fun normalizePlatform(platform: String): String {
            if (platform.equals("max", ignoreCase = true)) {
                return MAX.platform;
            }
            return platform
        }
    }
}
