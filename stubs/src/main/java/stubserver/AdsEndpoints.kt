// Server stand-in endpoints of the ads part: the ad strategy of the app's platform and the AdMob
// eCPM estimate of an ad unit, from the data file stubserver/ads.json and the request; the report of
// a welfare task done by watching an ad, rewarded once per report; a user's ad-free period, from the
// periods of ads.json or granted by a test's own call, counted down from when it was first served.
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.concurrent.ConcurrentHashMap

object AdsEndpoints : Endpoints {

    const val CODE_NO_ECPM = 40401
    const val CODE_TASK_REWARDED = 40901

    override fun register(server: StubServer) {
        server.route("/welfare/open/ad/strategy") { strategy(server, it) }
        server.route("/welfare/open/ecpm/get") { ecpm(server, it) }
        server.route("/welfare/open/task/report") { taskReport(server, it) }
        server.route("/welfare/open/ad/free/info") { adFreeInfo(server, it) }
    }

    /** Each user's ad-free period end (epoch ms), set when the period is first served or granted. */
    private fun adFreeEnds(server: StubServer): MutableMap<String, Long> =
        server.state("ads.ad_free_ends") { ConcurrentHashMap<String, Long>() }

    /** Grants [user] an ad-free period of [seconds] from now (a test's own call). */
    fun grantAdFree(server: StubServer, user: String, seconds: Long) {
        adFreeEnds(server)[user] = System.currentTimeMillis() + seconds * 1000L
    }

    /**
     * The ad-free period of user_id: whether it runs and its remaining seconds. A user with a period
     * in ads.json ("ad_free", seconds) starts it when first asked; other users have none.
     */
    private fun adFreeInfo(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val user = request.param("user_id") ?: ""
        val periods = server.data("ads.json").asJsonObject.getAsJsonObject("ad_free")
        val end = adFreeEnds(server)[user] ?: periods?.get(user)?.asLong?.let { seconds ->
            adFreeEnds(server).getOrPut(user) { System.currentTimeMillis() + seconds * 1000L }
        }
        val remaining = if (end == null) 0L else maxOf(0L, (end - System.currentTimeMillis()) / 1000L)
        return StubResponse.ok(JsonObject().apply {
            addProperty("ad_free", remaining > 0)
            addProperty("countdown", remaining)
        })
    }

    /**
     * The strategy of the request's platform (or the default one). A MAX reward price already known
     * today is echoed back, so the app can tell which request the strategy answered.
     */
    private fun strategy(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val strategies = server.data("ads.json").asJsonObject["strategies"].asJsonObject
        val platform = request.param("platform_id")?.takeIf { strategies.has(it) } ?: "default"
        val body = strategies[platform].asJsonObject.deepCopy()
        request.param("max_reward_first_price")?.toDoubleOrNull()?.takeIf { it >= 0 }?.let {
            body.add("max_reward_first_price", JsonPrimitive(it))
        }
        return StubResponse.ok(body)
    }

    /** The AdMob eCPM estimate of ad unit ad_id, or an error code when the data has none. */
    private fun ecpm(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val platform = request.param("ad_platform") ?: ""
        val adId = request.param("ad_id") ?: ""
        val ecpm = server.data("ads.json").asJsonObject["ecpm"].asJsonObject
            .getAsJsonObject(platform)?.get(adId)?.asDouble
            ?: return StubResponse.fail(CODE_NO_ECPM, "no ecpm of $platform/$adId")
        return StubResponse.ok(JsonObject().apply { addProperty("ecpm", ecpm) })
    }

    /**
     * A task's report (task_type, task_id, behavior and the ad's request_id): the first report of it
     * is rewarded and answers how many reports of the task were rewarded so far; the same report
     * again answers an error code.
     */
    private fun taskReport(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val taskType = request.param("task_type") ?: ""
        val taskId = request.param("task_id") ?: ""
        val behavior = request.param("behavior") ?: ""
        val requestId = request.param("request_id") ?: ""
        val reported = server.state("welfare_task_reports") { ConcurrentHashMap.newKeySet<String>() }
        if (!reported.add(listOf(taskType, taskId, behavior, requestId).joinToString("|"))) {
            return StubResponse.fail(CODE_TASK_REWARDED, "task $taskType/$taskId already rewarded")
        }
        val times = reported.count { it.startsWith("$taskType|$taskId|") }
        return StubResponse.ok(JsonObject().apply {
            addProperty("task_type", taskType)
            addProperty("task_id", taskId)
            addProperty("behavior", behavior)
            addProperty("reward_times", times)
        })
    }
}
