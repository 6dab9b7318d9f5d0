package com.torbedor.readnovel.account.impl

import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.app.net.api.Method
import com.torbedor.readnovel.account.api.model.UserStatusModel
import com.torbedor.readnovel.common.account.account
import java.lang.reflect.Type
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/** The Java type of [T] with its type arguments, null when it can't be told. */
@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> fetchType(): Type? = runCatching { typeOf<T>().javaType }.getOrNull()

/** The privilege request of the current user: a POST of the account name to [url]. */
class PrivilegeFetchRequest(private val url: String, private val handler: PrivilegeResponseHandler) : (IHttpBuilder) -> Unit {
    override fun invoke(builder: IHttpBuilder) {
        builder.setUrl(url)
        builder.setMethod(Method.POST)
        builder.setPostBody(mutableMapOf("usr" to account().name))
        handler.accept(builder)
    }
}

/** The answer the privilege request asks for: the common JSON envelope. */
object PrivilegeResponseHandler {
    fun accept(builder: IHttpBuilder) = builder.appendHeaders(mapOf("Accept" to "application/json"))
}

/** Tells the user-state observers that [account]'s state was loaded, while it is still the current account. */
internal fun loadUsrInfo(account: String) {
    if (account == account().name) UserStatus.userStates.postValue(UserStatusModel())
}

/** Loads the user's privileges (the worn avatar decoration among them). */
internal suspend fun loadUsrInfoStatus() {
    UserStatus.requestUserPrivilege()
}
