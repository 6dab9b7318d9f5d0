// Server stand-in endpoints of the reader, from reader.json: the delicate-read check (which of the
// posted chapters of a book are open to delicate reading), the reader's coupon (a book's coupon,
// given once to each user from its first chapter on) and a book's media-read entries.
// Paths of our choosing: the code names none.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Collections

object ReaderEndpoints : Endpoints {

    override fun register(server: StubServer) {
        server.route("/bookstore/open/book/delicate_read/check") { delicateRead(server, it) }
        server.route("/trade/open/reader/coupon/receive") { coupon(server, it) }
        server.route("/bookstore/open/book/media_read/list") { req ->
            val contents = data(server, "media_read")[req.param("book_id")]?.asJsonArray ?: JsonArray()
            StubResponse.ok(JsonObject().apply { add("contents", contents) })
        }
    }

    private fun data(server: StubServer, key: String): JsonObject = server.data("reader.json").asJsonObject[key].asJsonObject

    private fun delicateRead(server: StubServer, req: StubRequest): StubResponse {
        val book = req.param("book_id") ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "no book_id")
        val delicate = data(server, "delicate_read")[book]?.asJsonArray?.map { it.asInt }.orEmpty().toSet()
        val asked = req.param("chapter_ids").orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
        return StubResponse.ok(JsonObject().apply {
            add("open_chapter_ids", JsonArray().apply { asked.filter { it in delicate }.forEach { add(it) } })
        })
    }

    /** Users given each book's coupon. */
    fun couponUsers(server: StubServer, book: String): MutableSet<String> =
        server.state("reader.coupon.$book") { Collections.synchronizedSet(linkedSetOf<String>()) }

    private fun coupon(server: StubServer, req: StubRequest): StubResponse {
        val book = req.param("book_id") ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "no book_id")
        val coupon = data(server, "coupons")[book]?.asJsonObject
        val user = req.param("usr")?.takeIf { it.isNotEmpty() } ?: req.param("p1").orEmpty()
        val chapter = req.param("chapter_index")?.toIntOrNull() ?: 0
        val given = coupon != null && chapter >= coupon["from_chapter_index"].asInt && couponUsers(server, book).add(user)
        return StubResponse.ok(JsonObject().apply { if (given) add("coupon", coupon) })
    }
}
