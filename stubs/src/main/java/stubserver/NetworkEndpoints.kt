// Server stand-in endpoints of the network part: open settings (app_init), A/B groups (ab), the
// analytics intake, and the request-signature check the other endpoints may use.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.torbedor.security.JNISecurity
import java.util.Base64
import java.util.zip.CRC32

object NetworkEndpoints : Endpoints {

    const val CODE_UNKNOWN_APP = 40003
    const val CODE_BAD_SIGN = 40101
    const val CODE_BAD_PARAM = 40001

    override fun register(server: StubServer) {
        server.route("/bookstore/open/app_init") { appInit(server, it) }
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

    private fun JsonElement?.byLanguage(language: String): JsonElement? {
        val obj = this as? JsonObject ?: return this
        return obj[language] ?: obj["en"]
    }

    private fun appInit(server: StubServer, request: StubRequest): StubResponse {
        check(server, request)?.let { return it }
        val data = server.data("app_init.json").asJsonObject
        val language = request.param("p36")?.takeIf { it.isNotEmpty() } ?: "en"
        val keys = request.param("keys").orEmpty().split(',').filter { it.isNotEmpty() }
        val switch = data["switch"].deepCopy().asJsonObject
        // Requested keys are evaluated for this client: "audit" is on for a version under review.
        if ("audit" in keys) {
            val inAudit = data["audit_versions"].asJsonArray.any { it.asString == request.param("p3") }
            switch.addProperty("audit", if (inAudit) "1" else "0")
        }
        val tabs = JsonArray()
        data["tabs"].asJsonArray.forEach { tab ->
            val t = tab.asJsonObject
            tabs.add(JsonObject().apply {
                add("type", t["type"])
                add("nav_key", t["nav_key"])
                add("name", t["name"].byLanguage(language))
            })
        }
        val body = JsonObject().apply {
            add("login_i18n", JsonObject().apply { add("content", data["login_content"].byLanguage(language)) })
            add("switch", switch)
            add("popup_rule_i18n", data["popup_rule"])
            add("tab_config", tabs)
            add("short_channel_key", data["short_channel_key"].byLanguage(language))
            add("language_config", data["languages"])
            add("subscribe_config", data["subscribe_config"])
            add("baseline_gear", data["baseline_gear"])
            add("pkg_mode_config", data["pkg_mode_config"])
            add("dup_order_countdown", data["dup_order_countdown"])
            add("payment_polling_seconds", data["payment_polling_seconds"])
            add("gift_share_quota", data["gift_share_quota"])
        }
        return StubResponse.ok(body)
    }

    /** Each known key gets a group fixed by the user (or device) and the key. */
    private fun ab(server: StubServer, request: StubRequest): StubResponse {
        check(server, request)?.let { return it }
        val keys = request.param("key").orEmpty().split(',').filter { it.isNotEmpty() }
        if (keys.isEmpty()) return StubResponse.fail(CODE_BAD_PARAM, "key is empty")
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
