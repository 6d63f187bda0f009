/*
 * Binds a mixed home feed in which each HomeItem's itemType selects one of twelve layouts and
 * convert fills that layout's views. Section rows hold nested RecyclerViews that are set up only
 * when the bound adapter changes, and each nested list takes a layout manager chosen by
 * item.layoutType. Nested lists of the same kind share one RecycledViewPool, so their item views
 * move between sections as they scroll. Clicks go either to GameNavigator or to openGame, which
 * starts BaseFragmentActivity. The footer casts the host activity to MainActivity, so the fragment
 * must live there when that click fires.
 */
package com.tellerel.core.pager.home.pager.erkai

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gushenge.core.beans.GameNew
import com.gushenge.core.beans.Nav
import com.gushenge.core.dao.GlobalKeys
import com.tellerel.core.R
import com.tellerel.core.activities.BaseFragmentActivity
import com.tellerel.core.pager.home.MainActivity
import com.tellerel.core.utils.ActivityLauncher
import com.tellerel.core.utils.GameNavigator
import com.tellerel.core.utils.ImageLoader
import com.tellerel.core.utils.setShown
import com.zhpan.bannerview.BannerViewPager

/**
 * The fragment supplies the activity for launches and the view lifecycle for the banner, so clicks
 * and banner binds need it attached and with a live view.
 */
class Yx1MainAdapter(private val fragment: Fragment) :
    BaseMultiItemQuickAdapter<HomeItem, BaseViewHolder>() {

    // 每个分区一个 pool，同类分区的 RecyclerView 复用 ViewHolder
    private val poolGrid4 = RecyclerView.RecycledViewPool().apply { setMaxRecycledViews(0, 12) } // 纵向 4 列网格分区
    private val poolGrid5 = RecyclerView.RecycledViewPool().apply { setMaxRecycledViews(0, 10) } // 横向列表分区（预取 4）
    private val poolGrid3 = RecyclerView.RecycledViewPool().apply { setMaxRecycledViews(0, 6) }  // 横向列表分区（预取 3）
    private val poolDotGrid = RecyclerView.RecycledViewPool().apply { setMaxRecycledViews(0, 8) } // 横向 3 行分页网格
    private val poolGrid3Wide = RecyclerView.RecycledViewPool().apply { setMaxRecycledViews(0, 12) } // 纵向 3 列网格
    private val poolScrollRow = RecyclerView.RecycledViewPool().apply { setMaxRecycledViews(0, 10) } // 功能区横向列表
    /**
     * Only one nav-row indicator is kept at a time, and it is replaced whenever a different
     * RecyclerView binds as the nav row.
     */
    private var indicator: PageIndicator? = null  // 功能区分页指示器

    /**
     * Each type registered here has a matching branch in convert.
     */
    init {
        addItemType(ItemTypes.BANNER, R.layout.item_yx1_banner)
        addItemType(ItemTypes.NAV_ROW, R.layout.item_yx1_gongneng)
        addItemType(ItemTypes.TITLE, R.layout.item_yx1_title)
        addItemType(ItemTypes.LIST_ROW, R.layout.item_yx1_list_row)
        addItemType(ItemTypes.IMAGE, R.layout.item_yx1_image)
        addItemType(ItemTypes.SECTION_CARD, R.layout.item_yx1_section_card)
        addItemType(ItemTypes.SECTION_GRID, R.layout.item_yx1_section)
        addItemType(ItemTypes.SECTION_TODAY, R.layout.item_yx1_section_hlist)
        addItemType(ItemTypes.SECTION_BIG_BANNER, R.layout.item_yx1_section_big)
        addItemType(ItemTypes.SECTION_2X3, R.layout.item_yx1_section_2x3)
        addItemType(ItemTypes.RESERVE_SECTION, R.layout.item_yx1_reserve_section)
        addItemType(ItemTypes.FOOTER, R.layout.item_yx1_footer)
    }

    // ================================================================
    // 点击处理
    // ================================================================

    /** 分区"更多"按钮 */
    private fun onSectionMoreClick(item: HomeItem, v: View) {
        openGame(item.game)
    }

    /** 预约分区点击 */
    private fun onHeaderClick(gn: GameNew?, v: View) {
        // An empty games list gives a null header game, which makes the click do nothing.
        gn ?: return
        GameNavigator.openGameById(v.context, gn.id)
    }

    /** 底部按钮点击 */
    private fun onFooterClick(v: View) {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        val activity = fragment.requireActivity() as MainActivity
        activity.showAllGames()
    }

    /** Banner 轮播页点击 */
    private fun onBannerPageClick(item: HomeItem, pos: Int) {
        val activity = fragment.requireActivity()
        // The position comes from the banner, so it indexes the games list the banner was created
        // with; this handler passes gid, while the others pass id.
        GameNavigator.openGameByGid(activity, item.games[pos].gid)
    }

    /** 标题"更多"按钮 */
    private fun onListMoreClick(item: HomeItem, v: View) {
        openGame(item.game)
    }

    /** 列表行点击 */
    private fun onGameClick(game: GameNew, v: View) {
        GameNavigator.openGameById(v.context, game.id)
    }

    /** 图片项点击 */
    private fun onImageClick(item: HomeItem, v: View) {
        GameNavigator.openGameById(v.context, item.game.id)
    }

    /**
     * game.id is passed on as Nav.type, and BaseFragmentActivity opens with TYPE_GAMES.
     */
    private fun openGame(game: GameNew) {
        val nav = Nav().apply {
            type = game.id
            name = game.name
            _show = true
        }
        // The type key makes BaseFragmentActivity show its games page, and the nav extra carries
        // which game id to list.
        ActivityLauncher.startActivity(
            fragment.requireActivity(),
            BaseFragmentActivity::class.java,
            GlobalKeys.TYPE to BaseFragmentActivity.TYPE_GAMES,
            "nav" to nav
        )
    }

    /**
     * Colours only text that both starts with 【 and ends with 】, from index 0 through the first 】.
     * For example, "【A】B【C】" gives highlightEnd = 3, so only "【A】" is coloured. "【A】B" is left
     * plain because it does not end with 】.
     */
    private fun setHighlightedText(tv: TextView, text: String) {
        if (text.startsWith("【") && text.endsWith("】")) {
            val highlightEnd = text.indexOf('】') + 1  // 找到第一个 】结束位置
            val spannable = SpannableString(text)
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(tv.context, R.color.aFA8C08)),
                0,
                highlightEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv.text = spannable
        } else {
            tv.text = text
        }
    }

    override fun convert(holder: BaseViewHolder, item: HomeItem) {
        when (item.itemType) {

            // ==============================
            // Banner
            // ==============================
            ItemTypes.BANNER -> {
                val banner = holder.getView<BannerViewPager<GameNew>>(R.id.banner)
                // The banner is rebuilt only when its games change (compared by value), so other
                // rebinds keep it as it is.
                val dataFlag = item.games
                if (banner.tag != dataFlag) {
                    banner.tag = dataFlag
                    // Binding to the fragment's view lifecycle lets autoplay follow the view.
                    // viewLifecycleOwner throws if the fragment has no view at bind time.
                    banner.setLifecycleRegistry(fragment.viewLifecycleOwner.lifecycle)
                        .setOnPageClickListener { _, position ->
                            onBannerPageClick(item, position)
                        }.setAdapter(GameBannerAdapter())
                        .setInterval(5000)
                        .setAutoPlay(true)
                        .setScrollDuration(0)
                        .create(item.games)
                }
            }

            ItemTypes.NAV_ROW -> {
                val rev = holder.getView<RecyclerView>(R.id.rev)
                val ind = holder.getView<LinearLayout>(R.id.linDot)
                // Adapters are compared by reference here, so the layout manager and pool are
                // replaced only when a new adapter arrives, and the scroll position survives
                // ordinary rebinds.
                if (rev.adapter != item.adapter) {
                    setupRecycler(rev, createHorizontalLayoutManagerInner(rev, 5), poolScrollRow)
                    rev.adapter = item.adapter
                }
                // These run on every bind, but setHeightDp leaves layout params alone when the
                // height already matches.
                setHeightDp(rev, 86)
                setHeightDp(ind, 6)
                // RecyclerView 变化时重建指示器
                if (indicator == null || indicator!!.recyclerView != rev) {
                    indicator = PageIndicator(rev, ind, rev.context)
                }
                // Runs on every bind, because the adapter's contents may have changed even when
                // the adapter is the same.
                indicator?.scheduleLayout()
            }

            // ==============================
            // List Item
            // ==============================
            ItemTypes.LIST_ROW -> {
                val gn = item.game
                holder.setText(R.id.name, gn.name)
                holder.setText(R.id.name2, gn.name2)
                holder.setGone(R.id.name2, gn.name2.isNullOrEmpty())
                // 标签
                val tags = gn.biaoqian
                // Tags are joined with two spaces, so ["A","B"] shows as "A  B".
                holder.setText(R.id.tvTags, if (tags.isNullOrEmpty()) "" else tags.joinToString("  "))
                holder.setGone(R.id.tvTags, tags.isNullOrEmpty())
                // 右侧角标（热门优先，否则推荐）
                val badge = if (!gn.hot.isNullOrEmpty()) gn.hot else gn.tuijian
                holder.setText(R.id.tvBadge, badge)
                holder.setGone(R.id.tvBadge, badge.isNullOrEmpty())
                // 副信息 — 在线人数优先，否则系统类型
                val sub = if (!gn.number.isNullOrEmpty()) "${gn.number}人在玩" else gn.systemType ?: ""
                holder.setText(R.id.tvSub, sub)
                holder.setGone(R.id.tvSub, sub.isEmpty())
                ImageLoader.loadImage(holder.getView(R.id.icon), gn.icon, 64, 64)
                // The listener is set again on each bind, so a recycled row opens the game it
                // currently shows.
                holder.itemView.setOnClickListener { v -> onGameClick(gn, v) }
            }

            // ==============================
            // Section 标题 + 更多
            // ==============================
            ItemTypes.TITLE -> {
                val tv1 = holder.getView<TextView>(R.id.tv1)
                val tv2 = holder.getView<TextView>(R.id.tvContent)
                val tvMore = holder.getView<TextView>(R.id.tvMore)
                tv1.text = item.game.name
                tv2.text = item.game.content
                tv2.setShown(!item.game.content.isNullOrEmpty())
                // A game id of 0 means the title has no "more" target, so the button is hidden and
                // gets no listener.
                val hasMore = item.game.id != 0
                tvMore.setShown(hasMore)
                if (hasMore) {
                    tvMore.setOnClickListener { v -> onListMoreClick(item, v) }
                }
            }

            // ==============================
            // Section 通用
            // rev  = RecyclerView
            // tv1/tv2 = 标题/副标题
            // tvMore = "更多"
            // ==============================
            ItemTypes.SECTION_GRID,
            ItemTypes.SECTION_TODAY,
            ItemTypes.SECTION_2X3,
            ItemTypes.SECTION_BIG_BANNER, ItemTypes.SECTION_CARD -> {
                val tv1 = holder.getView<TextView>(R.id.tv1) // 标题
                val tv2 = holder.getView<TextView>(R.id.tv2) // 副标题
                val tvMore = holder.getView<TextView>(R.id.tvMore) // "更多"按钮
                val rev = holder.getView<RecyclerView>(R.id.rev)
                setHighlightedText(tv1, item.game.name)
                // These section types never show a subtitle; the game's content field goes unused
                // here.
                tv2.text = ""; tv2.setShown(false)
                val hasMore = item.game.id != 0
                tvMore.setShown(hasMore)
                if (hasMore) {
                    tvMore.setOnClickListener { v -> onSectionMoreClick(item, v) }
                }

                // Not every section layout has the dot container, so ind may be null and each
                // branch guards it.
                val ind = holder.getViewOrNull<LinearLayout>(R.id.linDot)
                // layoutType picks the nested list's shape. For example, 3 gives a horizontal row
                // 150dp high with prefetch 4, and any value other than 2 to 5 gives a 4-column
                // grid.
                when (item.layoutType) {
                    2 -> { // 横向 3 行网格 + 圆点分页指示器
                        if (rev.adapter != item.adapter) {
                            val lm = object : GridLayoutManager(
                                rev.context, 3, RecyclerView.HORIZONTAL, false
                            ) {
                                override fun canScrollVertically() = false
                            }.apply { initialPrefetchItemCount = 6 }
                            setupRecycler(rev, lm, poolDotGrid)
                            rev.adapter = item.adapter
                        }
                        // The 288dp fixed height holds the three horizontal rows of the grid.
                        setHeightDp(rev, 288)
                        if (ind != null) {
                            ind.setShown(true)
                            // The indicator is cached in the RecyclerView's tag, so rebinds reuse
                            // one instance per RecyclerView.
                            val pi = rev.tag as? PageIndicator
                                ?: PageIndicator(rev, ind, rev.context, PageIndicator.IndicatorStyle.DOT)
                                    .also { rev.tag = it }
                            pi.scheduleLayout()
                        }
                    }
                    3 -> { // 横向单行列表，无指示器
                        ind?.setShown(false)
                        if (rev.adapter != item.adapter) {
                            setupRecycler(rev, createHorizontalLayoutManagerInner(rev, 4), poolGrid5)
                            rev.adapter = item.adapter
                        }
                        setHeightDp(rev, 150)
                    }
                    4 -> { // 横向单行列表，无指示器
                        ind?.setShown(false)
                        if (rev.adapter != item.adapter) {
                            setupRecycler(rev, createHorizontalLayoutManagerInner(rev, 3), poolGrid3)
                            rev.adapter = item.adapter
                        }
                        setHeightDp(rev, 210)
                    }
                    // No height is forced for this grid, and fixed size is turned off, so the
                    // list's size may follow its content.
                    5 -> { // 纵向 3 列网格，不可滚动
                        ind?.setShown(false)
                        if (rev.adapter != item.adapter) {
                            val lm = object : GridLayoutManager(
                                rev.context, 3, RecyclerView.VERTICAL, false
                            ) {
                                override fun canScrollHorizontally() = false
                                override fun canScrollVertically() = false
                            }.apply { initialPrefetchItemCount = 6 }
                            setupRecycler(rev, lm, poolGrid3Wide, fixedSize = false)
                            rev.adapter = item.adapter
                        }
                    }
                    else -> { // 纵向 4 列网格，不可滚动
                        ind?.setShown(false)
                        if (rev.adapter != item.adapter) {
                            val lm = object : GridLayoutManager(
                                rev.context, 4, RecyclerView.VERTICAL, false
                            ) {
                                override fun canScrollVertically() = false
                            }.apply { initialPrefetchItemCount = 4 }
                            setupRecycler(rev, lm, poolGrid4)
                            rev.adapter = item.adapter
                        }
                        setHeightDp(rev, 136)
                    }
                }
            }

            // ==============================
            // 预约分区：头图 + 网格
            // ==============================
            ItemTypes.RESERVE_SECTION -> {
                // The first game supplies the head image, the release time and the row click
                // target; an empty list hides the image and the time.
                val gn = item.games.firstOrNull()
                val imgHead = holder.getView<ImageView>(R.id.imgHead)
                imgHead.setShown(!gn?.image.isNullOrEmpty())
                ImageLoader.loadImage(imgHead, gn?.image, 335, 170)
                holder.setText(R.id.tvTitle, item.game.name)
                holder.setText(R.id.tvTime, gn?.shangjia ?: "")
                holder.setGone(R.id.tvTime, gn?.shangjia.isNullOrEmpty())
                val grid = holder.getView<RecyclerView>(R.id.revGrid)
                // This grid uses RecyclerView's own pool and default cache size rather than
                // setupRecycler, and, like the sections, is set up once per adapter.
                if (grid.adapter != item.adapter) {
                    grid.layoutManager =
                        object : GridLayoutManager(grid.context, 3) {
                            override fun canScrollVertically() = false
                        }
                    grid.isNestedScrollingEnabled = false
                    grid.itemAnimator = null
                    grid.setHasFixedSize(true)
                    grid.adapter = item.adapter
                }
                holder.itemView.setOnClickListener { v -> onHeaderClick(gn, v) }
            }

            // ==============================
            // Image 全图
            // ==============================
            ItemTypes.IMAGE -> {
                val iv = holder.getView<ImageView>(R.id.img)
                iv.setShown(!item.game.image.isNullOrEmpty())
                ImageLoader.loadImage(iv, item.game.image,335,180)
                holder.itemView.setOnClickListener { v -> onImageClick(item, v) }
            }

            // ==============================
            // Footer
            // ==============================
            ItemTypes.FOOTER -> {
                val tv = holder.getView<TextView>(R.id.tvFooter)
                // Tapping the footer asks MainActivity to show its full game list.
                tv.setOnClickListener { v -> onFooterClick(v) }
            }
        }
    }

}

/**
 * 横向 LinearLayoutManager，禁止纵向滚动。
 */
private fun createHorizontalLayoutManagerInner(rv: RecyclerView, prefetch: Int = 4): LinearLayoutManager =
    object : LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false) {
        override fun canScrollHorizontally(): Boolean = true
        override fun canScrollVertically(): Boolean = false
    }.apply {
        initialPrefetchItemCount = prefetch
        isItemPrefetchEnabled = true
    }

/**
 * 按 dp 设置 View 高度，高度不变时不重新设置 LayoutParams。
 */
private fun setHeightDp(view: View, dp: Int) {
    // toInt truncates, so 86dp at density 2.75 gives 236.5, which becomes 236px. A view without
    // layout params is left unchanged.
    val px = (dp * view.resources.displayMetrics.density).toInt()
    val lp = view.layoutParams ?: return
    // Assigning layoutParams requests a new layout, so it is skipped when the height is already
    // correct.
    if (lp.height != px) {
        lp.height = px
        view.layoutParams = lp
    }
}

/**
 * 配置 RecyclerView：layoutManager、复用池、固定尺寸及嵌套滚动等选项。
 */
private fun setupRecycler(
    rv: RecyclerView,
    lm: RecyclerView.LayoutManager,
    pool: RecyclerView.RecycledViewPool,
    fixedSize: Boolean = true
) {
    rv.layoutManager = lm
    // Swapping in the shared pool lets holders recycled by one section be reused by another
    // section of the same kind.
    rv.setRecycledViewPool(pool)
    rv.setHasFixedSize(fixedSize)
    rv.isNestedScrollingEnabled = false
    // With no animator and no nested scrolling, updates apply at once, and the outer feed alone
    // handles vertical flings.
    rv.itemAnimator = null
    // Keeps 3 off-screen item views per list outside the shared pool, ready for quick reuse.
    rv.setItemViewCacheSize(3)
    rv.isFocusable = false
}
