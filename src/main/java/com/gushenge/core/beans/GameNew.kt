package com.gushenge.core.beans

/** A game, or a home section (styleType, list) made of games; every field has a default. */
data class GameNew(
    val id: Int = 0,
    val gid: String = "",
    val name: String = "",
    val name2: String = "",
    val type: String = "",
    val size: String = "",
    val icon: String = "",
    val image: String = "",
    val video: String = "",
    val shangjia: String = "",
    val biaoqian: ArrayList<String> = ArrayList(),
    val hot: String = "",
    val tuijian: String = "",
    val number: String = "",
    val systemType: String = "",
    val content: String = "",
    val styleType: Int = 0,
    val list: ArrayList<GameNew> = ArrayList()
)
