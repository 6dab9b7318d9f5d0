package com.torbedor.readnovel.init.http

import android.app.Application
import com.torbedor.app.net.api.HttpFetcher
import com.torbedor.readnovel.main.api.IMain

/**
 * 网络初始化: every request is signed by the main provider (X-AppId, X-SIG-* headers over its body,
 * query, path and time).
 */
object HttpInit {

    @Volatile
    var initialized = false
        private set

    @Synchronized
    fun init(app: Application) {
        if (initialized) return
        HttpFetcher.signer = { path, query, body ->
            IMain.insOrNull()?.makeSignMap(path, query, body) ?: emptyMap()
        }
        initialized = true
    }
}
