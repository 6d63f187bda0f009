/*
 * Binding for the login layout's root and its close button; bind is static so it can be found by
 * reflection.
 */
package com.tellerel.core.databinding

import android.view.View
import com.tellerel.core.R

/** View binding of activity_login_new, written by hand. */
class LoginNewBinding(val root: View, val close: View) {
    companion object {
        @JvmStatic
        fun bind(view: View) = LoginNewBinding(view, view.findViewById(R.id.close))
    }
}
