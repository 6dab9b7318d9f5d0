// Server stand-in endpoints of the welfare tasks: the task list of a sub type and module, each task
// with the asking user's step status, a step done for each rewarded report of the task
// (/welfare/open/task/report, AdsEndpoints).
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

object WelfareEndpoints : Endpoints {

    override fun register(server: StubServer) {
        server.route("/welfare/open/task/list/bySubType") { taskList(server, it) }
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
