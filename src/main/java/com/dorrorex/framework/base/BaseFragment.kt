/*
 * Base class for binding-backed fragments. The binding lives only between onCreateView and
 * onDestroyView, while the ViewModel is created lazily from injectVm and scoped to the fragment.
 * onViewCreated sets the binding's lifecycle owner and then calls initView, registerDefault,
 * initViewModel and initOther in that order, registering with EventBus when needBus is true.
 * onDestroyView undoes this: it unregisters, closes the loading dialog and drops the binding.
 * Companion helpers build the loading dialog and switch it according to lifecycle state.
 */
package com.dorrorex.framework.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import com.dorrorex.framework.R
import com.dorrorex.framework.extension.toastBlack

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner

import org.greenrobot.eventbus.EventBus

@Suppress("UNCHECKED_CAST")
abstract class BaseFragment<VB : ViewDataBinding, VM : BaseViewModel> : Fragment() {

    /**
     * Created on first read; it must first be read after attach, because viewModelStore throws on
     * a detached fragment.
     */
    val mModel: VM by lazy { createViewModel(this) as VM }

    private var _binding: VB? = null

    /**
     * Not reset in onDestroyView, so a recreated view does not trigger lazyLoadData again.
     */
    private var isFirst: Boolean = true

    val mBinding: VB
        get() {
            // Outside the view lifecycle, _binding is null and this throws instead of returning a
            // stale binding.
            return _binding
                ?: throw IllegalStateException("Binding is only available between onCreateView and onDestroyView.")
        }

    /**
     * 加载弹窗
     */
    private var dialog: MaterialDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(getLayout(), container, false)
        // bind returns null for a layout without a data-binding root, and checkNotNull turns that
        // into an error naming the layout.
        val dataBinding: ViewDataBinding? = DataBindingUtil.bind(rootView)
        _binding = checkNotNull(dataBinding) { "Layout ${getLayout()} must be a Data Binding layout." } as VB
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view lifecycle owner makes LiveData bindings stop when the view is destroyed, not
        // when the fragment is.
        mBinding.lifecycleOwner = viewLifecycleOwner
        initView()
        registerDefault()
        initViewModel()
        initOther()
        if (needBus()) {
            // Must pair with the unregister in onDestroyView, so needBus should return the same
            // value both times.
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Inside onResume the lifecycle still reports STARTED, because ON_RESUME is dispatched
        // after this method returns. isFirst then limits lazyLoadData to the first resume of this
        // instance.
        if (lifecycle.currentState == Lifecycle.State.STARTED && isFirst) {
            lazyLoadData()
            isFirst = false
        }
    }

    override fun onDestroyView() {
        if (needBus()) {
            EventBus.getDefault().unregister(this)
        }
        dismissLoading()
        // Nulling the dialog makes the next showLoading build one for the new context and view.
        dialog = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * 获取布局
     */
    abstract fun getLayout(): Int

    /**
     * 是否需要注册事件总线
     */
    open fun needBus() = false

    /**
     * 初始化view
     */
    abstract fun initView()

    /**
     * 初始化其他
     */
    open fun initOther() {}

    /**
     * 懒加载 保证数据只加载一次
     */
    open fun lazyLoadData() {}

    /**
     * 注册Ld
     */
    private fun registerDefault() {
        // Observers are bound to the view lifecycle, so they are removed when the view is
        // destroyed and added again on each onViewCreated.
        mModel.dialogLd.observe(viewLifecycleOwner, DebugMetadata(0, this)::invoke)
        mModel.toastLd.observe(viewLifecycleOwner, DispatchFunction(1)::invoke)
    }

    /**
     * 绑定viewModel
     */
    abstract fun injectVm(): Class<VM>

    /**
     * 初始化viewModel
     */
    abstract fun initViewModel()

    /**
     * 创建viewModel
     */
    private fun createViewModel(owner: BaseFragment<*, *>) =
        ViewModelProvider(owner.viewModelStore, owner.defaultViewModelProviderFactory).get(owner.injectVm())

    /**
     * 展示加载动画
     */
    fun showLoading() {
        if (dialog == null) {
            dialog = loadingDialog(requireContext(), this)
        }
        // The dim flag is cleared on every show, so the loading dialog never darkens the screen.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.show()
    }

    /**
     * 关闭动画
     */
    fun dismissLoading() {
        val d = dialog
        // Comparing with true covers both a null dialog and one that is not showing.
        if (d?.isShowing == true) {
            d.dismiss()
        }
    }

    companion object {
        /**
         * 更新加载状态
         */
        @JvmStatic
        fun updateLoading(owner: BaseFragment<*, *>, visible: Boolean): Any {
            // Showing needs RESUMED; any other state hides. For example, visible=true while only
            // STARTED still dismisses.
            if (visible && owner.lifecycle.currentState === Lifecycle.State.RESUMED) {
                owner.showLoading()
            } else {
                owner.dismissLoading()
            }
            return Unit
        }

        /**
         * 显示Toast
         */
        fun showToast(msg: String): Any = msg.toastBlack()

        /** The loading dialog of a fragment or an activity; it goes with [owner]'s lifecycle. */
        fun loadingDialog(context: Context, owner: LifecycleOwner): MaterialDialog = MaterialDialog(context).apply {
            // Back press and outside taps cannot close it, so code must call dismissLoading.
            cancelable(false)
            customView(R.layout.custom_progress_dialog_view)
            lifecycleOwner(owner)
            maxWidth(res = R.dimen.dp_160)
        }

    }
}
