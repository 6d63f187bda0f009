/*
 * Represents one row of the multi-type home list: itemType selects the layout, and the row carries
 * whichever game, game list, navs or nested adapter that layout needs.
 */
package com.tellerel.core.pager.home.pager.erkai

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gushenge.core.beans.GameNew
import com.gushenge.core.beans.Nav

class HomeItem(
    override val itemType: Int,
    val game: GameNew = GameNew(),
    val games: ArrayList<GameNew> = ArrayList(),
    val navs: ArrayList<Nav> = ArrayList(),
    val layoutType: Int = 0,
    val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
) : MultiItemEntity
