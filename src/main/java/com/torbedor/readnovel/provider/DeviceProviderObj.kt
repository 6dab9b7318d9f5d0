/*
 * Supplies device and network facts (Android ID, mcc and mnc, screen size, SIM class and a
 * combined network/APN code) through IDevice, reading them through the application context that
 * getApp fetches from AppContext on each call. Telephony values are looked up again on every read,
 * while the two screen dimensions are computed once, lazily. paramP9 and paramP21 wrap the SIM
 * class and the combined network code with param. getNetAndApnType merges getApnType and
 * getNetType into one integer. getAndroidId, mcc, mnc, urlEncode and getNetAndApnType catch
 * failures and return an empty string, the input or a fixed code instead of throwing.
 */
package com.torbedor.readnovel.provider

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.torbedor.app.device.api.IDevice
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.param
import com.torbedor.permission.api.IPermissionManager
import java.net.URLEncoder
import app.runtime.AppContext

internal object DeviceProviderObj : IDevice {

    /**
     * Throws while AppContext holds no context, so every member that reaches it depends on that
     * context being set first; getAndroidId, mcc and mnc catch this and return an empty string.
     */
    private fun getApp() = AppContext.getContext() ?: throw Exception("检查是否执行 ContextUtils.init")

    /**
     * Leaves the given map untouched.
     */
    override fun updateUrlParams(params: MutableMap<String, String>) {}

    val paramP9: String
        get() {
            val manger = getTelephonyManager()
            // Without a telephony service the result is SIM_INVALID, the same value readSimType
            // gives for a SIM that is not ready.
            return param(if (manger != null) readSimType(manger) else SIM_INVALID)
        }

    @SuppressLint("HardwareIds")
    override fun getAndroidId(plaintext: Boolean): String = try {
        // The !! turns a null ID into an exception, which the catch maps to an empty string; the
        // plaintext flag is not read.
        Settings.Secure.getString(getApp().contentResolver, Settings.Secure.ANDROID_ID)!!
    } catch (exception: Exception) {
        exception.printStackTrace()
        ""
    }

    override val mcc: String
        get() = try {
            // Prefers the first three characters of the SIM operator code and only falls back to
            // the network operator when that is null or empty; for example "12345" gives "123",
            // and a code shorter than three characters is returned whole.
            val simOperator = getTelephonyManager()?.simOperator
            if (simOperator.isNullOrEmpty()) {
                (getTelephonyManager()?.networkOperator ?: "").takeIf { it.isNotEmpty() }?.let {
                    it.substring(0, minOf(3, it.length))
                }.orEmpty()
            }else  simOperator.take(3)
        } catch (exception: Exception) {
            ILog.e("", "getMcc Exception", exception)
            ""
        }

    override val mnc: String
        get() {
            return try {
                val simOperator = getTelephonyManager()?.simOperator
                if (simOperator.isNullOrEmpty()) {
                    // Takes the last two characters of the network operator, or the whole string
                    // when it is shorter, so "12345" gives "45" and "7" gives "7"; an empty
                    // operator yields an empty string.
                    val peek = (getTelephonyManager()?.networkOperator ?: "").takeIf { it.isNotEmpty() }

                    peek?.let {
                        val startSerial = if (it.length >= 2) {
                            it.length - 2
                        } else {
                            0
                        }
                        it.substring(startSerial, it.length)
                    }.orEmpty()
                } else simOperator.takeLast(2)
            } catch (exception: Exception) {
                ILog.e("", "getMnc Exception", exception)
                ""
            }
        }

    /**
     * Always empty, whatever plaintext is.
     */
    override fun getOaId(plaintext: Boolean): String {
        return ""
    }

    // 屏幕较短的一边，只计算一次
    override val displayWidth: Int by lazy {
        val dm = getApp().resources?.displayMetrics
        // Taking the smaller side makes the value independent of orientation: 1080x2400 and
        // 2400x1080 both give 1080, and missing display metrics give 0; being lazy, the first read
        // fixes it for the life of the process.
        dm?.run { widthPixels.coerceAtMost(heightPixels) } ?: 0
    }

    // 屏幕较长的一边，只计算一次
    override val displayHeight: Int by lazy {
        val dm = getApp().resources?.displayMetrics
        // The larger side, so both orientations of 1080x2400 give 2400.
        dm?.run { widthPixels.coerceAtLeast(heightPixels) } ?: 0
    }

    /**
     * Always empty, whatever plaintext is.
     */
    override fun getDeviceId(plaintext: Boolean): String {
        return ""
    }

    val paramP21: String get() = param(getNetAndApnType(getApp()))

    fun urlEncode(src: String): String = runCatching {
        // Every space is removed before encoding, so "a b" becomes "ab"; an empty input is
        // replaced by the literal "fff", and if encoding throws the unmodified src is returned.
        URLEncoder.encode(if (!TextUtils.isEmpty(src)) Regex(" ").replace(src, "") else "fff", "utf-8")
    }.getOrNull() ?: src

    private const val SIM_MOBILE = "0"
    private const val SIM_UNICOM = "1"
    private const val SIM_INVALID = "2"
    private const val SIM_TELECOM = "3"
    /**
     * Only a ready SIM with a non-empty operator code is classified; codes in the table map to a
     * SIM_* class, any other code is returned as it is, so callers may get either a one-character
     * class or a full operator code.
     */
    private fun readSimType(manger: TelephonyManager): String {
        if (manger.simState == TelephonyManager.SIM_STATE_READY) {
            val simOperator = manger.simOperator
            if (!TextUtils.isEmpty(simOperator)) {
                return when (simOperator) {
                    // MCC+MNC (mobile country code + mobile network code)
                    "46000", "46002", "46007"-> SIM_MOBILE
                    "46001" -> SIM_UNICOM
                    "46003", "46005", "46011" -> SIM_TELECOM
                    else -> simOperator!!
                }
            }
        }
        return SIM_INVALID
    }

    private fun getTelephonyManager(): TelephonyManager? {
        return getApp().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    }

    /**
     * Packs the APN code under the network code as apn + 100 * net; for example APN_TYPE_WIFI (3)
     * with a net code of 313 gives 31303, and any throw from either part gives APN_TYPE_UNKNOW
     * (99).
     */
    fun getNetAndApnType(
        context: Context,
    ): Int {
        return try {
            return getApnType(context) + 100 * getNetType(context)
        } catch (e: Throwable) {
            APN_TYPE_UNKNOW
        }
    }

    /**
     * Returns 0 when phone-state permission is reported as denied, the telephony service is
     * missing or the network type is unknown; when no permission manager instance exists the check
     * is skipped.
     */
    private fun getNetType(context: Context): Int {
        var netType = 0
        if (IPermissionManager.instOrNull()?.hasPhoneStatePermission(context) == false) return netType
        val tm =
            context
                .getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                ?: return netType
        val type = tm.networkType
        if (type == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            return netType
        }
        // Calls the hidden getNetworkClass method by reflection; if it is absent or fails, the
        // class stays 0, so type 13 with class 3 gives 13 + 300 = 313 and without the class just
        // 13.
        val c = tm.javaClass
        try {
            c.getDeclaredMethod(
                "getNetworkClass",
                Int::class.javaPrimitiveType
            ).invoke(tm, type)?.let {
                netType = (it as Int)
            }
        } catch (ignore: Exception) {
        }
        return type + netType * 100
    }

    private const val NET_TYPE_UNKNOW: Int = 0

    private const val APN_TYPE_CMWAP = 0
    private const val APN_TYPE_CMNET = 1
    private const val APN_TYPE_UNIWAP = 2
    private const val APN_TYPE_WIFI = 3
    private const val APN_TYPE_3G_CMWAP = 4
    private const val APN_TYPE_3G_CMNET = 5
    private const val APN_TYPE_4G_CMWAP = 6
    private const val APN_TYPE_4G_CMNET = 7
    private const val APN_TYPE_UNINET = 8
    private const val APN_TYPE_CTWAP = 9
    private const val APN_TYPE_CTNET = 10
    private const val APN_TYPE_CTLTE = 11
    private const val APN_TYPE_UNKNOW = 99

    private fun getApnType(
        context: Context,
        info: NetworkInfo? = null,
    ): Int {
        // APN_TYPE_CMNET is the starting value and is also what is returned when reading the
        // active network throws.
        var apnType = APN_TYPE_CMNET
        var networkInfo = info
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (networkInfo == null) {
            try {
                networkInfo = manager?.activeNetworkInfo
            } catch (exception: Exception) {
                return apnType
            }
        }
        if (networkInfo == null) {
            apnType = APN_TYPE_UNKNOW
            return apnType
        }
        // When the active network is not connected, the last connected mobile entry in
        // allNetworkInfo takes its place; if none exists, the check below returns APN_TYPE_UNKNOW.
        if (networkInfo.state != NetworkInfo.State.CONNECTED) {
            val networkInfos = manager?.allNetworkInfo
            if (networkInfos == null) {
                apnType = APN_TYPE_UNKNOW
                return apnType
            }
            for (i in networkInfos.indices) {
                if (networkInfos[i].state == NetworkInfo.State.CONNECTED &&
                    networkInfos[i].type == ConnectivityManager.TYPE_MOBILE
                ) {
                    networkInfo = networkInfos[i]
                }
            }
        }
        if (networkInfo == null || networkInfo.state != NetworkInfo.State.CONNECTED) {
            apnType = APN_TYPE_UNKNOW
            return apnType
        }
        // Wi-Fi gives APN_TYPE_WIFI; for mobile the lowercased extraInfo selects the code, with a
        // missing or unlisted name falling back to APN_TYPE_CMNET, and any other connection type
        // keeps the starting APN_TYPE_CMNET.
        if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
            apnType = APN_TYPE_WIFI
        } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
            var apn = networkInfo.extraInfo?.lowercase()
            if (apn == null) {
                apn = ""
            }
            apnType = when (apn) {
                "cmwap" -> APN_TYPE_CMWAP
                "cmnet" -> APN_TYPE_CMNET
                "uniwap" -> APN_TYPE_UNIWAP
                "3gwap" -> APN_TYPE_3G_CMWAP
                "3gnet" -> APN_TYPE_3G_CMNET
                "#777" -> APN_TYPE_CTNET
                "ctwap" -> APN_TYPE_CTWAP
                "ctnet" -> APN_TYPE_CTNET
                "ctlte" -> APN_TYPE_CTLTE
                "uninet" -> APN_TYPE_UNINET
                else -> APN_TYPE_CMNET
            }
        }

        return apnType
    }
}
