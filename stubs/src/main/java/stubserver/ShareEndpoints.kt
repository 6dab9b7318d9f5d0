// Server stand-in endpoints of sharing: a book's share info (/bookstore/open/share/info) for a
// share scene (normal_share or gift_share), built from the book of download_books.json and
// share.json: a link to the book tagged with the scene and the asking user, the book's name as
// title, the scene's text with the name and author, and for gift shares the week's gift quota.
package stubserver

import java.net.URLEncoder

object ShareEndpoints : Endpoints {

    override fun register(server: StubServer) {
        server.route("/bookstore/open/share/info") { info(server, it) }
    }

    private fun info(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val config = server.data("share.json").asJsonObject
        val scene = request.param("share_scene").orEmpty()
        val text = config["scenes"].asJsonObject[scene]?.asString
            ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "unknown share_scene $scene")
        val book = server.data("download_books.json").asJsonObject["books"].asJsonArray.map { it.asJsonObject }
            .firstOrNull { it["id"].asString == request.param("book_id") }
            ?: return StubResponse.fail(404, "no book ${request.param("book_id")}")
        val user = request.param("usr")?.takeIf { it.isNotEmpty() } ?: request.param("p1").orEmpty()
        val name = book["name"].asString
        return StubResponse.ok(mapOf(
            "share_url" to "${config["link_base"].asString}/${book["id"].asInt}?scene=$scene&uid=${URLEncoder.encode(user, "UTF-8")}",
            "share_title" to name,
            "share_text" to text.format(name, book["author"].asString),
            "share_cover" to "",
            "gift_quota_remaining" to if (scene == "gift_share") config["gift_quota_per_week"].asInt else 0,
        ))
    }
}
