package com.torbedor.readnovel.main.impl.manager

import androidx.lifecycle.MutableLiveData
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import org.json.JSONObject

/**
 * 消息未读数: fetched from the server, handed to the bottom tab badge and the Me page.
 */
object UnreadMessageManager {

    private const val TAG = "UnreadMessageManager"

    val unreadCount = MutableLiveData(0)

    /** A failed request keeps the last count. */
    suspend fun fetchUnreadCount() {
        try {
            val url = http().getHostPath() + "/user/open/message/unread_count"
            val result = httpGeneric<JSONObject>(url).getOrNull() ?: return
            unreadCount.fastUpdateValue(result.optInt("count", 0))
        } catch (e: Exception) {
            ILog.e(TAG, "fetchUnreadCount Exception", e)
        }
    }
}
