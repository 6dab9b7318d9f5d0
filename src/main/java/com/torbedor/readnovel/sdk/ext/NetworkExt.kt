/*
 * Reports whether the active network is connected or connecting, answering false when no
 * ConnectivityManager is available, there is no active network, or the query throws.
 */
package com.torbedor.readnovel.sdk.ext

import android.content.Context
import android.net.ConnectivityManager

private fun Context.getConnectivityManager() =
    getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

@Suppress("DEPRECATION")
fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager = applicationContext?.getConnectivityManager() ?: return false

    val status = try {
        connectivityManager.activeNetworkInfo?.isConnectedOrConnecting
    } catch (t: Throwable) {
        // Both a thrown error and a null result from a missing active network fall through to the
        // false return.
        null
    } ?: return false

    return status
}
