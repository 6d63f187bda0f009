package com.tellerel.core.pager.home.pager.erkai

/**
 * Each constant is named by its own value. All values are distinct item types.
 */
object ItemTypes {
    const val VIEW_TYPE_10 = 10
    const val VIEW_TYPE_11 = 11
    const val VIEW_TYPE_0 = 0
    const val VIEW_TYPE_20 = 20
    const val VIEW_TYPE_5 = 5
    const val VIEW_TYPE_21 = 21
    const val VIEW_TYPE_22 = 22
    const val VIEW_TYPE_23 = 23
    const val VIEW_TYPE_24 = 24
    const val VIEW_TYPE_25 = 25
    const val VIEW_TYPE_26 = 26
    const val VIEW_TYPE_14 = 14
}
