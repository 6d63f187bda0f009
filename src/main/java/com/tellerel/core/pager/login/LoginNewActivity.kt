/*
 * Hosts the login screens, swapping fragments in R.id.frame, and starts on the phone-number login
 * page. If the stored flag allows it and the device supports it, one-key login runs next. Its
 * result, and QQ or other third-party auth through authListener, either logs the user in and
 * finishes, or shows BindPswFragment with a type and token. Other activity results are passed to
 * UMShareAPI, except request 1000, which closes the screen on success.
 */
package com.tellerel.core.pager.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.LoginSettings
import com.gushenge.atools.util.ScreenUtils
import com.gushenge.core.ToastUtils
import com.gushenge.core.api.UserApi
import com.gushenge.core.base.activity.BaseVmDbActivity
import com.gushenge.core.dao.MMKVConsts
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tellerel.core.R
import com.tellerel.core.databinding.LoginNewBinding
import com.tellerel.core.utils.GameNavigator
import com.tellerel.core.utils.stats.ThirdPartyStats
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginNewActivity :
    BaseVmDbActivity<LoginViewModel, LoginNewBinding>(R.layout.activity_login_new) {

    /**
     * These three fragments are made once per activity and reused by every replace call.
     * BindPswFragment is built new each time instead.
     */
    val loginFragment = LoginFragment()
    val phoneLoginFragment = PhoneLoginFragment()
    val registerFragment = RegisterFragment()
    /**
     * Only the phone and login pages set this, so showCurrentFragment can return to whichever of
     * the two was last shown. Opening the register or password page leaves it unchanged.
     */
    var currentTab = 0   // 0: 手机号登录页, 1: 登录页

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, LoginNewActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun initOneKeyLogin() {
        // Returns early, with no one-key UI, unless both the stored flag and the SDK's
        // availability check pass. The phone login page then stays as it is.
        if (!MMKVConsts.oneKeyLogin || !JVerificationInterface.checkVerifyEnable(this)) return

        val settings = LoginSettings().apply {
            isAutoFinish = true
            // The timeout is 15 * 1000, which is 15000.
            timeout = 15 * 1000
            authPageEventListener = object : AuthPageEventListener() {
                override fun onEvent(cmd: Int, msg: String?) {
                }
            }
        }
        if (!JVerificationInterface.checkVerifyEnable(this)) return
        JVerificationInterface.setCustomUIWithConfig(GameNavigator.createOneKeyLoginUiConfig(this))
        // Only result code 6000 goes on to the server call. Any other code is ignored, and the
        // user stays on the current page.
        JVerificationInterface.loginAuth(this, settings) { code, content, extra, json ->
            if (code == 6000) {
                // Inside the receiver lambda, "this" is the response, not the outer result code
                vm.oneKeyLogin(content) {
                    // Code 1 stores the uid, posts true on the "login" event and closes. Code 2
                    // needs a password binding, so it opens the bind page as type 3 with data as
                    // the token. Any other code shows the server message.
                    if (this.code == 1) {
                        // If data is null, the stored uid is an empty string.
                        MMKVConsts.uid = this.data ?: ""
                        LiveEventBus.get<Boolean>("login").post(true)
                        finish()
                    } else if (this.code == 2) {
                        ThirdPartyStats.logEvent("oneLogin")
                        showPswFragment(3, this.data ?: "")
                    } else {
                        ToastUtils.show(this.message)
                    }
                }
            }
        }
    }

    fun showLoginFragment() {
        currentTab = 1
        supportFragmentManager.beginTransaction()
            .apply {
                replace(R.id.frame, loginFragment, "login")
            }
            .commit()
    }

    fun showPhoneLoginFragment() {
        currentTab = 0
        supportFragmentManager.beginTransaction()
            .apply {
                replace(R.id.frame, phoneLoginFragment, "phonelogin")
            }
            .commit()
    }

    /**
     * In this class, callers pass type 1 for QQ, 2 for the other third-party branch and 3 for
     * one-key login. The token is the value that account is identified by.
     */
    fun showPswFragment(type: Int, token: String) {
        supportFragmentManager.beginTransaction()
            .apply {
                // Every call adds the fragment under the same "psw" tag and replaces whatever is
                // in the frame. No back-stack entry is added.
                replace(R.id.frame, BindPswFragment.newInstance(type, token), "psw")
            }
            .commit()
    }

    fun showPswFragmentWithCode(type: Int, phone: String, phoneCode: String, mSessionId: String, code: String) {
        supportFragmentManager.beginTransaction()
            .apply {
                replace(R.id.frame, BindPswFragment.newInstanceWithCode(type, phone, phoneCode, mSessionId, code), "psw")
            }
            .commit()
    }

    fun showRegisterFragment() {
        supportFragmentManager.beginTransaction()
            .apply {
                replace(R.id.frame, registerFragment, "register")
            }
            .commit()
    }

    /**
     * On completion, the listener asks whether the account is registered. A registered account
     * logs in and finishes; an unregistered one goes to the bind page.
     */
    var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, info: MutableMap<String, String>) {
            // QQ is identified by its accessToken and sent as login type "1". Every other platform
            // uses uid and type "2".
            if (platform == SHARE_MEDIA.QQ) {
                UserApi.checkReg(info["accessToken"].toString()) {
                    if (this.code == 1) {
                        vm.thirdPartyLogin(
                            info["accessToken"] ?: "",
                            "1",
                            "",
                            ""
                        ) { finish() }
                    } else {
                        ThirdPartyStats.logEvent("qq")
                        showPswFragment(1, info["accessToken"] ?: "")
                    }
                }

            } else {
                UserApi.checkReg(info["uid"].toString()) {
                    if (this.code == 1) {
                        vm.thirdPartyLogin(
                            info["uid"] ?: "",
                            "2",
                            "",
                            ""
                        ) { finish() }
                    } else {
                        ThirdPartyStats.logEvent("wx")
                        showPswFragment(2, info["uid"] ?: "")
                    }
                }
            }
        }

        // Errors and cancellations do nothing, so the user stays on the current login page.
        override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable) {
        }

        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1000 is handled here, and only RESULT_OK closes the activity. All other request
        // codes go to UMShareAPI so the share SDK can finish its auth flow.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 默认显示手机号登录
        showPhoneLoginFragment()
        // The close button's top margin is the status bar height plus 5, which keeps it below the
        // status bar.
        ScreenUtils.setMargins(mDatabind.close, 0, ScreenUtils.getStatusBarHeight(this) + 5, 0, 0)
        mDatabind.close.setOnClickListener { onCloseClick() }
        // This runs after the phone page is shown, so that page stays in place when one-key login
        // is unavailable or fails.
        initOneKeyLogin()
    }

    fun showCurrentFragment() {
        // 0 restores the phone login page. Any other value shows the login page.
        when (currentTab) {
            0 -> showPhoneLoginFragment()
            else -> showLoginFragment()
        }
    }

    private fun onCloseClick() {
        finish()
    }
}
