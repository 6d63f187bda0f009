/*
 * Starts an activity with its extras packed by bundleOf, so each value must be a type that a
 * Bundle accepts.
 */
package com.tellerel.core.utils

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

object ActivityLauncher {
    /** Starts cls with each pair as an extra. */
    fun startActivity(context: Context, cls: Class<*>, vararg extras: Pair<String, Any?>) =
        context.startActivity(Intent(context, cls).putExtras(bundleOf(*extras)))
}
