/*
 * Routes a function entry to login, to the browser, or to its games page.
 */
package com.tellerel.core.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.gushenge.core.beans.Nav
import com.gushenge.core.dao.GlobalKeys
import com.gushenge.core.dao.MMKVConsts
import com.tellerel.core.activities.BaseFragmentActivity
import com.tellerel.core.pager.login.LoginNewActivity

object NavRouter {
    /** Login first when the entry needs it and nobody is logged in; a url opens in the browser; else its games. */
    fun navigate(context: Context, nav: Nav) = when {
        // Checked first, so a login-only entry that also has a url still goes to login while
        // nobody is logged in.
        nav.login == 1 && MMKVConsts.uid.isEmpty() -> LoginNewActivity.start(context)
        // If no app can view the url, startActivity throws.
        nav.url.isNotEmpty() -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(nav.url)))
        else -> ActivityLauncher.startActivity(
            context, BaseFragmentActivity::class.java,
            GlobalKeys.TYPE to BaseFragmentActivity.TYPE_GAMES, "nav" to nav
        )
    }
}
