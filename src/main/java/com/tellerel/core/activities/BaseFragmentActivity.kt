/*
 * A generic page screen. The activity shows an optional title and hosts GameListFragment. That
 * fragment reads the same intent and asks the server for either a section's games or a single
 * game. It then fills a Yx1MainAdapter with rows. The spinner is shown before the request and
 * hidden when the reply arrives.
 */
package com.tellerel.core.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gushenge.core.api.Http
import com.gushenge.core.base.BaseActivity
import com.gushenge.core.beans.Codes
import com.gushenge.core.beans.GameNew
import com.gushenge.core.beans.Nav
import com.gushenge.core.dao.GlobalKeys
import com.tellerel.core.R
import com.tellerel.core.pager.home.pager.erkai.HomeItem
import com.tellerel.core.pager.home.pager.erkai.ItemTypes
import com.tellerel.core.pager.home.pager.erkai.Yx1MainAdapter
import com.tellerel.core.utils.ToastUtils
import com.tellerel.core.utils.setShown

/** Hosts one page chosen by the TYPE extra; shows nav.name as its title when nav._show. */
class BaseFragmentActivity : BaseActivity(R.layout.activity_base_fragment) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Absent for detail pages, which leaves the title empty and hidden.
        val nav = intent.getSerializableExtra("nav") as? Nav
        findViewById<TextView>(R.id.title).apply {
            text = nav?.name
            setShown(nav?._show == true)
        }
        // On recreation the fragment manager restores the fragment itself, so adding it here would
        // stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, GameListFragment()).commit()
        }
    }

    companion object {
        /** The games of section nav.type as list rows. */
        const val TYPE_GAMES = 10001
        /** One game (extra "id", or "gid" when set): its image row and list row. */
        const val TYPE_DETAIL = 10002
    }
}

class GameListFragment : Fragment(R.layout.fragment_home_yx_new1) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = Yx1MainAdapter(this)
        (view as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        view.adapter = adapter
        val host = requireActivity() as BaseActivity
        val intent = host.intent
        // Wraps a row builder into the reply callback: any code other than 1 shows the message as
        // a toast and leaves the list as it was.
        fun <T> show(rows: Codes<T>.() -> List<HomeItem>): Codes<T>.() -> Unit = {
            host.hideLoading()
            if (code == 1) adapter.setList(rows()) else ToastUtils.show(host, message)
        }
        host.showLoading()
        // Any other TYPE, including a missing one, takes the detail path.
        if (intent.getIntExtra(GlobalKeys.TYPE, 0) == BaseFragmentActivity.TYPE_GAMES) {
            val nav = intent.getSerializableExtra("nav") as Nav
            Http.get<ArrayList<GameNew>>("games", "id" to nav.type, callback = show { data.map { HomeItem(ItemTypes.LIST_ROW, it) } })
        } else {
            val gid = intent.getStringExtra("gid").orEmpty()
            // A non-empty gid takes precedence over id; e.g. gid "" with id 8 sends id=8.
            val key = if (gid.isEmpty()) "id" to intent.getIntExtra("id", 0) else "gid" to gid
            // A single game gives two rows for the same game: the image row first, then the list
            // row.
            Http.get<GameNew>("game", key, callback = show { listOf(HomeItem(ItemTypes.IMAGE, data), HomeItem(ItemTypes.LIST_ROW, data)) })
        }
    }
}
