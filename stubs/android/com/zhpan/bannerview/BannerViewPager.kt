/*
 * Stand-in for the BannerViewPager library (not served here): the members the app calls, on androidx ViewPager2.
 * Pages come from the adapter, advance every interval while auto-play is on and the lifecycle is resumed,
 * and a click on a page reports its position.
 */
package com.zhpan.bannerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class BannerViewPager<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val viewPager = ViewPager2(context).also { addView(it, LayoutParams(-1, -1)) }
    private var adapter: BaseBannerAdapter<T>? = null
    private var pageClickListener: OnPageClickListener? = null
    private var interval = 3000
    private var autoPlay = false
    private var scrollDuration = 500
    private val advance: Runnable = Runnable {
        val count = viewPager.adapter?.itemCount ?: 0
        // Here the scroll duration only chooses between smooth and instant paging. The library
        // itself uses the value as the scroll time in milliseconds.
        if (count > 1) viewPager.setCurrentItem((viewPager.currentItem + 1) % count, scrollDuration > 0)
        postDelayed(advance, interval.toLong())
    }
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> startLoop()
            Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_DESTROY -> stopLoop()
            else -> {}
        }
    }

    fun setLifecycleRegistry(lifecycle: Lifecycle) = apply { lifecycle.addObserver(lifecycleObserver) }

    fun setOnPageClickListener(listener: OnPageClickListener) = apply { pageClickListener = listener }

    fun setAdapter(adapter: BaseBannerAdapter<T>) = apply { this.adapter = adapter }

    /** Milliseconds between pages. */
    fun setInterval(interval: Int) = apply { this.interval = interval }

    fun setAutoPlay(autoPlay: Boolean) = apply { this.autoPlay = autoPlay }

    /** 0 switches pages without the smooth scroll. */
    fun setScrollDuration(duration: Int) = apply { scrollDuration = duration }

    /** Shows the pages and starts auto-play. */
    fun create(data: List<T>) {
        val adapter = adapter ?: return
        adapter.data = data
        adapter.pageClickListener = pageClickListener
        viewPager.adapter = adapter
        startLoop()
    }

    fun startLoop() {
        stopLoop()
        if (autoPlay) postDelayed(advance, interval.toLong())
    }

    fun stopLoop() {
        removeCallbacks(advance)
    }
}

fun interface OnPageClickListener {
    fun onPageClick(clickedView: View, position: Int)
}

abstract class BaseBannerAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {
    internal var data: List<T> = emptyList()
    internal var pageClickListener: OnPageClickListener? = null

    abstract fun getLayoutId(viewType: Int): Int

    abstract fun createViewHolder(parent: ViewGroup, itemView: View, viewType: Int): BaseViewHolder<T>

    abstract fun bindData(holder: BaseViewHolder<T>, data: T, position: Int, pageSize: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createViewHolder(
        parent, LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false), viewType
    )

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        bindData(holder, data[position], position, data.size)
        holder.itemView.setOnClickListener { pageClickListener?.onPageClick(it, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = data.size
}

open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView)
