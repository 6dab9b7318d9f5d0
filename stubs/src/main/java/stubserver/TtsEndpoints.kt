// Server stand-in endpoints of the listening (TTS) part: whether the app's users may listen, and a
// book's listening rights by chapter (the first chapters of a listed book are a free trial).
// Both are computed from tts.json and the request.
package stubserver

import com.google.gson.JsonObject

object TtsEndpoints : Endpoints {

    const val TYPE_TRIAL = "tts_trial"

    override fun register(server: StubServer) {
        server.route("/bookstore/open/book/listen/permission") { permission(server, it) }
        server.route("/trade/open/asset/tts/chapters") { chapterAssets(server, it) }
    }

    private fun permission(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val apps = server.data("tts.json").asJsonObject["listen_apps"].asJsonArray.map { it.asString }
        return StubResponse.ok(request.param("p29") in apps)
    }

    private fun book(server: StubServer, bookId: Int): JsonObject? =
        server.data("tts.json").asJsonObject["books"].asJsonArray
            .map { it.asJsonObject }
            .firstOrNull { it["book_id"].asInt == bookId }

    private fun chapterAssets(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val bookId = request.param("book_id")?.toIntOrNull()
            ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "book_id missing")
        val book = book(server, bookId)
        val trial = book?.get("trial_chapters")?.asInt ?: 0
        val assets = if (trial > 0) listOf(mapOf("start" to 1, "end" to trial, "type" to TYPE_TRIAL)) else emptyList()
        return StubResponse.ok(mapOf("asset_list" to assets, "is_asset" to assets.isNotEmpty()))
    }
}
