/*
 * Activity base that takes its ViewModel and binding classes from its own type arguments.
 */
package com.gushenge.core.base.activity

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gushenge.core.base.BaseActivity
import com.gushenge.core.base.bindView
import com.gushenge.core.base.typeArgument

/** Sets its layout, binds it (mDatabind), makes its ViewModel (vm), then initView. */
abstract class BaseVmDbActivity<VM : ViewModel, DB : Any>(layoutId: Int) : BaseActivity(layoutId) {
    lateinit var vm: VM
    lateinit var mDatabind: DB

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // typeArgument reads the direct superclass, so a subclass must extend this class with
        // concrete types.
        vm = ViewModelProvider(this).get(typeArgument(0))
        // The constructor has already set the layout, so the content view's first child is the
        // layout's root.
        mDatabind = bindView(typeArgument(1), findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        initView(savedInstanceState)
    }
}
