/*
 * Both touch hooks return false, so every touch passes to parent views and this list never scrolls
 * by touch; reset has no effect.
 */
package com.tellerel.core.pager.home.pager.erkai

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * 不拦截、也不处理触摸事件的 RecyclerView。
 */
class Yx1TagRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    override fun onTouchEvent(e: MotionEvent?) = false
    override fun onInterceptTouchEvent(e: MotionEvent?) = false
    fun reset() { /* 空实现 */ }
}
