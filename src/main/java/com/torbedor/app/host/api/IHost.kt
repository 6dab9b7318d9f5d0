package com.torbedor.app.host.api

import android.content.Context
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/** The host app: its context, name, channel and version. The app registers one at [PATH]. */
interface IHost : IProvider {
    val appNameSample: String
    val applicationContext: Context
    val isDebug: Boolean

    /** Adds the host's own public URL parameters to [params]. */
    fun updateUrlParams(params: MutableMap<String, String>)
    val appName: String
    val channelId: String
    val versionCode: Int
    val versionName: String
    val innerVersion: Int
    val DG: Int

    companion object {
        const val PATH = "/main/host/host/"
    }
}

/** The registered host; throws when none is registered. */
fun host(): IHost = IHost.PATH.insOrNull<IHost>() ?: throw IllegalStateException("no IHost registered at ${IHost.PATH}")
