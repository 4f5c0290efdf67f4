package com.dorrorex.framework.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The same owner and class give the same instance while the owner's store lives.
 */
object KotlinUtil {
    /**
     * 从 owner 的 ViewModelStore 取得（或创建）viewModel
     */
    fun <VM : ViewModel> getViewModel(owner: ViewModelStoreOwner, clazz: Class<VM>): VM =
        ViewModelProvider(owner).get(clazz)
}
