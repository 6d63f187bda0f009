/*
 * Banner page holder for GameNew data; it looks up its R.id.img image view once, when constructed,
 * so binding can reuse it.
 */
package com.tellerel.core.pager.home.pager.erkai

import android.view.View
import android.widget.ImageView

import com.gushenge.core.beans.GameNew
import com.tellerel.core.R
import com.zhpan.bannerview.BaseViewHolder

internal class BannerViewHolder(itemView: View) : BaseViewHolder<GameNew>(itemView) {
    val image: ImageView = itemView.findViewById(R.id.img)
}
