/*
 * Renders TextTag items as single TextViews whose text and colours come from TagStyles by
 * styleCode. The adapter starts with no data and is filled through setNewInstance by
 * GameGridAdapter.
 */
package com.tellerel.core.pager.home.pager.erkai

import android.content.res.ColorStateList
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellerel.core.R

/**
 * 游戏标签适配器
 * 文字颜色与背景色由 [TagStyles] 按 [TextTag] 的 styleCode 决定
 */
class TagAdapter : BaseQuickAdapter<TextTag, BaseViewHolder>(R.layout.item_yx1_tag, null) {

    override fun convert(holder: BaseViewHolder, item: TextTag) {
        val tv = holder.getView<TextView>(R.id.tvTag)
        tv.text = item.textContent
        // Both colours are set on every bind, so a recycled tag view never keeps the previous
        // tag's style.
        tv.setTextColor(TagStyles.getTextColor(item.styleCode))
        // 用 backgroundTintList 着色，保留原背景 drawable
        tv.backgroundTintList = ColorStateList.valueOf(
            TagStyles.getBackgroundColor(item.styleCode)
        )
    }
}
