/*
 * Signs the user in with Google and turns the sign-in callback into a suspend result. An id token
 * gives code 0, an error gives -2, and neither is treated as a cancel with -1. logout signs out of
 * Google through the given activity.
 */
package com.torbedor.readnovel.common.account.auth.google

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.torbedor.readnovel.common.account.auth.AuthResult
import com.torbedor.readnovel.common.account.auth.AuthType
import com.torbedor.readnovel.common.account.auth.IAuthAgent
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/** Sign-in with Google: the id token of the chosen Google account. */
object GoogleAuthAgent : IAuthAgent {

    override fun getPlatform(): String = AuthType.GOOGLE

    /**
     * Sign-in starts on the main thread and suspends until the callback resumes the coroutine
     * once.
     */
    override suspend fun auth(activity: FragmentActivity): AuthResult = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { cont ->
            GoogleSignIn.signIn(activity) { idToken, error ->
                cont.resume(
                    when {
                        // An id token wins over any error delivered with it.
                        idToken != null -> AuthResult(AuthType.GOOGLE, idToken, 0, "")
                        error != null -> AuthResult(AuthType.GOOGLE, "", -2, error)
                        else -> AuthResult(AuthType.GOOGLE, "", -1, "cancel")
                    }
                )
            }
        }
    }

    fun logout(activity: Activity) {
        GoogleSignIn.signOut(activity)
    }
}
