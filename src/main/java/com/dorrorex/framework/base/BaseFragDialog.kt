/*
 * Base class for binding-backed dialogs: onCreate sets a no-title style, onCreateView inflates the
 * subclass layout into mBinding, and onViewCreated fetches the ViewModel and then runs initWindow,
 * initData and initView in that order. show(context) keeps one instance per dialog class on screen
 * by removing any fragment under the same class-name tag before showing. If a normal show throws,
 * it falls back to a state-loss commit. onDismiss runs the optional callback set through the
 * chainable setOnDismissListener.
 */
package com.dorrorex.framework.base

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ActivityUtils

/**
 * 自定义的DialogFragment基类
 */
abstract class BaseFragDialog<VM : BaseViewModel, VB : ViewDataBinding> : DialogFragment(),
    DialogInterface.OnDismissListener {

    /**
     * Assigned in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM
    /**
     * Assigned in onCreateView and available from then on.
     */
    lateinit var mBinding: VB

    /**
     * dialog dismiss
     */
    private var onDismissAction: (() -> Unit)? = null

    /**
     * 布局配置
     * 返回一个布局id
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化时调用
     */
    abstract fun initData()

    /**
     * 界面初始
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 注入相关viewModel
     */
    abstract fun injectVm(): Class<VM>

    //设置宽高
    open fun initWindow() {
        // The dialog is null until the framework creates it, so this block does nothing if called
        // too early; here it runs from onViewCreated.
        dialog?.window?.apply {
            //设置背景透明
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Reassigning attributes after the edits below is what makes the window apply the new
            // size and gravity.
            val params = attributes
            //宽度自适应
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            //高度自适应
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            //设置dialog在布局中的位置
            params.gravity = Gravity.CENTER
            //设置dialog外透明度  0~1
            attributes = params
            // Half-strength dimming of the content behind the dialog.
            setDimAmount(0.5f)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置样式
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    /**
     * attachToParent is false because the DialogFragment places the returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //初始化DataBinding
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return mBinding.root
    }

    //回调关闭监听
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // With no callback set, dismissing only runs the default handling.
        if (onDismissAction != null) {
            onDismissAction!!.invoke()
        }
    }

    /**
     * 初始化viewmodel
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //设置viewModel
        mViewModel = KotlinUtil.getViewModel(this, injectVm())
        // Window setup comes first, then initData and initView, so both subclass hooks can use
        // mViewModel and mBinding.
        initWindow()
        initData()
        initView(savedInstanceState)
    }

    /**
     * dialog 关闭监听
     */
    fun setOnDismissListener(onDismissAction: (() -> Unit)?): BaseFragDialog<VM, VB> {
        this.onDismissAction = onDismissAction
        return this
    }

    /**
     * Shows nothing when the context is not a FragmentActivity or the activity is no longer alive.
     */
    fun show(context: Context) {
        if (context is FragmentActivity) {
            if (ActivityUtils.isActivityAlive(context)) {
                // Using the class name as the tag makes a second show of the same dialog class
                // replace the first.
                val tag = javaClass.name
                //只显示一个dialog
                val prev = context.supportFragmentManager.findFragmentByTag(tag)
                if (prev != null) {
                    val ft = context.supportFragmentManager.beginTransaction()
                    ft.remove(prev)
                    ft.commitAllowingStateLoss()
                }
                // A normal show throws IllegalStateException once the activity has saved its
                // state; the fallback adds the fragment with a state-loss commit.
                try {
                    this.show(context.supportFragmentManager, tag)
                } catch (e: IllegalStateException) {
                    val ft = context.supportFragmentManager.beginTransaction()
                    ft.add(this, tag)
                    ft.commitAllowingStateLoss()
                }

            }
        }

    }
}
