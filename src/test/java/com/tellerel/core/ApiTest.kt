/*
 * Runs the home, account and login calls end to end over HTTP; await and login turn their
 * callbacks into return values. Steps within a test share the server's state, since registering in
 * one step changes the replies that follow.
 */
package com.tellerel.core

import com.gushenge.core.api.Http
import com.gushenge.core.api.UserApi
import com.gushenge.core.beans.Codes
import com.gushenge.core.dao.MMKVConsts
import com.tellerel.core.pager.home.pager.HomeViewModel
import com.tellerel.core.pager.login.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/** The server-backed calls, through the app's own classes, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ApiTest : ServerCase() {
    private fun <T> await(call: (Codes<T>.() -> Unit) -> Unit): Codes<T> {
        var reply: Codes<T>? = null
        // The callback runs on the main looper, so the reply is only set while the test idles that
        // looper.
        call { reply = this }
        idleUntil { reply != null }
        return reply!!
    }

    private fun login(openid: String, type: String, password: String) {
        var done = false
        ShadowToast.reset()
        LoginViewModel().thirdPartyLogin(openid, type, "", password) { done = true }
        // A failed login only shows a toast and never calls back, so a toast also ends the wait.
        // The toast record is reset first so an old toast doesn't count.
        idleUntil { done || ShadowToast.getLatestToast() != null }
    }

    @Test
    fun homePagesOfEachTypeAndAnUnknownOne() {
        for (type in 1..3) {
            val page = await { HomeViewModel().getHomeNew(type, it) }
            assertEquals(1, page.code)
            assertTrue(page.data.slide.isNotEmpty() && page.data.gongneng.isNotEmpty() && page.data.fenlei.isNotEmpty())
        }
        val unknown = await { HomeViewModel().getHomeNew(9, it) }
        // An unknown page type comes back as code 0 with a message, not as a network error.
        assertEquals(0, unknown.code)
        assertEquals("没有该页面", unknown.message)
    }

    @Test
    fun checkRegBeforeAndAfterThirdPartyLogin() {
        assertEquals(0, await { UserApi.checkReg("qq-openid", it) }.code)
        login("qq-openid", "1", "")
        // Without a password no account is made and no uid is saved.
        assertEquals("请设置密码", ShadowToast.getTextOfLatestToast())
        assertEquals("", MMKVConsts.uid)
        login("qq-openid", "1", "secret")
        assertEquals(1, await { UserApi.checkReg("qq-openid", it) }.code)
        assertTrue(MMKVConsts.uid.isNotEmpty())
    }

    @Test
    fun oneKeyLoginOfANewNumberThenOfTheRegisteredOne() {
        val token = Base64.getEncoder().encodeToString("13800000001".toByteArray())
        val first = await { LoginViewModel().oneKeyLogin(token, it) }
        // An unregistered number gives code 2 with the token returned as data, ready to bind as
        // type "3".
        assertEquals(2, first.code)
        assertEquals(token, first.data)
        login(token, "3", "secret")
        val second = await { LoginViewModel().oneKeyLogin(token, it) }
        assertEquals(1, second.code)
        assertEquals(MMKVConsts.uid, second.data)
    }

    @Test
    fun aFailedConnectionReachesTheCallbackAsAnError() {
        server.stop()
        val reply = await { HomeViewModel().getHomeNew(1, it) }
        assertEquals(-1, reply.code)
        // With the server stopped the fetch throws, and Http turns that into code -1.
        assertTrue(reply.message.startsWith("网络错误"))
        Http.baseUrl = server.baseUrl
    }
}
