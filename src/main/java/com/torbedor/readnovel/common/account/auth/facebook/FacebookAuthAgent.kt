/*
 * Signs the user in with Facebook Login and turns its callback into a suspend result. A token
 * gives code 0, an error gives code -2 with the error as message, and neither is taken as a cancel
 * with code -1. logout clears the Facebook login session.
 */
package com.torbedor.readnovel.common.account.auth.facebook

import androidx.fragment.app.FragmentActivity
import com.facebook.login.LoginManager
import com.torbedor.readnovel.common.account.auth.AuthResult
import com.torbedor.readnovel.common.account.auth.AuthType
import com.torbedor.readnovel.common.account.auth.IAuthAgent
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/** Sign-in with Facebook Login: the access token of the signed-in user. */
object FacebookAuthAgent : IAuthAgent {

    override fun getPlatform(): String = AuthType.FACEBOOK

    /**
     * The login is started on the main thread. The coroutine suspends until the callback resumes
     * it once with the outcome picked by the when below.
     */
    override suspend fun auth(activity: FragmentActivity): AuthResult = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { cont ->
            LoginManager.getInstance().logIn(activity, listOf("public_profile", "email")) { token, error ->
                cont.resume(
                    when {
                        // A token takes precedence: if one arrives, any error passed with it is
                        // ignored.
                        token != null -> AuthResult(AuthType.FACEBOOK, token, 0, "")
                        error != null -> AuthResult(AuthType.FACEBOOK, "", -2, error)
                        else -> AuthResult(AuthType.FACEBOOK, "", -1, "cancel")
                    }
                )
            }
        }
    }

    fun logout() {
        LoginManager.getInstance().logOut()
    }
}
