// Stand-in for the app's servers (business API, H5 host, analytics intake): a plain JDK HttpServer
// on 127.0.0.1. Answers are computed from the small data files under resources stubserver/ and
// from the request; state (purchases, reports, sign-ins) is kept in memory per server.
//
// Use: StubServer.start(port) (0 = a free port), then point the app at server.baseUrl with the
// system property "readnovel.server" (AppBuildConfig; default http://127.0.0.1:8080).
// A part adds its endpoints in stubserver/<Part>Endpoints.kt:
//   object ShelfEndpoints : Endpoints {
//       override fun register(server: StubServer) {
//           server.route("/bookshelf/open/report") { req -> StubResponse.ok(...) }
//       }
//   }
// and, when <Part> is not in PARTS yet, one line there. Replies use the envelope
// {"code":0,"msg":"...","body":...} (StubResponse.ok / fail); data files go in
// resources/stubserver/ and are read with server.data(name); server.state(key) { ... } keeps state.
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import javax.imageio.ImageIO

/** A part's endpoints: `stubserver.<Part>Endpoints` is an object implementing this. */
interface Endpoints {
    fun register(server: StubServer)
}

class StubServer private constructor(private val server: HttpServer, private val pool: ExecutorService) {

    companion object {
        /**
         * One line per part: the server registers `stubserver.<name>Endpoints` of each name whose
         * file is present. A part adds its file and, if its name is not listed, one line here.
         */
        val PARTS = listOf(
            "Network",
            "OpenSettings",
            "MainSvc",
            "Start",
            "Router",
            "Runtime",
            "BaseUi",
            "Tracking",
            "Engine",
            "Ads",
            "Download",
            "Store",
            "Shelf",
            "Search",
            "Detail",
            "Reader",
            "Recommend",
            "Fee",
            "Tts",
            "Wallet",
            "Vip",
            "Account",
            "Welfare",
            "Push",
            "Identity",
            "Share",
            "Web",
            "Other",
        )

        val gson: Gson = GsonBuilder().serializeNulls().create()

        /** Starts a server on 127.0.0.1:[port] (0 picks a free port) with every part's endpoints. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): StubServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val pool = Executors.newCachedThreadPool { r -> Thread(r, "stubserver").apply { isDaemon = true } }
            http.executor = pool
            val stub = StubServer(http, pool)
            PARTS.forEach { stub.registerPart(it) }
            http.createContext("/") { stub.dispatch(it) }
            http.start()
            return stub
        }

        /** The common reply envelope: code 0 with a body, or an error code with its message. */
        fun envelope(code: Int, msg: String, body: Any?): JsonObject = JsonObject().apply {
            addProperty("code", code)
            addProperty("msg", msg)
            add("body", if (body is JsonElement) body else gson.toJsonTree(body))
        }
    }

    val port: Int get() = server.address.port

    /** Base URL of every host the app's settings point here (no trailing slash). */
    val baseUrl: String get() = "http://127.0.0.1:$port"

    private val exact = ConcurrentHashMap<String, (StubRequest) -> StubResponse>()
    private val prefixes = Collections.synchronizedList(mutableListOf<Pair<String, (StubRequest) -> StubResponse>>())
    private val dataCache = ConcurrentHashMap<String, JsonElement>()
    private val stateMap = ConcurrentHashMap<String, Any>()

    /** Every request that arrived, in order. */
    val requests: MutableList<StubRequest> = Collections.synchronizedList(mutableListOf())

    /** Bodies posted to the analytics intake, in order (decoded from gzip when sent so). */
    val analytics: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** Answers [path] (any method). A later registration of the same path replaces the earlier. */
    fun route(path: String, handler: (StubRequest) -> StubResponse) {
        exact[path] = handler
    }

    /** Answers every path that starts with [prefix] and has no exact route. */
    fun routePrefix(prefix: String, handler: (StubRequest) -> StubResponse) {
        prefixes.add(prefix to handler)
    }

    /** A data file under resources stubserver/ (parsed once). */
    fun data(name: String): JsonElement = dataCache.getOrPut(name) {
        val stream = StubServer::class.java.getResourceAsStream("/stubserver/$name")
            ?: throw IllegalArgumentException("no data file stubserver/$name")
        stream.reader(Charsets.UTF_8).use { JsonParser.parseReader(it) }
    }

    /** In-memory state of this server under [key], created by [init] on first use. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> state(key: String, init: () -> T): T = stateMap.getOrPut(key, init) as T

    fun stop() {
        server.stop(0)
        pool.shutdownNow()
    }

    private fun registerPart(name: String) {
        val cls = try {
            Class.forName("stubserver.${name}Endpoints")
        } catch (e: ClassNotFoundException) {
            return
        }
        (cls.getField("INSTANCE").get(null) as Endpoints).register(this)
    }

    private fun dispatch(exchange: HttpExchange) {
        try {
            val request = StubRequest.read(exchange)
            requests.add(request)
            val handler = exact[request.path]
                ?: synchronized(prefixes) { prefixes.firstOrNull { request.path.startsWith(it.first) }?.second }
            val response = handler?.invoke(request)
                ?: StubResponse.status(404, "no endpoint ${request.path}")
            if (response.drop) {
                // Closing without a status line is a dropped connection for the client.
                exchange.close()
                return
            }
            exchange.responseHeaders.add("Content-Type", response.contentType)
            exchange.sendResponseHeaders(response.status, if (response.bytes.isEmpty()) -1 else response.bytes.size.toLong())
            if (response.bytes.isNotEmpty()) exchange.responseBody.use { it.write(response.bytes) }
        } catch (e: Throwable) {
            val bytes = e.toString().toByteArray()
            runCatching {
                exchange.sendResponseHeaders(500, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
        } finally {
            exchange.close()
        }
    }
}

/** One request as the endpoints see it. */
class StubRequest(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: ByteArray,
) {
    /** The body as text (gunzipped when the client sent it gzip-encoded). */
    val bodyText: String by lazy {
        if (header("Content-Encoding").equals("gzip", true)) {
            GZIPInputStream(ByteArrayInputStream(body)).readBytes().toString(Charsets.UTF_8)
        } else {
            body.toString(Charsets.UTF_8)
        }
    }

    /** Form fields of a url-encoded body, or the members of a JSON object body. */
    val form: Map<String, String> by lazy {
        val text = bodyText.trim()
        when {
            text.isEmpty() -> emptyMap()
            text.startsWith("{") -> runCatching {
                JsonParser.parseString(text).asJsonObject.entrySet().associate { (k, v) ->
                    k to (if (v.isJsonPrimitive) v.asString else v.toString())
                }
            }.getOrDefault(emptyMap())
            text.startsWith("[") -> emptyMap()
            else -> parseQuery(text)
        }
    }

    /** A parameter from the query, else from the body. */
    fun param(name: String): String? = query[name] ?: form[name]

    fun header(name: String): String? = headers.entries.firstOrNull { it.key.equals(name, true) }?.value

    override fun toString(): String = "$method $path $query"

    companion object {
        fun read(exchange: HttpExchange): StubRequest {
            val uri = exchange.requestURI
            val headers = exchange.requestHeaders.entries.associate { it.key to it.value.joinToString(",") }
            return StubRequest(
                exchange.requestMethod.uppercase(),
                uri.path,
                parseQuery(uri.rawQuery ?: ""),
                headers,
                exchange.requestBody.readBytes(),
            )
        }

        fun parseQuery(raw: String): Map<String, String> {
            val map = LinkedHashMap<String, String>()
            raw.split('&').filter { it.isNotEmpty() }.forEach {
                val i = it.indexOf('=')
                val key = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8")
                val value = if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8")
                map.putIfAbsent(key, value)
            }
            return map
        }
    }
}

/** One answer. [drop] closes the connection without any reply. */
class StubResponse(
    val status: Int,
    val contentType: String,
    val bytes: ByteArray,
    val drop: Boolean = false,
) {
    companion object {
        /** Code 0 and [body] in the envelope. */
        fun ok(body: Any?): StubResponse = json(StubServer.envelope(0, "success", body))

        /** An error [code] with its [msg] in the envelope (HTTP 200, as the server does). */
        fun fail(code: Int, msg: String): StubResponse = json(StubServer.envelope(code, msg, null))

        fun json(element: JsonElement): StubResponse =
            StubResponse(200, "application/json; charset=utf-8", StubServer.gson.toJson(element).toByteArray())

        fun status(status: Int, text: String): StubResponse =
            StubResponse(status, "text/plain; charset=utf-8", text.toByteArray())

        fun bytes(contentType: String, bytes: ByteArray): StubResponse = StubResponse(200, contentType, bytes)

        fun drop(): StubResponse = StubResponse(0, "", ByteArray(0), drop = true)

        /** A placeholder PNG of one solid colour, its hue picked from [name], so images tell apart. */
        fun image(name: String): StubResponse {
            val image = BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB)
            val rgb = Color.HSBtoRGB((name.hashCode() and 0xff) / 256f, 0.45f, 0.85f)
            image.setRGB(0, 0, image.width, image.height, IntArray(image.width * image.height) { rgb }, 0, image.width)
            val out = ByteArrayOutputStream()
            ImageIO.write(image, "png", out)
            return bytes("image/png", out.toByteArray())
        }
    }
}
