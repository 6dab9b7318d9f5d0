// Server stand-in endpoints of the reader's recommendations: the books spliced after a book's end,
// the books of the exit-retention dialog and those of the listening player. The books are those of
// download_books.json, less the book being read and the shelf's books, in id order, paged by the
// last id sent; each comes with its first chapter's address, its preview (the fee stand-in's plain-text
// first paragraph), first line as its description and detail.json's keywords as its tags.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object RecommendEndpoints : Endpoints {

    const val PAGE_SIZE = 10

    override fun register(server: StubServer) {
        server.route("/bookstore/open/book/splice_recommend") { recommend(server, it, PAGE_SIZE, false) }
        server.route("/bookstore/open/book/retain_recommend") { recommend(server, it, PAGE_SIZE, true) }
        server.route("/bookstore/open/tts_recommend") {
            recommend(server, it, it.param("page_size")?.toIntOrNull() ?: PAGE_SIZE, true)
        }
    }

    private fun ids(text: String?): Set<Int> =
        text.orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }.toSet()

    private fun recommend(server: StubServer, req: StubRequest, pageSize: Int, withRequestId: Boolean): StubResponse {
        val excluded = ids(req.param("book_shelf_ids")) + ids(req.param("book_id"))
        val lastId = req.param("last_id")?.toIntOrNull() ?: 0
        val books = server.data("download_books.json").asJsonObject["books"].asJsonArray.map { it.asJsonObject }
            .filter { it["id"].asInt !in excluded && it["id"].asInt > lastId }
            .sortedBy { it["id"].asInt }
        val page = books.take(maxOf(1, pageSize))
        return StubResponse.ok(JsonObject().apply {
            add("list", JsonArray().apply { page.forEach { add(bean(server, it)) } })
            add("page", JsonObject().apply {
                addProperty("last_id", page.lastOrNull()?.get("id")?.asString ?: req.param("last_id").orEmpty())
                addProperty("has_next", books.size > page.size)
            })
            if (withRequestId) {
                addProperty("request_id", "${req.path.substringAfterLast('/')}-${req.param("book_id") ?: req.param("last_id").orEmpty()}-$lastId")
                addProperty("show_welfare", false)
                addProperty("bonus", 0)
            }
        })
    }

    private fun bean(server: StubServer, book: JsonObject): JsonObject {
        val id = book["id"].asInt
        val first = book["chapters"].asJsonArray.first().asJsonObject
        val chapterUrl = "${server.baseUrl}/download/download/chapter?book_id=$id&chapter_id=1"
        return JsonObject().apply {
            addProperty("book_id", id)
            addProperty("display_book_name", book["name"].asString)
            addProperty("book_author", book["author"].asString)
            addProperty("book_description", first["content"].asString.lineSequence().first())
            server.data("detail.json").asJsonObject["books"].asJsonArray.map { it.asJsonObject }
                .firstOrNull { it["book_id"].asInt == id }?.let { add("tag", it["keywords"]) }
            addProperty("first_chapter_url", chapterUrl)
            addProperty("chapter_pre_read_url", "${server.baseUrl}/trade/billing/preview?book_id=$id&chapter_id=1")
            addProperty("phone_preloading_file", "${server.baseUrl}/download/download/book_pre_url?book_id=$id")
        }
    }
}
