/*
 * Shows each GameNew as a small card with a 72x72 icon, name, type and a tag line, hiding empty
 * text views. Tapping a card opens the game detail screen for that game's id.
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

class SmallGameCardAdapter(list: ArrayList<GameNew>) :
    BaseQuickAdapter<GameNew, BaseViewHolder>(R.layout.item_yx1_card_small, list) {

    override fun convert(holder: BaseViewHolder, item: GameNew) {
        ImageLoader.loadImage(holder.getView<ImageView>(R.id.icon), item.icon, 72, 72)
        holder.setText(R.id.name, item.name)
        holder.setText(R.id.type, item.type)
        // The type view is hidden when the type is null or empty, so an empty label takes no
        // space.
        holder.setGone(R.id.type, item.type.isNullOrEmpty())
        val tags = item.biaoqian
        // Only the first two tags are kept: ["RPG","Idle","3D"] becomes "RPG · Idle", and a null
        // or empty list gives "", which the next lines hide.
        val tagText = if (tags.isNullOrEmpty()) "" else tags.take(2).joinToString(" · ")
        holder.setText(R.id.tvTags, tagText)
        holder.setGone(R.id.tvTags, tagText.isEmpty())

        holder.itemView.setOnClickListener { openGameDetail(item, it) }
    }

    private fun openGameDetail(item: GameNew, v: View) {
        GameNavigator.startGameDetail(v.context, item.id)
    }
}
