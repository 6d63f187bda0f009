/*
 * Loads images through Glide at a fixed pixel size.
 */
package com.tellerel.core.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoader {
    /** Loads url into view with Glide, decoded at widthDp × heightDp. */
    fun loadImage(view: ImageView, url: String?, widthDp: Int, heightDp: Int) {
        // Density turns dp into pixels; e.g. 100 × 60 dp at density 3 decodes at 300 × 180 px.
        val density = view.resources.displayMetrics.density
        Glide.with(view).load(url).override((widthDp * density).toInt(), (heightDp * density).toInt())
            .centerCrop().into(view)
    }
}
