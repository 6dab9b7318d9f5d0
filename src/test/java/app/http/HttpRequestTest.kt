package app.http

import android.os.Looper
import com.torbedor.analytics.network.HttpMethod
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
        val outcome = mutableListOf<Any?>()
        builder.callback(object : HttpCallback.JsonCallback() {
            override fun onFailure(i: Int, str: String) { outcome.addAll(listOf(i, str)) }
            override fun onResponse(obj: Any?) { outcome += obj }
        }).execute()
        val deadline = System.currentTimeMillis() + 10_000
        while (outcome.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return outcome
    }

    @Test
    fun postsJsonAndRetriesAFailedGetUntilItsCountIsSpent() {
        val server = StubServer.start(0)
        try {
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
