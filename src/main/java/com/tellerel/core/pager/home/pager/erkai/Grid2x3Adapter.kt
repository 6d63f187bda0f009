/*
 * Binds the games of a 2x3 section into compact cells. Each cell shows a 58 icon, a corner badge
 * from the first raw tag, and name, type and name2 labels, with each label hidden when empty.
 * Tapping a cell opens game details through GameNavigator.
 */
package com.tellerel.core.pager.home.pager.erkai

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gushenge.core.beans.GameNew
import com.tellerel.core.R
import com.tellerel.core.utils.GameNavigator
import com.tellerel.core.utils.ImageLoader

/**
 * 2x3 网格适配器 (styleType=5)
 *
 *   - 图标 58
 *   - 游戏名
 *   - 类型标签
 */
class Grid2x3Adapter(
    list: ArrayList<GameNew>
) : BaseQuickAdapter<GameNew, BaseViewHolder>(R.layout.item_yx1_grid_2x3, list) {

    companion object {
        const val SPAN_COUNT = 3
        private const val ICON_SIZE = 58
    }

    override fun convert(holder: BaseViewHolder, item: GameNew) {
        // 图标
        val iv = holder.getView<ImageView>(R.id.icon)
        ImageLoader.loadImage(iv, item.icon, ICON_SIZE, ICON_SIZE)

        // 角标（取首个标签）
        val cornerText = item.biaoqian.firstOrNull().orEmpty()
        holder.setText(R.id.tvCorner, cornerText)
        holder.setGone(R.id.tvCorner, cornerText.isEmpty())

        // 游戏名
        holder.setText(R.id.name, item.name)

        // 类型标签（去空后用中点拼接）
        val typeText = listOf(item.type).filter { it.isNotBlank() }.joinToString(" · ")
        holder.setText(R.id.tvType, typeText)
        holder.setGone(R.id.tvType, typeText.isEmpty())

        // name2 标签
        val tag = item.name2
        holder.setText(R.id.tvTag, tag)
        // Hidden only when name2 is exactly empty; unlike the type label, a whitespace-only value
        // is still shown.
        holder.setGone(R.id.tvTag, tag.isEmpty())

        // 点击跳转
        holder.itemView.setOnClickListener { v -> openGame(item, v.context) }
    }

    private fun openGame(item: GameNew, context: Context) {
        GameNavigator.openGameDetail(context, item.id)
    }
}
