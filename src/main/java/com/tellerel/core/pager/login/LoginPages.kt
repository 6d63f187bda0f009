/*
 * Login screen pages built on LoginPage. Its onClick helper wires a view id to code that runs with
 * the host LoginNewActivity as receiver. Clicks switch pages through the host's show methods, or
 * start QQ or WeChat authorization with the host's authListener. On BindPswFragment, a click sends
 * the token, type, phone and password to the host's vm and finishes the host when the call
 * succeeds.
 */
package com.tellerel.core.pager.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.tellerel.core.R
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/** The login screen's pages; each reaches LoginNewActivity through its host. */
abstract class LoginPage(layoutId: Int) : Fragment(layoutId) {
    /**
     * Reading it while the fragment is detached throws.
     */
    val screen get() = requireActivity() as LoginNewActivity

    /**
     * A missing id makes the wiring throw, because findViewById returns null.
     */
    fun View.onClick(id: Int, action: LoginNewActivity.() -> Unit) =
        findViewById<View>(id).setOnClickListener { screen.action() }
}

/** The default page: QQ and WeChat login, links to password login and register. */
class PhoneLoginFragment : LoginPage(R.layout.fragment_phone_login) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.onClick(R.id.pswLogin) { showLoginFragment() }
        view.onClick(R.id.register) { showRegisterFragment() }
        // this is the host activity here, so UMShareAPI and authListener are tied to it.
        view.onClick(R.id.qq) { UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener) }
        view.onClick(R.id.wechat) { UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener) }
    }
}

class LoginFragment : LoginPage(R.layout.fragment_login) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.onClick(R.id.phoneLogin) { showPhoneLoginFragment() }
        view.onClick(R.id.register) { showRegisterFragment() }
    }
}

class RegisterFragment : LoginPage(R.layout.fragment_register) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.onClick(R.id.back) { showCurrentFragment() }
    }
}

/** Finishes an account: type 1 QQ, 2 WeChat, 3 one-key; the password (and phone) go with the token. */
class BindPswFragment : LoginPage(R.layout.fragment_bind_psw) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val phone = view.findViewById<EditText>(R.id.phone)
        val password = view.findViewById<EditText>(R.id.password)
        // phone is only in the arguments when built by newInstanceWithCode; otherwise the field
        // starts empty.
        phone.setText(args.getString("phone"))
        view.onClick(R.id.confirm) {
            // The type is stored as an Int and sent as a string, e.g. 2 as "2". The host finishes
            // only on code 1, because a failure only shows a toast.
            vm.thirdPartyLogin(
                args.getString("token").orEmpty(), args.getInt("type").toString(),
                phone.text.toString(), password.text.toString()
            ) { finish() }
        }
    }

    companion object {
        fun newInstance(type: Int, token: String) =
            BindPswFragment().apply { arguments = bundleOf("type" to type, "token" to token) }

        /** After a phone code check: code stands for the token. */
        fun newInstanceWithCode(type: Int, phone: String, phoneCode: String, mSessionId: String, code: String) =
            BindPswFragment().apply {
                arguments = bundleOf("type" to type, "token" to code, "phone" to phone)
            }
    }
}
