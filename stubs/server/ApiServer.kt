// Stand-in for the app's API server (the real one can't be had here): a small HTTP server on
// loopback serving the JSON data file beside it; accounts live in memory while it runs.
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class ApiServer(private val dir: File = File("stubs/server")) {
    lateinit var baseUrl: String
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val games = LinkedHashMap<Int, JsonObject>()
    private val pages = HashMap<String, JsonObject>()
    private val sections = HashMap<Int, JsonArray>()
    private val accounts = ConcurrentHashMap<String, String>()
    private val phones = ConcurrentHashMap<String, String>()
    private val nextUid = AtomicInteger(10000)

    private class Reply(val code: Int, val message: String, val data: Any? = null)

    fun start(port: Int = 0): ApiServer {
        val addr = InetAddress.getLoopbackAddress()
        val srv = HttpServer.create(InetSocketAddress(addr, port), 0)
        val host = addr.hostAddress.let { if (':' in it) "[$it]" else it }
        baseUrl = "http://" + host + ":" + srv.address.port
        load()
        srv.createContext("/") { ex -> ex.use { handle(it) } }
        pool = Executors.newFixedThreadPool(4).also { srv.executor = it }
        srv.start()
        server = srv
        return this
    }

    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
        pool = null
    }

    private fun load() {
        games.clear(); pages.clear(); sections.clear()
        val text = File(dir, "data.json").readText().replace("\"/img/", "\"$baseUrl/img/")
        val root = JsonParser.parseString(text).asJsonObject
        root.getAsJsonArray("games").forEach { g -> g.asJsonObject.let { games[it.get("id").asInt] = it } }
        for ((key, value) in root.getAsJsonObject("pages").entrySet()) {
            val page = value.asJsonObject.deepCopy()
            for (k in listOf("slide", "tuijian")) page.getAsJsonArray(k)?.let { page.add(k, expand(it)) }
            page.getAsJsonArray("fenlei")?.forEach { s ->
                val sec = s.asJsonObject
                val list = expand(sec.getAsJsonArray("list") ?: JsonArray())
                sec.add("list", list)
                sections.putIfAbsent(sec.get("id")?.asInt ?: 0, list)
            }
            pages[key] = page
        }
    }

    private fun expand(ids: JsonArray) = JsonArray().apply {
        ids.forEach { e -> add(if (e.isJsonPrimitive) games[e.asInt] ?: e else e) }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (path.startsWith("/img/")) return image(ex, path.removePrefix("/img/"))
        val q = query(ex.requestURI.rawQuery)
        val reply = when (path) {
            "/home" -> pages[q["type"]]?.let { Reply(1, "成功", it) } ?: Reply(0, "没有该页面")
            "/games" -> q["id"]?.toIntOrNull()?.let { sections[it] }?.let { Reply(1, "成功", it) } ?: Reply(0, "没有该分类")
            "/game" -> findGame(q)?.let { Reply(1, "成功", it) } ?: Reply(0, "游戏不存在")
            "/checkReg" -> if (q["openid"]?.let { accounts.containsKey(it) } == true) Reply(1, "已注册") else Reply(0, "未注册")
            "/thirdPartyLogin" -> login(q)
            "/oneKeyLogin" -> oneKey(q["token"].orEmpty())
            else -> Reply(0, "未知接口")
        }
        val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun image(ex: HttpExchange, name: String) {
        val f = File(dir, "img/$name")
        if ('/' in name || '\\' in name || !name.endsWith(".png") || !f.isFile) {
            ex.sendResponseHeaders(404, -1)
            return
        }
        val bytes = f.readBytes()
        ex.responseHeaders.set("Content-Type", "image/png")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val p = it.split('=', limit = 2)
            dec(p[0]) to dec(p.getOrElse(1) { "" })
        }

    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun findGame(q: Map<String, String>): JsonElement? =
        q["id"]?.toIntOrNull()?.let { games[it] }
            ?: q["gid"]?.let { gid -> games.values.firstOrNull { it.get("gid")?.asString == gid } }

    private fun phoneOf(token: String): String? = try {
        String(Base64.getDecoder().decode(token.trim().replace(' ', '+')), Charsets.UTF_8)
            .takeIf { it.isNotEmpty() && it.all(Char::isDigit) }
    } catch (e: IllegalArgumentException) {
        null
    }

    private fun oneKey(token: String): Reply {
        val phone = phoneOf(token) ?: return Reply(0, "无效的令牌")
        return phones[phone]?.let { Reply(1, "登录成功", it) } ?: Reply(2, "未注册", token)
    }

    private fun login(q: Map<String, String>): Reply {
        val type = q["type"].orEmpty()
        val openid = q["openid"].orEmpty()
        val password = q["password"].orEmpty()
        var phone = q["phone"].orEmpty()
        val key = if (type == "3") (phoneOf(openid) ?: return Reply(0, "无效的令牌")).also { phone = it } else openid
        if (key.isEmpty()) return Reply(0, "参数错误")
        synchronized(this) {
            (accounts[key] ?: if (type == "3") phones[key] else null)?.let { return Reply(1, "登录成功", it) }
            if (password.isEmpty()) return Reply(0, "请设置密码")
            val uid = nextUid.incrementAndGet().toString()
            accounts[key] = uid
            if (phone.isNotEmpty()) phones[phone] = uid
            return Reply(1, "注册成功", uid)
        }
    }
}
