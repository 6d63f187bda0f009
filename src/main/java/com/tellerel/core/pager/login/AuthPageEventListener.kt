/*
 * A callback type that receives a command code and an optional message.
 */
package com.tellerel.core.pager.login

/** Events of the one-key login page (LoginSettings.authPageEventListener). */
abstract class AuthPageEventListener {
    abstract fun onEvent(cmd: Int, msg: String?)
}
