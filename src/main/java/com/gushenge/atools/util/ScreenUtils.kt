/*
 * Two view helpers: one sets a view's margins in place, the other reads the status bar height from
 * the platform's dimension resource.
 */
package com.gushenge.atools.util

import android.content.Context
import android.view.View
import android.view.ViewGroup

object ScreenUtils {
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        // Views whose layout params carry no margins are left unchanged.
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.setMargins(left, top, right, bottom)
        view.layoutParams = lp
    }

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
