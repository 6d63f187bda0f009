/*
 * Lets Robolectric tests wait on work done off the main thread, and gives each test a fresh
 * ApiServer. ServerCase's @Before points Http.baseUrl at the new server before any activity is
 * launched. Launching records each controller, so @After can destroy leftover activities, reset
 * Glide and stop the server.
 */
package com.tellerel.core

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.bumptech.glide.Glide
import com.gushenge.core.api.Http
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.ApiServer

/** Runs the main looper until [done] holds (HTTP and Glide work on other threads), at most 10 s. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        // Reaching the deadline returns without failing, which leaves the caller's next assertion
        // to fail. The 20 ms sleep lets the HTTP and Glide threads make progress.
        if (done() || System.currentTimeMillis() > deadline) return
        Thread.sleep(20)
    }
}

/** Runs the main looper for [ms] while other threads work. */
fun idleFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    idleUntil { System.currentTimeMillis() > end }
}

/** A case against the stand-in API server, started per case; its activities are closed after it. */
abstract class ServerCase {
    lateinit var server: ApiServer
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun startServer() {
        server = ApiServer().start()
        Http.baseUrl = server.baseUrl
    }

    @After
    fun stopServer() {
        controllers.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        Glide.tearDown()
        server.stop()
    }

    /**
     * The controller is recorded before setup(), so teardown still sees it even if setup() throws.
     */
    fun <A : Activity> start(cls: Class<A>, intent: Intent? = null): ActivityController<A> =
        Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup()

    fun <A : Activity> launch(cls: Class<A>, intent: Intent? = null): A = start(cls, intent).get()
}
