// Server stand-in endpoints of the account part: visitor registration; login and bind by a platform
// token or by email and the code the server mailed (the mail is printed, as it would reach the
// user; a wrong code is refused); the bind list; deleting an account; the Me tab's modules and
// personal gears; the bind-email task and its reward; avatar decorations and the user's privileges;
// feedback tickets. Accounts, codes and tickets live in the server state; the modules, gears, task
// reward and decorations come from account.json. A request's user is its "usr" field, else the
// account its device (p1) last signed in with, none once the app signed that account out.
package stubserver

import com.google.gson.JsonObject
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object AccountEndpoints : Endpoints {

    /** First visitor number; the names count up from it. */
    private const val FIRST_VISITOR = 100001L
    const val CODE_WRONG_CODE = 40010
    const val CODE_NOT_LOGGED_IN = 4001
    const val CODE_BOUND_ANOTHER_ACCOUNT = 4002
    const val CODE_NO_ACCOUNT = 40401
    private val EMAIL = Regex("^[a-zA-Z0-9._%+\\-]+@[a-zA-Z0-9.\\-]+\\.[a-zA-Z]{2,}$")

    /** One account: its name, token, profile, the platform identities bound to it ("email:a@b.c"). */
    class Account(val name: String, val token: String, val nick: String, val visitor: Boolean) {
        val identities: MutableSet<String> = ConcurrentHashMap.newKeySet()
        var rewardClaimed = false
        var decoration: String? = null
        fun hasEmail() = identities.any { it.startsWith("email:") }
        fun body() = mapOf("name" to name, "token" to token, "nick" to nick, "avatar" to "", "zyeid" to "", "is_bind_email" to hasEmail())
    }

    override fun register(server: StubServer) {
        server.route("/user/open/get_visitor") { visitor(server, it) }
        server.route("/user/open/login/send_email_code") { sendCode(server, it) }
        server.route("/user/open/login/oauth") { oauth(server, it) }
        server.route("/user/open/bindlist") { bindList(server, it) }
        server.route("/user/open/logoff") { logOff(server, it) }
        server.route("/bookstore/open/frequency/list") { mineModules(server, it) }
        server.route("/trade/open/user/get_personal_gears") { personalGears(server, it) }
        server.route("/welfare/open/task/email") { emailTask(server, it) }
        server.route("/welfare/open/task/draw/all") { drawEmailReward(server, it) }
        server.route("/user/open/decoration_list") { decorations(server, it) }
        server.route("/user/open/vip_update_user") { wearDecoration(server, it) }
        server.route("/user/open/privilege_info") { privileges(server, it) }
        server.route("/bookstore/open/feedback/create") { feedback(server, it) }
    }

    /** The visitors registered on this server: name to token. */
    fun visitors(server: StubServer): MutableMap<String, String> = server.state("account.visitors") { ConcurrentHashMap<String, String>() }

    /** Every account by name. */
    fun accounts(server: StubServer): MutableMap<String, Account> = server.state("account.accounts") { ConcurrentHashMap<String, Account>() }

    /** The codes mailed and not used yet, by email. */
    fun mailedCodes(server: StubServer): MutableMap<String, String> = server.state("account.codes") { ConcurrentHashMap<String, String>() }

    /** Feedback tickets: id to (user, problem type, source tag). */
    fun tickets(server: StubServer): MutableMap<String, List<String>> = server.state("account.tickets") { ConcurrentHashMap<String, List<String>>() }

    private fun devices(server: StubServer): MutableMap<String, String> = server.state("account.devices") { ConcurrentHashMap<String, String>() }

    private fun seq(server: StubServer) = server.state("account.seq") { AtomicLong(FIRST_VISITOR) }

    private fun newAccount(server: StubServer, visitor: Boolean, testMode: Boolean): Account {
        // A test-mode registration (non-publish builds send mode=test) gets a name apart.
        val prefix = if (visitor) (if (testMode) "t" else "v") else "u"
        val name = prefix + seq(server).getAndIncrement()
        val account = Account(name, UUID.randomUUID().toString(), if (visitor) "Guest$name" else "Reader$name", visitor)
        accounts(server)[name] = account
        if (visitor) visitors(server)[name] = account.token
        return account
    }

    private fun signIn(server: StubServer, request: StubRequest, account: Account) {
        request.param("p1")?.let { devices(server)[it] = account.name }
    }

    /**
     * The app names its user on every account change (the AB request): naming none, a device signed in
     * with an account signs it out ("" for no account). A visitor's device stays with its visitor.
     */
    fun signOut(server: StubServer, request: StubRequest) {
        if (request.param("usr").isNullOrEmpty()) devices(server).computeIfPresent(request.param("p1").orEmpty()) { _, name ->
            if (accounts(server)[name]?.visitor == true) name else ""
        }
    }

    /** Whether the request names no user and its device signed its account out. */
    fun signedOut(server: StubServer, request: StubRequest) =
        request.param("usr").isNullOrEmpty() && devices(server)[request.param("p1").orEmpty()] == ""

    /** The account the request is made for, null when it names none the server has. */
    fun user(server: StubServer, request: StubRequest): Account? {
        val name = request.param("usr")?.takeIf { it.isNotEmpty() } ?: devices(server)[request.param("p1").orEmpty()]
        return name?.let { accounts(server)[it] }
    }

    private fun visitor(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val account = newAccount(server, visitor = true, testMode = request.param("mode") == "test")
        signIn(server, request, account)
        return StubResponse.ok(mapOf("name" to account.name, "token" to account.token, "nick" to account.nick, "avatar" to ""))
    }

    private fun sendCode(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val email = request.param("email").orEmpty()
        if (!EMAIL.matches(email)) return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "invalid email")
        val code = (100000 + SecureRandom().nextInt(900000)).toString()
        mailedCodes(server)[email.lowercase()] = code
        println("[stub mail] to $email: your verification code is $code")
        return StubResponse.ok(mapOf("status" to true))
    }

    /** Login (type 1) or bind (type 2) with an email and its mailed code, or a platform's token. */
    private fun oauth(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val identity = if (request.param("platform") == "email") {
            val email = request.param("email").orEmpty().lowercase()
            val sent = mailedCodes(server)[email]
            if (sent == null || sent != request.param("auth_token")) return StubResponse.fail(CODE_WRONG_CODE, "verification code is wrong")
            mailedCodes(server).remove(email)
            "email:$email"
        } else {
            val type = request.param("_authType").orEmpty()
            val token = request.param("_accessToken").orEmpty()
            if (type.isEmpty() || token.isEmpty()) return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "no auth token")
            "$type:$token"
        }
        val owner = accounts(server).values.firstOrNull { identity in it.identities }
        if (request.param("type") == "2") {
            val user = user(server, request)?.takeIf { !it.visitor } ?: return StubResponse.fail(CODE_NOT_LOGGED_IN, "bind needs a signed-in account")
            if (owner != null && owner !== user) return StubResponse.fail(CODE_BOUND_ANOTHER_ACCOUNT, "bound to another account")
            user.identities.add(identity)
            return StubResponse.ok(user.body())
        }
        val account = owner ?: newAccount(server, visitor = false, testMode = false).also { it.identities.add(identity) }
        signIn(server, request, account)
        return StubResponse.ok(account.body())
    }

    private fun bindList(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val user = user(server, request)
        val list = server.data("account.json").asJsonObject["bind_platforms"].asJsonArray.map { it.asString }.map { platform ->
            mapOf("platform" to platform, "is_bind" to (user?.identities?.any { it.startsWith("$platform:") } == true))
        }
        return StubResponse.ok(mapOf("list" to list))
    }

    /** Deletes the user's account and its bindings; the device goes on as a new visitor. */
    private fun logOff(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val user = user(server, request)?.takeIf { !it.visitor } ?: return StubResponse.fail(CODE_NO_ACCOUNT, "no such account")
        accounts(server).remove(user.name)
        val visitor = newAccount(server, visitor = true, testMode = false)
        signIn(server, request, visitor)
        return StubResponse.ok(mapOf("name" to visitor.name, "token" to visitor.token, "nick" to visitor.nick, "avatar" to ""))
    }

    private fun mineModules(server: StubServer, request: StubRequest): StubResponse {
        // The Me page is the channel of the Me tab's nav key ("mine" in open_settings.json); the
        // store's channels share the path.
        if (request.param("frequency_id") != "mine") return StoreEndpoints.channel(server, request)
        NetworkEndpoints.check(server, request)?.let { return it }
        val list = server.data("account.json").asJsonObject["mine_modules"].asJsonArray.map { mapOf("style" to it.asString) }
        return StubResponse.ok(mapOf("list" to list))
    }

    private fun personalGears(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val gears = server.data("account.json").asJsonObject["personal_gears"].asJsonObject
        val gear = gears[request.param("position").orEmpty()]?.asJsonObject?.deepCopy()
            ?.apply { if (VipEndpoints.user(server, request) in VipEndpoints.coinPackUsers(server)) addProperty("has_coinpack", true) }
            ?: JsonObject().apply { addProperty("has_vip", false); addProperty("has_coinpack", false) }
        return StubResponse.json(StubServer.envelope(0, "success", gear))
    }

    private fun emailTaskBody(server: StubServer, user: Account?): Map<String, Any> {
        val task = server.data("account.json").asJsonObject["bind_email_task"].asJsonObject
        val state = when {
            user == null || !user.hasEmail() -> "0"
            user.rewardClaimed -> "2"
            else -> "1"
        }
        return mapOf("is_bind" to (user?.hasEmail() == true), "bonus" to task["bonus"].asInt, "points" to task["points"].asInt,
            "task_id" to task["task_id"].asString, "task_state" to state)
    }

    private fun emailTask(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        return StubResponse.ok(emailTaskBody(server, user(server, request)))
    }

    /** Claims the bind-email reward once, for a user with a bound email: its bonus and points go to the user's wallet. */
    private fun drawEmailReward(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        WelfareEndpoints.draw(server, request)?.let { return it }
        val user = user(server, request)
        val task = emailTaskBody(server, user)
        if (request.param("task_id") != task["task_id"] || task["task_state"] != "1") {
            return StubResponse.fail(NetworkEndpoints.CODE_BAD_PARAM, "reward not claimable")
        }
        user!!.rewardClaimed = true
        synchronized(WalletEndpoints) {
            WalletEndpoints.purse(server, user.name).apply { bonus += task["bonus"] as Int; points += task["points"] as Int }
        }
        return StubResponse.ok(mapOf("bonus" to task["bonus"], "points" to task["points"]))
    }

    private fun decorationList(server: StubServer) = server.data("account.json").asJsonObject["decorations"].asJsonArray.map {
        val decoration = it.asJsonObject
        mapOf("id" to decoration["id"].asString, "name" to decoration["name"].asString, "url" to "${server.baseUrl}/user/decoration/${decoration["id"].asString}.png")
    }

    private fun decorations(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        return StubResponse.ok(listOf(mapOf("list" to decorationList(server))))
    }

    private fun wearDecoration(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val user = user(server, request) ?: return StubResponse.fail(CODE_NO_ACCOUNT, "no such account")
        user.decoration = if (request.param("action_type") == "add") request.param("decoration_id") else null
        return StubResponse.ok(mapOf("status" to true))
    }

    private fun privileges(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val worn = user(server, request)?.decoration
        val list = decorationList(server).filter { it["id"] == worn }.map { mapOf("id" to it["id"], "type" to "avatar_deco", "url" to it["url"]) }
        return StubResponse.ok(list)
    }

    private fun feedback(server: StubServer, request: StubRequest): StubResponse {
        NetworkEndpoints.check(server, request)?.let { return it }
        val id = "fb" + (tickets(server).size + 1)
        tickets(server)[id] = listOf(request.param("usr").orEmpty(), request.param("problem_type").orEmpty(), request.param("source_tag").orEmpty())
        return StubResponse.ok(mapOf("feedback_id" to id))
    }
}
