// Server stand-in endpoints of the bookshelf: the shelf report (action 1 adds the posted book ids to
// the asking user's shelf, 2 removes them), keeping each user's shelf in the server state; the
// banners of a position from shelf.json (the shelf asks for position 1); and which of the asked
// books may be listened to (a book listed in tts.json, for an app that tts.json lets listen).
package stubserver

import java.util.Collections

object ShelfEndpoints : Endpoints {

    const val ACTION_ADD = "1"
    const val ACTION_REMOVE = "2"

    override fun register(server: StubServer) {
        server.route("/bookstore/open/bookshelf/report") { report(server, it) }
        server.route("/bookstore/open/freq/banner/list") { bannerList(server, it) }
        server.route("/bookstore/open/book/listen/permission/book") { listenPermission(server, it) }
    }

    /** Book ids on each user's shelf, as reported. */
    fun shelf(server: StubServer, user: String): MutableSet<Int> =
        server.state("shelf.books.$user") { Collections.synchronizedSet(linkedSetOf<Int>()) }

    private fun report(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val ids = request.param("book_ids").orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
        if (ids.isEmpty()) return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "book_ids is empty")
        val user = request.param("usr")?.takeIf { it.isNotEmpty() } ?: request.param("p1").orEmpty()
        val shelf = shelf(server, user)
        when (request.param("action")) {
            ACTION_ADD -> shelf.addAll(ids)
            ACTION_REMOVE -> shelf.removeAll(ids.toSet())
            else -> return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "unknown action ${request.param("action")}")
        }
        return StubResponse.ok(null)
    }

    private fun bannerList(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val position = request.param("position")
            ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "position missing")
        val items = server.data("shelf.json").asJsonObject["banners"].asJsonArray
            .map { it.asJsonObject }
            .filter { it["position"].asString == position }
            .map { b -> mapOf("id" to b["id"].asString, "title" to b["title"].asString, "route_path" to b["route_path"].asString,
                // A banner's picture, when it has one, from the stand-in's placeholder images.
                "image" to b["image"]?.asString?.let { "${server.baseUrl}/pic/$it" }) }
        return StubResponse.ok(mapOf("items" to items))
    }

    private fun listenPermission(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val tts = server.data("tts.json").asJsonObject
        val appMayListen = request.param("p29") in tts["listen_apps"].asJsonArray.map { it.asString }
        val listed = tts["books"].asJsonArray.map { it.asJsonObject["book_id"].asInt }.toSet()
        val ids = request.param("book_ids").orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
        return StubResponse.ok(ids.associate { it.toString() to (appMayListen && it in listed) })
    }
}
