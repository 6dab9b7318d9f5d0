// Server stand-in endpoints of the welfare tasks: the task list of a sub type and module, each task
// with the asking user's step status, a step done for each rewarded report of the task
// (/welfare/open/task/report, AdsEndpoints); the daily check-in (/welfare/open/sign/in), a step of the
// sign task once a day, rewarded with that step's bonus, credited to the wallet's bonus; the reward
// widget's content (/welfare/open/widget/content): the sign task's days, those checked in and today's,
// with welfare.json's widget title, jump link and refresh interval; drawing a task's rewards
// (/welfare/open/task/draw/all, routed by AccountEndpoints): the steps reported and not drawn yet.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

object WelfareEndpoints : Endpoints {

    override fun register(server: StubServer) {
        server.route("/welfare/open/task/list/bySubType") { taskList(server, it) }
        server.route("/welfare/open/sign/in") { signIn(server, it) }
        server.route("/welfare/open/widget/content") { widgetContent(server, it) }
    }

    /**
     * Draws the rewards of a welfare.json task (not the sign task, which pays at check-in): the bonus
     * of its steps reported and not drawn yet, credited to the wallet's bonus. Null for another task.
     */
    fun draw(server: StubServer, request: StubRequest): StubResponse? {
        val id = request.param("task_id") ?: return null
        val task = server.data("welfare.json").asJsonObject["tasks"].asJsonArray.map { it.asJsonObject }
            .firstOrNull { it["id"].asString == id && it["module_type"].asString != "sign" } ?: return null
        val reported = server.state("welfare_task_reports") { ConcurrentHashMap.newKeySet<String>() }
        val drawn = server.state("welfare_task_drawn") { ConcurrentHashMap<String, Int>() }
        val steps = task.getAsJsonArray("extend_conf")
        val done = minOf(reported.count { it.split('|').getOrNull(1) == id }, steps?.size() ?: 1)
        val from = drawn[id] ?: 0
        if (done <= from) return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "nothing to draw for task $id")
        drawn[id] = done
        val bonus = (from until done).sumOf { (steps?.get(it)?.asJsonObject ?: task)["gift_conf"].asJsonArray[0].asJsonObject["count"].asInt }
        synchronized(WalletEndpoints) { WalletEndpoints.purse(server, VipEndpoints.user(server, request)).bonus += bonus }
        return StubResponse.ok(JsonObject().apply {
            add("gift", JsonObject().apply { addProperty("bonus_amount", bonus); addProperty("points_amount", 0) })
        })
    }

    private fun widgetContent(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val data = server.data("welfare.json").asJsonObject
        val widget = data["widget"].asJsonObject
        val task = data["tasks"].asJsonArray.map { it.asJsonObject }.first { it["module_type"].asString == "sign" }
        val id = task["id"].asString
        val reported = server.state("welfare_task_reports") { ConcurrentHashMap.newKeySet<String>() }
        val done = reported.count { it.split('|').getOrNull(1) == id }
        val signedToday = reported.contains("sign|$id|sign|${java.time.LocalDate.now()}")
        val steps = task.getAsJsonArray("extend_conf")
        val rewards = JsonArray()
        val record = JsonArray()
        steps.forEachIndexed { i, step ->
            rewards.add(JsonObject().apply {
                addProperty("sort", i + 1)
                add("bonus_amount", step.asJsonObject["gift_conf"].asJsonArray[0].asJsonObject["count"])
            })
            record.add(if (i < done) "y" else "n")
        }
        val content = JsonObject().apply {
            addProperty("template_type", "sign_in")
            addProperty("task_id", id)
            add("title", widget["title"])
            add("sub_title", widget["sub_title"])
            add("sign_info", JsonObject().apply {
                // Today is the day checked in today, else the next day to check in.
                addProperty("today_sort", minOf(if (signedToday) done else done + 1, steps.size()))
                addProperty("accumulate_times", done)
                add("record", record)
                add("daily_rewards", rewards)
            })
            add("jump", JsonObject().apply { add("schema", widget["schema"]) })
        }
        return StubResponse.ok(JsonObject().apply {
            add("content", content)
            add("refresh_after_sec", widget["refresh_after_sec"])
        })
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
        synchronized(WalletEndpoints) { WalletEndpoints.purse(server, VipEndpoints.user(server, request)).bonus += bonus.toInt() }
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
