/*
 * Lets other modules open the debug settings screen through the router. instOrNull gives null when
 * no provider is registered at PATH.
 */
package com.torbedor.readnovel.debug.api

import android.content.Context
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * 调试设置；未注册提供者时为 null
 */
interface IDebugSettings : IProvider {

    companion object {
        const val PATH = "/main/debug/settings"

        fun instOrNull(): IDebugSettings? = insOrNull(IDebugSettings::class, PATH)
    }

    /**
     * 打开调试设置页
     */
    fun startDebugSettingActivity(context: Context)
}
