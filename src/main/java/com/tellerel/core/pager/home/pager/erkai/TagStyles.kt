/*
 * Maps tag words to style codes and style codes to background and text colors. matchTagType tests
 * the keyword groups in list order, so a word matching several groups takes the first. A word
 * matching none falls back to a rotation over the first five styles by its index. Any code outside
 * those five, TAG_OTHER included, gets the shared default colors.
 */
package com.tellerel.core.pager.home.pager.erkai

object TagStyles {
    const val TAG_HOT = 0
    const val TAG_RECHARGE = 1
    const val TAG_NEW_SERVER = 2
    const val TAG_OFFICIAL = 3
    const val TAG_EXCLUSIVE = 4
    const val TAG_OTHER = 5

    private val fallbackIndices = intArrayOf(TAG_HOT, TAG_RECHARGE, TAG_NEW_SERVER, TAG_OFFICIAL, TAG_EXCLUSIVE)

    // 关键词 → 样式映射，按列表顺序匹配
    private val keywordGroups: List<Pair<Regex, Int>> = listOf(
        Regex("爆|光柱|返利|高返") to TAG_HOT,
        Regex("充值|首充|红包|福利") to TAG_RECHARGE,
        Regex("新服|新区|开服|首发") to TAG_NEW_SERVER,
        Regex("官方|正版|授权") to TAG_OFFICIAL,
        Regex("独家|限时|特权|专属") to TAG_EXCLUSIVE,
    )

    fun matchTagType(word: String, index: Int): Int {
        for ((pattern, style) in keywordGroups) {
            if (pattern.containsMatchIn(word)) return style
        }
        // E.g. index 7 gives 7 % 5 = 2, which is TAG_NEW_SERVER.
        return fallbackIndices[index % fallbackIndices.size]
    }

    fun getBackgroundColor(style: Int): Int {
        return when (style) {
            TAG_HOT -> 0x1AFA8C08
            TAG_RECHARGE -> 0x1AFF4D4F
            TAG_NEW_SERVER -> 0x1A06C070
            TAG_OFFICIAL -> 0x1A1C8FFE
            TAG_EXCLUSIVE -> 0x1A8B5CF6
            else -> 0x1AA4A4A4
        }
    }

    fun getTextColor(style: Int): Int {
        return when (style) {
            TAG_HOT -> -357368
            TAG_RECHARGE -> -45745
            TAG_NEW_SERVER -> -16334736
            TAG_OFFICIAL -> -14905346
            TAG_EXCLUSIVE -> -7643914
            else -> -5592406
        }
    }
}
