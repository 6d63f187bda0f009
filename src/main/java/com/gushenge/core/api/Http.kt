/*
 * Runs API GETs off the main thread. request builds the query, fetches the URL and parses the JSON
 * into Codes, then posts the result to the main looper, so callbacks may touch views. The typed
 * get captures Codes<T> as a runtime Type, so Gson can fill data with T.
 */
package com.gushenge.core.api

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gushenge.core.beans.Codes
import java.lang.reflect.Type
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/** The API server calls: a GET on a background thread, the reply handed to the callback on the main thread. */
object Http {
    /** The API server, a setting (-Dapi.base); tests and the launcher point it at the stand-in server. */
    var baseUrl: String = System.getProperty("api.base", "http://localhost:8080")
    private val gson = Gson()
    private val pool = Executors.newCachedThreadPool()
    private val main = Handler(Looper.getMainLooper())

    /**
     * Reified T lets the anonymous TypeToken subclass keep the full generic type.
     */
    inline fun <reified T> get(path: String, vararg params: Pair<String, Any>, noinline callback: Codes<T>.() -> Unit) =
        request(path, object : TypeToken<Codes<T>>() {}.type, params, callback)

    /** A failed call reaches the callback as code -1 with the error as its message. */
    fun <T> request(path: String, type: Type, params: Array<out Pair<String, Any>>, callback: Codes<T>.() -> Unit) {
        pool.execute {
            val reply: Codes<T> = try {
                // Values are URL-encoded and keys are not; e.g. ("id", 101) gives id=101.
                val query = params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }
                gson.fromJson(URL("$baseUrl/$path?$query").readText(), type)
            } catch (e: Exception) {
                Codes(-1, "网络错误：${e.message}")
            }
            // Posted on failure too, so every call gets exactly one callback.
            main.post { reply.callback() }
        }
    }
}
