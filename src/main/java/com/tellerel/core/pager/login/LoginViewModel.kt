/*
 * Login calls: oneKeyLogin hands the raw reply to its caller, while thirdPartyLogin handles the
 * reply itself.
 */
package com.tellerel.core.pager.login

import androidx.lifecycle.ViewModel
import com.gushenge.core.ToastUtils
import com.gushenge.core.api.Http
import com.gushenge.core.beans.Codes
import com.gushenge.core.dao.MMKVConsts
import com.jeremyliao.liveeventbus.LiveEventBus

class LoginViewModel : ViewModel() {
    /** Code 1: data is the uid; code 2: a new number, data is the token to bind. */
    fun oneKeyLogin(token: String, callback: Codes<String?>.() -> Unit) =
        Http.get("oneKeyLogin", "token" to token, callback = callback)

    /** Type "1" QQ, "2" WeChat, "3" one-key token. On success saves the uid, posts "login" and calls back. */
    fun thirdPartyLogin(openid: String, type: String, phone: String, password: String, callback: () -> Unit) =
        Http.get<String?>("thirdPartyLogin", "openid" to openid, "type" to type, "phone" to phone, "password" to password) {
            if (code == 1) {
                // The uid is saved before the post, so "login" observers already read the new
                // user; null data is stored as "", the logged-out value.
                MMKVConsts.uid = data ?: ""
                LiveEventBus.get<Boolean>("login").post(true)
                callback()
            } else {
                // A failure only shows a toast and the callback is not called, so callers waiting
                // on it get no signal.
                ToastUtils.show(message)
            }
        }
}
