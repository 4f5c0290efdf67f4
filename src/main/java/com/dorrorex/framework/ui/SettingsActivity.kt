/*
 * Shows account settings whose logout and delete-account entries follow the current login state.
 * The entries are re-rendered on setup, on resume, after a session check and after an unsuccessful
 * cancellation result. The companion functions are written as callbacks that receive the activity
 * as an explicit argument. Logout confirmation and a successful account cancellation both end in
 * finishWithAccountChange, which returns RESULT_OK to the caller and closes the screen.
 */
package com.dorrorex.framework.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.dorrorex.framework.R
import com.dorrorex.framework.base.BaseActivity
import com.dorrorex.framework.databinding.ActivitySettingsBinding
import com.dorrorex.framework.dialog.DialogClickDispatcher
import com.dorrorex.framework.extension.noDoubleClickListener
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.feature.runtime.CurrentAppWebSessionCleaner
import com.dorrorex.framework.util.ClickHelper
import com.dorrorex.framework.util.UserInfoUtil

class SettingsActivity : BaseActivity<ActivitySettingsBinding, LinfaViewModel>() {

    companion object {
        const val EXTRA_RESULT_MESSAGE = "settings_result_message"

        /**
         * RESULT_OK finishes with the success title as the message. Any other code, including a
         * cancel, just re-renders the entries.
         */
        @JvmStatic
        fun handleActivityResult(activity: SettingsActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                activity.finishWithAccountChange(activity.getString(R.string.account_cancellation_success_title))
            } else {
                activity.renderAccountState()
            }
        }

        /**
         * Re-renders only when the activity is at least STARTED, so a late callback after onStop
         * leaves the views alone. The result itself is not read.
         */
        @JvmStatic
        fun onSessionValidated(activity: SettingsActivity, result: Any?): Any {
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                activity.renderAccountState()
            }
            return Unit
        }

        @JvmStatic
        fun onBackClick(activity: SettingsActivity, view: View): Any = activity.finish()

        /**
         * Both the logout and delete clicks pass through the shared clickHelper.throttleFirstClick
         * before any action.
         */
        @JvmStatic
        fun onLogoutClick(activity: SettingsActivity, view: View): Any =
            activity.clickHelper.throttleFirstClick(SettingsSupplier(activity, 1))

        @JvmStatic
        fun onDeleteAccountClick(activity: SettingsActivity, view: View): Any =
            activity.clickHelper.throttleFirstClick(SettingsSupplier(activity, 0))

        @JvmStatic
        fun triggerAccountCancellation(activity: SettingsActivity): Any = activity.openAccountCancellation()

        @JvmStatic
        fun triggerLogoutConfirmation(activity: SettingsActivity): Any = activity.showLogoutConfirmation()

        @JvmStatic
        fun onLogoutDialogConfirm(activity: SettingsActivity, dialog: DialogInterface, which: Int) {
            // Logs out, clears the web session, then finishes with RESULT_OK and no message extra.
            activity.mModel.logout()
            activity.clearWebSession()
            activity.finishWithAccountChange()
        }
    }
    private val clickHelper = ClickHelper()
    /**
     * Registered as a field initializer, during construction, because AndroidX requires
     * registration before the activity reaches STARTED.
     */
    private val accountCancellationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultInstanceAdapter(4, this)::onActivityResult)

    override fun getLayout(): Int = R.layout.activity_settings

    override fun injectVm(): Class<LinfaViewModel> = LinfaViewModel::class.java

    override fun initView() {
        applyAdaptiveContentWidth()
        mBinding.settingsBack.noDoubleClickListener(SettingsViewHandler(this, 1)::invoke)
        mBinding.settingsLogout.noDoubleClickListener(SettingsViewHandler(this, 2)::invoke)
        mBinding.settingsDeleteAccount.noDoubleClickListener(SettingsViewHandler(this, 3)::invoke)
        mBinding.settingsVersion.text =
            getString(R.string.settings_version_format, "1.0.4", 5)
        renderAccountState()
    }

    override fun initViewModel() = Unit

    override fun isNeedPtMode(): Boolean = false

    override fun setImmersionBar(): Boolean = true

    override fun onResume() {
        super.onResume()
        // Renders from the local login state at once, then asks the view model to validate the
        // session.
        renderAccountState()
        mModel.validateCurrentSession(SettingsViewHandler(this, 0)::invoke)
    }

    private fun applyAdaptiveContentWidth() {
        // Below a 600dp smallest width, the content fills the screen. Wider screens cap it at
        // 720dp, for example 1440px at density 2.0.
        val isCompactPhone = resources.configuration.smallestScreenWidthDp < 600
        val contentParams = mBinding.settingsContent.layoutParams.apply {
            width = if (isCompactPhone) ViewGroup.LayoutParams.MATCH_PARENT else dp(720)
        }
        mBinding.settingsContent.layoutParams = contentParams
    }

    private fun dp(value: Int): Int {
        // Truncates toward zero, so 10 at density 2.625 gives 26.
        return (value * resources.displayMetrics.density).toInt()
    }

    private fun renderAccountState() {
        val isLoggedIn = UserInfoUtil.isLogin()
        val shouldShowEntry = AccountCancellationFlowPolicy.shouldShowEntry(isLoggedIn)
        // Card visibility and the delete button's enabled state both follow the policy result. The
        // logout entry hides whenever the user is logged out.
        mBinding.settingsActionsCard.isVisible = shouldShowEntry
        // The title and hint are hidden in every state.
        mBinding.settingsActionsTitle.isGone = true
        mBinding.settingsDeleteHint.isGone = true
        mBinding.settingsLogout.isGone = !isLoggedIn
        mBinding.settingsDeleteAccount.isEnabled = shouldShowEntry
    }

    private fun showLogoutConfirmation() {
        // Login is checked again here because it may have changed since the last render.
        if (!UserInfoUtil.isLogin()) return
        AlertDialog.Builder(this)
            .setTitle(R.string.settings_logout_title)
            .setMessage(R.string.settings_logout_message)
            .setNegativeButton(R.string.settings_cancel, null)
            .setPositiveButton(R.string.settings_logout_confirm, DialogClickDispatcher(2, this))
            .show()
    }

    private fun clearWebSession() {
        CurrentAppWebSessionCleaner.clear()
    }

    private fun openAccountCancellation() {
        // Same login guard as logout, so a logged-out user cannot start cancellation.
        if (!UserInfoUtil.isLogin()) return
        accountCancellationLauncher.launch(Intent(this, AccountCancellationActivity::class.java))
    }

    private fun finishWithAccountChange(message: String? = null) {
        setResult(
            RESULT_OK,
            Intent().apply {
                // Null or blank messages add no extra, so "  " is dropped while RESULT_OK is still
                // set.
                message?.takeIf { it.isNotBlank() }?.let { putExtra(EXTRA_RESULT_MESSAGE, it) }
            },
        )
        finish()
    }

}
