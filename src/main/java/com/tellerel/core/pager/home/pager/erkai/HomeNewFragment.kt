/*
 * Shows a home feed as one vertical RecyclerView whose rows are HomeItem entries rendered by
 * Yx1MainAdapter. loadData asks HomeViewModel for the feed of the type read from the arguments. On
 * success it rebuilds the shared items list from the top: banner, navigation row and a recommended
 * card of up to four games. buildItems then appends one row group per section plus a footer and
 * hands the whole list to the adapter. A login event reloads the feed, and pausing the fragment
 * pauses video playback.
 */
package com.tellerel.core.pager.home.pager.erkai

import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import com.gushenge.core.base.fragment.BaseVmFragment
import com.gushenge.core.beans.GameNew
import com.jeremyliao.liveeventbus.LiveEventBus
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tellerel.core.R
import com.tellerel.core.databinding.FragmentHomeBinding
import com.tellerel.core.pager.home.pager.HomeViewModel
import com.tellerel.core.utils.ToastUtils

class HomeNewFragment : BaseVmFragment<HomeViewModel, FragmentHomeBinding>(R.layout.fragment_home_yx_new1) {
    /**
     * Feed type sent to getHomeNew; initView replaces it with the value from the arguments.
     */
    var type = 1
    /**
     * Rows are collected here across loadData and buildItems; the list is cleared at the start of
     * each successful load.
     */
    private val items = ArrayList<HomeItem>()
    private val adapter = Yx1MainAdapter(this)

    @RequiresApi(23)
    override fun initView(savedInstanceState: Bundle?) {
        // The arguments bundle must be set, as newInstance does; without it this throws, and a
        // bundle without the key yields 0.
        type = arguments?.getInt("type")!!

        val mBind = getBinding()
        val recyclerView = mBind.recyclerView

        recyclerView.layoutManager = LinearLayoutManager(requireContext()).apply {
            initialPrefetchItemCount = 4
        }
        // Fixed size lets content changes skip re-measuring the RecyclerView itself, and the null
        // animator keeps rebuilt rows from animating.
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(12)
        recyclerView.setItemAnimator(null)
        // 按 ViewType 扩大回收池
        recyclerView.recycledViewPool.setMaxRecycledViews(ItemTypes.LIST_ROW, 12)
        recyclerView.recycledViewPool.setMaxRecycledViews(ItemTypes.TITLE, 4)
        recyclerView.recycledViewPool.setMaxRecycledViews(ItemTypes.SECTION_CARD, 4)
        recyclerView.recycledViewPool.setMaxRecycledViews(ItemTypes.SECTION_GRID, 3)
        recyclerView.recycledViewPool.setMaxRecycledViews(ItemTypes.SECTION_TODAY, 3)
        recyclerView.recycledViewPool.setMaxRecycledViews(ItemTypes.SECTION_BIG_BANNER, 2)
        recyclerView.recycledViewPool.setMaxRecycledViews(ItemTypes.SECTION_2X3, 2)

        recyclerView.adapter = adapter
        adapter.animationEnable = false

        // 登录状态变化后重新加载
        LiveEventBus.get<Boolean>("login").observe(viewLifecycleOwner) {
            // Only a true value reloads; a false event leaves the current feed shown.
            if (it) {
                loadData()
            }
        }
    }

    /**
     * Appends section rows after the header rows that loadData already added, then publishes the
     * whole list. It must therefore run only after items has been cleared and refilled there.
     */
    private fun buildItems(sections: ArrayList<GameNew>) {
        for (list in sections) {
            // Styles 1, 2, 3 and 5 each become a single row hosting a nested adapter over the
            // section's games, paired with layoutType 2, 3, 4 and 5. Such a section is skipped
            // entirely, title included, when it has no games.
            when (list.styleType) {
                // 游戏网格
                1 -> {
                    if (!list.list.isNullOrEmpty()) {
                        items.add(
                            HomeItem(
                                itemType = ItemTypes.SECTION_GRID,
                                game = list,
                            games = list.list,
                            layoutType = 2, adapter = toViewHolderAdapter(GameGridAdapter(list.list, requireContext()))
                        ))
                    }
                }
                3 -> {
                    if (!list.list.isNullOrEmpty()){
                        items.add(HomeItem(
                            itemType = ItemTypes.SECTION_BIG_BANNER,
                            game = list,
                            games = list.list,
                            layoutType = 4,
                            adapter = toViewHolderAdapter(BigBannerAdapter(list.list, requireContext()))))
                    }
                }
                2 -> {
                    if (!list.list.isNullOrEmpty()) {
                        items.add(HomeItem(ItemTypes.SECTION_TODAY, list, list.list, layoutType = 3, adapter = toViewHolderAdapter(TodayCardAdapter(list.list))))
                    }
                }
                5 -> {
                    //2x3 网格
                    if (!list.list.isNullOrEmpty()) {
                        items.add(HomeItem(ItemTypes.SECTION_2X3, list, list.list, layoutType = 5, adapter = toViewHolderAdapter(Grid2x3Adapter(list.list))))
                    }
                }
                else -> {
                    // 区块标题，随后逐个添加游戏条目
                    items.add(HomeItem(ItemTypes.TITLE, list))
                    list.list.forEachIndexed { i, g ->
                         if (list.styleType == 5){
                             // 首项有视频或图片时先加一条视频/封面条目
                             if (i == 0 && (!g.video.isNullOrEmpty() || !g.image.isNullOrEmpty())) {
                                 items.add(HomeItem(ItemTypes.IMAGE, g))
                                 items.add(HomeItem(ItemTypes.LIST_ROW, g))
                             } else {
                                 items.add(HomeItem(ItemTypes.LIST_ROW, g))
                             }
                         } else {
                                items.add(HomeItem(ItemTypes.LIST_ROW, g))
                         }
                    }
                }
            }

        }
        // The footer row is always last, even when sections is empty.
        items.add(HomeItem(ItemTypes.FOOTER))
        adapter.setList(items)
    }

    override fun loadData() {

        // The callback reads code, data and message from the response; only code 1 is handled as
        // success.
        getViewModel().getHomeNew(type) {
            if (code == 1) {
                getHostActivity().hideLoading()
                // Clearing here rather than in buildItems keeps the banner, navigation and
                // recommended rows ahead of the sections.
                items.clear()
                if (!data.slide.isNullOrEmpty()) {
                    items.add(HomeItem(ItemTypes.BANNER, games = data.slide))
                }
                if (!data.gongneng.isNullOrEmpty()) {
                    items.add(HomeItem(ItemTypes.NAV_ROW, navs = data.gongneng, adapter = toViewHolderAdapter(NavAdapter(data.gongneng))))
                }
                // 精品好游：取前 4 个
                if (!data.tuijian.isNullOrEmpty()) {
                    // Copies at most the first four recommended games; this one list backs both
                    // the row and its SmallGameCardAdapter.
                    val recommendation = ArrayList(data.tuijian.take(4))
                    // The row title comes from a GameNew built with only a name.
                    items.add(HomeItem(
                        itemType = ItemTypes.SECTION_CARD,
                        game = GameNew(name = "精品好游"),
                        games = recommendation,
                        layoutType = 1,
                        adapter = toViewHolderAdapter(SmallGameCardAdapter(recommendation))
                    ))
                }

                buildItems(data.fenlei)
            } else {
                // On any other code the items and the shown list stay as they were, and the
                // message is toasted.
                ToastUtils.show(getHostActivity(), message)
            }
        }

    }

    fun onUserVisible() {
    }

    override fun onPause() {
        super.onPause()
        // Pauses video held by GSYVideoManager whenever the fragment leaves the foreground.
        GSYVideoManager.onPause()
    }

    override fun reload() {
        // Reload repeats loadData with the current type.
        loadData()
    }

    companion object{
        /**
         * Stores the feed type under the key that initView reads back.
         */
        fun newInstance(type: Int): HomeNewFragment {

            val args = Bundle()
            args.putInt("type",type)

            val fragment = HomeNewFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
