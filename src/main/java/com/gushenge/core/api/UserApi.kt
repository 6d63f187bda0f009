/*
 * Account lookups go through Http, and their replies arrive on the main thread.
 */
package com.gushenge.core.api

import com.gushenge.core.beans.Codes

object UserApi {
    /** Code 1 when the openid already has an account. */
    fun checkReg(openid: String, callback: Codes<String?>.() -> Unit) = Http.get("checkReg", "openid" to openid, callback = callback)
}
