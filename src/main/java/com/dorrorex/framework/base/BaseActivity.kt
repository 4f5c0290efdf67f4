package com.dorrorex.framework.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.dorrorex.framework.extension.toastBlack
import com.dorrorex.framework.util.ActivityStackTool

/**
 * Base for data-bound screens. onCreate sets the pt scale, inflates getLayout() and applies the
 * bar options. It calls initView() before the loading and toast observers are attached and
 * initViewModel() after them.
 */
abstract class BaseActivity<VB : ViewDataBinding, VM : BaseViewModel> : AppCompatActivity() {

    lateinit var mBinding: VB

    /**
     * Created on first access from injectVm(). A ViewModel already in this activity's store is
     * reused.
     */
    val mModel: VM by lazy { ViewModelProvider(this).get(injectVm()) }

    /**
     * 加载弹窗
     */
    private var dialog: MaterialDialog? = null

    /**
     * 获取布局
     */
    abstract fun getLayout(): Int

    /**
     * 绑定viewModel
     */
    abstract fun injectVm(): Class<VM>

    /**
     * 初始化view
     */
    abstract fun initView()

    /**
     * 初始化viewModel
     */
    abstract fun initViewModel()

    /**
     * 是否按设计稿宽度换算 pt
     */
    open fun isNeedPtMode(): Boolean = true

    /**
     * 是否沉浸式状态栏
     */
    open fun setImmersionBar(): Boolean = false

    /**
     * 是否显示导航栏
     */
    open fun navigationBarShow(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isNeedPtMode()) {
            // This must run before setContentView, because pt sizes are converted with xdpi at
            // inflation. At 72 pt per inch, one pt becomes widthPixels / 375 px, so 375 pt spans
            // the screen: a 1080 px width gives 2.88 px per pt.
            resources.displayMetrics.xdpi = resources.displayMetrics.widthPixels / DESIGN_WIDTH_PT * 72f
        }
        mBinding = DataBindingUtil.setContentView(this, getLayout())
        mBinding.lifecycleOwner = this
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        if (setImmersionBar()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            insetsController.isAppearanceLightStatusBars = true
        }
        if (!navigationBarShow()) {
            insetsController.hide(WindowInsetsCompat.Type.navigationBars())
        }
        initView()
        mModel.dialogLd.observe(this, ActivityBooleanCallback(this, 1)::invoke)
        mModel.toastLd.observe(this, DispatchFunction(0)::invoke)
        initViewModel()
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy, and the reference is dropped so it is
        // never shown again.
        dismissLoading()
        dialog = null
        super.onDestroy()
    }

    /**
     * 界面未结束、未销毁时才可操作界面
     */
    fun canInteractWithUi(): Boolean = !isFinishing && !isDestroyed

    fun showToastMessage(msg: String) {
        Companion.showToastMessage(msg)
    }

    /**
     * 展示加载动画
     */
    fun showLoading() {
        // One dialog per activity, reused. FLAG_DIM_BEHIND is cleared on every show, so the screen
        // behind is never dimmed.
        if (dialog == null) {
            dialog = BaseFragment.loadingDialog(this, this)
        }
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.show()
    }

    /**
     * 关闭动画
     */
    fun dismissLoading() {
        val d = dialog
        // Does nothing when no dialog exists or it is already hidden.
        if (d?.isShowing == true) {
            d.dismiss()
        }
    }

    /**
     * onDialogLoadingChanged turns a show request into a dismiss when the activity is not RESUMED.
     * openWirelessSettings does nothing without a top activity. These functions return Unit typed
     * as Any.
     */
    companion object {
        private const val DESIGN_WIDTH_PT = 375f

        /**
         * 页面加载状态
         */
        @JvmStatic
        fun onCommonLoadingChanged(activity: BaseActivity<*, *>, visible: Boolean): Any =
            if (visible) activity.showLoading() else activity.dismissLoading()

        /**
         * 弹窗加载状态：只在前台显示
         */
        @JvmStatic
        fun onDialogLoadingChanged(activity: BaseActivity<*, *>, visible: Boolean): Any =
            onCommonLoadingChanged(activity, visible && activity.lifecycle.currentState == Lifecycle.State.RESUMED)

        /**
         * 打开系统网络设置
         */
        @JvmStatic
        fun openWirelessSettings(): Any =
            ActivityStackTool.getTopActivity()?.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS)) ?: Unit

        fun showToastMessage(msg: String): Any = msg.toastBlack()
    }
}
