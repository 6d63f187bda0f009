/*
 * Binds each game of a hot section to a card showing its name and its image field (not its icon),
 * loaded at 150×96. Tapping a card opens game details through GameNavigator.
 */
package com.tellerel.core.pager.home.pager.erkai

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gushenge.core.beans.GameNew
import com.tellerel.core.R
import com.tellerel.core.utils.GameNavigator
import com.tellerel.core.utils.ImageLoader

/**
 * 热门卡片适配器
 *
 * 游戏名 + 图片 (150×96)，点击 item 跳转游戏详情
 */
class HotCardAdapter(list: ArrayList<GameNew>) : BaseQuickAdapter<GameNew, BaseViewHolder>(R.layout.item_yx1_hot_card, list) {

    override fun convert(holder: BaseViewHolder, item: GameNew) {
        holder.setText(R.id.name, item.name)
        ImageLoader.loadImage(holder.getView(R.id.img), item.image, 150, 96)

        // 点击跳转
        holder.itemView.setOnClickListener { v ->
            openGame(item, v.context)
        }
    }

    /**
     * Navigation uses only the game's id.
     */
    private fun openGame(item: GameNew, context: Context) {
        GameNavigator.openGameDetail(context, item.id)
    }
}
