/*
 * Fragment base that builds its binding and ViewModel by reflection once its view exists, then
 * starts loading.
 */
package com.gushenge.core.base.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gushenge.core.base.BaseActivity
import com.gushenge.core.base.bindView
import com.gushenge.core.base.typeArgument

/** Binds its layout, makes its ViewModel, then initView and loadData with the host's loading shown. */
abstract class BaseVmFragment<VM : ViewModel, VB : Any>(layoutId: Int) : Fragment(layoutId) {
    private lateinit var binding: VB
    private lateinit var viewModel: VM

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun loadData()

    open fun reload() = loadData()

    fun getBinding() = binding

    fun getViewModel() = viewModel

    fun getHostActivity() = requireActivity() as BaseActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is made first so initView can use getBinding; both properties are unset
        // before onViewCreated.
        binding = bindView(typeArgument(1), view)
        viewModel = ViewModelProvider(this).get(typeArgument(0))
        initView(savedInstanceState)
        // loadData runs each time the view is created, after initView. The host must be a
        // BaseActivity, or the cast in getHostActivity throws.
        getHostActivity().showLoading()
        loadData()
    }
}
