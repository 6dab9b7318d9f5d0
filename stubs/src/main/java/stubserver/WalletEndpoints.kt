// Server stand-in endpoints of the wallet part, from wallet.json and the request: the balance
// (coins are the fee part's balance, shared with the reader) and the Me page's assets; the
// records (order record by currency and trade type; bonus and points lists by account type,
// acquired and expired), paged by last_rank; the cashier scheme (pay methods and their gears);
// and the trade calls in the {"code":200,"message","data"} envelope: order submit (of a coin or VIP gear; a Google order
// waits for its purchase's notify; a third-party order gets a pay page address, opened as wallet.json's
// third_pay_order_code has it for its gear (PAY a custom tab, OLDPAY the app's web view), and stays unpaid
// until a test's own call pays it, see payThirdParty; a user's second order of a gear while a
// third-party order of it waits unpaid is a repeated order, 502227, unless the user confirmed it,
// protocol_type 1), order status (1 once paid) and notify (a Google purchase credits its order's
// coins and bonus, or its VIP gear's months, once per purchase token). A paid third-party order
// asked with auto_pay 1 signs the user's auto pay of its pay method: the cashier then answers that
// method's auto_pay 1, and its next auto-pay order is charged on the agreement, with no pay page
// (order_code SUCCESS; unpaid until a test's own call pays it). Orders, records and signed auto
// pays are kept in memory; the records (wallet.json's first), the bonus and points, as the fee part's coins,
// per user (VipEndpoints.user); no user ("") has no coins and no records.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object WalletEndpoints : Endpoints {

    const val PAY_GOOGLE = 36

    const val ORDER_REPEATED = 502227

    class Order(
        val id: String, val gear: JsonObject, val payType: Int, var paid: Boolean = false,
        val user: String = "", val autoPay: Int = 0, val created: Long = System.currentTimeMillis(),
    )

    /** A user's bonus and points. */
    class Purse(var bonus: Int, var points: Int)

    fun purse(server: StubServer, user: String): Purse = server.state("wallet.$user") {
        data(server).let { Purse(it["bonus"].asInt, it["points"].asInt) }
    }

    class State(
        val orders: MutableList<Order> = ArrayList(), val records: MutableMap<String, MutableList<JsonObject>> = HashMap(),
        val tokens: MutableSet<String> = HashSet(),
        /** "user:payType" of each signed auto pay. */
        val signed: MutableSet<String> = HashSet(),
    )

    fun state(server: StubServer): State = server.state("wallet") { State() }

    /** A user's records, from wallet.json's at first; none for no user. */
    private fun records(server: StubServer, state: State, user: String): MutableList<JsonObject> =
        if (user.isEmpty()) ArrayList() else state.records.getOrPut(user) { data(server)["records"].asJsonArray.mapTo(ArrayList()) { it.asJsonObject } }

    private fun data(server: StubServer) = server.data("wallet.json").asJsonObject

    override fun register(server: StubServer) {
        server.route("/trade/open/user/balance") { StubResponse.ok(balance(server, it)) }
        server.route("/trade/open/user/mine") { mine(server, it) }
        server.route("/trade/open/order/record") { records(server, it, it.param("currency_type")?.toIntOrNull() ?: 1, it.param("trade_type")?.toIntOrNull() ?: 1) }
        server.route("/trade/open/bonus/recharge_list") { records(server, it, accountType(it), 1) }
        server.route("/trade/open/bonus/expired_list") { records(server, it, accountType(it), 3) }
        server.route("/trade/open/mix/scheme_list_v2") { if (it.param("position") == "vip_center") VipEndpoints.vipCenter(server, it) else scheme(server, it) }
        server.route("/trade/open/order/submit") { submit(server, it) }
        server.route("/trade/open/order/status") { status(server, it) }
        server.route("/trade/open/order/notify") { notify(server, it) }
    }

    private fun user(server: StubServer, req: StubRequest): String = VipEndpoints.user(server, req)

    private fun accountType(req: StubRequest) = if (req.param("account_type") == "3") 3 else 2

    private fun balance(server: StubServer, req: StubRequest): JsonObject = synchronized(this) {
        val state = state(server)
        val data = data(server)
        val user = user(server, req)
        JsonObject().apply {
            val none = user.isEmpty()
            addProperty("read_coin", if (none) 0 else FeeEndpoints.account(server, user).balance.toInt())
            addProperty("voucher", if (none) 0 else purse(server, user).bonus)
            addProperty("points", if (none) 0 else purse(server, user).points)
            addProperty("conversion_time", data["conversion_time"].asLong)
            addProperty("min_points", data["min_points"].asInt)
            addProperty("last_conversion_bonus", data["last_conversion_bonus"].asInt)
            addProperty("is_recharge_user", if (state.orders.any { it.paid && it.user == user }) 1 else 0)
        }
    }

    private fun mine(server: StubServer, req: StubRequest): StubResponse {
        val wallet = balance(server, req)
        val data = data(server)
        val paid = wallet["is_recharge_user"].asInt == 1
        return StubResponse.ok(JsonObject().apply {
            add("wallet", wallet)
            add("recharge", JsonObject().apply { addProperty("max_ratio", if (paid) 0 else data["max_ratio"].asInt) })
        })
    }

    /** Records of one currency and trade type, newest first, 1-based rank as cursor. */
    private fun records(server: StubServer, req: StubRequest, currency: Int, trade: Int): StubResponse {
        val all = synchronized(this) {
            records(server, state(server), user(server, req)).filter { it["currency_type"].asInt == currency && it["trade_type"].asInt == trade }
                .sortedByDescending { it["create_time"].asLong }
        }
        val size = req.param("page_size")?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val from = req.param("last_rank")?.toIntOrNull() ?: 0
        val page = all.drop(from).take(size)
        val list = JsonArray()
        page.forEachIndexed { i, r ->
            list.add(JsonObject().apply {
                addProperty("order_id", "r$currency-$trade-${from + i}")
                addProperty("gift_type_name", r["gift_type_name"]?.asString)
                addProperty("title", r["title"]?.asString)
                addProperty("book_id", r["book_id"]?.asInt ?: 0)
                addProperty("book_name", r["book_name"]?.asString)
                addProperty("create_time", r["create_time"].asLong)
                r["expire_time"]?.let { addProperty("expire_time", it.asLong) }
                addProperty("recharge_type", r["recharge_type"]?.asInt ?: 0)
                val amount = r["amount"].asInt
                addProperty("trade_amount", amount)
                addProperty("amount", amount)
                addProperty("coin_amount", if (currency == 1) amount else 0)
                addProperty("voucher_amount", if (currency == 2) amount else 0)
            })
        }
        val pages = (all.size + size - 1) / size
        return StubResponse.ok(JsonObject().apply {
            add("list", list)
            add("page_info", JsonObject().apply {
                addProperty("last_rank", (from + page.size).toString())
                addProperty("current_page", from / size + 1)
                addProperty("total_page", pages)
            })
        })
    }

    private fun scheme(server: StubServer, req: StubRequest): StubResponse {
        val data = data(server)
        // A coin-pack user (VipEndpoints.coinPackUsers) is offered vip.json's coin packs too, before the coins.
        val pack = VipEndpoints.coinPack(server, user(server, req))
        return StubResponse.ok(JsonObject().apply {
            addProperty("scheme_id", data["scheme_id"].asString)
            val signed = synchronized(this) { state(server).signed.toSet() }
            add("recharge_type_list", data["pay_methods"].deepCopy().asJsonArray.onEach { m ->
                val method = m.asJsonObject
                method.addProperty("auto_pay", if ("${user(server, req)}:${method["recharge_type"].asInt}" in signed) 1 else 0)
                pack?.get("recharge_type_list_v2")?.asJsonArray?.firstOrNull { it.asJsonObject["recharge_type"] == method["recharge_type"] }
                    ?.let { method.add("gear_coinpack", it.asJsonObject["gear_coinpack"]) }
            })
            add("gear_list", data["gears"].deepCopy().asJsonArray.apply { pack?.let { addAll(it["gear_list"].asJsonArray) } })
            add("biz_type_sort", JsonArray().apply { if (pack != null) add(5); add(1) })
            VipEndpoints.retention(server, req.param("position"))?.let { add("attraction", it) }
        })
    }

    private fun trade(code: Int, message: String, data: JsonElement?): StubResponse =
        StubResponse.json(JsonObject().apply {
            addProperty("code", code)
            addProperty("message", message)
            add("data", data)
        })

    private fun body(req: StubRequest): JsonElement? = runCatching { JsonParser.parseString(req.bodyText) }.getOrNull()

    private fun submit(server: StubServer, req: StubRequest): StubResponse {
        val body = body(req) as? JsonObject
        val productId = body?.getAsJsonObject("external_order")?.get("product_name")?.takeIf { !it.isJsonNull }?.asString
            ?: return trade(400, "no product", null)
        val data = data(server)
        val vip = VipEndpoints.orderGear(server, productId)
        val gear = vip?.first ?: data["gears"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["fee_id"].asString == productId }
            ?: return trade(404, "unknown product $productId", null)
        val gearId = gear["id"].asString
        val payType = vip?.second ?: data["pay_methods"].asJsonArray.map { it.asJsonObject }
            .firstOrNull { m -> m["gear_recharge"].asJsonArray.any { it.asString == gearId } }?.get("recharge_type")?.asInt ?: PAY_GOOGLE
        val user = user(server, req)
        val autoPay = body?.get("auto_pay")?.asInt ?: 0
        val order = synchronized(this) {
            val state = state(server)
            val since = System.currentTimeMillis() - data["repeat_order_seconds"].asLong * 1000
            if (body?.get("protocol_type")?.asInt != 1 && state.orders.any {
                    it.user == user && !it.paid && it.payType != PAY_GOOGLE && it.gear["id"].asString == gearId && it.created > since
                }) return trade(ORDER_REPEATED, "repeated order", null)
            Order("o${state.orders.size + 1}", gear, payType, user = user, autoPay = autoPay).also { state.orders.add(it) }
        }
        val charged = autoPay == 1 && synchronized(this) { "$user:$payType" in state(server).signed }
        return trade(200, "success", JsonObject().apply {
            addProperty("order_id", order.id)
            addProperty("recharge_type", payType)
            addProperty("profile_id", order.id)
            if (payType == PAY_GOOGLE) {
                addProperty("order_code", "")
            } else if (charged) {
                addProperty("order_code", "SUCCESS")
            } else {
                addProperty("order_code", data["third_pay_order_code"].asJsonObject.let { (it[gearId] ?: it["default"]).asString })
                addProperty("command", server.baseUrl + data["third_pay_page"].asString + "?order_id=" + order.id)
            }
        })
    }

    private fun status(server: StubServer, req: StubRequest): StubResponse {
        val id = (body(req) as? JsonObject)?.get("order_id")?.asString ?: return trade(400, "no order", null)
        val order = synchronized(this) { state(server).orders.firstOrNull { it.id == id } } ?: return trade(404, "unknown order", null)
        return trade(200, "success", JsonObject().apply { addProperty("status", if (order.paid) 1 else 0) })
    }

    /** A purchase credits the newest unpaid Google order of its product, once per purchase token. */
    private fun notify(server: StubServer, req: StubRequest): StubResponse {
        val purchases = (body(req) as? JsonArray) ?: return trade(400, "no purchases", null)
        var credited = 0
        synchronized(this) {
            val state = state(server)
            for (p in purchases.map { it.asJsonObject }) {
                val token = p["purchase_token"]?.asString ?: continue
                val productId = p["product_id"]?.asString ?: continue
                if (!state.tokens.add(token)) continue
                val order = state.orders.lastOrNull { !it.paid && it.payType == PAY_GOOGLE && it.gear["fee_id"].asString == productId } ?: continue
                order.paid = true
                if (!VipEndpoints.paidVip(server, req, order.gear)) credit(server, state, order)
                credited++
            }
        }
        return trade(200, "success", JsonObject().apply { addProperty("credited", credited) })
    }

    /**
     * A test's own call: the third-party order [orderId] is paid, as its payer on the pay page or
     * the provider charging a signed agreement would; its coins are credited (a VIP gear makes the user a VIP), and an order asked
     * with auto pay signs the user's auto pay of its pay method. False for no such unpaid order.
     */
    fun payThirdParty(server: StubServer, orderId: String): Boolean = synchronized(this) {
        val state = state(server)
        val order = state.orders.firstOrNull { it.id == orderId && !it.paid && it.payType != PAY_GOOGLE } ?: return false
        order.paid = true
        if (!VipEndpoints.paidVip(server, order.user, order.gear)) credit(server, state, order)
        if (order.autoPay == 1) state.signed.add("${order.user}:${order.payType}")
        true
    }

    /** Credits a paid coin [order]'s coins and bonus, with their records. */
    private fun credit(server: StubServer, state: State, order: Order) {
        val coins = order.gear["coin_amount"].asString.toInt()
        val bonus = order.gear["voucher_amount"].asString.toInt()
        FeeEndpoints.account(server, order.user).balance += coins
        purse(server, order.user).bonus += bonus
        val now = System.currentTimeMillis() / 1000
        val records = records(server, state, order.user)
        records.add(JsonObject().apply {
            addProperty("currency_type", 1); addProperty("trade_type", 1); addProperty("amount", coins)
            addProperty("gift_type_name", "Top up"); addProperty("recharge_type", order.payType); addProperty("create_time", now)
        })
        if (bonus > 0) records.add(JsonObject().apply {
            addProperty("currency_type", 2); addProperty("trade_type", 1); addProperty("amount", bonus)
            addProperty("gift_type_name", "Top-up bonus"); addProperty("create_time", now); addProperty("expire_time", now + 30 * 86400)
        })
    }
}
