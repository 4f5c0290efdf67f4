/*
 * Shows a confirmation screen after account cancellation and closes it with RESULT_OK whichever
 * way the user leaves. The back and home buttons get debounced click listeners, each built from an
 * adapter bound to this activity with its own index. A back-pressed callback goes to the same
 * complete step, so the back button, the home button and system back all end the screen the same
 * way.
 */
package com.dorrorex.framework.ui

import android.app.Activity
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.dorrorex.framework.R
import com.dorrorex.framework.base.BaseActivity
import com.dorrorex.framework.databinding.ActivityAccountCancellationSuccessBinding
import com.dorrorex.framework.extension.noDoubleClickListener
import com.dorrorex.framework.feature.consult.LinfaViewModel

class AccountCancellationSuccessActivity :
    BaseActivity<ActivityAccountCancellationSuccessBinding, LinfaViewModel>() {

    override fun getLayout(): Int = R.layout.activity_account_cancellation_success

    override fun injectVm(): Class<LinfaViewModel> = LinfaViewModel::class.java

    override fun isNeedPtMode(): Boolean = false

    override fun setImmersionBar(): Boolean = true

    override fun initViewModel() = Unit

    override fun initView() {
        mBinding.accountCancellationSuccessBack.noDoubleClickListener(AccountCancellationSuccessAdapter(this, 0)::invoke)
        mBinding.accountCancellationSuccessHome.noDoubleClickListener(AccountCancellationSuccessAdapter(this, 1)::invoke)
        // Registered with this activity as lifecycle owner and enabled from the start, so system
        // back never falls through to a plain finish that would skip setting RESULT_OK.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    complete()
                }
            },
        )
    }

    /**
     * setResult comes before finish so the OK result is in place when the activity closes; both
     * companion click handlers call this method too.
     */
    private fun complete() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        @JvmStatic
        fun onBackClicked(activity: AccountCancellationSuccessActivity, view: View): Any = activity.complete()

        @JvmStatic
        fun onHomeClicked(activity: AccountCancellationSuccessActivity, view: View): Any = activity.complete()
    }
}
