// Server stand-in endpoints of VIP, from vip.json and the request (its user is the request's account):
// a user's VIP state (privilege_mix, with the subscribe offer for users without VIP) and VIP detail
// (vip/user_info); a free VIP runs from the first ask for its seconds, or from a test's own grant; the renewal scheme (act/renew/scheme_list: pay
// methods that have a VIP gear, with their gears) and its simple form for the retention dialog
// (act/renew/scheme_simple: the default gear's price, discounted, for a user whose VIP has ended; no body for others); the cancel-VIP book
// recommendation (top books, then a feed paged by last_id and page_size); the VIP center's cashier
// with its VIP coupon (or, for a user a test put on it, vip.json's coin pack scheme, each pack marked
// once the user has paid it, and a paid pack's subscription with its end: user/subscrit), and the VIP
// pay retention offers of a reader's cashier; a failed payment's report (order/fail_report: the
// cancel-pay retention vip.json gives a failed VIP gear's pay method).
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object VipEndpoints : Endpoints {

    const val STATUS_NONE = 0
    const val STATUS_VIP = 1
    const val STATUS_EXPIRED = 2
    const val STATUS_FREE_VIP = 3
    private const val DAY_MS = 86_400_000L

    override fun register(server: StubServer) {
        server.route("/trade/open/user/privilege_mix") { privilege(server, it) }
        server.route("/trade/open/user/subscrit") { subscription(server, it) }
        server.route("/trade/open/vip/user_info") { userInfo(server, it) }
        server.route("/trade/open/act/renew/scheme_list") { renewScheme(server, it) }
        server.route("/trade/open/act/renew/scheme_simple") { renewSimple(server, it) }
        server.route("/bookstore/open/cancel_vip_book_recommend") { cancelRecommend(server, it) }
        server.route("/trade/open/order/fail_report") { failReport(server, it) }
    }

    private fun data(server: StubServer): JsonObject = server.data("vip.json").asJsonObject

    /** The request's account ("usr", else the one its device signed in with), else its device; "" (no user) once its device signed out. */
    fun user(server: StubServer, request: StubRequest): String =
        AccountEndpoints.user(server, request)?.name ?: request.param("usr")?.takeIf { it.isNotEmpty() }
            ?: if (AccountEndpoints.signedOut(server, request)) "" else request.param("p1").orEmpty()

    /** Each user's VIP end (epoch ms): from vip.json's "vip_days" on first ask, or set by a test. */
    private fun vipEnds(server: StubServer): MutableMap<String, Long> = server.state("vip.ends") { ConcurrentHashMap<String, Long>() }

    /** Each user's free VIP end (epoch ms), started on first ask from vip.json's "free_vip_seconds". */
    private fun freeEnds(server: StubServer): MutableMap<String, Long> = server.state("vip.free") { ConcurrentHashMap<String, Long>() }

    /** Users the VIP center sells vip.json's coin packs to in place of VIP (an operator's per-user scheme; a test's own call). */
    fun coinPackUsers(server: StubServer): MutableSet<String> = server.state("vip.coinpack.users") { ConcurrentHashMap.newKeySet<String>() }

    /** vip.json's coin pack scheme for a coin-pack user (each gear subscribed or not), null for another user. */
    fun coinPack(server: StubServer, user: String): JsonObject? = if (user !in coinPackUsers(server)) null else
        data(server)["coin_pack"].deepCopy().asJsonObject.apply {
            get("gear_list").asJsonArray.forEach { g -> g.asJsonObject.addProperty("is_subscribe", if ("$user/${g.asJsonObject["id"].asString}" in paidPacks(server).keys) 1 else 0) }
        }

    /** The end (epoch ms) of each coin pack a user has paid, by "user/gear id". */
    private fun paidPacks(server: StubServer): MutableMap<String, Long> = server.state("vip.coinpack.paid") { ConcurrentHashMap<String, Long>() }

    /** A coin pack's subscription (gear_id) for the asking user: subscribed while paid and not ended, with its end date. */
    private fun subscription(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val end = paidPacks(server)["${user(server, request)}/${request.param("gear_id")}"]?.takeIf { it > System.currentTimeMillis() }
        return StubResponse.ok(JsonObject().apply {
            addProperty("subscribed", if (end != null) 1 else 0)
            addProperty("deadline", end?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(it)) } ?: "")
        })
    }

    /** Gives [user] a free VIP of [seconds] from now; a test's own call. */
    fun grantFreeVip(server: StubServer, user: String, seconds: Long) {
        freeEnds(server)[user] = System.currentTimeMillis() + seconds * 1000L
    }

    /** Makes [user] a VIP for [days] from now (negative: ended that long ago); a test's own call. */
    fun grantVip(server: StubServer, user: String, days: Int) {
        vipEnds(server)[user] = System.currentTimeMillis() + days * DAY_MS
    }

    /** The user's vip_info: status, expiry and free VIP countdown, computed at the time of asking. */
    fun status(server: StubServer, user: String): JsonObject {
        val now = System.currentTimeMillis()
        val vipEnd = vipEnds(server)[user] ?: data(server)["vip_days"].asJsonObject[user]?.asInt?.let { days ->
            vipEnds(server).getOrPut(user) { now + days * DAY_MS }
        }
        val freeEnd = freeEnds(server)[user] ?: data(server)["free_vip_seconds"].asJsonObject[user]?.asLong?.let { s ->
            freeEnds(server).getOrPut(user) { now + s * 1000L }
        }
        val freeLeft = ((freeEnd ?: 0L) - now).coerceAtLeast(0L) / 1000L
        val status = when {
            vipEnd != null && vipEnd > now -> STATUS_VIP
            freeLeft > 0 -> STATUS_FREE_VIP
            vipEnd != null -> STATUS_EXPIRED
            else -> STATUS_NONE
        }
        val end = if (status == STATUS_FREE_VIP) freeEnd!! else vipEnd ?: 0L
        return JsonObject().apply {
            addProperty("privilege_status", status)
            addProperty("deadline", if (end > 0) SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(end)) else "")
            addProperty("expire_day", if (end > now) ((end - now + DAY_MS - 1) / DAY_MS).toInt() else 0)
            addProperty("is_coinpack", false)
            addProperty("expire_timestamp", end / 1000L)
            addProperty("free_vip_countdown", if (status == STATUS_FREE_VIP) freeLeft else 0L)
        }
    }

    private fun privilege(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val info = status(server, user(server, request))
        val active = info["privilege_status"].asInt.let { it == STATUS_VIP || it == STATUS_FREE_VIP }
        return StubResponse.ok(JsonObject().apply {
            add("vip_info", info)
            add("subscribe_info", if (active) null else defaultGear(server))
            addProperty("is_recharge_user", false)
        })
    }

    private fun userInfo(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val vip = status(server, user(server, request))["privilege_status"].asInt == STATUS_VIP
        return StubResponse.ok(JsonObject().apply {
            addProperty("sub_status", if (vip) 1 else 0)
            addProperty("is_subs", vip)
        })
    }

    /** The renewal scheme's VIP gear or the coin pack sold as [productId] and the pay type that sells it: an order's gear for the trade calls. */
    fun orderGear(server: StubServer, productId: String): Pair<JsonObject, Int>? {
        for (scheme in listOf("renewal", "coin_pack").map { data(server)[it].asJsonObject }) {
            val gear = scheme["gear_list"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["fee_id"].asString == productId } ?: continue
            val method = scheme["recharge_type_list_v2"].asJsonArray.map { it.asJsonObject }
                .first { m -> listOf("gear_vip", "gear_coinpack").any { k -> m[k]?.asJsonArray?.any { it.asString == gear["id"].asString } == true } }
            return gear to method["recharge_type"].asInt
        }
        return null
    }

    /** A paid order of a VIP [gear] makes the asking user a VIP for its months; false for any other gear (a paid coin pack is marked subscribed for the user). */
    fun paidVip(server: StubServer, request: StubRequest, gear: JsonObject): Boolean = paidVip(server, user(server, request), gear)

    fun paidVip(server: StubServer, user: String, gear: JsonObject): Boolean {
        if (gear["gear_type"]?.asInt == 5) paidPacks(server)["$user/${gear["id"].asString}"] = System.currentTimeMillis() + gear["all_days"].asInt * DAY_MS
        if (gear["gear_type"]?.asInt != 3) return false
        val from = maxOf(vipEnds(server)[user] ?: 0L, System.currentTimeMillis())
        vipEnds(server)[user] = from + gear["cycle"].asInt * 30 * DAY_MS
        return true
    }

    /** The VIP center's cashier (`/trade/open/mix/scheme_list_v2` at position vip_center): the renewal scheme's VIP gears by pay method, and the VIP coupon. */
    fun vipCenter(server: StubServer, request: StubRequest): StubResponse {
        val user = user(server, request)
        coinPack(server, user)?.let { pack -> return StubResponse.ok(pack.apply {
            add("recharge_type_list", remove("recharge_type_list_v2"))
            add("biz_type_sort", JsonArray().apply { add(5) })
        }) }
        val renewal = data(server)["renewal"].asJsonObject
        val ids = renewal["gear_list"].asJsonArray.map { it.asJsonObject["id"].asString }.toSet()
        val methods = JsonArray()
        renewal["recharge_type_list_v2"].asJsonArray.forEach { m ->
            if (m.asJsonObject["gear_vip"].asJsonArray.any { it.asString in ids }) methods.add(m)
        }
        return StubResponse.ok(JsonObject().apply {
            addProperty("scheme_id", renewal["scheme_id"].asString)
            add("recharge_type_list", methods)
            add("gear_list", renewal["gear_list"])
            add("biz_type_sort", JsonArray().apply { add(3) })
            // The coupon pop-up of vip.json, offered to a user who is not a VIP now.
            val active = status(server, user)["privilege_status"].asInt.let { it == STATUS_VIP || it == STATUS_FREE_VIP }
            add("vip_coupon_pop", data(server)["vip_coupon"].deepCopy().asJsonObject.apply { addProperty("can_show", !active) })
        })
    }

    /**
     * The pay retention offers of a reader's cashier (`attraction` of scheme_list_v2): vip.json's
     * "retention" offers, each gear (with its monthly price) under every renewal pay method that sells it; the A/B style by
     * position (none for a position it does not name).
     */
    fun retention(server: StubServer, position: String?): JsonObject? {
        val retention = data(server)["retention"].asJsonObject
        val style = retention["style_ab"].asJsonObject[position.orEmpty()] ?: return null
        val renewal = data(server)["renewal"].asJsonObject
        val gears = renewal["gear_list"].asJsonArray.associateBy { it.asJsonObject["id"].asString }
        return JsonObject().apply {
            add("style_ab", style)
            for (key in listOf("in_app_retention", "out_app_retention", "notify_app_retention")) {
                val offer = retention[key]?.asJsonObject ?: continue
                val list = JsonArray()
                offer["gears"].asJsonArray.forEach { id ->
                    renewal["recharge_type_list_v2"].asJsonArray.filter { m -> m.asJsonObject["gear_vip"].asJsonArray.contains(id) }
                        .forEach { m -> list.add(JsonObject().apply { add("gear", monthly(gears[id.asString]!!.asJsonObject)); add("method", m) }) }
                }
                add(key, JsonObject().apply {
                    addProperty("retention_type", "vip")
                    add("gear_list", list)
                    add("count_down", offer["count_down"])
                    add("limit", offer["limit"])
                })
            }
        }
    }

    /** A copy of [gear] with its price per month (only_price, only_cycle), as a retention offer shows it. */
    private fun monthly(gear: JsonObject): JsonObject = gear.deepCopy().apply {
        addProperty("only_price", String.format(Locale.US, "%.2f", gear["trade_amount"].asString.toDouble() / gear["cycle"].asInt))
        addProperty("only_cycle", "month")
    }

    private fun renewScheme(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        if (request.param("position") != "act_renewal_mix") return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "unknown position ${request.param("position")}")
        val renewal = data(server)["renewal"].asJsonObject
        val gears = renewal["gear_list"].asJsonArray
        val ids = gears.map { it.asJsonObject["id"].asString }.toSet()
        val methods = JsonArray()
        renewal["recharge_type_list_v2"].asJsonArray.forEach { m ->
            if (m.asJsonObject["gear_vip"].asJsonArray.any { it.asString in ids }) methods.add(m)
        }
        return StubResponse.ok(JsonObject().apply {
            addProperty("scheme_id", renewal["scheme_id"].asString)
            add("recharge_type_list_v2", methods)
            add("gear_list", gears)
            addProperty("times", renewal["times"].asLong)
        })
    }

    /** The selected (or first) renewal gear. */
    private fun defaultGear(server: StubServer): JsonObject {
        val gears = data(server)["renewal"].asJsonObject["gear_list"].asJsonArray.map { it.asJsonObject }
        return gears.firstOrNull { it["selected"]?.asInt == 1 } ?: gears.first()
    }

    /** The retention dialog's offer: the default gear's price against its source price. */
    private fun renewSimple(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        if (!renewalOffered(server, request)) return StubResponse.ok(null)
        val gear = defaultGear(server)
        val price = gear["trade_amount"].asString.toDouble()
        val source = gear["source_price"].asString.toDouble()
        val percent = if (source > 0) Math.round((1 - price / source) * 100).toInt() else 0
        return StubResponse.ok(JsonObject().apply {
            addProperty("source_price", gear["source_price"].asString)
            addProperty("trade_amount", gear["trade_amount"].asString)
            addProperty("trade_currency", gear["trade_currency"].asString)
            addProperty("times", data(server)["renewal"].asJsonObject["times"].asLong)
            addProperty("discount_type", if (percent > 0) "sub_discount" else "")
            addProperty("discount_text", if (percent > 0) "$percent% OFF" else "")
            addProperty("suspended_id", request.param("source_type").orEmpty())
        })
    }

    /** A failed payment's report (pay_method, gear_type): a failed VIP gear gets vip.json's cancel_pay_detainment of its pay method. */
    private fun failReport(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val method = request.param("pay_method") ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "no pay_method")
        val retention = data(server)["cancel_pay_detainment"].asJsonObject[method]?.takeIf { request.param("gear_type") == "3" }
        return StubResponse.ok(JsonObject().apply {
            addProperty("status", "success")
            addProperty("cancel_pay_detainment", retention?.asInt ?: 0)
        })
    }

    /** type all: the top books and the feed's first page; type feed: the page after last_id. */
    private fun cancelRecommend(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val books = data(server)["recommend_books"].asJsonArray.map { it.asJsonObject }
        val size = request.param("page_size")?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val type = request.param("type") ?: "all"
        val topCount = data(server)["top_count"].asInt
        val feedBooks = books.drop(topCount)
        val lastId = request.param("last_id").orEmpty()
        val start = if (lastId.isEmpty()) 0 else feedBooks.indexOfFirst { it["book_id"].asString == lastId } + 1
        if (start < 0) return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "unknown last_id $lastId")
        val page = feedBooks.drop(start).take(size)
        return StubResponse.ok(JsonObject().apply {
            if (type == "all") add("top_read", JsonObject().apply { add("list", JsonArray().apply { books.take(topCount).forEach { add(it) } }) })
            add("feed", JsonObject().apply {
                add("list", JsonArray().apply { page.forEach { add(it) } })
                add("page", JsonObject().apply {
                    addProperty("last_id", page.lastOrNull()?.get("book_id")?.asString ?: lastId)
                    addProperty("has_next", start + page.size < feedBooks.size)
                })
            })
        })
    }

    /** The renewal offer (retention dialog, the reader's renewal ball and menu entry) goes to a user whose VIP has ended (one to renew), not to a VIP or a user who never had one. */
    private fun renewalOffered(server: StubServer, request: StubRequest): Boolean =
        status(server, user(server, request))["privilege_status"].asInt == STATUS_EXPIRED
}
