/*
 * Sends the current account's name as user_id and passes the returned state to AdFreeManager.save.
 * A null result is logged and returns early. Any exception is logged and swallowed, so callers
 * never see a failure.
 */
package com.torbedor.ad

import com.google.gson.annotations.SerializedName
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.router.api.insOrNull

/**
 * 免广告信息请求 (/welfare/open/ad/free/info): the user's ad-free period from the server, saved
 * through [AdFreeManager]. A failed request keeps what was saved before.
 */
object AdFreeRepo {

    private const val TAG = "AdFreeRepo"

    suspend fun fetchAndSave() {
        try {
            val userId = IAccount.PATH.insOrNull<IAccount>()?.name ?: ""
            val info = httpGenericOrNull<AdFreeInfo>(http().getHostPath() + "/welfare/open/ad/free/info") {
                params = mutableMapOf("user_id" to userId)
            }?.getOrNull()
            if (info == null) {
                ILog.w(TAG, "fetchAndSave failed, keep saved state")
                return
            }
            // Both values are saved as received, including when adFree is false.
            AdFreeManager.save(info.adFree, info.countdown)
        } catch (e: Exception) {
            ILog.e(TAG, "fetchAndSave Exception", e)
        }
    }

    data class AdFreeInfo(
        @SerializedName("ad_free")
        val adFree: Boolean = false,
        /** 免广告剩余时长（秒） */
        @SerializedName("countdown")
        val countdown: Long = 0L,
    )
}
