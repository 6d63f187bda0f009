/*
 * Helpers for showing or hiding views.
 */
package com.tellerel.core.utils

import android.view.View

/** VISIBLE when shown, else GONE. */
fun View.setShown(shown: Boolean) {
    visibility = if (shown) View.VISIBLE else View.GONE
}

/**
 * Non-extension form of setShown.
 */
fun setVisible(view: View, visible: Boolean) = view.setShown(visible)
