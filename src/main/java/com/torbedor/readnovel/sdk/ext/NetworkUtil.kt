/*
 * Classifies the current connection and fetches the advertising id. getNetType reads the
 * NetworkCapabilities of the active network: missing capabilities or no INTERNET capability give
 * TYPE_UNKNOWN, and a Wi-Fi transport gives TYPE_WIFI. Any other network goes to
 * getMobileNetTypeCompact, which maps the older NetworkInfo subtype to 2G through 5G. getGaid
 * returns the cached AppConfig.gaid when it is not blank; otherwise it queries AdvertisingIdClient
 * and stores a non-blank answer back into AppConfig.
 */
package com.torbedor.readnovel.sdk.ext

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import app.runtime.AppContext

object NetworkUtil {

    private fun getMobileNetTypeCompact(context: Context): NetworkType {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivityManager.activeNetworkInfo

        // This second check uses the older NetworkInfo, so it can still answer unknown after
        // getNetType saw an INTERNET capability.
        if (info == null || info.isConnected.not()) return NetworkType.TYPE_UNKNOWN

        return if (info.type == ConnectivityManager.TYPE_MOBILE) {
            when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS
                    , TelephonyManager.NETWORK_TYPE_EDGE
                    , TelephonyManager.NETWORK_TYPE_CDMA
                -> NetworkType.TYPE_2G

                TelephonyManager.NETWORK_TYPE_UMTS
                    , TelephonyManager.NETWORK_TYPE_HSDPA
                    , TelephonyManager.NETWORK_TYPE_HSUPA
                    , TelephonyManager.NETWORK_TYPE_HSPA
                -> NetworkType.TYPE_3G

                // EVDO variants, eHRPD and HSPA+ are counted as 4G alongside LTE.
                TelephonyManager.NETWORK_TYPE_EVDO_0
                    , TelephonyManager.NETWORK_TYPE_EVDO_A
                    , TelephonyManager.NETWORK_TYPE_EVDO_B
                    , TelephonyManager.NETWORK_TYPE_LTE
                    , TelephonyManager.NETWORK_TYPE_EHRPD
                    , TelephonyManager.NETWORK_TYPE_HSPAP
                -> NetworkType.TYPE_4G

                // NR maps to 5G, and any subtype not listed here falls to unknown.
                TelephonyManager.NETWORK_TYPE_NR -> NetworkType.TYPE_5G

                else -> NetworkType.TYPE_UNKNOWN
            }
        } else {
            // Non-mobile transports that are not Wi-Fi, such as ethernet, are reported as unknown.
            NetworkType.TYPE_UNKNOWN
        }
    }

    suspend fun getGaid(): String {
        var ret = AppConfig.gaid.orEmpty()
        if (ret.isNotBlank()) {
            return ret
        }
        // If the lookup throws, the method returns the cached value it already read, which is
        // blank at this point, so callers get a blank string on failure.
        ret = try {
            AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext()).id
        } catch (ignore: Exception) {
            return ret
        }.orEmpty()

        try {
            // Only a non-blank id that differs from the cache is written, so a blank lookup result
            // never overwrites AppConfig.gaid.
            if (ret.isNotBlank() && ret != AppConfig.gaid) {
                AppConfig.gaid = ret
            }
        } catch (ignore: Exception) {
        }
        return ret
    }

    private fun isCellular(capabilities: NetworkCapabilities): Boolean {
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    private fun isWifi(capabilities: NetworkCapabilities): Boolean {
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    private fun isNetConnected(capabilities: NetworkCapabilities): Boolean {
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private fun isNetValidated(capabilities: NetworkCapabilities): Boolean {
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    fun getNetType(ctx: Context): NetworkType {
        try {
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetwork
            val capabilities = cm.getNetworkCapabilities(activeNetwork)
            if (capabilities == null || isNetConnected(capabilities).not()) return NetworkType.TYPE_UNKNOWN
            if (isWifi(capabilities)) return NetworkType.TYPE_WIFI
            return getMobileNetTypeCompact(ctx)
        } catch (t: Exception) {
        }

        // Reached when anything above throws, for example a missing network-state permission, so
        // callers never see an exception.
        return NetworkType.TYPE_UNKNOWN
    }
}
