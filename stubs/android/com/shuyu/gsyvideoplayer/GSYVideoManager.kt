/*
 * Stand-in for the GSYVideoPlayer library's manager (not served here; no video player runs under this host):
 * it only records that playback was paused.
 */
package com.shuyu.gsyvideoplayer

object GSYVideoManager {
    var isPaused = false

    @JvmStatic
    fun onPause() {
        isPaused = true
    }
}
