/*
 * A home function entry, Serializable so it can travel as an intent extra.
 */
package com.gushenge.core.beans

import java.io.Serializable

/** A function entry: login 1 means it needs a logged-in user; a url opens in the browser. */
class Nav : Serializable {
    var name = ""
    var type = 0
    var icon = ""
    var login = 0
    var url = ""
    var _show = false
}
