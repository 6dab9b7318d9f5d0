// Server stand-in endpoints of the welfare tasks: the task list of a sub type and module, each task
// with the asking user's step status, a step done for each rewarded report of the task
// (/welfare/open/task/report, AdsEndpoints); the daily check-in (/welfare/open/sign/in), a step of the
// sign task once a day, rewarded with that step's bonus, credited to the wallet's bonus.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

object WelfareEndpoints : Endpoints {

    override fun register(server: StubServer) {
        server.route("/welfare/open/task/list/bySubType") { taskList(server, it) }
        server.route("/welfare/open/sign/in") { signIn(server, it) }
    }

    private fun signIn(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val task = server.data("welfare.json").asJsonObject["tasks"].asJsonArray.map { it.asJsonObject }.first { it["module_type"].asString == "sign" }
        val id = task["id"].asString
        val reported = server.state("welfare_task_reports") { ConcurrentHashMap.newKeySet<String>() }
        val done = reported.count { it.split('|').getOrNull(1) == id }
        val steps = task.getAsJsonArray("extend_conf")
        if (done >= steps.size() || !reported.add("sign|$id|sign|${java.time.LocalDate.now()}")) return StubResponse.fail(1, "signed today")
        val bonus = steps[done].asJsonObject["gift_conf"].asJsonArray[0].asJsonObject["count"].asLong
        synchronized(WalletEndpoints) { WalletEndpoints.state(server).bonus += bonus.toInt() }
        return StubResponse.ok(JsonObject().apply {
            add("sign", JsonObject().apply { addProperty("bonus_amount", bonus) })
        })
    }

    private fun taskList(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val subType = request.param("sub_task_type")
        val module = request.param("module_type")
        val reported = server.state("welfare_task_reports") { ConcurrentHashMap.newKeySet<String>() }
        val list = JsonArray()
        server.data("welfare.json").asJsonObject["tasks"].asJsonArray.map { it.asJsonObject }
            .filter { (subType == null || it["sub_type"].asString == subType) && (module == null || it["module_type"].asString == module) }
            .forEach { task ->
                val copy = task.deepCopy()
                val id = task["id"].asString
                val done = reported.count { it.split('|').getOrNull(1) == id }
                val steps = task.getAsJsonArray("extend_conf")?.size() ?: 1
                copy.add("user_info", JsonObject().apply {
                    add("status", JsonArray().apply { repeat(steps) { add(if (it < done) "y" else "n") } })
                    addProperty("times", minOf(done, steps))
                    addProperty("sum_times", steps)
                })
                list.add(copy)
            }
        return StubResponse.ok(JsonObject().apply { add("task_list", list) })
    }
}
