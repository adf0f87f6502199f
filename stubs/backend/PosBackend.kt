/*
 * Stand-in for the POS backend, the vendor's REST server that every ApiService call and the raw URLs in certificate/
 * talk to. It cannot be had here, so this small HTTP server (JDK com.sun.net.httpserver) runs in-process on
 * 127.0.0.1 on a free port. Its state lives in memory as JSON, seeded from stubs/backend/seed.json (a restaurant:
 * business, taxes, gateways, menu, tables, employees, POS codes, translations); every answer is computed from the
 * requests it got and that state. The JSON field names are those of the app's model classes (Gson maps by name).
 * Each area's endpoints sit in a file of their own beside this one and are registered in ROUTES below.
 * Runs and tests start it with PosBackend.start() and point the app at it with the BASE_URL setting
 * (APIclient.getBaseUrl()).
 */
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/** One request as the server got it; tests read them to check what the app sent. */
class Req(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: String
) {
    fun json(): JsonObject = JsonParser.parseString(body.ifEmpty { "{}" }).asJsonObject
    fun param(name: String): String = params[name] ?: query.entries.firstOrNull { it.key.equals(name, true) }?.value ?: ""
}

/** An answer with a status other than 200. */
class Reply(val status: Int, val body: Any?)

class Route(val method: String, val template: String, val open: Boolean, val handler: (Req) -> Any?) {
    private val parts = template.split('/')
    fun match(method: String, path: String): Map<String, String>? {
        if (method != this.method) return null
        val p = path.split('/')
        if (p.size != parts.size) return null
        val params = HashMap<String, String>()
        for (i in parts.indices) {
            val t = parts[i]
            if (t.startsWith("{")) params[t.trim('{', '}')] = p[i]
            else if (!t.equals(p[i], ignoreCase = true)) return null
        }
        return params
    }
}

object PosBackend {
    val gson: Gson = GsonBuilder().serializeNulls().create()
    lateinit var state: JsonObject
    val requests = CopyOnWriteArrayList<Req>()
    val tokens: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())
    private val routes = ArrayList<Route>()
    private var server: HttpServer? = null

    /** Each area registers its endpoints here. */
    private val ROUTES: List<(PosBackend) -> Unit> = listOf(
        ::authRoutes,
        ::loginRoutes,
        ::orderRoutes,
        ::tableRoutes,
        ::deliveryRoutes,
        ::giftCardRoutes,
        ::profileRoutes,
        ::homeRoutes,
        ::mevRoutes,
        ::checkoutRoutes,
        ::clientRoutes,
    )

    fun get(template: String, open: Boolean = false, handler: (Req) -> Any?) = routes.add(Route("GET", template, open, handler))
    fun post(template: String, open: Boolean = false, handler: (Req) -> Any?) = routes.add(Route("POST", template, open, handler))
    fun put(template: String, open: Boolean = false, handler: (Req) -> Any?) = routes.add(Route("PUT", template, open, handler))

    /** Starts a fresh server with the seed state; returns its base URL, ending in '/'. */
    @Synchronized
    fun start(seed: File = File("stubs/backend/seed.json")): String {
        stop()
        state = JsonParser.parseString(seed.readText()).asJsonObject
        requests.clear(); tokens.clear(); routes.clear()
        ROUTES.forEach { it(this) }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { handle(it) }
        // Several requests at once: ScanQrCode waits on the state's lock while the app goes on calling.
        s.executor = java.util.concurrent.Executors.newCachedThreadPool { r -> Thread(r, "PosBackend").apply { isDaemon = true } }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}/"
    }

    @Synchronized
    fun stop() { server?.stop(0); server = null }

    /** The requests got so far on one endpoint (its first path segment). */
    fun got(endpoint: String): List<Req> = requests.filter { it.path.substringBefore('/').equals(endpoint, true) }

    fun newToken(): String = UUID.randomUUID().toString().also { tokens.add(it) }

    /** The state's list [name], made empty on its first use. */
    fun list(name: String): JsonArray = state.getAsJsonArray(name) ?: JsonArray().also { state.add(name, it) }

    /**
     * A receipt id given once: after every stored receipt's and every id given before (a QR payment's receipt is named
     * while it waits and stored once paid).
     */
    @Synchronized
    fun nextReceiptId(): Int {
        val stored = list("orders").flatMap { o -> o.asJsonObject.getAsJsonArray("recipts")?.map { it.asJsonObject.get("recipt_ID").asInt } ?: emptyList() }.maxOrNull() ?: 0
        return maxOf(stored + 1, nextId("receipt")).also { state.getAsJsonObject("counters").addProperty("receipt", it) }
    }

    /** The next number of a counter kept in the state (order ids, receipt ids, ...). */
    @Synchronized
    fun nextId(counter: String): Int {
        val counters = state.getAsJsonObject("counters") ?: JsonObject().also { state.add("counters", it) }
        val next = (counters.get(counter)?.asInt ?: 0) + 1
        counters.addProperty(counter, next)
        return next
    }

    private fun handle(x: HttpExchange) {
        val status: Int
        val text: String
        try {
            val path = x.requestURI.rawPath.trim('/')
            val query = (x.requestURI.rawQuery ?: "").fields()
            val headers = x.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
            val body = x.requestBody.readBytes().toString(Charsets.UTF_8)
            // A form body's fields (the passwords that stay out of the URL) are read as the path's are.
            val form = if (headers["content-type"].orEmpty().startsWith("application/x-www-form-urlencoded")) body.fields() else emptyMap()
            var found: Pair<Route, Map<String, String>>? = null
            for (r in routes) { val m = r.match(x.requestMethod, path); if (m != null) { found = r to m; break } }
            val req = Req(x.requestMethod, path, (found?.second ?: emptyMap()) + form, query, headers, body)
            requests.add(req)
            val route = found?.first
            val bearer = headers["authorization"]?.removePrefix("Bearer ")?.trim()
            val reply: Any? = when {
                route == null -> Reply(404, mapOf("status" to false, "message" to "No endpoint ${x.requestMethod} $path"))
                !route.open && (bearer == null || bearer !in tokens) -> Reply(401, mapOf("status" to false, "message" to "Unauthorized"))
                else -> synchronized(this) { route.handler(req) }
            }
            status = if (reply is Reply) reply.status else 200
            val out = if (reply is Reply) reply.body else reply
            text = when (out) { is JsonElement -> out.toString(); is String -> out; else -> gson.toJson(out) }
        } catch (e: Exception) {
            val bytes = gson.toJson(mapOf("status" to false, "message" to e.toString())).toByteArray()
            x.sendResponseHeaders(500, bytes.size.toLong()); x.responseBody.use { it.write(bytes) }
            return
        }
        val bytes = text.toByteArray()
        x.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        x.sendResponseHeaders(status, bytes.size.toLong())
        x.responseBody.use { it.write(bytes) }
    }

    private fun String.dec() = URLDecoder.decode(this, "UTF-8")

    /** The name=value pairs of a query string or form body, decoded. */
    private fun String.fields() = split('&').filter { it.isNotEmpty() }.associate { it.substringBefore('=').dec() to it.substringAfter('=', "").dec() }
}
