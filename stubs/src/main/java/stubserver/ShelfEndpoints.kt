// Server stand-in endpoints of the bookshelf: the shelf report (action 1 adds the posted book ids to
// the asking user's shelf, 2 removes them), keeping each user's shelf in the server state.
package stubserver

import java.util.Collections

object ShelfEndpoints : Endpoints {

    const val ACTION_ADD = "1"
    const val ACTION_REMOVE = "2"

    override fun register(server: StubServer) {
        server.route("/bookstore/open/bookshelf/report") { report(server, it) }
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
}
