package com.tellerel.core.pager.home.pager.erkai

import com.gushenge.core.beans.GameNew

/**
 * 标签文字提取工具
 *
 * 取原始文字中第一个空格前的部分并去除首尾空白，
 * 仅当其包含冒号（:）时才返回，否则返回空串。
 */
fun extractTag(text: String?): String = parseTag(text)

/** 选 hot 优先；hot 缺失/空才用 tuijian */
private fun pickTagText(g: GameNew): String? =
    if (!g.hot.isNullOrEmpty()) g.hot else g.tuijian


/**
 * 从原始标签文字中提取显示用文字。
 * 只取第一个空格前的部分，包含 : 时原样返回，否则返回空串。
 */
private fun parseTag(text: String?): String {
    if (text.isNullOrEmpty()) return ""
    val token = text.substringBefore(' ') // 只取第一个空格前的 token
        .trim()

    // Example: "限时:3 天" gives "限时:3". A first token without ':' gives an empty string, and so does
    // null or empty input.
    return if (token.contains(':')) {
        token
    } else {
        ""
    }
}
