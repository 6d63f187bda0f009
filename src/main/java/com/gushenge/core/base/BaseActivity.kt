/*
 * Gives activities a spinner over their content view, created the first time it is needed. Also
 * holds two reflection helpers that the ViewModel base classes use: one reads their generic type
 * arguments, the other calls a binding class's bind.
 */
package com.gushenge.core.base

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import java.lang.reflect.ParameterizedType

/** A FragmentActivity with a loading indicator over its content. */
open class BaseActivity(layoutId: Int) : FragmentActivity(layoutId) {
    private var loading: View? = null

    fun showLoading() {
        // The ProgressBar is added to android.R.id.content on the first call only and reused after
        // that.
        val view = loading ?: ProgressBar(this).also {
            findViewById<FrameLayout>(android.R.id.content)
                .addView(it, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
            loading = it
        }
        view.visibility = View.VISIBLE
    }

    fun hideLoading() {
        // Does nothing if showLoading was never called.
        loading?.visibility = View.GONE
    }
}

/** The class given as the i-th type argument of this object's generic superclass. */
@Suppress("UNCHECKED_CAST")
internal fun <T> Any.typeArgument(i: Int): Class<T> =
    (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[i] as Class<T>

/** A binding class's static bind(View), as view binding generates it. */
@Suppress("UNCHECKED_CAST")
internal fun <B> bindView(cls: Class<B>, view: View): B = cls.getMethod("bind", View::class.java).invoke(null, view) as B
