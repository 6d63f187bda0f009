/*
 * Starts the app in Robolectric with native graphics against the test server and waits for the
 * first list to fill. It then prints the visible pages and each row's names, and saves a PNG of
 * the whole window.
 */
package com.tellerel.core

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.tellerel.core.pager.home.MainActivity
import com.tellerel.core.pager.home.pager.erkai.HomeItem
import com.tellerel.core.pager.login.LoginNewActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): serves the stand-in API, launches MainActivity (LoginNewActivity with
 * -Dlaunch=login), prints the rows the page shows and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2400dp")
class AppLauncher : ServerCase() {
    @Test
    fun launch() {
        // The launch system property picks the screen: "login" opens the login screen, anything
        // else opens MainActivity.
        val activity = if (System.getProperty("launch") == "login") launch(LoginNewActivity::class.java)
        else launch(MainActivity::class.java)
        println("API server: ${server.baseUrl}; started ${activity.javaClass.simpleName}")
        val list = activity.findViewById<RecyclerView?>(R.id.recyclerView)
        // The login screen has no such list, so there the wait ends at once.
        idleUntil { list == null || list.adapter!!.itemCount > 0 }
        idleFor(2000)  // time for Glide to draw the images
        println("pages: " + activity.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass.simpleName })
        @Suppress("UNCHECKED_CAST")
        (list?.adapter as? com.chad.library.adapter.base.BaseQuickAdapter<HomeItem, *>)?.data?.forEach {
            // Each row prints its game's name, then its games' and entries' names, skipping empty
            // ones.
            println("row ${it.itemType}: " + listOf(it.game.name).plus(it.games.map { g -> g.name }).plus(it.navs.map { n -> n.name })
                .filter { s -> s.isNotEmpty() }.joinToString(" | "))
        }
        val root = activity.window.decorView
        // The bitmap takes the window's size, which the w360dp-h2400dp qualifier sets.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        // Quality 100 is ignored for PNG, which is lossless.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to ${file.absolutePath}")
    }
}
