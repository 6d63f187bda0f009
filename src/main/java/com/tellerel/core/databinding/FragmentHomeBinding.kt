/*
 * Binding for the list layout, shaped like generated view binding.
 */
package com.tellerel.core.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tellerel.core.R

/** View binding of fragment_home_yx_new1, written by hand. */
class FragmentHomeBinding(val root: View, val recyclerView: RecyclerView) {
    companion object {
        /**
         * Static, so bindView can invoke bind by reflection with a null receiver.
         */
        @JvmStatic
        fun bind(view: View) = FragmentHomeBinding(view, view.findViewById(R.id.recyclerView))
    }
}
