/*
 * Binds each GameNew of a grid section into a sized cell, filled by convert in one pass. Convert
 * sizes the cell from the parent RecyclerView, then fills the title, a spanned subtitle, up to
 * three tags in a nested horizontal list, the icon, and a click that opens game details.
 * buildSubtitle and buildTags turn raw fields into display data, and openGame passes the id to
 * GameNavigator. Pixel values are derived once from the screen density at construction, so a
 * density change needs a new adapter.
 */
package com.tellerel.core.pager.home.pager.erkai

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gushenge.core.beans.GameNew
import com.tellerel.core.R
import com.tellerel.core.utils.GameNavigator
import com.tellerel.core.utils.ImageLoader

/**
 * 游戏网格适配器 (styleType=1)
 *
 * 每项宽高按父容器(RecyclerView)实际尺寸动态计算，父容器未测量时使用兜底值。
 * 标签颜色见 [TagStyles]。
 * 点击跳转游戏详情。
 */
class GameGridAdapter(
    list: ArrayList<GameNew>,
    private val ctx: Context
) : BaseQuickAdapter<GameNew, BaseViewHolder>(R.layout.item_yx1_grid_game, list) {

    companion object {
        /**
         * SPAN_COUNT divides the parent's height in convert, so changing it changes every cell's
         * height.
         */
        const val SPAN_COUNT = 3

        private const val TAG_MARGIN_TOP = 90
        private const val TAG_COUNT = 3
        private const val ITEM_SPACING = 8
        private const val ROW_SPACING = 6
        private const val PEEK_WIDTH = 30

        private const val TITLE_SIZE = 13
        private const val MAX_WIDTH = 200
        private const val MAX_HEIGHT = 70
        private const val ICON_SIZE = 80

        // 标签分隔符：空白、中文逗号、英文逗号、顿号、竖线、斜杠
        private val SEPARATOR_PATTERN = "[\\s，,、|/]+".toRegex()
        // 父容器尚未测量时的兜底高度 (dp)
        const val FALLBACK_HEIGHT = 288
    }

    private val density = ctx.resources.displayMetrics.density

    /**
     * Converts dp to pixels, truncating: at density 2.75, dp(6) = 16.5 → 16.
     */
    private fun dp(v: Int): Int = (v * density).toInt()

    private val itemSpacing = dp(ITEM_SPACING)
    private val rowSpacing = dp(ROW_SPACING)
    private val peekWidth = dp(PEEK_WIDTH)

    /**
     * Width used before the parent is measured: full screen width minus 26 dp.
     */
    private val screenWidth =
        ctx.resources.displayMetrics.widthPixels - dp(26)

    private val fallbackHeight = dp(FALLBACK_HEIGHT)

    // 预先取好的颜色，避免每次 convert 查询
    private val redColor = ContextCompat.getColor(ctx, R.color.exp_red)
    private val fontGrayColor = ContextCompat.getColor(ctx, R.color.font_88)

    override fun convert(holder: BaseViewHolder, item: GameNew) {
        // ── 动态布局 ──────────────────────────────────────────────
        // 优先用父容器(RecyclerView)实测尺寸，未测量时用兜底值
        val parentView = holder.itemView.parent as? View
        // A parent size of 0 means it has not been laid out yet, so the fallback applies. At
        // density 3 the fallback gives 864 / 3 = 288, minus rowSpacing 18 = 270, which is then
        // capped at dp(70) = 210.
        val availableHeight = parentView?.height?.takeIf { it > 0 } ?: fallbackHeight
        val availableWidth = parentView?.width?.takeIf { it > 0 } ?: screenWidth
        // The width leaves room for the end margin and a peek of the next column, capped at 200
        // dp. For example, a 1000 px parent at density 3 gives 1000 - 24 - 90 = 886, capped to
        // 600.
        val computedWidth = minOf(availableWidth - itemSpacing - peekWidth, dp(MAX_WIDTH))
        val computedHeight = minOf(availableHeight / SPAN_COUNT - rowSpacing, dp(MAX_HEIGHT))
        val itemView = holder.itemView
        // The item layout must give item views MarginLayoutParams, otherwise this cast throws.
        val lp = itemView.layoutParams as ViewGroup.MarginLayoutParams
        // 尺寸未变化时不重新设置 LayoutParams
        if (
            lp.width != computedWidth
            || lp.height != computedHeight
            || lp.marginEnd != itemSpacing
            || lp.bottomMargin != rowSpacing
        ) {
            lp.width = computedWidth
            lp.height = computedHeight
            lp.marginEnd = itemSpacing
            lp.bottomMargin = rowSpacing
            // Reassigning is what makes the view take the new values and request a layout, which
            // is why it is skipped when nothing changed.
            itemView.layoutParams = lp
        }

        // ── 标题 ──────────────────────────────────────────────────
        holder.setText(R.id.name, item.name)

        // ── 副标题 (name2: 红色 + 粗体，type · size: 灰色) ──
        val subSpan = buildSubtitle(item)
        holder.setText(R.id.tvSub, subSpan)
        // Hidden when name2, type and size are all blank, so the empty line takes no space.
        holder.setGone(R.id.tvSub, subSpan.isEmpty())

        // ── 标签：横向列表，复用已有的 TagAdapter ──
        val tagItems = buildTags(item)
        val rv = holder.getView<Yx1TagRecyclerView>(R.id.revTags)
        // The nested adapter is created once per item view and kept across rebinds; later binds
        // only swap its data.
        val adapter = rv.adapter as? TagAdapter
        if (adapter == null) {
            rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false)
            rv.itemAnimator = null
            rv.adapter = TagAdapter().apply { setNewInstance(tagItems) }
        } else {
            adapter.setNewInstance(tagItems)
        }
        rv.isGone = tagItems.isEmpty()

        // ── 图标 ──────────────────────────────────────────────────
        val img = holder.getView<ImageView>(R.id.icon)
        ImageLoader.loadImage(img, item.icon, ICON_SIZE, ICON_SIZE)

        // ── 点击跳转 ──────────────────────────────────────────────
        holder.itemView.setOnClickListener { v ->
            openGame(item, v.context)
        }
    }

    /**
     * 构建副标题: name2 用 redColor + 加粗放在前面，type · size 用灰色。
     * 两者之间用两个空格分隔，两者都空时返回空串。
     */
    private fun buildSubtitle(item: GameNew): CharSequence {
        // Example: name2 " New ", type "RPG" and an empty size give "New" in red bold, two spaces,
        // then "RPG" in gray. With size "1 GB" the gray part becomes "RPG · 1 GB".
        val tag = item.name2.trim()
        val rest = listOf(item.type, item.size).filter { it.isNotBlank() }.joinToString(" · ")
        if (tag.isEmpty() && rest.isEmpty()) return ""
        val span = SpannableStringBuilder()
        if (tag.isNotEmpty()) {
            val start = span.length
            span.append(tag)
            span.setSpan(ForegroundColorSpan(redColor), start, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(StyleSpan(Typeface.BOLD), start, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (rest.isNotEmpty()) {
            // The spacer follows only a name2 part, so the gray text never starts with spaces.
            if (span.isNotEmpty()) {
                span.append("  ")
            }
            val start = span.length
            span.append(rest)
            span.setSpan(ForegroundColorSpan(fontGrayColor), start, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    /**
     * 把 item.biaoqian 按分隔符拆分、去空去重，取前 TAG_COUNT 个生成 ArrayList<TextTag>。
     * styleCode 由 [TagStyles.matchTagType] 推算。
     */
    private fun buildTags(item: GameNew): ArrayList<TextTag> {
        val tagTexts = ArrayList<String>()
        for (raw in item.biaoqian) {
            // One raw entry may hold several tags, and leading or trailing separators yield empty
            // pieces, which are dropped.
            for (t in raw.split(SEPARATOR_PATTERN)) {
                val trimmed = t.trim()
                // Duplicates are removed before the cut to TAG_COUNT, so repeats never take a
                // slot. For example, ["a,b", "b|c d"] → a, b, c, d, of which a, b and c are kept
                // with indices 0–2.
                if (trimmed.isNotEmpty() && trimmed !in tagTexts) tagTexts.add(trimmed)
            }
        }
        val list = ArrayList<TextTag>(tagTexts.size)
        tagTexts.take(TAG_COUNT).forEachIndexed { index, text ->
            list.add(TextTag(text, TagStyles.matchTagType(text, index)))
        }
        return list
    }

    private fun openGame(item: GameNew, context: Context) {
        GameNavigator.openGameDetail(context, item.id)
    }
}
