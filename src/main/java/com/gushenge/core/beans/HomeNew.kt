package com.gushenge.core.beans

/** One home page: banners, function entries, recommended games and the sections. */
class HomeNew(
    val slide: ArrayList<GameNew> = ArrayList(),
    val gongneng: ArrayList<Nav> = ArrayList(),
    val tuijian: ArrayList<GameNew> = ArrayList(),
    val fenlei: ArrayList<GameNew> = ArrayList()
)
