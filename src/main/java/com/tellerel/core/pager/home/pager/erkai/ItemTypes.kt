package com.tellerel.core.pager.home.pager.erkai

/**
 * Row types of the home list, each with its own layout in [Yx1MainAdapter]. All values are distinct.
 */
object ItemTypes {
    const val BANNER = 10
    const val NAV_ROW = 11
    const val TITLE = 0
    const val LIST_ROW = 20
    const val IMAGE = 5
    const val SECTION_CARD = 21
    const val SECTION_GRID = 22
    const val RESERVE_SECTION = 23
    const val SECTION_TODAY = 24
    const val SECTION_BIG_BANNER = 25
    const val SECTION_2X3 = 26
    const val FOOTER = 14
}
