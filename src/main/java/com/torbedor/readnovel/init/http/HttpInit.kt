package com.torbedor.readnovel.init.http

import android.app.Application
import com.torbedor.app.net.api.HttpFetcher
import com.torbedor.readnovel.http.impl.HttpDnsManager
import com.torbedor.readnovel.main.api.IMain
import okhttp3.Dns

/**
 * 网络初始化: every request is signed by the main provider (X-AppId, X-SIG-* headers over its body,
 * query, path and time), and host names are resolved by HTTP DNS first, then by the system.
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
        HttpFetcher.client = HttpFetcher.client.newBuilder()
            .dns(object : Dns {
                override fun lookup(hostname: String) =
                    HttpDnsManager.resolve(hostname)?.takeIf { it.isNotEmpty() } ?: Dns.SYSTEM.lookup(hostname)
            })
            .build()
        initialized = true
    }
}
