// Server stand-in endpoints of the listening (TTS) part: whether the app's users may listen, a
// book's listening rights by chapter (the first chapters of a listed book are a free trial), and a
// chapter's listen resource: its paragraphs' text offsets and times, and a plain WAV whose length
// follows the chapter's text (beyond the trial the resource needs VIP, which no user has here).
// All are computed from tts.json, download_books.json and the request.
package stubserver

import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin

object TtsEndpoints : Endpoints {

    const val TYPE_TRIAL = "tts_trial"

    override fun register(server: StubServer) {
        server.route("/bookstore/open/book/listen/permission") { permission(server, it) }
        server.route("/trade/open/asset/tts/chapters") { chapterAssets(server, it) }
        server.route("/bookstore/open/book/listen/tts/resource") { resource(server, it) }
        // The audio's address is of our choosing: the resource answer hands it out.
        server.routePrefix("/tts/audio/") { audio(server, it) }
    }

    const val CODE_VIP_REQUIRED = 301003
    const val MS_PER_CHAR = 60
    private const val SAMPLE_RATE = 8000

    /** The chapter's text from the reader's books, or null when the book has no such chapter. */
    private fun chapterText(server: StubServer, bookId: Int, chapterId: Int): String? =
        server.data("download_books.json").asJsonObject["books"].asJsonArray.map { it.asJsonObject }
            .firstOrNull { it["id"].asInt == bookId }?.get("chapters")?.asJsonArray
            ?.let { chapters -> if (chapterId in 1..chapters.size()) chapters[chapterId - 1] else null }
            ?.asJsonObject?.get("content")?.asString

    private fun resource(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val bookId = request.param("book_id")?.toIntOrNull() ?: 0
        val chapterId = request.param("chapter_id")?.toIntOrNull() ?: 0
        val text = chapterText(server, bookId, chapterId)
            ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "no chapter $bookId/$chapterId")
        val trial = book(server, bookId)?.get("trial_chapters")?.asInt ?: 0
        if (chapterId > trial) return StubResponse.fail(CODE_VIP_REQUIRED, "vip required")
        // One entry per paragraph (line): its character range in the chapter and its time range.
        var offset = 0
        val txtMap = text.split("\n").map { line ->
            val entry = mapOf(
                "hash" to "$chapterId-$offset", "start_offset" to offset, "end_offset" to offset + line.length,
                "start_time" to offset * MS_PER_CHAR, "end_time" to (offset + line.length) * MS_PER_CHAR
            )
            offset += line.length + 1
            entry
        }
        val info = mapOf(
            "book_id" to bookId, "download_url" to "${server.baseUrl}/tts/audio/$bookId/$chapterId.wav",
            "per" to request.param("per"), "version" to "1", "txt_map" to txtMap
        )
        return StubResponse.ok(mapOf("resource_info" to info))
    }

    private fun audio(server: StubServer, request: StubRequest): StubResponse {
        val ids = request.path.removePrefix("/tts/audio/").removeSuffix(".wav").split("/").map { it.toIntOrNull() ?: 0 }
        val text = chapterText(server, ids.getOrElse(0) { 0 }, ids.getOrElse(1) { 0 })
            ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "no chapter ${request.path}")
        return StubResponse.bytes("audio/wav", wav(text.length.toLong() * MS_PER_CHAR))
    }

    /** 8-bit mono PCM at 8 kHz: a soft 440 Hz tone of the given length. */
    fun wav(durationMs: Long): ByteArray {
        val samples = (SAMPLE_RATE * durationMs / 1000).toInt()
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + samples); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(SAMPLE_RATE); putInt(SAMPLE_RATE)
            putShort(1); putShort(8); put("data".toByteArray()); putInt(samples)
        }
        return ByteArrayOutputStream(44 + samples).apply {
            write(header.array())
            repeat(samples) { write(128 + (20 * sin(2 * Math.PI * 440 * it / SAMPLE_RATE)).toInt()) }
        }.toByteArray()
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
