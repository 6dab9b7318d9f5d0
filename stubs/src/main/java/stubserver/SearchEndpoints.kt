// Server stand-in endpoints of the search page: hot words, suggestions and paged results. Books are
// those of download_books.json with their score, popularity and tags (keywords) from detail.json.
// Hot: the place words (the book names) and hot words (the tags), each by popularity, and the books
// by popularity. Suggestions: book names, authors and tags containing the keyword (ignoring case).
// Results (/bookstore/open/search/result, a path of our choosing: the code names none): the books
// whose name, author or a tag contains the keyword, paged; no match gives the popular books as
// recommendations. Books carry their store cover's address (/cover/<id>.png, StoreEndpoints).
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object SearchEndpoints : Endpoints {

    override fun register(server: StubServer) {
        server.route("/bookstore/open/search/hot") { hot(server) }
        server.route("/bookstore/open/search/suggest") { suggest(server, it) }
        server.route("/bookstore/open/search/result") { result(server, it) }
    }

    private class Book(val data: JsonObject, val extra: JsonObject) {
        val id get() = data["id"].asInt
        val name: String get() = data["name"].asString
        val author: String get() = data["author"].asString
        val tags get() = extra["keywords"].asJsonArray.map { it.asString }
        val popular get() = extra["popular_count"].asLong

        fun matches(word: String) = name.contains(word, true) || author.contains(word, true) || tags.any { it.contains(word, true) }
    }

    /** The books, most popular first. */
    private fun books(server: StubServer): List<Book> {
        val extras = server.data("detail.json").asJsonObject["books"].asJsonArray.map { it.asJsonObject }
        return server.data("download_books.json").asJsonObject["books"].asJsonArray.map { it.asJsonObject }
            .mapNotNull { b -> extras.firstOrNull { it["book_id"].asInt == b["id"].asInt }?.let { Book(b, it) } }
            .sortedByDescending { it.popular }
    }

    private fun words(words: List<String>) = JsonArray().apply {
        words.forEach { w -> add(JsonObject().apply { addProperty("word", w) }) }
    }

    private fun hot(server: StubServer): StubResponse {
        val books = books(server)
        val tags = books.flatMap { b -> b.tags.map { it to b.popular } }
            .groupBy({ it.first }, { it.second }).entries.sortedByDescending { e -> e.value.sum() }.map { it.key }
        return StubResponse.ok(JsonObject().apply {
            add("place_list", words(books.map { it.name }))
            add("words_list", words(tags))
            add("rec_list", bookList(server, books))
        })
    }

    private fun suggest(server: StubServer, req: StubRequest): StubResponse {
        val word = req.param("keyword").orEmpty()
        val size = req.param("page_size")?.toIntOrNull() ?: 10
        val list = JsonArray()
        books(server).flatMap { b -> listOf("book" to b.name, "author" to b.author).map { Triple(it.first, it.second, b.id.toString()) } + b.tags.map { Triple("tag", it, "") } }
            .filter { it.second.contains(word, true) }.distinctBy { it.second }.take(size)
            .forEach { (type, text, id) ->
                list.add(JsonObject().apply { addProperty("word", text); addProperty("type", type); addProperty("res_id", id) })
            }
        return StubResponse.ok(JsonObject().apply { add("sug_list", list) })
    }

    private fun result(server: StubServer, req: StubRequest): StubResponse {
        val word = req.param("keyword").orEmpty()
        val page = req.param("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = req.param("page_size")?.toIntOrNull()?.coerceAtLeast(1) ?: 10
        val books = books(server)
        val found = books.filter { it.matches(word) }
        return StubResponse.ok(JsonObject().apply {
            add("result_list", bookList(server, found.drop((page - 1) * size).take(size)))
            addProperty("has_more", found.size > page * size)
            if (found.isEmpty()) add("rec_list", bookList(server, books))
        })
    }

    private fun bookList(server: StubServer, books: List<Book>) = JsonArray().apply {
        books.forEach { book ->
            add(JsonObject().apply {
                addProperty("book_id", book.id)
                addProperty("book_name", book.name)
                addProperty("book_author", book.author)
                addProperty("pic_url", "${server.baseUrl}/cover/${book.id}.png")
                addProperty("popular_count", book.popular.toString())
                addProperty("score", book.extra["score"].asString)
                add("keywords", JsonArray().apply { book.tags.forEach { add(it) } })
                addProperty("book_description", book.data["chapters"].asJsonArray.first().asJsonObject["content"].asString.lineSequence().first())
            })
        }
    }
}
