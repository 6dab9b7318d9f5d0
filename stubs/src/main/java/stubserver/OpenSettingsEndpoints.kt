// Server stand-in endpoints of the open settings (app_init): the switches, bottom tabs, languages,
// review pop-up rule and payment settings of open_settings.json, evaluated for the request: the
// audit switch by the app version (p3), texts in the request's language (p36, default EN-US).
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

object OpenSettingsEndpoints : Endpoints {

    private const val DEFAULT_LANGUAGE = "EN-US"

    override fun register(server: StubServer) {
        server.route("/bookstore/open/app_init") { appInit(server, it) }
    }

    /** A per-language object's text in [language] (else the default language); other values as they are. */
    private fun JsonElement?.byLanguage(language: String): JsonElement? {
        val obj = this as? JsonObject ?: return this
        return obj[language] ?: obj[DEFAULT_LANGUAGE]
    }

    private fun appInit(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val data = server.data("open_settings.json").asJsonObject
        val language = request.param("p36")?.takeIf { it.isNotEmpty() } ?: DEFAULT_LANGUAGE
        val keys = request.param("keys").orEmpty().split(',').filter { it.isNotEmpty() }
        val switch = data["switch"].deepCopy().asJsonObject
        // Requested keys are evaluated for this client: "audit" is "0" (the reduced app) for a
        // version under review, "1" (the full app) for any other.
        if ("audit" in keys) {
            val inAudit = data["audit_versions"].asJsonArray.any { it.asString == request.param("p3") }
            switch.addProperty("audit", if (inAudit) "0" else "1")
        }
        val tabs = JsonArray()
        data["tabs"].asJsonArray.forEach { tab ->
            val t = tab.asJsonObject
            tabs.add(JsonObject().apply {
                add("tab_type", t["tab_type"])
                add("nav_key", t["nav_key"])
                add("name", t["name"].byLanguage(language))
                add("nav_name_i18n", t["name"])
            })
        }
        val popupRule = data["popup_rule"].asJsonObject.deepCopy()
        popupRule.add("content", popupRule["content"].byLanguage(language))
        val body = JsonObject().apply {
            // The app picks the login text of its language itself.
            add("login_i18n", JsonObject().apply { add("content", data["login_content"]) })
            add("switch", switch)
            add("popup_rule_i18n", popupRule)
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
}
