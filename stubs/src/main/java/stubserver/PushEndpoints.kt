// Server stand-in endpoints of push: a user's push token upload (/user/open/push/token, a path of
// our choosing: the code names none), keeping each user's latest token, and a push's click report
// (/welfare/open/adchapter/push/accept), counting the clicks of each push id.
package stubserver

import java.util.concurrent.ConcurrentHashMap

object PushEndpoints : Endpoints {

    override fun register(server: StubServer) {
        server.route("/user/open/push/token") { token(server, it) }
        server.route("/welfare/open/adchapter/push/accept") { accept(server, it) }
    }

    /** Each user's latest uploaded push token. */
    fun tokens(server: StubServer): MutableMap<String, String> = server.state("push.tokens") { ConcurrentHashMap<String, String>() }

    /** Clicks reported per push id. */
    fun clicks(server: StubServer): MutableMap<String, Int> = server.state("push.clicks") { ConcurrentHashMap<String, Int>() }

    private fun user(request: StubRequest) = request.param("usr")?.takeIf { it.isNotEmpty() } ?: request.param("p1").orEmpty()

    private fun token(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val token = request.param("push_token")?.takeIf { it.isNotBlank() }
            ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "push_token is empty")
        tokens(server)[user(request)] = token
        return StubResponse.ok(mapOf("push_token" to token))
    }

    private fun accept(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val pushId = request.param("push_id")?.takeIf { it.isNotBlank() }
            ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "push_id is empty")
        val count = clicks(server).merge(pushId, 1, Int::plus)
        return StubResponse.ok(mapOf("push_id" to pushId, "clicks" to count))
    }
}
