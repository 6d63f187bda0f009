/*
 * Binds GameNew items into wide banner cards. Each bind sets the card width from the parent's
 * width minus fixed margins, loads the cover and icon, sets the name and launch label, and sends
 * taps to the game detail page. Every dp value is converted with the display density read at
 * construction.
 */
package com.tellerel.core.pager.home.pager.erkai

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gushenge.core.beans.GameNew
import com.tellerel.core.R
import com.tellerel.core.utils.GameNavigator
import com.tellerel.core.utils.ImageLoader

class BigBannerAdapter(list: ArrayList<GameNew>, private val ctx: Context) : BaseQuickAdapter<GameNew, BaseViewHolder>(R.layout.item_yx1_big_banner, list) {

    companion object {
        private const val DEFAULT_PADDING_DP = 30
        private const val MARGIN_DP_END = 10
        private const val EXTRA_PADDING_DP = 13
        private const val MIN_CARD_WIDTH_DP = 240
        private const val IMAGE_HEIGHT = 150
        const val DEFAULT_WIDTH = 210
    }

    private val density = ctx.resources.displayMetrics.density
    /** item 的起始外边距 */
    private val marginStart = dpToPx(DEFAULT_PADDING_DP)
    /** item 的结束外边距 */
    private val marginEnd = dpToPx(MARGIN_DP_END)
    /** 屏幕宽度（parent 宽度未就绪时的兜底） */
    private val screenWidth = ctx.resources.displayMetrics.widthPixels - dpToPx(26)

    private fun dpToPx(dp: Int) = (dp * density).toInt()

    override fun convert(holder: BaseViewHolder, item: GameNew) {
        val parent = holder.itemView.parent as? View
        // The parent may be missing or report width 0 before layout, so screen width minus 26dp is
        // used instead; e.g. 1080px at density 3 gives 1080−78=1002, minus the 90px and 30px
        // margins gives 882px, above the 720px minimum.
        val contentWidth = (parent?.width?.takeIf { it > 0 } ?: screenWidth) -
                marginStart - marginEnd
        val cardWidth = contentWidth.coerceAtLeast(dpToPx(MIN_CARD_WIDTH_DP))

        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Layout params are reassigned only when the width differs, avoiding a relayout request on
        // every rebind.
        if (params.width != cardWidth) {
            params.width = cardWidth
            holder.itemView.layoutParams = params
        }

        // The image request is sized in dp, e.g. 882px / 3 = 294dp wide by 150dp high.
        val widthDp = (cardWidth / density).toInt()
        ImageLoader.loadImage(holder.getView(R.id.img), item.image, widthDp, IMAGE_HEIGHT)
        ImageLoader.loadImage(holder.getView(R.id.icon), item.icon, 40, 40)
        holder.setText(R.id.name, item.name)
        // A null or empty shangjia yields an empty label, which is then hidden rather than shown.
        val shoufa = if (item.shangjia.isNullOrEmpty()) "" else "${item.shangjia} 首发"
        holder.setText(R.id.tvDate, shoufa).setGone(R.id.tvDate, shoufa.isEmpty())

        holder.getView<TextView>(R.id.tvYuyue).setOnClickListener {
            GameNavigator.openGameDetail(it.context, item.id)
        }
        holder.itemView.setOnClickListener { GameNavigator.openGameDetail(it.context, item.id) }
    }
}
