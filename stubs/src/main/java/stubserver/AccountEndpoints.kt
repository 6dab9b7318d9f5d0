// Server stand-in endpoints of the account part: visitor registration. Each registration makes a
// new visitor account (name from a running number, a fresh token) and keeps it in the server state.
package stubserver

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object AccountEndpoints : Endpoints {

    /** First visitor number; the names count up from it. */
    private const val FIRST_VISITOR = 100001L

    override fun register(server: StubServer) {
        server.route("/user/open/get_visitor") { visitor(server, it) }
    }

    /** The visitors registered on this server: name to token. */
    fun visitors(server: StubServer): MutableMap<String, String> = server.state("account.visitors") { ConcurrentHashMap<String, String>() }

    private fun visitor(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val seq = server.state("account.seq") { AtomicLong(FIRST_VISITOR) }
        // A test-mode registration (non-publish builds send mode=test) gets a name apart.
        val prefix = if (request.param("mode") == "test") "t" else "v"
        val name = prefix + seq.getAndIncrement()
        val token = UUID.randomUUID().toString()
        visitors(server)[name] = token
        return StubResponse.ok(mapOf("name" to name, "token" to token, "nick" to "Guest$name", "avatar" to ""))
    }
}
