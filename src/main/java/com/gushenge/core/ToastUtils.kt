/*
 * Shows a short toast through BaseApp's Application context.
 */
package com.gushenge.core

import android.widget.Toast

object ToastUtils {
    fun show(msg: String) = Toast.makeText(BaseApp.app, msg, Toast.LENGTH_SHORT).show()
}
