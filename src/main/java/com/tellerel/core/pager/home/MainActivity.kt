/*
 * Three tabs share one container. Each tab's HomeNewFragment is added once under the tag tabN;
 * after that it is only hidden or shown.
 */
package com.tellerel.core.pager.home

import android.os.Bundle
import android.view.View
import com.gushenge.core.base.BaseActivity
import com.tellerel.core.R
import com.tellerel.core.pager.home.pager.erkai.HomeNewFragment

/** The launcher: tabs home, welfare and all games, each a HomeNewFragment of page type 1, 2, 3. */
class MainActivity : BaseActivity(R.layout.activity_main) {
    private lateinit var tabs: List<View>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabs = listOf(R.id.tabHome, R.id.tabWelfare, R.id.tabGames).map { findViewById(it) }
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { showTab(i) } }
        // Shows the first tab; on recreation the tag lookup finds the restored page instead of
        // adding a new one.
        showTab(0)
    }

    /** Shows tab [index]; its page is made the first time it is shown. */
    private fun showTab(index: Int) {
        val fm = supportFragmentManager
        fm.beginTransaction().apply {
            // Hiding every fragment first leaves only the chosen page visible.
            fm.fragments.forEach { hide(it) }
            val page = fm.findFragmentByTag("tab$index")
            // Tab index 0..2 maps to page type 1..3.
            if (page == null) add(R.id.container, HomeNewFragment.newInstance(index + 1), "tab$index") else show(page)
        }.commit()
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }

    /**
     * Public entry points that let pages switch tabs.
     */
    fun openWelfareTab() = showTab(1)

    fun showAllGames() = showTab(2)
}
