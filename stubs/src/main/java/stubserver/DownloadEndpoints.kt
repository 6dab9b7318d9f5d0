// Server stand-in endpoints of the download part: book, chapter and batch-chapter files, the
// serialized-epub head, public resources and pre-resource pack, the versioned chapter list and the
// reader's catalog (list_new: the catalog file's address, or the chapters to append), and the
// reader's book-open call (known books open, with no discount).
// Files are written from the small books in download_books.json and the built-in books of
// inner_books.json in the reading engine stand-in's
// plain book format ("@book", "@title", "@author", "@type", "@chapter", "@name" tag lines, then
// paragraphs); chapter ids count from 1.
package stubserver

import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object DownloadEndpoints : Endpoints {

    private const val TEXT = "text/plain; charset=utf-8"
    private const val ZIP = "application/zip"

    /** Serialized epub book type of the engine format. */
    private const val TYPE_SERIAL_EPUB = 24

    override fun register(server: StubServer) {
        server.route("/download/download/book") { req -> withBook(server, req, "book_id") { bookFile(it) } }
        server.route("/download/download/chapter") { req -> chapter(server, req) }
        server.route("/download/download/head") { req -> withBook(server, req, "book_id") { headFile(it) } }
        server.route("/download/download/book_pub_url") { req -> withBook(server, req, "book_id") { pubResFile(it) } }
        server.route("/download/download/book_pre_url") { req -> preRes(server, req) }
        server.route("/zybook/u/p/zybook3/u/p/api.php") { req -> batch(server, req) }
        server.route("/bookstore/book/chapter/list_version") { req -> listVersion(server, req) }
        server.route("/bookstore/book/chapter/list_new") { req -> listNew(server, req) }
        server.route("/bookstore/book/chapter/catalog") { req -> withBook(server, req, "bookId") { catalog(it, 1) } }
        server.route("/bookstore/open/book/chapter_urls") { req -> chapterUrls(server, req) }
        server.route("/bookstore/open/book/open") { req ->
            if (book(server, req.param("book_id")) == null) StubResponse.fail(404, "no book ${req.param("book_id")}")
            else StubResponse.ok(JsonObject())
        }
    }

    /** The store's books and the app's built-in books (inner_books.json, as the app ships them). */
    fun books(server: StubServer) = listOf("download_books.json", "inner_books.json")
        .flatMap { server.data(it).asJsonObject["books"].asJsonArray.map { b -> b.asJsonObject } }

    private fun book(server: StubServer, id: String?): JsonObject? =
        id?.toIntOrNull()?.let { bookId -> books(server).firstOrNull { it["id"].asInt == bookId } }

    private fun chapters(book: JsonObject) = book["chapters"].asJsonArray.map { it.asJsonObject }

    private fun withBook(server: StubServer, req: StubRequest, param: String, file: (JsonObject) -> String): StubResponse {
        val book = book(server, req.param(param)) ?: return StubResponse.status(404, "no book ${req.param(param)}")
        return StubResponse.bytes(TEXT, file(book).toByteArray())
    }

    private fun bookTags(book: JsonObject, type: Int?): String = buildString {
        append("@book ").append(book["id"].asInt).append('\n')
        append("@title ").append(book["name"].asString).append('\n')
        append("@author ").append(book["author"].asString).append('\n')
        if (type != null) append("@type ").append(type).append('\n')
    }

    /** One chapter, [id] from 1. */
    private fun chapterText(chapter: JsonObject, id: Int): String = buildString {
        append("@chapter ").append(id).append('\n')
        append("@name ").append(chapter["title"].asString).append('\n')
        append(chapter["content"].asString).append('\n')
    }

    private fun bookFile(book: JsonObject): String =
        bookTags(book, null) + chapters(book).mapIndexed { i, c -> chapterText(c, i + 1) }.joinToString("")

    /** The serialized epub's head: the book tags alone, chapters come as their own files. */
    private fun headFile(book: JsonObject): String = bookTags(book, TYPE_SERIAL_EPUB)

    /** Public resources of a book, versioned by the book's version. */
    private fun pubResFile(book: JsonObject): String =
        "@version ${book["version"].asInt}\n@book ${book["id"].asInt}\n"

    private fun chapter(server: StubServer, req: StubRequest): StubResponse {
        val book = book(server, req.param("book_id")) ?: return StubResponse.status(404, "no book ${req.param("book_id")}")
        val id = req.param("chapter_id")?.toIntOrNull() ?: return StubResponse.status(400, "no chapter_id")
        val chapter = chapters(book).getOrNull(id - 1) ?: return StubResponse.status(404, "no chapter $id")
        return StubResponse.bytes(TEXT, chapterText(chapter, id).toByteArray())
    }

    /**
     * The zip of chapters [start, start + num) (from 1; default all from 1) as "<bid>_<id>.cap"
     * entries, with an "end" entry when the pack reaches the book's last chapter.
     */
    private fun batch(server: StubServer, req: StubRequest): StubResponse {
        if (req.param("Act") != "batchDownloadChapteres") return StubResponse.status(404, "unknown Act ${req.param("Act")}")
        val book = book(server, req.param("bid")) ?: return StubResponse.status(404, "no book ${req.param("bid")}")
        val all = chapters(book)
        val start = req.param("start")?.toIntOrNull() ?: 1
        val num = req.param("num")?.toIntOrNull() ?: all.size
        val last = minOf(all.size, start + num - 1)
        if (start < 1 || start > last) return StubResponse.status(404, "no chapters from $start")
        val zip = zip((start..last).map { id -> "${book["id"].asInt}_$id.cap" to chapterText(all[id - 1], id) } +
            (if (last == all.size) listOf("end" to "") else emptyList()))
        return StubResponse.bytes(ZIP, zip)
    }

    /** A book's pre-download pack address and each chapter's download address, by chapter number from 1. */
    private fun chapterUrls(server: StubServer, req: StubRequest): StubResponse {
        val book = book(server, req.param("book_id")) ?: return StubResponse.fail(404, "no book ${req.param("book_id")}")
        val id = book["id"].asInt
        return StubResponse.ok(JsonObject().apply {
            addProperty("phone_preloading_file", "${server.baseUrl}/download/download/book_pre_url?book_id=$id")
            add("chapters", JsonObject().apply {
                chapters(book).indices.forEach { i ->
                    add("${i + 1}", JsonObject().apply {
                        addProperty("chapter_url", "${server.baseUrl}/download/download/chapter?book_id=$id&chapter_id=${i + 1}")
                    })
                }
            })
        })
    }

    /** Head, catalog and public resources of a serialized epub in one zip. */
    private fun preRes(server: StubServer, req: StubRequest): StubResponse {
        val book = book(server, req.param("book_id")) ?: return StubResponse.status(404, "no book ${req.param("book_id")}")
        val id = book["id"].asInt
        return StubResponse.bytes(ZIP, zip(listOf(
            "$id.zyepub" to headFile(book),
            "$id.catalog" to catalog(book, 1),
            "res/pub_0.res" to pubResFile(book),
        )))
    }

    /** The catalog XML of the chapters from [startIndex] (from 1). */
    private fun catalog(book: JsonObject, startIndex: Int): String = buildString {
        val all = chapters(book)
        append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cb>")
        append("<vs>").append(book["version"].asInt).append("</vs>")
        append("<pvs>").append(book["version"].asInt).append("</pvs>")
        append("<ccv>").append(book["version"].asInt).append("</ccv>")
        append("<bs>").append(book["status"].asString).append("</bs>")
        append("<page><totalRecord>").append(all.size).append("</totalRecord></page><cls>")
        all.forEachIndexed { i, c ->
            if (i + 1 < startIndex) return@forEachIndexed
            val words = c["content"].asString.count { !it.isWhitespace() }
            append("<cp><id>").append(i + 1).append("</id><cn>").append(escape(c["title"].asString))
            append("</cn><cv>").append(c["version"].asInt).append("</cv><cs>0</cs><wc>").append(words)
            append("</wc><lev>1</lev><cdu></cdu><cwc></cwc><csz></csz></cp>")
        }
        append("</cls></cb>")
    }

    /** Chapters after the client's: type 1 with the catalog (current version) of those from startIndex. */
    private fun listVersion(server: StubServer, req: StubRequest): StubResponse {
        val book = book(server, req.param("bookId")) ?: return StubResponse.fail(404, "no book ${req.param("bookId")}")
        val startIndex = req.param("startIndex")?.toIntOrNull() ?: 1
        return StubResponse.ok(JsonObject().apply {
            addProperty("type", 1)
            addProperty("data", catalog(book, startIndex))
        })
    }

    /**
     * The reader's catalog: a client without one (version 0) gets type 0 with the address of the
     * whole catalog file; one that has it gets type 1 with the catalog of the chapters from
     * startIndex, to append.
     */
    private fun listNew(server: StubServer, req: StubRequest): StubResponse {
        val book = book(server, req.param("bookId")) ?: return StubResponse.fail(404, "no book ${req.param("bookId")}")
        val version = req.param("version")?.toIntOrNull() ?: 0
        if (version == 0) {
            return StubResponse.ok(JsonObject().apply {
                addProperty("type", 0)
                addProperty("data", "${server.baseUrl}/bookstore/book/chapter/catalog?bookId=${book["id"].asInt}")
            })
        }
        return listVersion(server, req)
    }

    private fun escape(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private fun zip(entries: List<Pair<String, String>>): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            entries.forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }
}
