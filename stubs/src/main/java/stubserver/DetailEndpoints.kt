// Server stand-in endpoints of the book detail page: a book's detail and, for the safe-audit
// detail list, its latest update, the author's other works and similar books. Books are those of
// download_books.json and the built-in books of inner_books.json with their score, popularity, keywords, author id and update time from
// detail.json; a book is listenable when tts.json lists it. The author's works are the other
// books of the same author id (all of them can be opened once there are more than the two shown);
// similar books are the other books sharing a keyword, at most six. Whether the reader opens at the
// book's detail page (book_detail/new) is detail.json's reader_detail_page.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object DetailEndpoints : Endpoints {

    private const val SHOWN_AUTHOR_BOOKS = 2
    private const val MAX_SIMILAR = 6

    override fun register(server: StubServer) {
        server.route("/bookstore/open/book/detail") { detail(server, it, false) }
        server.route("/bookstore/open/book/detail_rec") { detail(server, it, true) }
        server.route("/bookstore/open/book_detail/new") { StubResponse.ok(server.data("detail.json").asJsonObject["reader_detail_page"]) }
    }

    /** A book of download_books.json joined with its detail.json entry. */
    private class Book(val data: JsonObject, val extra: JsonObject) {
        val id get() = data["id"].asInt
        val keywords get() = extra["keywords"].asJsonArray.map { it.asString }
        val chapters get() = data["chapters"].asJsonArray.map { it.asJsonObject }
    }

    private fun books(server: StubServer): List<Book> {
        val extras = server.data("detail.json").asJsonObject["books"].asJsonArray.map { it.asJsonObject }
        return listOf("download_books.json", "inner_books.json").flatMap { server.data(it).asJsonObject["books"].asJsonArray.map { b -> b.asJsonObject } }
            .mapNotNull { b -> extras.firstOrNull { it["book_id"].asInt == b["id"].asInt }?.let { Book(b, it) } }
    }

    private fun detail(server: StubServer, req: StubRequest, withRec: Boolean): StubResponse {
        val all = books(server)
        val book = all.firstOrNull { it.id == req.param("book_id")?.toIntOrNull() }
            ?: return StubResponse.fail(404, "no book ${req.param("book_id")}")
        val others = all.filter { it.id != book.id }
        return StubResponse.ok(JsonObject().apply {
            add("book", bookInfo(server, book))
            add("contents", JsonObject().apply {
                addProperty("time", book.extra["updated"].asLong)
                addProperty("content", book.chapters.last()["title"].asString)
            })
            if (withRec) {
                val authorId = book.extra["author_id"].asString
                val byAuthor = others.filter { it.extra["author_id"].asString == authorId }
                add("author_rec", JsonObject().apply {
                    add("rec_books", recBooks(server, byAuthor))
                    addProperty("see_all", byAuthor.size > SHOWN_AUTHOR_BOOKS)
                    addProperty("count", byAuthor.size)
                    addProperty("author_id", authorId)
                })
                add("similar_rec", JsonObject().apply {
                    add("rec_books", recBooks(server, others.filter { o -> o.keywords.any { it in book.keywords } }.take(MAX_SIMILAR)))
                })
            }
        })
    }

    private fun chapterUrl(server: StubServer, id: Int) = "${server.baseUrl}/download/download/chapter?book_id=$id&chapter_id=1"

    private fun preResUrl(server: StubServer, id: Int) =
        "${server.baseUrl}/download/download/book_pre_url?download_type=20&epub_version=2&book_id=$id"

    private fun bookInfo(server: StubServer, book: Book): JsonObject = JsonObject().apply {
        val listenable = server.data("tts.json").asJsonObject["books"].asJsonArray.any { it.asJsonObject["book_id"].asInt == book.id }
        addProperty("book_id", book.id)
        addProperty("display_book_name", book.data["name"].asString)
        addProperty("book_description", book.chapters.first()["content"].asString.lineSequence().first())
        add("author_info_list", JsonArray().apply {
            add(JsonObject().apply { addProperty("name", book.data["author"].asString); addProperty("type", 10) })
        })
        add("keywords", JsonArray().apply { book.keywords.forEach { add(it) } })
        addProperty("score", book.extra["score"].asFloat)
        addProperty("word_count", book.chapters.sumOf { c -> c["content"].asString.count { !it.isWhitespace() } })
        addProperty("chapter_count", book.chapters.size)
        addProperty("complete_state", if (book.data["status"].asString == "finish") "Y" else "N")
        addProperty("first_chapter_url", chapterUrl(server, book.id))
        addProperty("phone_preloading_file", preResUrl(server, book.id))
        addProperty("popular_count", book.extra["popular_count"].asInt)
        addProperty("listen_available", listenable)
    }

    private fun recBooks(server: StubServer, books: List<Book>): JsonArray = JsonArray().apply {
        books.forEach { book ->
            add(JsonObject().apply {
                addProperty("book_id", book.id)
                addProperty("book_name", book.data["name"].asString)
                addProperty("book_description", book.chapters.first()["content"].asString.lineSequence().first())
                addProperty("author", book.data["author"].asString)
                addProperty("score", book.extra["score"].asDouble)
                addProperty("popular_count", book.extra["popular_count"].asString)
                add("tag", JsonArray().apply { book.keywords.forEach { add(it) } })
                addProperty("first_chapter_url", chapterUrl(server, book.id))
                addProperty("phone_preloading_file", preResUrl(server, book.id))
            })
        }
    }
}
