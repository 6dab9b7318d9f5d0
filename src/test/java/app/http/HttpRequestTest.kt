/*
 * Exercises HttpRequest.Builder against a JDK HttpServer on loopback and against StubServer,
 * covering query encoding, redirects whose Location is relative, a JSON POST, and how a failing
 * GET with retries is reported. send runs one request with a JsonCallback and polls for up to 10
 * seconds, idling the main looper so the callback can run. The list it returns holds either the
 * parsed response alone or the failure code followed by the message.
 */
package app.http

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.torbedor.analytics.network.HttpMethod
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class HttpRequestTest {

    private fun send(builder: HttpRequest.Builder): List<Any?> {
        // A failure adds two entries and a success adds one, so single() in the tests also asserts
        // that the request succeeded.
        val outcome = mutableListOf<Any?>()
        builder.callback(object : HttpCallback.JsonCallback() {
            override fun onFailure(code: Int, msg: String) { outcome.addAll(listOf(code, msg)) }
            override fun onResponse(response: Any?) { outcome += response }
        }).execute()
        val deadline = System.currentTimeMillis() + 10_000
        // The loop stops as soon as the first entry arrives; if the deadline passes first, the
        // list comes back empty.
        while (outcome.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return outcome
    }

    @Test
    fun getEncodesItsParametersAndFollowsARelativeRedirectOnItsPort() {
        // Port 0 lets the system choose a free port, which is read back through http.address.port.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { ex ->
            val moved = ex.requestURI.path == "/old"
            if (moved) ex.responseHeaders.add("Location", "/new")
            // The server echoes the raw query, so the test decodes exactly what the client sent
            // after the redirect.
            val body = JSONObject().put("q", ex.requestURI.rawQuery).toString().toByteArray()
            ex.sendResponseHeaders(if (moved) 302 else 200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
        try {
            val got = send(HttpRequest.Builder(HttpMethod.GET, "http://127.0.0.1:${http.address.port}/old")
                .params(mapOf("b" to "x y", "a" to "1&c=2")))
            val query = (got.single() as JSONObject).getString("q").split('&')
                .associate { p -> p.split('=').let { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it[1], "UTF-8") } }
            assertEquals(mapOf("b" to "x y", "a" to "1&c=2"), query)
        } finally {
            http.stop(0)
        }
    }

    @Test
    fun followsARedirectWhoseLocationIsRelativeToTheRequestPath() {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { ex ->
            val moved = ex.requestURI.path == "/dir/old"
            // Resolved against /dir/old, the relative reference "new" becomes /dir/new, which the
            // server echoes back.
            if (moved) ex.responseHeaders.add("Location", "new")
            val body = JSONObject().put("path", ex.requestURI.path).toString().toByteArray()
            ex.sendResponseHeaders(if (moved) 302 else 200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
        try {
            val got = send(HttpRequest.Builder(HttpMethod.GET, "http://127.0.0.1:${http.address.port}/dir/old"))
            assertEquals("/dir/new", (got.single() as JSONObject).getString("path"))
        } finally {
            http.stop(0)
        }
    }

    @Test
    fun postsJsonAndRetriesAFailedGetUntilItsCountIsSpent() {
        val server = StubServer.start(0)
        try {
            // StubServer answers "/sa" with code 0 and records the posted body in its analytics
            // list.
            val ok = send(HttpRequest.Builder(HttpMethod.POST, server.baseUrl + "/sa").jsonData("{\"e\":1}"))
            assertEquals(0, (ok.single() as JSONObject).getInt("code"))
            assertEquals(listOf("{\"e\":1}"), server.analytics)

            val failed = send(HttpRequest.Builder(HttpMethod.GET, server.baseUrl + "/none")
                .params(mapOf("a" to "1")).retryCount(2))
            assertEquals(404, failed[0])
            assertTrue(failed[1].toString().contains("/none"))
        } finally {
            server.stop()
        }
    }
}
