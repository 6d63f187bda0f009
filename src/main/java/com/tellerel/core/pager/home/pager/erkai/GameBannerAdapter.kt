/*
 * Feeds GameNew pages to a banner view: each page is inflated from item_yx1_banner_item, held in a
 * BannerViewHolder and bound by loading its image.
 */
package com.tellerel.core.pager.home.pager.erkai

import android.view.View
import android.view.ViewGroup

import com.gushenge.core.beans.GameNew
import com.tellerel.core.R
import com.tellerel.core.utils.ImageLoader
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class GameBannerAdapter : BaseBannerAdapter<GameNew>() {
    override fun createViewHolder(parent: ViewGroup, itemView: View, viewType: Int): BaseViewHolder<GameNew> = BannerViewHolder(itemView)
    override fun getLayoutId(viewType: Int): Int = R.layout.item_yx1_banner_item
    /**
     * The image width is the view's width converted to dp, or 335 when the view is not yet
     * measured (width 0); the height is fixed at 150.
     */
    override fun bindData(holder: BaseViewHolder<GameNew>, data: GameNew, position: Int, pageSize: Int) { if(holder is BannerViewHolder){ val density = holder.itemView.resources.displayMetrics.density; val width = holder.itemView.width; val widthDp = if(width > 0) (width / density).toInt() else 335; ImageLoader.loadImage(holder.image, data.image, widthDp, 150) } }
}
