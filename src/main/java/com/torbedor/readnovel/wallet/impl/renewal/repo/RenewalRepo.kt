/*
 * Fetches cancel-VIP book recommendations by sending paging parameters to a fixed path on the HTTP
 * host. The parsed response is returned, or null when the request fails. The public entry point
 * moves the work onto the IO dispatcher.
 */
package com.torbedor.readnovel.wallet.impl.renewal.repo

import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RenewalRepo {

    private const val TAG = "RenewalRepo"
    private const val PATH_CANCEL_VIP_BOOK_RECOMMEND = "/bookstore/open/cancel_vip_book_recommend"
    const val TYPE_ALL = "all"
    const val TYPE_FEED = "feed"

    /**
     * Every request carries the put_user value from GlobalSwitch alongside the paging fields, and
     * pageSize is sent as its decimal string.
     */
    private fun buildParams(lastId: String, pageSize: Int, type: String): Map<String, String> {
        return mapOf(
            "last_id" to lastId,
            "page_size" to pageSize.toString(),
            "type" to type,
            "put_user" to GlobalSwitch.buildPutUserStringParam(),
        )
    }

    /** The cancel-VIP book recommendation; null when the request fails. */
    private suspend fun fetchRecommendBooks(lastId: String, pageSize: Int, type: String): RenewalBookResponse? =
        httpGenericOrNull<RenewalBookResponse>("${http().getHostPath()}$PATH_CANCEL_VIP_BOOK_RECOMMEND") {
            // The builder needs a mutable map, so the read-only map from buildParams is copied
            // into one.
            params = buildParams(lastId, pageSize, type).toMutableMap()
        }?.getOrNull()

    /**
     * Callers may suspend from any dispatcher, since the call runs on Dispatchers.IO and resumes
     * on the caller's context. TYPE_ALL and TYPE_FEED are the two defined type values.
     */
    suspend fun requestRecommendBooks(
        lastId: String = "",
        pageSize: Int = 20,
        type: String = TYPE_ALL,
    ): RenewalBookResponse? = withContext(Dispatchers.IO){
        fetchRecommendBooks(lastId, pageSize, type)
    }
}
