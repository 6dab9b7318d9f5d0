// Server stand-in endpoints of the network part: A/B groups (ab), the analytics intake, and the
// request-signature check the other endpoints may use (the open settings are OpenSettingsEndpoints').
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.torbedor.security.JNISecurity
import java.util.Base64
import java.util.zip.CRC32

object NetworkEndpoints : Endpoints {

    const val CODE_UNKNOWN_APP = 40003
    const val CODE_BAD_SIGN = 40101
    const val CODE_BAD_PARAM = 40001

    override fun register(server: StubServer) {
        server.route("/bookstore/open/ab") { ab(server, it) }
        // Analytics intake (the settings' urlSensor/urlSensorSandbox point here).
        server.route("/sa") { request ->
            server.analytics.add(request.bodyText)
            StubResponse.ok(null)
        }
    }

    /**
     * Whether the request's X-SIG-Sign matches its content ("body&query&path&timestamp", body left
     * out when gzip-encoded) for some edition; null when the request carries no signature.
     */
    fun signatureValid(request: StubRequest): Boolean? {
        val sign = request.header("X-SIG-Sign") ?: return null
        val timestamp = request.header("X-SIG-Timestamp") ?: return false
        var body = if (request.header("Content-Encoding").equals("gzip", true)) "" else request.bodyText
        if (body == "{}") body = ""
        val query = request.query.entries.filter { it.value.isNotBlank() }.joinToString("&") { "${it.key}=${it.value}" }
        val content = "$body&$query&${request.path}&$timestamp".toByteArray()
        return JNISecurity.EDITION.values().any {
            Base64.getEncoder().encodeToString(JNISecurity.hash(it, content)) == sign
        }
    }

    /** Common checks of the business endpoints: a known app id (p29) and a valid signature if sent. */
    fun check(server: StubServer, request: StubRequest): StubResponse? {
        val known = server.data("app_init.json").asJsonObject["known_apps"].asJsonArray.map { it.asString }
        if (request.param("p29") !in known) return StubResponse.fail(CODE_UNKNOWN_APP, "unknown app ${request.param("p29")}")
        if (signatureValid(request) == false) return StubResponse.fail(CODE_BAD_SIGN, "signature mismatch")
        return null
    }

    /** Each known key gets a group fixed by the user (or device) and the key. */
    private fun ab(server: StubServer, request: StubRequest): StubResponse {
        check(server, request)?.let { return it }
        val keys = request.param("key").orEmpty().split(',').filter { it.isNotEmpty() }
        if (keys.isEmpty()) return StubResponse.fail(CODE_BAD_PARAM, "key is empty")
        AccountEndpoints.signOut(server, request)
        val who = request.param("usr")?.takeIf { it.isNotEmpty() } ?: request.param("p1").orEmpty()
        val experiments = server.data("ab.json").asJsonObject["experiments"].asJsonObject
        val list = JsonArray()
        keys.forEach { key ->
            val groups = experiments[key]?.asJsonArray ?: return@forEach
            val crc = CRC32().apply { update("$who:$key".toByteArray()) }.value
            list.add(JsonObject().apply {
                addProperty("key", key)
                addProperty("group", groups[(crc % groups.size()).toInt()].asString)
            })
        }
        return StubResponse.ok(list)
    }
}
