/*
 * Builds a signed config request URL for an ad unit and fetches the config on the IO dispatcher.
 * The URL builder gathers parameters and adds the OS API level and device model unless the consent
 * status is 1 with no stored consent string. It signs the key-sorted key=value concatenation with
 * HMAC-SHA256 and appends URL-encoded values to a fixed endpoint; buildConfigUrl only delegates.
 */
package adapter.config

import android.content.Context
import android.os.Build
import androidx.preference.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.premiumads.sdk.adapter.internal.ConfigFetchBlock

internal object ConfigRequests {

    fun buildSignedConfigUrl(adUnitId: String, context: Context): String {
        // LinkedHashMap keeps insertion order for the URL, while the signature is computed over a
        // sorted copy.
        val params = LinkedHashMap<String, String>()
        params["adunit_id"] = adUnitId
        params["platform"] = "android"
        params["adapter_version"] = "1.0.10"
        params[""] = (System.currentTimeMillis() / 1000).toString()

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val consentStatus = prefs.getInt("", 0)
        val consent = prefs.getString("", null)
        params[""] = consentStatus.toString()

        // A null or empty consent string is left out of both the signed string and the URL.
        if (!consent.isNullOrEmpty()) {
            params["consent"] = consent
        }

        if (consentStatus != 1 || !consent.isNullOrEmpty()) {
            params[buildString {
                append('o'); append('s'); append('_')
                append('v'); append('e'); append('r'); append('s')
                append('i'); append('o'); append('n')
            }] = Build.VERSION.SDK_INT.toString()
            params[buildString {
                append('d'); append('e'); append('v'); append('i')
                append('c'); append('e'); append('_'); append('m'); append('o')
                append('d'); append('e'); append('l')
            }] = Build.MODEL
        }

        // toSortedMap orders keys lexicographically, so adunit_id comes before platform regardless
        // of insertion order.
        val stringToSign = params.toSortedMap().entries.joinToString("") {
            ent -> "${ent.key}=${ent.value}"
        }

        // HMAC-SHA256 over the sorted parameters, keyed with the XOR-masked stored key
        val mac = javax.crypto.Mac.getInstance(
            buildString {
                append('H'); append('m'); append('a'); append('c')
                append('S'); append('H'); append('A'); append('2'); append('5'); append('6')
            }
        )
        // Key bytes come from XORing each of the first 37 stored characters with 0xA7, then
        // encoding the resulting string as UTF-8.
        val secretKey = javax.crypto.spec.SecretKeySpec(
            (0 until 37).map { i -> (ObfuscatedKeyStore.key[i].code xor 0xA7).toChar() }
                .joinToString("").toByteArray(),
            buildString {
                append('H'); append('m'); append('a'); append('c')
                append('S'); append('H'); append('A'); append('2'); append('5'); append('6')
            }
        )
        
        mac.init(secretKey)
        // Each MAC byte becomes two lowercase hex digits, so the 32-byte output yields 64
        // characters.
        val signature = mac.doFinal(stringToSign.toByteArray()).joinToString("") {
            byte -> "%02x".format(byte)
        }
        params[""] = signature

        val endpoint = "https://ads-config.example/get/config"
        return endpoint + '?' + params.entries.joinToString("") {
            entry -> "${entry.key}=${java.net.URLEncoder.encode(entry.value, "UTF-8")}"
        }
    }

    fun buildConfigUrl(adUnitId: String, context: Context): String = buildSignedConfigUrl(adUnitId, context)

    /**
     * Runs ConfigFetchBlock on Dispatchers.IO, suspending the caller until it returns the
     * response.
     */
    suspend fun fetchConfig(adUnitId: String, context: Context): ConfigResponse = withContext(Dispatchers.IO, ConfigFetchBlock(adUnitId, context))
}
