// Server stand-in endpoints of the book store: channel navigation, a channel's sections page by
// page, a section's books ("see all" and "refresh"), rankings, categories with their status and
// tag filters, a tag's books, an author's books, and the shelf and VIP recommendations. Books are
// those of download_books.json with their score, popularity, keywords (the store's tags), author
// and update time from detail.json and their category, free/VIP flags and content type (a short
// story is "short") from store.json; channels, sections, rankings, categories and authors are in
// store.json. A section picks its books by a sort, a tag or a category, and links its "More" to the
// section page; lists are paged by page_num (from 1). Covers are served as placeholder images.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URLEncoder

object StoreEndpoints : Endpoints {

    override fun register(server: StubServer) {
        server.route("/bookstore/open/nav") { StubResponse.ok(nav(server, it)) }
        server.routePrefix("/cover/") { StubResponse.image(it.path) }
        server.route("/bookstore/open/frequency/list") { channel(server, it) }
        server.route("/bookstore/open/section/books") { req ->
            val section = sections(server).firstOrNull { it["id"].asString == req.param("section_id") }
                ?: return@route StubResponse.fail(404, "no section ${req.param("section_id")}")
            // A section's books, narrowed by a tag or category chosen on it; a page past the last
            // starts again from the first, so a section's refresh walks through its books.
            val books = sectionBooks(server, section).filter { b ->
                req.param("tag").isNullOrEmpty() || req.param("tag") in b.tags
            }.filter { b -> req.param("category_id").isNullOrEmpty() || b.category == req.param("category_id") }
            val pages = maxOf(1, (books.size + pageSize(server) - 1) / pageSize(server))
            val page = page(req)
            StubResponse.ok(bookList(server, books, (page - 1) % pages + 1).apply { add("page", pageInfo(page, pages, books.size)) })
        }
        server.route("/bookstore/open/search/tag") { req ->
            StubResponse.ok(bookList(server, books(server).filter { req.param("tag") in it.tags }, page(req)))
        }
        server.route("/bookstore/open/category/conf") { StubResponse.ok(categories(server)) }
        server.route("/bookstore/open/search/category") { req -> StubResponse.ok(bookList(server, categoryBooks(server, req), page(req))) }
        server.route("/bookstore/open/rank/nav") { StubResponse.ok(rankNav(server)) }
        server.route("/bookstore/open/rank/books") { req ->
            val id = req.param("ranking_id").orEmpty()
            val ranking = store(server)["rankings"].asJsonArray.map { it.asJsonObject }
                .firstOrNull { id.startsWith(it["type"].asString + ":") }
                ?: return@route StubResponse.fail(404, "no ranking $id")
            val category = id.substringAfter(':')
            val books = sorted(books(server), ranking["sort"].asString).filter { category == "all" || it.category == category }
            StubResponse.ok(bookList(server, books, page(req)))
        }
        server.route("/bookstore/open/author/books") { req ->
            StubResponse.ok(bookList(server, books(server).filter { it.authorId == req.param("author_id") }, page(req)))
        }
        server.route("/bookstore/open/bookshelf/recommend") { req ->
            val shelf = req.param("shelf_book_ids").orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
            val books = sorted(books(server), "score").filter { it.id !in shelf }
            StubResponse.ok(JsonObject().apply {
                // The version changes with the books, so an unchanged answer keeps the app's copy.
                addProperty("version", "v" + books.joinToString("_") { it.id.toString() })
                add("books", JsonArray().apply { books.forEach { add(channelBook(server, it)) } })
            })
        }
        server.route("/bookstore/open/book/vip_recommend") {
            StubResponse.ok(JsonObject().apply {
                add("books", JsonArray().apply { books(server).filter { it.vip }.forEach { add(channelBook(server, it)) } })
            })
        }
    }

    private class Book(val data: JsonObject, val detail: JsonObject, val store: JsonObject) {
        val id get() = data["id"].asInt
        val tags get() = detail["keywords"].asJsonArray.map { it.asString }
        val authorId: String get() = detail["author_id"].asString
        val category: String get() = store["category"].asString
        val vip get() = store["vip"].asInt == 1
        val complete get() = data["status"].asString == "finish"
    }

    private fun store(server: StubServer) = server.data("store.json").asJsonObject

    private fun pageSize(server: StubServer) = store(server)["books_per_page"].asInt

    private fun page(req: StubRequest) = req.param("page_num")?.toIntOrNull() ?: 1

    private fun books(server: StubServer): List<Book> {
        val details = server.data("detail.json").asJsonObject["books"].asJsonArray.map { it.asJsonObject }
        val stores = store(server)["books"].asJsonArray.map { it.asJsonObject }
        return server.data("download_books.json").asJsonObject["books"].asJsonArray.map { it.asJsonObject }.mapNotNull { b ->
            val id = b["id"].asInt
            val detail = details.firstOrNull { it["book_id"].asInt == id } ?: return@mapNotNull null
            stores.firstOrNull { it["book_id"].asInt == id }?.let { Book(b, detail, it) }
        }
    }

    private fun sorted(books: List<Book>, sort: String?): List<Book> = when (sort) {
        "popular_count", "score", "updated" -> books.sortedByDescending { it.detail[sort].asDouble }
        else -> books
    }

    private fun sections(server: StubServer) =
        store(server)["channels"].asJsonArray.flatMap { it.asJsonObject["sections"].asJsonArray.map { s -> s.asJsonObject } }

    private fun sectionBooks(server: StubServer, section: JsonObject): List<Book> {
        val all = books(server)
        return when {
            section.has("tag") -> all.filter { section["tag"].asString in it.tags }
            section.has("category") -> all.filter { it.category == section["category"].asString }
            else -> sorted(all, section["sort"]?.asString)
        }
    }

    /** The channels, each named in the request's language (p36) where store.json names it so. */
    private fun nav(server: StubServer, req: StubRequest): JsonArray = JsonArray().apply {
        store(server)["channels"].asJsonArray.forEachIndexed { i, c ->
            add(JsonObject().apply {
                addProperty("name", (c.asJsonObject["name_i18n"]?.asJsonObject?.get(req.param("p36").orEmpty()) ?: c.asJsonObject["name"]).asString)
                addProperty("url", c.asJsonObject["key"].asString)
                addProperty("url_type", "CHANNEL")
                addProperty("order_id", i)
            })
        }
    }

    /** A channel's sections, sections_per_page of them a page, each with its books. */
    internal fun channel(server: StubServer, req: StubRequest): StubResponse {
        val channels = store(server)["channels"].asJsonArray.map { it.asJsonObject }
        val channel = channels.firstOrNull { it["key"].asString == req.param("frequency_id") }
            ?: channels.firstOrNull()?.takeIf { req.param("frequency_id").isNullOrEmpty() }
            ?: return StubResponse.fail(404, "no channel ${req.param("frequency_id")}")
        val sections = channel["sections"].asJsonArray.map { it.asJsonObject }
        val perPage = store(server)["sections_per_page"].asInt
        val page = page(req)
        return StubResponse.ok(JsonObject().apply {
            add("list", JsonArray().apply {
                sections.drop((page - 1) * perPage).take(perPage).forEach { s ->
                    add(JsonObject().apply {
                        listOf("id", "name", "style").forEach { addProperty(it, s[it].asString) }
                        addProperty("type", "section")
                        addProperty("more_title", "More")
                        addProperty("more_url", "native://main/book_store/book_section?param_id=${s["id"].asString}" +
                            "&param_title=" + URLEncoder.encode(s["name"].asString, "UTF-8").replace("+", "%20"))
                        add("items", JsonArray().apply { sectionBooks(server, s).forEach { add(channelBook(server, it)) } })
                    })
                }
            })
            add("page", pageInfo(page, (sections.size + perPage - 1) / perPage, sections.size))
        })
    }

    private fun categories(server: StubServer): JsonArray = JsonArray().apply {
        val all = books(server)
        store(server)["categories"].asJsonArray.map { it.asJsonObject }.forEach { c ->
            add(JsonObject().apply {
                addProperty("id", c["id"].asString)
                addProperty("name", c["name"].asString)
                addProperty("ids", c["id"].asString)
                add("status_list", store(server)["statuses"])
                add("tag_list", JsonArray().apply {
                    all.filter { it.category == c["id"].asString }.flatMap { it.tags }.distinct().forEach { add(it) }
                })
            })
        }
    }

    /** A category's books, kept to the status (complete "Y", ongoing "N") and tags asked for. */
    private fun categoryBooks(server: StubServer, req: StubRequest): List<Book> {
        val ids = req.param("category_ids").orEmpty().split(',').filter { it.isNotBlank() }
        val tags = req.param("tags").orEmpty().split(',').filter { it.isNotBlank() }
        return books(server).filter { b ->
            (ids.isEmpty() || b.category in ids) &&
                when (req.param("status")) { "Y" -> b.complete; "N" -> !b.complete; else -> true } &&
                tags.all { it in b.tags }
        }
    }

    private fun rankNav(server: StubServer) = JsonObject().apply {
        add("ranks", JsonArray().apply {
            store(server)["rankings"].asJsonArray.map { it.asJsonObject }.forEach { r ->
                add(JsonObject().apply {
                    addProperty("type", r["type"].asString)
                    addProperty("name", r["name"].asString)
                    add("categories", JsonArray().apply {
                        add(JsonObject().apply { addProperty("id", r["type"].asString + ":all"); addProperty("name", "All") })
                        store(server)["categories"].asJsonArray.forEach { c ->
                            add(JsonObject().apply {
                                addProperty("id", r["type"].asString + ":" + c.asJsonObject["id"].asString)
                                addProperty("name", c.asJsonObject["name"].asString)
                            })
                        }
                    })
                })
            }
        })
    }

    private fun pageInfo(page: Int, totalPage: Int, total: Int) = JsonObject().apply {
        addProperty("cur_page", page)
        addProperty("total_page", totalPage)
        addProperty("total_record", total)
    }

    private fun bookList(server: StubServer, books: List<Book>, page: Int): JsonObject = JsonObject().apply {
        val size = pageSize(server)
        add("list", JsonArray().apply { books.drop((page - 1) * size).take(size).forEach { add(channelBook(server, it)) } })
        add("page", pageInfo(page, (books.size + size - 1) / size, books.size))
    }

    private fun channelBook(server: StubServer, book: Book): JsonObject = JsonObject().apply {
        val chapters = book.data["chapters"].asJsonArray.map { it.asJsonObject }
        val category = store(server)["categories"].asJsonArray.map { it.asJsonObject }.first { it["id"].asString == book.category }
        addProperty("book_id", book.id)
        addProperty("book_name", book.data["name"].asString)
        addProperty("book_author", book.data["author"].asString)
        addProperty("author", book.data["author"].asString)
        addProperty("pic_url", "${server.baseUrl}/cover/${book.id}.png")
        addProperty("pic", "${server.baseUrl}/cover/${book.id}.png")
        addProperty("book_description", chapters.first()["content"].asString.lineSequence().first())
        addProperty("score", book.detail["score"].asDouble)
        addProperty("popular_count", book.detail["popular_count"].asString)
        add("keywords", JsonArray().apply { book.tags.forEach { add(it) } })
        add("tag", JsonArray().apply { book.tags.forEach { add(it) } })
        addProperty("category_name", category["name"].asString)
        addProperty("complete_state", if (book.complete) "Y" else "N")
        addProperty("is_free", book.store["free"].asInt)
        addProperty("is_vip", book.store["vip"].asInt)
        addProperty("content_type", book.store["content_type"]?.asString ?: "")
        addProperty("first_chapter_url", "${server.baseUrl}/download/download/chapter?book_id=${book.id}&chapter_id=1")
        addProperty("phone_preloading_file", "${server.baseUrl}/download/download/book_pre_url?download_type=20&epub_version=2&book_id=${book.id}")
        addProperty("recommend_request_id", "store-${book.id}")
    }
}
