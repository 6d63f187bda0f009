/*
 * Shows nav entries as icon-and-name cells. A tap copies the entry's name, type, icon, login and
 * url into a new Nav and passes it to NavRouter. The exception is the type-0 entry named 更多福利,
 * which opens MainActivity's welfare tab and so needs the adapter's context to be a MainActivity.
 */
package com.tellerel.core.pager.home.pager.erkai

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gushenge.core.beans.Nav
import com.tellerel.core.R
import com.tellerel.core.pager.home.MainActivity
import com.tellerel.core.utils.ImageLoader
import com.tellerel.core.utils.NavRouter

class NavAdapter(beans: ArrayList<Nav>) : BaseQuickAdapter<Nav, BaseViewHolder>(R.layout.item_yx1_gongneng_item, beans) {
    override fun convert(holder: BaseViewHolder, item: Nav) {
        holder.setIsRecyclable(true)
        holder.setText(R.id.name, item.name)
        ImageLoader.loadImage(holder.getView(R.id.icon), item.icon, 48, 48)
        holder.itemView.setOnClickListener { val nav = Nav(); nav.name = item.name; nav.type = item.type; nav.icon = item.icon; nav.login = item.login; nav.url = item.url; if(nav.type==0 && nav.name=="更多福利"){ (context as MainActivity).openWelfareTab() } else NavRouter.navigate(context, nav) }
    }
}
