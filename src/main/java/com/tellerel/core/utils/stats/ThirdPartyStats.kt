/*
 * Writes named usage events to logcat under the ThirdPartyStats tag.
 */
package com.tellerel.core.utils.stats

import android.util.Log

/** Usage events; logged only, no analytics service is linked. */
object ThirdPartyStats {
    fun logEvent(name: String) {
        Log.i("ThirdPartyStats", name)
    }
}
