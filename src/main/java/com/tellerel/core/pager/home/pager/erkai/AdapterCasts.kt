/*
 * Unchecked cast letting any RecyclerView adapter be stored or used as a ViewHolder-typed adapter.
 */
package com.tellerel.core.pager.home.pager.erkai

import androidx.recyclerview.widget.RecyclerView

@Suppress("UNCHECKED_CAST")
fun toViewHolderAdapter(adapter: RecyclerView.Adapter<*>): RecyclerView.Adapter<RecyclerView.ViewHolder> =
    adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
