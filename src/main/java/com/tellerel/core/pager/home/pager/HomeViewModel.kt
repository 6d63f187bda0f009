/*
 * Loads the data for one home page from the server's home call; the reply arrives on the main
 * thread.
 */
package com.tellerel.core.pager.home.pager

import androidx.lifecycle.ViewModel
import com.gushenge.core.api.Http
import com.gushenge.core.beans.Codes
import com.gushenge.core.beans.HomeNew

class HomeViewModel : ViewModel() {
    /** Page type 1 home, 2 welfare, 3 all games. */
    fun getHomeNew(type: Int, callback: Codes<HomeNew>.() -> Unit) = Http.get("home", "type" to type, callback = callback)
}
