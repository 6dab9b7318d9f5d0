// Server stand-in endpoints of the main screen's services: the operate events (home pop-ups, splash
// and float balls) of main_services.json for the asked resource type and position, ordered by
// priority, with their images at this server (served as placeholders), and the count of messages
// to the asking user (p1 or usr) not yet read (read ones are kept in the server state).
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Collections

object MainSvcEndpoints : Endpoints {

    override fun register(server: StubServer) {
        server.route("/bookstore/open/position/list") { positionList(server, it) }
        server.route("/user/open/message/unread_count") { unreadCount(server, it) }
        server.routePrefix("/pic/") { StubResponse.image(it.path) }
    }

    /** Message ids each user has read. */
    fun readMessages(server: StubServer, user: String): MutableSet<String> =
        server.state("main.read.$user") { Collections.synchronizedSet(mutableSetOf<String>()) }

    private fun positionList(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val resType = request.param("res_type")?.toIntOrNull()
            ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "res_type is missing")
        val position = request.param("position")?.toIntOrNull() ?: 0
        val events = server.data("main_services.json").asJsonObject["operate_events"].asJsonArray
            .map { it.asJsonObject }
            .filter { it["res_type"].asInt == resType }
            .filter { event -> event["position"].asJsonArray.any { it.asInt == position } }
            .sortedByDescending { it["priority"].asInt }
        return StubResponse.ok(JsonArray().apply {
            events.forEach { add(it.deepCopy().apply { addProperty("pic", server.baseUrl + it["pic"].asString) }) }
        })
    }

    private fun unreadCount(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val user = request.param("usr")?.takeIf { it.isNotEmpty() } ?: request.param("p1").orEmpty()
        val read = readMessages(server, user)
        val count = server.data("main_services.json").asJsonObject["messages"].asJsonArray
            .map { it.asJsonObject }
            .count { (it["to"].asString == "*" || it["to"].asString == user) && it["id"].asString !in read }
        return StubResponse.ok(JsonObject().apply { addProperty("count", count) })
    }
}
