/*
 * Answers IHost queries with build values from BuildConfigProvider and the context from
 * AppContext, computing each property again on every read rather than caching it.
 */
package com.torbedor.readnovel.provider

import android.content.Context
import com.torbedor.app.host.api.IHost
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import app.runtime.AppContext

internal object Host : IHost {

    override val appNameSample: String
        get() = BuildConfigProvider.appName

    override val applicationContext: Context
        get() = AppContext.getContext() ?: throw Exception("检查是否执行 ContextUtils.init")

    override val isDebug: Boolean
        get() = BuildConfigProvider.debugWithLog()

    override fun updateUrlParams(params: MutableMap<String, String>) {

    }

    /**
     * Returns the same value as appNameSample.
     */
    override val appName: String get() = BuildConfigProvider.appName

    override val channelId: String get() = BuildConfigProvider.customerId

    override val versionCode: Int get() = BuildConfigProvider.versionCode.toInt()

    override val versionName: String get() = BuildConfigProvider.versionName

    /**
     * Fixed at 0.
     */
    override val innerVersion: Int get() = 0

    override val DG: Int get() = BuildConfigProvider.dgValue
}
