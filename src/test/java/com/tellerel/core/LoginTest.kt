/*
 * Robolectric tests drive LoginNewActivity through its login pages against the loopback ApiServer
 * that ServerCase starts for each test. Helpers read the page in R.id.frame, click inside it, and
 * pump the main looper so fragment changes and server replies land before each assertion.
 * MMKVConsts keeps its values from one launch to the next, but the server's accounts last only for
 * the test, so tests clear the uid and launch again to reach the already-registered path.
 */
package com.tellerel.core

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import com.gushenge.core.dao.MMKVConsts
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tellerel.core.pager.login.BindPswFragment
import com.tellerel.core.pager.login.LoginFragment
import com.tellerel.core.pager.login.LoginNewActivity
import com.tellerel.core.pager.login.PhoneLoginFragment
import com.tellerel.core.pager.login.RegisterFragment
import com.umeng.socialize.UMShareAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/** The login jobs from LoginNewActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : ServerCase() {
    private fun LoginNewActivity.page() = supportFragmentManager.findFragmentById(R.id.frame)!!

    private fun LoginNewActivity.click(id: Int) {
        page().requireView().findViewById<View>(id).performClick()
        // An always-true condition idles the main looper exactly once, which applies what the
        // click posted without waiting on other threads.
        idleUntil { true }
    }

    /** Gives the device a ready SIM with [number]. */
    private fun sim(number: String) {
        val app = RuntimeEnvironment.getApplication()
        // JVerificationInterface counts a number only with a READY SIM and treats a
        // SecurityException as no number, so both the permission and the state are needed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            setSimState(TelephonyManager.SIM_STATE_READY)
            setLine1Number(number)
        }
    }

    /** Fills the bind page's password and confirms; the screen closes with the new uid. */
    private fun LoginNewActivity.bind(type: Int, token: String) {
        // The bind page follows a server reply that comes back on another thread, so this waits
        // for it instead of checking at once.
        idleUntil { page() is BindPswFragment }
        assertEquals(type to token, page().requireArguments().let { it.getInt("type") to it.getString("token") })
        page().requireView().findViewById<EditText>(R.id.password).setText("secret")
        click(R.id.confirm)
        idleUntil { isFinishing }
        assertTrue(isFinishing && MMKVConsts.uid.isNotEmpty())
    }

    /** Signs in on [button]'s platform, which hands back [extras]. */
    private fun LoginNewActivity.authorize(button: Int, key: String, openid: String) {
        click(button)
        // The click must have started the UMShareAPI auth request. The single extra in the OK
        // result becomes the user-info map, and the tests expect its value back as the bind token.
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(UMShareAPI.ACTION_AUTH, request.intent.action)
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(key, openid))
    }

    @Test
    fun opensOnPhoneLoginAndCloseCloses() {
        val activity = launch(LoginNewActivity::class.java)
        assertTrue(activity.page() is PhoneLoginFragment)
        activity.findViewById<View>(R.id.close).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pagesSwitchAndRegisterReturnsToTheLastLoginTab() {
        val activity = launch(LoginNewActivity::class.java)
        // Back from register returns to whichever login tab opened it: the phone tab here, and
        // LoginFragment after the password tab below.
        activity.click(R.id.register)
        activity.click(R.id.back)
        assertTrue(activity.page() is PhoneLoginFragment)
        activity.click(R.id.pswLogin)
        assertTrue(activity.page() is LoginFragment)
        activity.click(R.id.register)
        assertTrue(activity.page() is RegisterFragment)
        activity.click(R.id.back)
        assertTrue(activity.page() is LoginFragment)
        activity.click(R.id.phoneLogin)
        assertTrue(activity.page() is PhoneLoginFragment)
        activity.showPswFragmentWithCode(2, "13800000009", "1234", "session", "wx-code")
        idleUntil { activity.page() is BindPswFragment }
        assertEquals("13800000009", activity.page().requireView().findViewById<EditText>(R.id.phone).text.toString())
    }

    @Test
    fun oneKeyLoginBindsANewNumberThenLogsItIn() {
        var posted = false
        LiveEventBus.get<Boolean>("login").observeForever { posted = it }
        sim("13800000001")
        // The token is Base64 of the number, as JVerificationInterface sends it. The new server
        // has no account for that number, so it answers code 2 and the bind page opens with type
        // 3. The password then registers the number, as uid 10001 on a fresh server.
        launch(LoginNewActivity::class.java).bind(3, Base64.getEncoder().encodeToString("13800000001".toByteArray()))
        val uid = MMKVConsts.uid
        // Clearing the uid and the flag makes the next launch prove that it logs in again on its
        // own.
        MMKVConsts.uid = ""
        posted = false
        val again = launch(LoginNewActivity::class.java)
        idleUntil { again.isFinishing }
        assertEquals(true to uid, posted to MMKVConsts.uid)
    }

    @Test
    fun oneKeyLoginToastsOtherRepliesAndSkipsWhenOffOrUnable() {
        val unable = launch(LoginNewActivity::class.java)
        // sim() has not run yet, so no number is found, and 500 ms lets any async work run before
        // the check.
        idleFor(500)
        assertTrue(unable.page() is PhoneLoginFragment && !unable.isFinishing)
        sim("13800000002")
        MMKVConsts.oneKeyLogin = false
        val off = launch(LoginNewActivity::class.java)
        idleFor(500)
        assertTrue(off.page() is PhoneLoginFragment && ShadowToast.getLatestToast() == null)
        MMKVConsts.oneKeyLogin = true
        // The plus sign makes the decoded token non-digit, so the server answers code 0 with this
        // message, which the app shows as a toast while staying open.
        sim("+8613800000002")
        val refused = launch(LoginNewActivity::class.java)
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("无效的令牌", ShadowToast.getTextOfLatestToast())
        assertFalse(refused.isFinishing)
    }

    @Test
    fun qqBindsANewOpenidThenLogsTheRegisteredOneIn() {
        val first = launch(LoginNewActivity::class.java)
        first.authorize(R.id.qq, "accessToken", "qq-openid")
        first.bind(1, "qq-openid")
        assertTrue(ShadowLog.getLogsForTag("ThirdPartyStats").any { it.msg == "qq" })
        val uid = MMKVConsts.uid
        MMKVConsts.uid = ""
        // The server now knows this openid and returns the stored uid, so the second launch closes
        // with the same uid.
        val again = launch(LoginNewActivity::class.java)
        again.authorize(R.id.qq, "accessToken", "qq-openid")
        idleUntil { again.isFinishing }
        assertEquals(uid, MMKVConsts.uid)
    }

    @Test
    fun weChatBindsANewOpenid() {
        val activity = launch(LoginNewActivity::class.java)
        activity.authorize(R.id.wechat, "uid", "wx-openid")
        activity.bind(2, "wx-openid")
        assertTrue(ShadowLog.getLogsForTag("ThirdPartyStats").any { it.msg == "wx" })
    }

    @Test
    fun request1000ClosesOnlyOnOkAndACancelledSignInStays() {
        val activity = launch(LoginNewActivity::class.java)
        activity.click(R.id.qq)
        val auth = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(auth, Activity.RESULT_CANCELED, null)
        val bind = Intent("bind")
        // Robolectric records the start without resolving the intent. receiveResult sends request
        // 1000 back, and only RESULT_OK closes the activity.
        activity.startActivityForResult(bind, 1000)
        shadowOf(activity).receiveResult(bind, Activity.RESULT_CANCELED, null)
        assertTrue(activity.page() is PhoneLoginFragment && !activity.isFinishing)
        activity.startActivityForResult(bind, 1000)
        shadowOf(activity).receiveResult(bind, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
    }
}
