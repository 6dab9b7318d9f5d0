/*
 * Default lookup that implementers inherit: getPkgModeById scans GlobalSwitch.pkgModeConfig and
 * returns the mode of the first pair whose id matches, or an empty string when none does,
 * including a null id.
 */
package com.torbedor.readnovel.sdk.ext

interface IPkgModeConfig {
    companion object {
        const val MODE_VIP = "vip"

        const val FUN_ID_READER = "reader"//阅读
        const val FUN_ID_WALLET = "wallet"//钱包
        const val FUN_ID_REWARD = "welfare"//福利
        const val FUN_ID_CASHIER = "cashier"//任务
    }

    fun getPkgModeById(id: String?): String {
        GlobalSwitch.pkgModeConfig.forEach {
            if (it.first == id) return it.second
        }
        return ""
    }
}
