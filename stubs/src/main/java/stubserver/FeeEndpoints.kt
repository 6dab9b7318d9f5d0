// Server stand-in endpoints of the fee part: the billing template (a chapter's or a pack's price,
// whether it is bought, the user's balance, and its download address once free or bought; with
// auto=1 and enough balance the chapters are bought on the spot, a short story's parts with the
// bonus), and the batch-download list of
// the chapters a user may download. Prices come from fee.json (a book's chapters from
// fee_begin_chapter on cost its price; other books are free), the books from download_books.json
// and the built-in books of inner_books.json;
// the balance and purchases are kept in memory, per user (the request's account, VipEndpoints.user). Chapter ids are the server's, from 1. The DRM
// chapter token is given only for a chapter the user may read: a hash of book, chapter and user.
// A book with ad_need in fee.json may also be unlocked by rewarded ads: each reported ad (counted
// once per uuid) raises the chapter's progress, and at ad_need the chapter is bought, for at most
// ad_allow_unlock chapters of the book. A book's chapter assets list its free chapters
// ("chapter_begin", "free" when the book costs nothing) and its bought ones ("asset"). A chapter
// not bought has a preview (its first paragraph; /trade/billing/preview, a path of our choosing).
// The reader's batch purchase: the gears from a chapter on (fee.json's batch_counts chapters while
// fewer than those not bought remain, and all of them at unlock_all_discount), each with a token
// that order/pay takes back to buy its chapters from the balance (none left to buy: 501006).
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.util.Base64

object FeeEndpoints : Endpoints {

    /** download_type of one chapter and of a pack. */
    const val TYPE_CHAPTER = "2"
    const val TYPE_PACK = "15"

    /** A user's balance and bought chapters ("<book>:<chapter>"). */
    class Account(
        var balance: Float, val bought: MutableSet<String> = HashSet(),
        val adProgress: MutableMap<String, Int> = HashMap(), val adUnlocked: MutableMap<Int, Int> = HashMap(),
        val adReports: MutableSet<String> = HashSet(),
    )

    fun account(server: StubServer, user: String): Account = server.state("fee_account.$user") {
        Account(server.data("fee.json").asJsonObject["balance"].asFloat)
    }

    private fun account(server: StubServer, req: StubRequest): Account = account(server, VipEndpoints.user(server, req))

    override fun register(server: StubServer) {
        server.route("/trade/billing/template") { template(server, it) }
        server.route("/trade/billing/batch_down") { batchDown(server, it) }
        server.route("/trade/billing/preview") { preview(server, it) }
        server.route("/taiji_drm/book/getChapterAuth") { chapterAuth(server, it) }
        server.route("/trade/open/chapter/ad_unlock/report") { adUnlockReport(server, it) }
        server.route("/trade/open/asset/book/chapters") { chapterAssets(server, it) }
        server.route("/trade/open/chapter/batch/info") { batchInfo(server, it) }
        server.route("/trade/open/order/pay") { batchPay(server, it) }
    }

    private class Price(val feeBegin: Int, val price: Float, val adNeed: Int = 0, val adAllow: Int = 0)

    private fun price(server: StubServer, bookId: Int): Price =
        server.data("fee.json").asJsonObject["books"].asJsonArray.map { it.asJsonObject }
            .firstOrNull { it["book_id"].asInt == bookId }
            ?.let {
                Price(it["fee_begin_chapter"].asInt, it["price"].asFloat,
                    it["ad_need"]?.asInt ?: 0, it["ad_allow_unlock"]?.asInt ?: 0)
            }
            ?: Price(Int.MAX_VALUE, 0f)

    private fun chapterCount(server: StubServer, bookId: Int): Int? =
        DownloadEndpoints.books(server).firstOrNull { it["id"].asInt == bookId }?.get("chapters")?.asJsonArray?.size()

    /** Whether store.json has the book as a short story (content_type "short"). */
    private fun short(server: StubServer, bookId: Int) = server.data("store.json").asJsonObject["books"].asJsonArray
        .map { it.asJsonObject }.any { it["book_id"].asInt == bookId && it["content_type"]?.asString == "short" }

    /** A chapter's preview, shown on its fee page: its first paragraph, as plain text. */
    private fun preview(server: StubServer, req: StubRequest): StubResponse {
        val bookId = req.param("book_id")?.toIntOrNull()
        val chapter = req.param("chapter_id")?.toIntOrNull() ?: 0
        val chapters = DownloadEndpoints.books(server).firstOrNull { it["id"].asInt == bookId }?.get("chapters")?.asJsonArray
        val content = chapters?.takeIf { chapter in 1..it.size() }?.get(chapter - 1)?.asJsonObject?.get("content")?.asString
            ?: return StubResponse.status(404, "no chapter $chapter of book $bookId")
        return StubResponse.bytes("text/plain; charset=utf-8", content.substringBefore('\n').toByteArray())
    }

    private fun free(price: Price, chapter: Int) = chapter < price.feeBegin || price.price == 0f

    private fun readable(account: Account, bookId: Int, price: Price, chapter: Int) =
        free(price, chapter) || "$bookId:$chapter" in account.bought

    private fun template(server: StubServer, req: StubRequest): StubResponse {
        val bookId = req.param("book_id")?.toIntOrNull() ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "book_id missing")
        val count = chapterCount(server, bookId) ?: return StubResponse.fail(404, "no book $bookId")
        val type = req.param("download_type")
        val (start, end) = when (type) {
            TYPE_CHAPTER -> (req.param("chapter_id")?.toIntOrNull() ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "chapter_id missing")).let { it to it }
            TYPE_PACK -> maxOf(1, req.param("start_id")?.toIntOrNull() ?: 1) to (req.param("end_id")?.toIntOrNull() ?: count)
            else -> return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "download_type $type")
        }
        if (start > count) return StubResponse.fail(404, "no chapter $start")
        val range = start..minOf(end, count)
        val price = price(server, bookId)
        val account = account(server, req)
        synchronized(account) {
            var unbought = range.filter { !readable(account, bookId, price, it) }
            val cost = unbought.size * price.price
            // A short story's parts are unlocked with the bonus while it covers them, as the app's
            // short-story unlock card offers (WalletEndpoints' bonus); other chapters with coins.
            val purse = WalletEndpoints.purse(server, VipEndpoints.user(server, req)).takeIf { short(server, bookId) && it.bonus >= cost }
            if (unbought.isNotEmpty() && req.param("auto") == "1" && (purse != null || account.balance >= cost)) {
                if (purse != null) purse.bonus -= cost.toInt() else account.balance -= cost
                unbought.forEach { account.bought.add("$bookId:$it") }
                unbought = emptyList()
            }
            // The last chapter from start on that may be read without a gap.
            val max = range.takeWhile { readable(account, bookId, price, it) }.lastOrNull() ?: (start - 1)
            val url = when {
                max < start -> ""
                type == TYPE_CHAPTER -> "${server.baseUrl}/download/download/chapter?book_id=$bookId&chapter_id=$start"
                else -> "/trade/billing/batch_down?book_id=$bookId&end_id=$max"
            }
            val unitPrice = if (type == TYPE_CHAPTER) price.price else unbought.size * price.price
            return StubResponse.ok(JsonObject().apply {
                add("charging_info", JsonObject().apply {
                    addProperty("price", unitPrice)
                    addProperty("original_price", unitPrice)
                    addProperty("buy_status", if (unbought.isEmpty() && range.any { !free(price, it) }) 1 else 0)
                    addProperty("fee_begin_chapter", price.feeBegin)
                    addProperty("balance", account.balance)
                    addProperty("order_url", "${server.baseUrl}/trade/billing/order?book_id=$bookId&chapter_id=$start")
                    addProperty("can_buy", account.balance >= unbought.size * price.price)
                })
                if (type == TYPE_CHAPTER && price.adNeed > 0 && unbought.isNotEmpty()) {
                    add("ad_info", adInfo(account, bookId, start, price))
                }
                add("download_info", JsonObject().apply {
                    addProperty("chapter_id", start)
                    addProperty("download_url", url)
                    addProperty("max_download_chapter", max)
                    if (type == TYPE_CHAPTER && max < start) {
                        addProperty("chapter_pre_read_url", "${server.baseUrl}/trade/billing/preview?book_id=$bookId&chapter_id=$start")
                    }
                })
            })
        }
    }

    /** Chapters in one batch-download list. */
    const val BATCH_PAGE = 20

    /**
     * The readable chapters after the client's startChapId (the client's ids count from 0) up to
     * end_id, at most BATCH_PAGE of them; end when no readable chapter of the range follows.
     */
    private fun batchDown(server: StubServer, req: StubRequest): StubResponse {
        val bookId = req.param("book_id")?.toIntOrNull() ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "book_id missing")
        val count = chapterCount(server, bookId) ?: return StubResponse.fail(404, "no book $bookId")
        val start = maxOf(1, (req.param("startChapId")?.toIntOrNull() ?: 0) + 1)
        val last = minOf(count, req.param("end_id")?.toIntOrNull() ?: count)
        val price = price(server, bookId)
        val account = account(server, req)
        val chapters = (start..last).takeWhile { readable(account, bookId, price, it) }.take(BATCH_PAGE)
        val next = (chapters.lastOrNull() ?: (start - 1)) + 1
        return StubResponse.ok(JsonObject().apply {
            addProperty("end", next > last || !readable(account, bookId, price, next))
            add("down_info", JsonArray().apply {
                chapters.forEach { id ->
                    add(JsonObject().apply {
                        addProperty("chapter_id", id)
                        addProperty("url", "${server.baseUrl}/download/download/chapter?book_id=$bookId&chapter_id=$id")
                    })
                }
            })
        })
    }

    /** The token of a readable chapter under "<book>_<chapter>"; a chapter not bought is refused. */
    private fun chapterAuth(server: StubServer, req: StubRequest): StubResponse {
        val bookId = req.param("book_id")?.toIntOrNull() ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "book_id missing")
        val chapterId = req.param("chapter_id")?.toIntOrNull() ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "chapter_id missing")
        val count = chapterCount(server, bookId) ?: return StubResponse.fail(404, "no book $bookId")
        if (chapterId !in 1..count) return StubResponse.fail(404, "no chapter $chapterId")
        if (!readable(account(server, req), bookId, price(server, bookId), chapterId)) return StubResponse.fail(CODE_NOT_BOUGHT, "chapter $chapterId not bought")
        val digest = MessageDigest.getInstance("SHA-256").digest("$bookId:$chapterId:${req.param("user_id").orEmpty()}".toByteArray())
        return StubResponse.ok(JsonObject().apply {
            add("${bookId}_$chapterId", JsonObject().apply { addProperty("token", Base64.getEncoder().encodeToString(digest)) })
        })
    }

    const val CODE_NOT_BOUGHT = 50001
    const val CODE_AD_UNLOCK_LIMIT = 50002

    private fun adInfo(account: Account, bookId: Int, chapter: Int, price: Price) = JsonObject().apply {
        val unlocked = account.adUnlocked[bookId] ?: 0
        addProperty("ad_progress", account.adProgress["$bookId:$chapter"] ?: 0)
        addProperty("ad_need", price.adNeed)
        addProperty("ad_has_unlock", unlocked)
        addProperty("ad_allow_unlock", price.adAllow)
        addProperty("ad_over_limit", if (unlocked >= price.adAllow) 1 else 0)
    }

    /** One watched rewarded ad for a chapter not yet readable; the ad's uuid counts once. */
    private fun adUnlockReport(server: StubServer, req: StubRequest): StubResponse {
        val bookId = req.param("book_id")?.toIntOrNull() ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "book_id missing")
        val chapter = req.param("chapter_id")?.toIntOrNull() ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "chapter_id missing")
        val price = price(server, bookId)
        val account = account(server, req)
        synchronized(account) {
            if (readable(account, bookId, price, chapter)) return StubResponse.ok(adInfo(account, bookId, chapter, price))
            if (price.adNeed <= 0 || (account.adUnlocked[bookId] ?: 0) >= price.adAllow) {
                return StubResponse.fail(CODE_AD_UNLOCK_LIMIT, "no ad unlock left for book $bookId")
            }
            val uuid = req.param("uuid").orEmpty()
            if (uuid.isEmpty() || account.adReports.add("$bookId:$chapter:$uuid")) {
                val progress = (account.adProgress["$bookId:$chapter"] ?: 0) + 1
                account.adProgress["$bookId:$chapter"] = progress
                if (progress >= price.adNeed) {
                    account.bought.add("$bookId:$chapter")
                    account.adUnlocked[bookId] = (account.adUnlocked[bookId] ?: 0) + 1
                }
            }
            return StubResponse.ok(adInfo(account, bookId, chapter, price))
        }
    }

    /** The chapters the user may read, as runs of one type ("start".."end", from 1). */
    private fun chapterAssets(server: StubServer, req: StubRequest): StubResponse {
        val bookId = req.param("book_id")?.toIntOrNull() ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "book_id missing")
        val count = chapterCount(server, bookId) ?: return StubResponse.fail(404, "no book $bookId")
        val price = price(server, bookId)
        val bought = account(server, req).let { synchronized(it) { it.bought.toSet() } }
        val types = (1..count).map {
            when {
                price.price == 0f -> "free"
                free(price, it) -> "chapter_begin"
                "$bookId:$it" in bought -> "asset"
                else -> null
            }
        }
        val assets = JsonArray()
        var start = 1
        for (i in 1..count) {
            if (i < count && types[i] == types[i - 1]) continue
            types[i - 1]?.let { type -> assets.add(JsonObject().apply { addProperty("start", start); addProperty("end", i); addProperty("type", type) }) }
            start = i + 1
        }
        return StubResponse.ok(JsonObject().apply {
            add("asset_list", assets)
            addProperty("is_asset", assets.size() > 0)
        })
    }

    private class Gear(val id: Int, val count: Int, val end: Int, val originalPrice: Int, val price: Int, val all: Boolean) {
        fun token(bookId: Int, start: Int) = "$bookId:$start:$end:$price"
    }

    /** The batch gears from chapter start on: its chapters not bought, in runs of batch_counts, and all of them. */
    private fun gears(server: StubServer, account: Account, bookId: Int, start: Int): Pair<List<Int>, List<Gear>> {
        val count = chapterCount(server, bookId) ?: 0
        val price = price(server, bookId)
        val unbought = (start..count).filter { !readable(account, bookId, price, it) }
        val fee = server.data("fee.json").asJsonObject
        val discount = fee["unlock_all_discount"].asFloat
        val gears = fee["batch_counts"].asJsonArray.map { it.asInt }.filter { it < unbought.size }
            .map { n -> Gear(n, n, unbought[n - 1], (n * price.price).toInt(), (n * price.price).toInt(), false) }
            .plus(listOfNotNull(unbought.lastOrNull()?.let {
                val total = unbought.size * price.price
                Gear(0, unbought.size, it, total.toInt(), Math.round(total * discount), true)
            }))
        return unbought to gears
    }

    private fun batchInfo(server: StubServer, req: StubRequest): StubResponse {
        val bookId = req.param("book_id")?.toIntOrNull() ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "book_id missing")
        val start = req.param("chapter_id")?.toIntOrNull() ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "chapter_id missing")
        chapterCount(server, bookId) ?: return StubResponse.fail(404, "no book $bookId")
        val account = account(server, req)
        synchronized(account) {
            val (unbought, gears) = gears(server, account, bookId, start)
            if (unbought.isEmpty()) return StubResponse.fail(CODE_NO_ORDER, "nothing to buy from chapter $start")
            return StubResponse.ok(JsonObject().apply {
                add("charging_info", JsonObject().apply {
                    addProperty("un_buy_count", unbought.size)
                    addProperty("chapter_begin", price(server, bookId).feeBegin)
                    addProperty("virtual_money_amount", account.balance.toInt().toString())
                    addProperty("voucher_amount", "0")
                })
                add("batch_list", JsonArray().apply {
                    gears.forEach { g ->
                        add(JsonObject().apply {
                            addProperty("id", g.id)
                            addProperty("count", g.count)
                            addProperty("discount", if (g.originalPrice == 0) 1f else g.price.toFloat() / g.originalPrice)
                            addProperty("discount_type", if (g.all) "unlock_all" else "fixed")
                            addProperty("is_enough", account.balance >= g.price)
                            addProperty("token", g.token(bookId, start))
                            addProperty("original_price", g.originalPrice)
                            addProperty("price", g.price)
                            addProperty("max_download_chapter_id", g.end)
                            addProperty("type", if (g.all) "unlock_all" else "fixed")
                            addProperty("recommended", g.all)
                        })
                    }
                })
            })
        }
    }

    /** Buys a batch gear's chapters from the balance, as its token (from batch/info) names them. */
    private fun batchPay(server: StubServer, req: StubRequest): StubResponse {
        val bookId = req.param("book_id")?.toIntOrNull() ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "book_id missing")
        val start = req.param("start_id")?.toIntOrNull() ?: return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "start_id missing")
        val token = java.net.URLDecoder.decode(req.param("token").orEmpty(), "UTF-8")
        val account = account(server, req)
        synchronized(account) {
            val (unbought, gears) = gears(server, account, bookId, start)
            val gear = gears.firstOrNull { it.id.toString() == req.param("config_id") && it.token(bookId, start) == token }
                ?: return StubResponse.fail(CODE_GEAR_CHANGED, "gear changed")
            if (account.balance < gear.price) return StubResponse.fail(CODE_NOT_ENOUGH, "balance too low")
            account.balance -= gear.price
            unbought.filter { it <= gear.end }.forEach { account.bought.add("$bookId:$it") }
            return StubResponse.ok(JsonObject().apply {
                req.param("down_chapter_id")?.let { addProperty("single_url", "${server.baseUrl}/download/download/chapter?book_id=$bookId&chapter_id=$it") }
                addProperty("multi_url", "${server.baseUrl}/trade/billing/batch_down?book_id=$bookId&end_id=${gear.end}")
            })
        }
    }

    const val CODE_NO_ORDER = 501006
    const val CODE_NOT_ENOUGH = 50003
    const val CODE_GEAR_CHANGED = 50004
}
