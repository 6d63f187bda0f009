/*
 * Draws a row of page indicators (dots or lines) for a horizontally scrolling RecyclerView and
 * moves the selection as the list scrolls. After data loads, scheduleLayout posts layoutDots,
 * which counts pages from the scroll range and rebuilds the indicator views only when that count
 * changes. The scroll listener registered at construction maps the current scroll offset to an
 * indicator index and calls selectDot. It does nothing until layoutDots has set scrollOffset and
 * built more than one indicator. The two paths share dots, currentIndex and scrollOffset.
 */
package com.tellerel.core.pager.home.pager.erkai

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.tellerel.core.R
import com.tellerel.core.utils.setVisible

/**
 * 横滑指示器（点/线），随横滑节奏走动。
 *
 * 使用方式（无需回调）：
 * 1. 布局：LinearLayout 作为指示器容器
 * 2. 创建实例：
 *    val indicator = PageIndicator(recyclerView, dotContainer, context)
 * 3. 数据加载完成后调用：
 *    indicator.scheduleLayout()
 *
 * 内部自行监听 RecyclerView 横向滚动，根据滚动比例按页数分段选中指示点。
 */
class PageIndicator(
    val recyclerView: RecyclerView,
    private val dotContainer:  LinearLayout,
    private val context: Context,
    private val style: IndicatorStyle = IndicatorStyle.LINE
) {

    enum class IndicatorStyle { LINE, DOT }

    companion object {
        /** 点样式选中尺寸 dp */
        private const val DOT_SIZE_SELECTED = 8
        /** 点样式未选中尺寸 dp */
        private const val DOT_SIZE = 5
        /** 线样式高度 dp */
        private const val LINE_HEIGHT = 4
        /** 线样式选中宽度 dp */
        private const val LINE_WIDTH_SELECTED = 22
        /** 线样式未选中宽度 dp */
        private const val LINE_WIDTH = 10
        /** 点样式间距 dp */
        private const val DOT_MARGIN = 4
        /** 线样式间距 dp */
        private const val LINE_MARGIN = 3
    }

    private val dots = mutableListOf<ImageView>()
    /**
     * -1 means nothing is selected yet, so the first selectDot call with any real index always
     * applies the sizes.
     */
    private var currentIndex = -1
    private val density = context.resources.displayMetrics.density
    /** 最大可滚动偏移（range - viewWidth） */
    private var scrollOffset = 0

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Returns while there is nothing to scroll or at most one indicator, which also
                // keeps the division and index range below valid.
                if (scrollOffset <= 0 || dots.size <= 1) return
                val ratio = recyclerView.computeHorizontalScrollOffset().toFloat() / scrollOffset
                // Rounds the scroll ratio to the nearest indicator: with 4 indicators, offset 500
                // of 1000 gives 0.5×3+0.5=2.0, index 2; at 0.4 it gives 1.7, index 1.
                val index = (ratio * (dots.size - 1) + 0.5f).toInt()
                    .coerceIn(0, dots.size - 1)
                selectDot(index)
            }
        })
    }

    /**
     * 通过 recyclerView.post {} 延后执行以确保布局已完成，读取真实的 width/scrollRange。
     */
    fun scheduleLayout() {
        recyclerView.post { layoutDots() }
    }

    private fun layoutDots() {
        val viewWidth = recyclerView.width
        // The view is not measured yet, so nothing is built and a later scheduleLayout call is
        // needed.
        if (viewWidth <= 0) return

        var scrollRange = recyclerView.computeHorizontalScrollRange()
        // A zero range, or one narrower than the view, counts as exactly one page.
        if (scrollRange == 0 || scrollRange < viewWidth) scrollRange = viewWidth

        // 向上取整计算页数：不足整页也占一格
        val pageCount = ((scrollRange + viewWidth - 1) / viewWidth).coerceAtLeast(1)
        // With range 2500 in a 1000px view, pageCount is (2500+999)/1000 = 3; a range equal to the
        // width gives 1, which hides and clears the indicator.
        if (pageCount <= 1) {
            // 只有一页，无需指示器
            setVisible(dotContainer, false)
            dots.clear()
            dotContainer.removeAllViews()
            currentIndex = -1
            return
        }

        // 页数未变且已构建，只校正 scrollOffset
        if (dots.size == pageCount) {
            // Content width can change without changing the page count, so only the offset used
            // for the scroll ratio is refreshed and the current selection is kept.
            scrollOffset = scrollRange - viewWidth
            return
        }

        // 显示指示器
        setVisible(dotContainer, true)
        dotContainer.removeAllViews()
        dots.clear()
        // Resetting here keeps selectDot(0) below from being skipped by its equality check.
        currentIndex = -1
        for (i in 0 until pageCount) {
            val dot = ImageView(context).apply {
                setImageResource(getDrawableRes(false))
                // Starts at 0×0 and is sized by applySize; every indicator, the first included,
                // gets the style's start margin.
                layoutParams = LinearLayout.LayoutParams(0, 0).apply {
                    marginStart = toPx(getSpacing())
                    applySize(this, selected = false)
                }
            }
            dotContainer.addView(dot)
            dots.add(dot)
        }
        // E.g. range 2500 and width 1000 give an offset of 1500, so scrolling 1500px selects the
        // last indicator.
        scrollOffset = scrollRange - viewWidth
        selectDot(0)
    }

    private fun selectDot(index: Int) {
        // Returns early when the index is unchanged, so scroll events within one page do no work.
        if (index == currentIndex) return
        currentIndex = index
        dots.forEachIndexed { i, dot ->
            val selected = i == index
            dot.setImageResource(getDrawableRes(selected))
            val lp = dot.layoutParams as LinearLayout.LayoutParams
            val targetW = getItemWidth(selected)
            val targetH = getItemHeight(selected)
            // Layout params are reassigned only where the size changes, typically just the
            // previously and newly selected indicators.
            if (lp.width != targetW || lp.height != targetH) {
                lp.width = targetW
                lp.height = targetH
                dot.layoutParams = lp
            }
        }
    }

    private fun applySize(lp: LinearLayout.LayoutParams, selected: Boolean) {
        lp.width = getItemWidth(selected)
        lp.height = getItemHeight(selected)
    }

    /**
     * Truncates toward zero, e.g. 5dp at density 2.75 gives 13px.
     */
    private fun toPx(dp: Int) = (dp * density).toInt()
    private fun getSpacing() = if (style == IndicatorStyle.DOT) DOT_MARGIN else LINE_MARGIN
    /**
     * LINE keeps a constant height and changes only its width on selection, while DOT changes
     * both.
     */
    private fun getItemHeight(selected: Boolean) = when (style) {
        IndicatorStyle.DOT -> toPx(if (selected) DOT_SIZE_SELECTED else DOT_SIZE)
        IndicatorStyle.LINE -> toPx(LINE_HEIGHT)
    }
    private fun getItemWidth(selected: Boolean) = when (style) {
        IndicatorStyle.DOT -> toPx(if (selected) DOT_SIZE_SELECTED else DOT_SIZE)
        IndicatorStyle.LINE -> toPx(if (selected) LINE_WIDTH_SELECTED else LINE_WIDTH)
    }
    private fun getDrawableRes(selected: Boolean) = when (style) {
        IndicatorStyle.DOT -> if (selected) R.drawable.bg_yx1_dot_select else R.drawable.bg_yx1_dot_normal
        IndicatorStyle.LINE -> if (selected) R.drawable.bg_line_select else R.drawable.bg_line_noselect
    }
}
