package com.tellerel.core.utils

import android.app.Activity
import android.content.Context
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import com.gushenge.core.dao.GlobalKeys
import com.tellerel.core.R
import com.tellerel.core.activities.BaseFragmentActivity

/**
 * Every game detail entry goes through openGameDetail, which starts BaseFragmentActivity in detail
 * mode. Also builds the UI config for one-key login.
 */
object GameNavigator {
    /** The one game detail opener: by id, or by gid when one is given. */
    fun openGameDetail(context: Context, id: Int, gid: String = "") = ActivityLauncher.startActivity(
        context, BaseFragmentActivity::class.java,
        GlobalKeys.TYPE to BaseFragmentActivity.TYPE_DETAIL, "id" to id, "gid" to gid
    )

    /**
     * Same as openGameById: both always send an empty gid, so the detail page looks the game up by
     * id.
     */
    fun startGameDetail(context: Context, id: Int) = openGameDetail(context, id)

    fun openGameById(context: Context, id: Int) = openGameDetail(context, id)

    /**
     * Id 0 is sent, but the non-empty gid decides the lookup.
     */
    fun openGameByGid(context: Context, gid: String) = openGameDetail(context, 0, gid)

    /** The one-key login page's look: the app's name in its title bar. */
    fun createOneKeyLoginUiConfig(activity: Activity) = JVerifyUIConfig(activity.getString(R.string.app_name))
}
