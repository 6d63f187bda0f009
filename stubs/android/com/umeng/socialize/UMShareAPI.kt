/*
 * Stand-in for the QQ / WeChat sign-in SDK (a sign-in service, not served here). getPlatformInfo starts the
 * platform's auth activity for a result; onActivityResult hands the returned extras to the listener.
 */
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {
    private var pending: Pair<SHARE_MEDIA, UMAuthListener>? = null

    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        pending = platform to listener
        listener.onStart(platform)
        activity.startActivityForResult(Intent(ACTION_AUTH).putExtra("platform", platform.name), REQUEST_AUTH)
    }

    /** OK with extras: onComplete with them as the user's data; anything else: onCancel. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_AUTH) return
        val (platform, listener) = pending ?: return
        pending = null
        val extras = data?.extras
        // Any result other than OK with extras ends in onCancel. The Umeng SDK reports failed
        // authorizations through onError, which this stub never calls.
        if (resultCode == Activity.RESULT_OK && extras != null) {
            listener.onComplete(platform, 0, extras.keySet().associateWith { extras.get(it).toString() }.toMutableMap())
        } else {
            listener.onCancel(platform, 0)
        }
    }

    companion object {
        const val ACTION_AUTH = "com.umeng.socialize.AUTH"
        const val REQUEST_AUTH = 2000
        private val instance = UMShareAPI()

        @JvmStatic
        fun get(context: Context) = instance
    }
}

interface UMAuthListener {
    fun onStart(platform: SHARE_MEDIA)
    fun onComplete(platform: SHARE_MEDIA, action: Int, info: MutableMap<String, String>)
    fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable)
    fun onCancel(platform: SHARE_MEDIA?, action: Int)
}
