/*
 * Shows each GameNew as a card with a 112x150 image, the name and a time line, hiding the time
 * view when it has no text. Tapping a card opens the game detail screen for that game's id.
 */
package com.tellerel.core.pager.home.pager.erkai

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gushenge.core.beans.GameNew
import com.tellerel.core.R
import com.tellerel.core.utils.GameNavigator
import com.tellerel.core.utils.ImageLoader

class TodayCardAdapter(list: ArrayList<GameNew>) :
    BaseQuickAdapter<GameNew, BaseViewHolder>(R.layout.item_yx1_today_card, list) {

    override fun convert(holder: BaseViewHolder, item: GameNew) {
        ImageLoader.loadImage(holder.getView<ImageView>(R.id.img), item.image, IMAGE_WIDTH, IMAGE_HEIGHT)
        holder.setText(R.id.name, item.name)
        // The text comes from extractTag applied to the shangjia field. When that result is empty,
        // the time view is hidden.
        val timeText = extractTag(item.shangjia)
        holder.setText(R.id.tvTime, timeText)
        holder.setGone(R.id.tvTime, timeText.isEmpty())

        holder.itemView.setOnClickListener { openGameDetail(item, it) }
    }

    private fun openGameDetail(item: GameNew, v: View) {
        GameNavigator.startGameDetail(v.context, item.id)
    }

    companion object {
        /**
         * This is the only public constant, so other code can read the card image height.
         * IMAGE_HEIGHT points to it, so the request here stays 112 by 150.
         */
        const val DEFAULT_IMAGE_HEIGHT = 150
        private const val IMAGE_WIDTH = 112
        private const val IMAGE_HEIGHT = DEFAULT_IMAGE_HEIGHT
    }
}
