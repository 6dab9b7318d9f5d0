package com.torbedor.readnovel.account.impl.viewmodel.repo

import com.google.gson.annotations.SerializedName
import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.app.tech.trace.api.AbsTechTrace
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.model.AccountModel
import com.torbedor.readnovel.sdk.ext.AppConfig

/** The account a platform login answers with. */
typealias LoginData = AccountModel

/** The bind list endpoint's body. */
data class BindList(@SerializedName("list") private val list: List<IAccount.BindPlatform?>? = null) {
    fun getList(): List<IAccount.BindPlatform>? = list?.filterNotNull()
}

/** A request of [url] built by [block], for HttpFetcher.fetch. */
fun genericRequest(url: String, block: IHttpBuilder.() -> Unit): IHttpBuilder.() -> Unit = {
    setUrl(url)
    block()
}

/** Form bodies of the user endpoints: the account name ("usr") and the given fields, nulls left out. */
object UserPostBody {
    fun of(vararg fields: Pair<String, Any?>): MutableMap<String, String> {
        val body = mutableMapOf("usr" to account().name)
        fields.forEach { (key, value) -> if (value != null) body[key] = value.toString() }
        return body
    }
}

/** Keys of values the app caches. */
object CacheKey {
    const val KEY_GOOGLE_ADVERTISING_ID = "google_advertising_id"
}

/** A cached value: the Google advertising id the app keeps in its config. */
fun getFromCacheImpl(key: String, default: String): String = when (key) {
    CacheKey.KEY_GOOGLE_ADVERTISING_ID -> AppConfig.gaid?.takeIf { it.isNotBlank() } ?: default
    else -> default
}

/** How a login or bind reached the server: its position, type, result code and auth type. */
class UserTrustImpression(val position: String?, val type: String, val code: Int, val authType: String) :
    AbsTechTrace("task_rd_tech_login_trust") {
    fun register() = report()
}
