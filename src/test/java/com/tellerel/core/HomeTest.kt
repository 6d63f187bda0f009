/*
 * Drives MainActivity's home screen against the test server. The tests check its rows, the screens
 * its clicks start, tab switching, reloading, banner timing and tag rules. Each test starts from a
 * fresh MainActivity whose first tab has loaded, on a screen tall enough that every home row has a
 * view holder. Started screens are read back from Robolectric's record of started intents instead
 * of being opened, except where a test launches one to check its contents.
 */
package com.tellerel.core

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.gushenge.core.beans.GameNew
import com.gushenge.core.beans.Nav
import com.gushenge.core.dao.GlobalKeys
import com.gushenge.core.dao.MMKVConsts
import com.jeremyliao.liveeventbus.LiveEventBus
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tellerel.core.activities.BaseFragmentActivity
import com.tellerel.core.pager.home.MainActivity
import com.tellerel.core.pager.home.pager.erkai.HomeItem
import com.tellerel.core.pager.home.pager.erkai.HomeNewFragment
import com.tellerel.core.pager.home.pager.erkai.HotCardAdapter
import com.tellerel.core.pager.home.pager.erkai.TagAdapter
import com.tellerel.core.pager.home.pager.erkai.TagStyles
import com.tellerel.core.pager.home.pager.erkai.TextTag
import com.tellerel.core.pager.home.pager.erkai.extractTag
import com.tellerel.core.pager.home.pager.erkai.Yx1MainAdapter
import com.tellerel.core.pager.home.pager.erkai.toViewHolderAdapter
import com.tellerel.core.pager.login.LoginNewActivity
import com.zhpan.bannerview.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The home jobs from MainActivity against the stand-in server; a tall screen lays out every row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h5000dp")
class HomeTest : ServerCase() {
    lateinit var controller: ActivityController<MainActivity>
    lateinit var activity: MainActivity
    lateinit var list: RecyclerView
    /**
     * Cast again on each access, so it always reflects the list's current adapter.
     */
    val adapter get() = list.adapter as Yx1MainAdapter

    @Before
    fun open() {
        // The controller is kept so a test can move the activity through its lifecycle, e.g. pause
        // it.
        controller = start(MainActivity::class.java)
        activity = controller.get()
        list = activity.findViewById(R.id.recyclerView)
        // Waits for the first tab's reply, so every test sees the loaded home rows.
        idleUntil { adapter.data.isNotEmpty() }
    }

    /**
     * A null holder fails here; a row has one only once it is laid out, which the tall screen
     * ensures for the home rows.
     */
    fun row(position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /** The item view at [index] of the nested list in row [position]. */
    fun inner(position: Int, index: Int = 0, id: Int = R.id.rev): View =
        row(position).findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(index)!!.itemView

    /**
     * Each call takes the next recorded intent, so each click needs exactly one call; a click that
     * starts nothing leaves the result null.
     */
    fun started(): Intent = shadowOf(activity).nextStartedActivity

    fun assertDetail(click: View, id: Int, gid: String = "") {
        click.performClick()
        val intent = started()
        assertEquals(BaseFragmentActivity::class.java.name, intent.component!!.className)
        assertEquals(BaseFragmentActivity.TYPE_DETAIL, intent.getIntExtra(GlobalKeys.TYPE, 0))
        assertEquals(id, intent.getIntExtra("id", -1))
        // openGameDetail always sends gid, so "" is expected for opens by id.
        assertEquals(gid, intent.getStringExtra("gid"))
    }

    fun assertGames(intent: Intent, sectionId: Int, name: String) {
        assertEquals(BaseFragmentActivity.TYPE_GAMES, intent.getIntExtra(GlobalKeys.TYPE, 0))
        val nav = intent.getSerializableExtra("nav") as Nav
        assertEquals(sectionId, nav.type)
        assertEquals(name, nav.name)
    }

    /**
     * single fails unless exactly one page is visible; type is the page type, which is the tab
     * index plus one.
     */
    fun visibleTab(): Int = (activity.supportFragmentManager.fragments.single { it.isVisible } as HomeNewFragment).type

    @Test
    fun showsTheRowsInOrderAndKeepsThemWhenAReplyFails() {
        // The 17 home rows by item type; the count is checked again after each reload.
        assertEquals(
            listOf(10, 11, 21, 22, 24, 25, 26, 0, 20, 20, 20, 20, 0, 20, 20, 20, 14),
            adapter.data.map { it.itemType }
        )
        assertEquals("精品好游", row(2).findViewById<TextView>(R.id.tv1).text.toString())
        assertEquals(listOf("龙城霸业", "仙侠奇缘", "西游降魔", "斗神传说"), adapter.data[2].games.map { it.name })
        val fragment = activity.supportFragmentManager.findFragmentByTag("tab0") as HomeNewFragment
        // Type 9 makes the next reply an error (code 0), which must show a toast without clearing
        // the rows already shown.
        fragment.type = 9
        fragment.reload()
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("没有该页面", ShadowToast.getTextOfLatestToast())
        assertEquals(17, adapter.data.size)
    }

    @Test
    fun theLoginEventAndReloadLoadThePageAgain() {
        adapter.setList(null)
        // The "login" event makes the home page load again, refilling the emptied list.
        LiveEventBus.get<Boolean>("login").post(true)
        idleUntil { adapter.data.isNotEmpty() }
        assertEquals(17, adapter.data.size)
        adapter.setList(null)
        (activity.supportFragmentManager.findFragmentByTag("tab0") as HomeNewFragment).reload()
        idleUntil { adapter.data.isNotEmpty() }
        assertEquals(17, adapter.data.size)
    }

    @Test
    fun aRecreatedPageViewLoadsOnceOnTheLoginEvent() {
        val fm = activity.supportFragmentManager
        val fragment = fm.findFragmentByTag("tab0") as HomeNewFragment
        // Detaching and then reattaching destroys and recreates the page's view while the fragment
        // itself is kept.
        fm.beginTransaction().detach(fragment).commitNow()
        fm.beginTransaction().attach(fragment).commitNow()
        idleFor(1000)
        // Type 9 makes every load show a toast, so the toast count equals the number of loads the
        // event started.
        fragment.type = 9
        ShadowToast.reset()
        LiveEventBus.get<Boolean>("login").post(true)
        idleFor(1000)
        // One toast means the event started exactly one load.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun gamesOpenTheirDetailScreen() {
        val banner = row(0).findViewById<BannerViewPager<GameNew>>(R.id.banner)
        val pages = (banner.getChildAt(0) as ViewPager2).getChildAt(0) as RecyclerView
        // The first banner page opens by gid, with id 0.
        assertDetail(pages.findViewHolderForAdapterPosition(0)!!.itemView, 0, "g1001")
        // In each section row, the first inner item opens its game; in row 5 the reserve button
        // does the same.
        assertDetail(inner(2), 1)
        assertDetail(inner(3), 1)
        assertDetail(inner(4), 8)
        assertDetail(inner(5), 11)
        assertDetail(inner(5).findViewById(R.id.tvYuyue), 11)
        assertDetail(inner(6), 1)
        // Row 8 is itself a game row.
        assertDetail(row(8), 1)
    }

    @Test
    fun moreOpensTheSectionsGamesWithItsTitle() {
        row(3).findViewById<View>(R.id.tvMore).performClick()
        // More sends the section's nav: its type is the section id and its name is the title.
        assertGames(started(), 101, "【双端】热门网游")
        row(7).findViewById<View>(R.id.tvMore).performClick()
        val intent = started()
        assertGames(intent, 105, "今日开服")
        // Row 12's section has its More button hidden.
        assertEquals(View.GONE, row(12).findViewById<View>(R.id.tvMore).visibility)
        // Launching with the recorded intent opens the section's list page, titled with the
        // section name.
        val page = launch(BaseFragmentActivity::class.java, intent)
        val rows = page.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { rows.adapter!!.itemCount > 0 }
        assertEquals("今日开服", page.findViewById<TextView>(R.id.title).text)
        assertEquals(listOf("龙城霸业", "三国志战略", "末日求生", "武侠江湖"), (rows.adapter as Yx1MainAdapter).data.map { it.game.name })
    }

    @Test
    fun theDetailScreenShowsTheGamesImageAndRow() {
        row(8).performClick()
        val page = launch(BaseFragmentActivity::class.java, started())
        val rows = page.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { rows.adapter!!.itemCount > 0 }
        // Detail intents carry no nav, so the title is hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.title).visibility)
        // Item types 5 and 20 are the image row and the list row of the same game.
        assertEquals(listOf(5 to "龙城霸业", 20 to "龙城霸业"), (rows.adapter as Yx1MainAdapter).data.map { it.itemType to it.game.name })
    }

    @Test
    fun functionEntriesSwitchTabsOrGoThroughTheRouter() {
        inner(1, 0).performClick()
        // The first entry needs login, so with no uid it opens the login screen.
        assertEquals(LoginNewActivity::class.java.name, started().component!!.className)
        MMKVConsts.uid = "10001"
        inner(1, 0).performClick()
        // With a uid set, the same entry opens its games.
        assertGames(started(), 201, "礼包中心")
        inner(1, 3).performClick()
        // Entry 3 carries a url and opens it with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW to "https://example.com/activity", started().let { it.action to it.dataString })
        val entries = row(1).findViewById<RecyclerView>(R.id.rev)
        // Entry 5 is off screen in the horizontal list and must be scrolled in before it has a
        // holder.
        entries.scrollToPosition(5)
        idleUntil { entries.findViewHolderForAdapterPosition(5) != null }
        inner(1, 5).performClick()
        // Entry 5 switches to the welfare tab, page type 2, instead of starting a screen.
        idleUntil { visibleTab() == 2 }
        assertTrue(activity.findViewById<View>(R.id.tabWelfare).isSelected)
    }

    @Test
    fun theFooterOpensAllGamesAndPausingPausesVideo() {
        // The footer of the last row switches to the all games tab.
        row(16).findViewById<View>(R.id.tvFooter).performClick()
        idleUntil { visibleTab() == 3 }
        assertTrue(activity.findViewById<View>(R.id.tabGames).isSelected)
        GSYVideoManager.isPaused = false
        // Pausing the activity must pause video playback through GSYVideoManager.
        controller.pause()
        assertTrue(GSYVideoManager.isPaused)
    }

    @Test
    fun bannerAdvancesEveryFiveSecondsAndIndicatorsFollowTheScroll() {
        val pager = row(0).findViewById<BannerViewPager<GameNew>>(R.id.banner).getChildAt(0) as ViewPager2
        // At 4.9 s the banner is still on page 0; by 5.1 s it has moved to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertEquals(0, pager.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(1, pager.currentItem)
        // Rows 1 and 3 each have two dots, and the first starts wide (22 or 8). After the inner
        // list is scrolled to its end, the two widths swap.
        for ((position, sizes) in listOf(1 to listOf(22, 10), 3 to listOf(8, 5))) {
            val dots = row(position).findViewById<LinearLayout>(R.id.linDot)
            fun widths() = (0 until dots.childCount).map { dots.getChildAt(it).layoutParams.width }
            assertEquals(sizes, widths())
            row(position).findViewById<RecyclerView>(R.id.rev).scrollBy(10_000, 0)
            assertEquals(sizes.reversed(), widths())
        }
    }

    @Test
    fun theReserveSectionAndHotCardsOpenTheirGames() {
        val games = arrayListOf(GameNew(id = 3, image = "x", shangjia = "12月20日"), GameNew(id = 4, name = "仙侠奇缘"))
        // A reserve section, type 23, is appended by hand as row 17, with a HotCardAdapter for its
        // games.
        adapter.addData(HomeItem(23, GameNew(name = "新游预约"), games, adapter = toViewHolderAdapter(HotCardAdapter(games))))
        idleUntil { list.findViewHolderForAdapterPosition(17) != null }
        assertEquals("新游预约", row(17).findViewById<TextView>(R.id.tvTitle).text)
        // The time shows the first game's shangjia.
        assertEquals("12月20日", row(17).findViewById<TextView>(R.id.tvTime).text)
        assertDetail(row(17), 3)
        // Grid item 1 is the second game, id 4.
        assertDetail(inner(17, 1, R.id.revGrid), 4)
    }

    @Test
    fun tagStylesAndTimeTagRules() {
        // Expected style codes for two text-and-number inputs, then the colours for an unknown
        // code, 99.
        assertEquals(TagStyles.TAG_RECHARGE, TagStyles.matchTagType("首发福利", 0))
        assertEquals(TagStyles.TAG_NEW_SERVER, TagStyles.matchTagType("仙侠", 7))
        assertEquals(0x1AA4A4A4 to -5592406, TagStyles.getBackgroundColor(99) to TagStyles.getTextColor(99))
        // extractTag keeps a "限时:" prefix with the text up to the space, e.g. "限时:3 天" gives
        // "限时:3"; other text and null give "".
        assertEquals(listOf("限时:3", "", ""), listOf(extractTag("限时:3 天"), extractTag("12月20日"), extractTag(null)))
    }

    @Test
    fun rowsApplyTheirTagTextAndSizeRules() {
        // The text of a TextView when it is visible, or null when it is hidden.
        fun text(view: View, id: Int) = view.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }
        val grid = inner(3, 1)
        val tags = grid.findViewById<RecyclerView>(R.id.revTags)
        // The tags of grid item 1 in row 3, each with its style.
        assertEquals(
            listOf(TextTag("仙侠", TagStyles.TAG_HOT), TextTag("新服", TagStyles.TAG_NEW_SERVER), TextTag("独家", TagStyles.TAG_EXCLUSIVE)),
            (tags.adapter as TagAdapter).data
        )
        val tag = tags.getChildAt(1) as TextView
        assertEquals(-16334736 to 0x1A06C070, tag.currentTextColor to tag.backgroundTintList!!.defaultColor)
        val sub = grid.findViewById<TextView>(R.id.tvSub).text as Spanned
        assertEquals("送VIP10  角色扮演 · 860M", sub.toString())
        // Exactly one colour span overlaps the first five characters.
        assertEquals(0xFFFF4D4F.toInt(), sub.getSpans(0, 5, ForegroundColorSpan::class.java).single().foregroundColor)
        // Grid items have a fixed 200 × 70 size.
        assertEquals(200 to 70, grid.layoutParams.width to grid.layoutParams.height)
        // The first item in row 2 shows its tags and its type as plain text.
        assertEquals(listOf("首充,福利 · 新服 独家", "角色扮演"), listOf(text(inner(2), R.id.tvTags), text(inner(2), R.id.type)))
        // In row 4, item 0 hides its time and item 2 shows a 限时 tag.
        assertEquals(listOf(null, "限时:12-25"), listOf(text(inner(4, 0), R.id.tvTime), text(inner(4, 2), R.id.tvTime)))
        // The item in row 5 is 294 wide and shows the date and 首发 together.
        assertEquals(294 to "12月15日 首发", inner(5).layoutParams.width to text(inner(5), R.id.tvDate))
        assertEquals(listOf("首充,福利", "角色扮演", "0.1折"), listOf(R.id.tvCorner, R.id.tvType, R.id.tvTag).map { text(inner(6), it) })
        // Row 15 hides name2 and the badge; its tvSub shows "安卓".
        assertEquals(listOf(null, null, "安卓"), listOf(R.id.name2, R.id.tvBadge, R.id.tvSub).map { text(row(15), it) })
    }
}
