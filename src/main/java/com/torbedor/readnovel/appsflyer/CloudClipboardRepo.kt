/*
 * Stores a server-returned timestamp in a private SharedPreferences file and builds the request
 * map that carries client_time. The preferences handle is opened lazily through AppContext.context
 * on first use, so that context must be ready before any read or write.
 */
package com.torbedor.readnovel.appsflyer

import android.content.Context

import androidx.core.content.edit

import app.runtime.AppContext

import com.torbedor.app.log.api.ILog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CloudClipboardRepo {

    private const val TAG = "CloudClipboardRepo"
    private const val PREFS_NAME = "cloud_clipboard_prefs"

    // 接口路径
    private const val PATH_STARTUP_INFO = "/bookstore/open/book/startup_info"

    // SharedPreferences Keys
    private const val KEY_SERVER_CLIENT_TIME = "server_client_time" // 服务端返回的时间戳

    private val prefs by lazy {
        AppContext.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 构造请求 Map
     */
    fun buildParams(clientTime: Long): MutableMap<String, String> {
        return mutableMapOf(
            "client_time" to clientTime.toString()
        )
    }

    fun getServerClientTime(): Long {
        // Returns 0 when nothing has been saved yet.
        return prefs.getLong(KEY_SERVER_CLIENT_TIME, 0L)
    }

    fun saveServerClientTime(serverTime: Long) {
        // The edit block applies its change asynchronously by default, so the log below can run
        // before the value reaches disk.
        prefs.edit {
            putLong(KEY_SERVER_CLIENT_TIME, serverTime)
        }
        ILog.d(TAG, "保存服务端时间戳: $serverTime")
    }

    suspend fun getStartupInfo(): CloudClipboardData? {
        return withContext(Dispatchers.IO) {
            null
        }
    }
}
