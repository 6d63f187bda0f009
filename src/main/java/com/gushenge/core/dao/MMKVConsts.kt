/*
 * Two settings kept in a private SharedPreferences file; each is read and written straight through
 * on every access.
 */
package com.gushenge.core.dao

import android.content.Context
import com.gushenge.core.BaseApp

/** Saved settings, kept in SharedPreferences. */
object MMKVConsts {
    /**
     * Fetched on every access, so BaseApp.app must be set before any setting is used.
     */
    private val prefs get() = BaseApp.app.getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    /** One-key login, on unless turned off. */
    var oneKeyLogin: Boolean
        get() = prefs.getBoolean("oneKeyLogin", true)
        set(value) = prefs.edit().putBoolean("oneKeyLogin", value).apply()

    /** The logged-in user, "" when nobody is. */
    var uid: String
        get() = prefs.getString("uid", "")!!
        set(value) = prefs.edit().putString("uid", value).apply()
}
