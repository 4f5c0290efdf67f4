/*
 * Runs the profile tab: it shows login state, a masked phone number and the newest lead record's
 * status, and offers login, settings, legal documents, logout and account cancellation. Views,
 * LiveData observers and activity launchers are wired to handler objects built with the fragment
 * and an integer, and the companion's static handle functions forward to the private methods.
 * Records reload through refreshRecordsIfNeeded, which is either forced or throttled by
 * lastRecordsRefreshAt. On resume, refreshRecordsAfterDataChange compares stored session and
 * records generations to decide on a reload. Most paths end in updateLoginUi, which rebuilds every
 * login-dependent view from UserInfoUtil and the view model's records.
 */
package com.dorrorex.framework.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.dorrorex.framework.R
import com.dorrorex.framework.base.BaseFragment
import com.dorrorex.framework.base.DispatchFunction
import com.dorrorex.framework.databinding.ActivityProfileBinding
import com.dorrorex.framework.dialog.DialogShowDispatcher
import com.dorrorex.framework.extension.noDoubleClickListener
import com.dorrorex.framework.feature.consult.CurrentAppSessionGeneration
import com.dorrorex.framework.feature.consult.CurrentLeadRecordsGeneration
import com.dorrorex.framework.feature.consult.LeadRecordDisplayMapper
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.feature.consult.ProfileRecordsRefreshPolicy
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultStateListener
import com.dorrorex.framework.feature.consult.nativeflow.QuickConsultReturnPolicy
import com.dorrorex.framework.feature.runtime.AppRuntimeSnapshot
import com.dorrorex.framework.feature.runtime.ConsultationBridgeStateStore
import com.dorrorex.framework.feature.runtime.LegalDocumentCatalog
import com.dorrorex.framework.navigation.LegalTestRouter
import com.dorrorex.framework.ui.widget.FalinBottomTabsView
import com.dorrorex.framework.util.UserInfoUtil

class ProfileFragment : BaseFragment<ActivityProfileBinding, LinfaViewModel>() {
    /**
     * Elapsed-realtime time of the last records load that was started. onRecordsLoaded resets it
     * to 0 on failure, so the next unforced call is not held back by the throttle.
     */
    private var lastRecordsRefreshAt = 0L
    /**
     * Generation snapshots taken when the fragment is built and again after login or settings
     * results and in initViewModel. refreshRecordsAfterDataChange compares them with the current
     * values to notice changes made on other screens.
     */
    private var lastObservedSessionGeneration = CurrentAppSessionGeneration.snapshot()
    private var lastObservedRecordsGeneration = CurrentLeadRecordsGeneration.snapshot()

    /**
     * Launchers are registered in property initializers, which runs at construction; the Activity
     * Result API requires registration before the fragment is created.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ProfileResultHandler(this, 1)
    )

    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ProfileResultHandler(this, 2)
    )

    private val quickConsultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ProfileResultHandler(this, 0)
    )

    private fun onLoginResult(result: ActivityResult) {
        // Either a RESULT_OK or an already logged-in user counts as success, so a login that
        // returned another code still refreshes. Taking the snapshot first means the next
        // refreshRecordsAfterDataChange compares against these values and does not see this change
        // as new.
        if (result.resultCode == Activity.RESULT_OK || UserInfoUtil.isLogin()) {
            snapshotObservedGenerations()
            refreshRecordsIfNeeded(force = true)
        }
        updateLoginUi()
    }

    /**
     * Records reload only on RESULT_OK, but the login UI is rebuilt for any result code.
     * successMessage gets the OK flag and the optional message extra, and a null return shows no
     * toast.
     */
    private fun onSettingsResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            snapshotObservedGenerations()
            refreshRecordsIfNeeded(force = true)
        }
        updateLoginUi()
        AccountCancellationUiPolicy
            .successMessage(
                result.resultCode == Activity.RESULT_OK,
                result.data?.getStringExtra("settings_result_message")
            )
            ?.let(::showMessage)
    }

    private fun onQuickConsultResult(result: ActivityResult) {
        val data = result.data
        // A null result intent turns every flag into false and the tab into null. The draft state
        // is passed both from the result and from ConsultationBridgeStateStore, and open_records
        // counts only when the result code is RESULT_OK.
        val returnState = QuickConsultReturnPolicy.INSTANCE.resolve(
            data?.getBooleanExtra("consult_completed", false) == true,
            data?.getBooleanExtra("has_draft", false) == true,
            ConsultationBridgeStateStore.read()?.hasDraft == true,
            result.resultCode == Activity.RESULT_OK &&
                data?.getBooleanExtra("open_records", false) == true,
            data?.getStringExtra("target_main_tab"),
            data?.getBooleanExtra("return_guide_consumed", false) == true
        )
        // Refreshes only for a logged-in user, because refreshRecordsIfNeeded would otherwise just
        // stop the spinner.
        if (returnState.consultationCompleted && UserInfoUtil.isLogin()) {
            refreshRecordsIfNeeded(force = true)
        }
        if (returnState.openRecords) {
            startActivity(LegalTestRouter.recordsIntent(requireContext()))
        }
        // Only the exact strings "HOME" and "PROFILE" switch tabs; null or any other value leaves
        // the current tab. mainHost() is null outside MainActivity, and then nothing happens.
        when (returnState.targetMainTab) {
            "HOME" -> mainHost()?.selectTab(MainActivity.Tab.HOME)
            "PROFILE" -> mainHost()?.selectTab(MainActivity.Tab.PROFILE)
            else -> Unit
        }
        updateLoginUi()
    }

    override fun getLayout() = R.layout.activity_profile

    override fun initView() {
        applySystemBars()
        mBinding.bottomNav.setSelectedTab(FalinBottomTabsView.Tab.PROFILE)
        // The bottom bar marks this tab as selected before its callbacks are attached.
        mBinding.bottomNav.onTabSelected = ProfileViewHandler(this, 13)::invoke
        mBinding.bottomNav.onQuickConsult = {
            openQuickConsult("profile_bottom_action")
        }
        val bottomNav = mBinding.bottomNav
        // The runnable is posted on the bottom bar itself and runs 450 ms after setup.
        bottomNav.postDelayed(FalinBottomTabsRunnable(bottomNav, 1), 450L)

        // Each row gets its own handler selector and goes through noDoubleClickListener.
        mBinding.profileHeader.noDoubleClickListener(ProfileViewHandler(this, 3)::invoke)
        mBinding.profileLoginButton.noDoubleClickListener(ProfileViewHandler(this, 2)::invoke)
        mBinding.profileAccountButton.noDoubleClickListener(ProfileViewHandler(this, 4)::invoke)
        mBinding.profileLeadStatusCard.noDoubleClickListener(ProfileViewHandler(this, 5)::invoke)
        mBinding.profileServiceRecords.noDoubleClickListener(ProfileViewHandler(this, 6)::invoke)
        mBinding.profileUserAgreement.noDoubleClickListener(ProfileViewHandler(this, 7)::invoke)
        mBinding.profilePrivacyPolicy.noDoubleClickListener(ProfileViewHandler(this, 8)::invoke)
        mBinding.profileAbout.noDoubleClickListener(ProfileViewHandler(this, 14)::invoke)
        mBinding.profileLogout.noDoubleClickListener(ProfileViewHandler(this, 15)::invoke)
        mBinding.profileLogoutInline.noDoubleClickListener(ProfileViewHandler(this, 0)::invoke)
        mBinding.profileDeleteAccount.noDoubleClickListener(ProfileViewHandler(this, 1)::invoke)
        mBinding.profileRefresh.setColorSchemeResources(R.color.lfzx_blue)
        mBinding.profileRefresh.setOnRefreshListener {
            // A pull to refresh is always forced, and userRequested makes the login-required and
            // failure toasts appear.
            refreshRecordsIfNeeded(force = true, userRequested = true)
        }
        updateLoginUi()
    }

    override fun initViewModel() {
        // The snapshot is taken before the forced load below. A following onResume then compares
        // against these values and does not add a second forced load for changes that happened
        // earlier.
        snapshotObservedGenerations()
        mModel.records.observe(viewLifecycleOwner, ProfileViewHandler(this, 10)::invoke)
        mModel.loginChanged.observe(viewLifecycleOwner, ProfileViewHandler(this, 11)::invoke)
        mModel.runtimeSnapshot.observe(viewLifecycleOwner, DispatchFunction(14)::invoke)
        mModel.accountCancellation.observe(viewLifecycleOwner, ProfileViewHandler(this, 12)::invoke)
        // This fills runtimeSnapshot, whose config supplies the legal documents that
        // openLegalDocument searches.
        mModel.loadRuntimeConfig()
        refreshRecordsIfNeeded(force = true)
    }

    private fun onLoginChanged() {
        // After a logout the spinner is stopped here, because refreshRecordsIfNeeded is not called
        // on this path.
        if (!UserInfoUtil.isLogin()) {
            mBinding.profileRefresh.isRefreshing = false
        }
        updateLoginUi()
    }

    private fun onAccountCancellationState(state: LinfaViewModel.AccountCancellationState) {
            // Loading disables logout and delete and dims the card while the request runs. Success
            // and Error both hide the loader, re-enable the actions and call
            // consumeAccountCancellationState before their toast. A blank success message falls
            // back to a fixed text.
            when (state) {
                LinfaViewModel.AccountCancellationState.Idle -> setAccountActionsEnabled(true)
                LinfaViewModel.AccountCancellationState.Loading -> {
                    setAccountActionsEnabled(false)
                    showLoading()
                }
                is LinfaViewModel.AccountCancellationState.Success -> {
                    dismissLoading()
                    setAccountActionsEnabled(true)
                    mModel.consumeAccountCancellationState()
                    updateLoginUi()
                    showMessage(state.response.message.ifBlank { "账号已注销。" })
                }
                is LinfaViewModel.AccountCancellationState.Error -> {
                    dismissLoading()
                    setAccountActionsEnabled(true)
                    mModel.consumeAccountCancellationState()
                    showMessage("账号注销暂未完成，请稍后重试。")
                }
            }
    }

    override fun injectVm(): Class<LinfaViewModel> = LinfaViewModel::class.java

    override fun onResume() {
        super.onResume()
        applySystemBars()
        mBinding.bottomNav.setSelectedTab(FalinBottomTabsView.Tab.PROFILE)
        updateLoginUi()
        // Both the generation check and validateCurrentSession run on every resume. The session
        // check is handed a ProfileViewHandler callback.
        refreshRecordsAfterDataChange()
        mModel.validateCurrentSession(ProfileViewHandler(this, 9)::invoke)
    }

    private fun onResumeSessionChecked() {
        // Below STARTED this does nothing, so the views of a stopped fragment are left alone. The
        // next onResume runs the same updates again.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            updateLoginUi()
            refreshRecordsAfterDataChange()
        }
    }

    private fun applySystemBars() {
        // With no attached activity there is no window, and the method returns. Otherwise the
        // status bar becomes transparent with dark icons for a light background.
        val window = activity?.window ?: return
        window.statusBarColor = Color.TRANSPARENT
        val decorView = window.decorView
        val insetsController = WindowCompat.getInsetsController(window, decorView)
        insetsController.isAppearanceLightStatusBars = true
    }

    private fun startOneLogin() {
        // Does nothing when already logged in or when the views cannot be used. The router gets
        // true and the "profile_one_login" source tag.
        if (UserInfoUtil.isLogin() || !canInteractWithUi()) return
        loginLauncher.launch(
            LegalTestRouter.loginIntent(
                requireContext(),
                true,
                "profile_one_login"
            )
        )
    }

    private fun openQuickConsult(source: String) {
        quickConsultLauncher.launch(
            LegalTestRouter.quickConsultIntent(requireContext(), source)
        )
        // The transition is set right after launch so these animations apply to the quick-consult
        // activity start.
        requireActivity().overridePendingTransition(
            R.anim.quick_consult_enter,
            R.anim.quick_consult_host_hold
        )
    }

    private fun mainHost(): MainActivity? = activity as? MainActivity

    private fun openLegalDocument(type: String) {
        // When the runtime config has not loaded yet, the list is empty. A null lookup result
        // shows the not-configured toast and returns.
        val documents = mModel.runtimeSnapshot.value?.config?.legalDocuments.orEmpty()
        val document = LegalDocumentCatalog.find(type, documents)
        if (document == null) {
            showMessage("协议内容暂未配置，请稍后再试。")
            return
        }
        // runCatching turns any exception from building or starting the intent, such as no
        // activity to handle it, into a toast.
        runCatching {
            startActivity(
                LegalTestRouter.legalDocumentIntent(
                    requireContext(),
                    document.title,
                    document.url
                )
            )
        }.onFailure {
            showMessage("协议页面暂时无法打开，请稍后再试。")
        }
    }

    private fun openRecordsOrLogin() {
        if (UserInfoUtil.isLogin()) {
            startActivity(LegalTestRouter.recordsIntent(requireContext()))
        } else {
            startOneLogin()
        }
    }

    private fun openSettings() {
        settingsLauncher.launch(Intent(requireContext(), SettingsActivity::class.java))
    }

    private fun refreshRecordsAfterDataChange() {
        val sessionGeneration = CurrentAppSessionGeneration.snapshot()
        val recordsGeneration = CurrentLeadRecordsGeneration.snapshot()
        val shouldRefresh = ProfileRecordsRefreshPolicy.shouldForceRefresh(
            lastObservedSessionGeneration,
            sessionGeneration,
            lastObservedRecordsGeneration,
            recordsGeneration,
            UserInfoUtil.isLogin()
        )
        // Both snapshots are updated whether or not a refresh happens, so each change leads to at
        // most one forced refresh here.
        lastObservedSessionGeneration = sessionGeneration
        lastObservedRecordsGeneration = recordsGeneration
        if (shouldRefresh) {
            refreshRecordsIfNeeded(force = true)
        }
    }

    private fun snapshotObservedGenerations() {
        lastObservedSessionGeneration = CurrentAppSessionGeneration.snapshot()
        lastObservedRecordsGeneration = CurrentLeadRecordsGeneration.snapshot()
    }

    // Without force, refreshes are throttled to one per RECORDS_REFRESH_INTERVAL_MS.
    private fun refreshRecordsIfNeeded(force: Boolean = false, userRequested: Boolean = false) {
        // A logged-out user ends here before the throttle timestamp is touched. The login-required
        // toast appears only for a pull to refresh.
        if (!UserInfoUtil.isLogin()) {
            mBinding.profileRefresh.isRefreshing = false
            if (userRequested) {
                showMessage(getString(R.string.profile_refresh_login_required))
            }
            return
        }
        val now = SystemClock.elapsedRealtime()
        // Example: the last load started at 100000 ms. An unforced call at 110000 gives 10000 <
        // 15000, so it is skipped; a call at 116000 gives 16000 and proceeds.
        if (!force && now - lastRecordsRefreshAt < RECORDS_REFRESH_INTERVAL_MS) {
            mBinding.profileRefresh.isRefreshing = false
            return
        }
        // The time is stored before the load starts, so unforced calls inside the window are
        // skipped while it runs.
        lastRecordsRefreshAt = now
        mModel.loadRecords(force, NativeConsultStateListener(this, userRequested)::invoke)
    }

    private fun onRecordsLoaded(userRequested: Boolean, result: Result<*>) {
            // The timestamp is reset before the view check, so a failure still clears the throttle
            // after the view is gone. After that the method returns early, because mBinding must
            // not be touched once the view is destroyed.
            if (result.isFailure) {
                lastRecordsRefreshAt = 0L
            }
            if (!isAdded || view == null) return
            mBinding.profileRefresh.isRefreshing = false
            if (userRequested && result.isFailure) {
                showMessage(getString(R.string.profile_refresh_failed))
            }
    }

    /**
     * True only when the fragment is attached, has a view and is at least STARTED. The login
     * launch and the confirmation dialogs check this first.
     */
    private fun canInteractWithUi(): Boolean {
        return isAdded &&
            view != null &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    private fun setAccountActionsEnabled(enabled: Boolean) {
        mBinding.profileLogout.isEnabled = enabled
        mBinding.profileDeleteAccount.isEnabled = enabled
        // 0.62 alpha dims the account card while its actions are disabled.
        mBinding.profileAccountCard.alpha = if (enabled) 1f else 0.62f
    }

    private fun showLogoutConfirmation() {
        // The positive button's listener is built with selector 2; the negative button only
        // dismisses the dialog.
        if (!UserInfoUtil.isLogin() || !canInteractWithUi()) return
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_logout_title)
            .setMessage(R.string.settings_logout_message)
            .setNegativeButton(R.string.settings_cancel, null)
            .setPositiveButton(R.string.settings_logout_confirm, ProfileDialogClickListener(this, 2))
            .show()
    }

    private fun showCancellationConfirmation() {
        // First of the two cancellation dialogs; handleCancellationFirstConfirm opens the final
        // one.
        if (!UserInfoUtil.isLogin() || !canInteractWithUi()) return
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_delete_account)
            .setMessage(R.string.settings_delete_explanation)
            .setNegativeButton(R.string.settings_delete_not_now, null)
            .setPositiveButton(R.string.settings_continue, ProfileDialogClickListener(this, 1))
            .show()
    }

    private fun showFinalCancellationConfirmation() {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_delete_final_title)
            .setMessage(R.string.settings_delete_final_message)
            .setNegativeButton(R.string.settings_cancel, null)
            .setPositiveButton(R.string.settings_delete_submit, ProfileDialogClickListener(this, 0))
            .create()
        // The listener is attached before show(). AlertDialog buttons exist only once the dialog
        // is shown, and that is when a tint like tintConfirmButton can reach the positive button.
        dialog.setOnShowListener(DialogShowDispatcher(2, dialog, this))
        dialog.show()
    }

    private fun updateLoginUi() {
        // Every field is set in both branches, so calling this again after any login or records
        // change leaves no stale text.
        val loggedIn = UserInfoUtil.isLogin()
        mBinding.profileTitle.text = if (loggedIn) {
            UserInfoUtil.maskedPhone()
        } else {
            "登录查看咨询进度"
        }
        mBinding.profileSubtitle.text = if (loggedIn) {
            "已登录"
        } else {
            "本机号码一键登录，安全查看法律线索"
        }
        if (loggedIn) {
            mBinding.profileAvatarIcon.setImageResource(R.drawable.lanhu_profile_avatar)
            mBinding.profileAvatarIcon.setBackgroundResource(android.R.color.transparent)
            mBinding.profileAvatarIcon.clearColorFilter()
            mBinding.profileStatusIcon.setImageResource(R.drawable.lanhu_profile_status_logged)
        } else {
            mBinding.profileAvatarIcon.setImageResource(R.drawable.lanhu_profile_avatar)
            mBinding.profileAvatarIcon.setBackgroundResource(android.R.color.transparent)
            mBinding.profileAvatarIcon.clearColorFilter()
            mBinding.profileStatusIcon.setImageResource(R.drawable.lanhu_profile_status_guest)
        }
        mBinding.profileLoginButton.isGone = loggedIn
        // The account card and the inline logout stay hidden whether or not the user is logged in.
        mBinding.profileAccountCard.isGone = true
        mBinding.profileLogoutInline.isGone = true
        mBinding.profileAccountHint.text = if (loggedIn) {
            "${UserInfoUtil.maskedPhone()} · 已登录"
        } else {
            ""
        }

        val records = mModel.records.value.orEmpty()
        // Only the first record is mapped. An empty list gives a null mapped value, and the texts
        // below use their fallback strings.
        val mapped = records.firstOrNull()?.let(LeadRecordDisplayMapper::map)
        // Example: logged in with a first record whose status label equals the fixed string. The
        // badge shows and the status text hides; logged out, both are hidden.
        val accepted = loggedIn && mapped?.statusLabel == "律师已接手"
        mBinding.profileAcceptedBadge.isVisible = accepted
        mBinding.profileLeadStatusText.isVisible = loggedIn && !accepted
        // Example: three records show "3条"; when logged out the text is empty.
        mBinding.profileServiceRecordsCount.text = if (loggedIn) "${records.size}条" else ""
        mBinding.profileLeadCount.text = when {
            !loggedIn -> "登录查看"
            records.isEmpty() -> "暂无咨询"
            else -> "查看进度"
        }
        mBinding.profileLeadStatusText.text = when {
            !loggedIn -> "登录后可查看详情"
            else -> mapped?.statusLabel ?: "暂无线索，提交咨询后可在这里查看"
        }
        mBinding.profileLeadExpectedText.text = when {
            !loggedIn -> "登录后可安全查看当前进度"
            else -> mapped?.expectedContact ?: "提交咨询后，处理进度会持续同步"
        }
    }

    private fun showMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * Throttle window for unforced records loads, compared with elapsed realtime.
         */
        private const val RECORDS_REFRESH_INTERVAL_MS = 15_000L

        @JvmStatic
        fun handleRuntimeSnapshot(snapshot: AppRuntimeSnapshot) = Unit

        @JvmStatic
        fun showQuickConsultHintOnce(bottomNav: FalinBottomTabsView) {
            bottomNav.showQuickConsultHintOnce()
        }

        @JvmStatic
        fun tintConfirmButton(dialog: AlertDialog, fragment: ProfileFragment, dialogInterface: DialogInterface) {
            // The fragment supplies the context for the color. The dialog must already be showing,
            // or getButton has no button to return.
            val color = fragment.requireContext().getColor(R.color.lfzx_red)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color)
        }

        @JvmStatic
        fun handleLoginResult(fragment: ProfileFragment, result: ActivityResult) = fragment.onLoginResult(result)

        /** The records load's answer; userRequested marks a pull to refresh. */
        @JvmStatic
        fun handleLoginResult(fragment: ProfileFragment, userRequested: Boolean, result: Any?): Any =
            fragment.onRecordsLoaded(userRequested, result as Result<*>)

        @JvmStatic
        fun handleSettingsResult(fragment: ProfileFragment, result: ActivityResult) = fragment.onSettingsResult(result)

        @JvmStatic
        fun handleQuickConsultResult(fragment: ProfileFragment, result: ActivityResult) = fragment.onQuickConsultResult(result)

        @JvmStatic
        fun handleCancellationFinalConfirm(fragment: ProfileFragment, dialog: DialogInterface, which: Int) {
            // Sends the cancellation request; its progress comes back through the
            // accountCancellation LiveData and onAccountCancellationState.
            fragment.mModel.requestAccountCancellation()
        }

        @JvmStatic
        fun handleCancellationFirstConfirm(fragment: ProfileFragment, dialog: DialogInterface, which: Int) {
            fragment.showFinalCancellationConfirmation()
        }

        @JvmStatic
        fun handleLogoutConfirmed(fragment: ProfileFragment, dialog: DialogInterface, which: Int) {
            // The UI is rebuilt right after logout, without waiting for the loginChanged observer.
            fragment.mModel.logout()
            fragment.updateLoginUi()
        }

        @JvmStatic
        fun handleInlineLogoutClick(fragment: ProfileFragment, view: View): Any = fragment.showLogoutConfirmation()

        @JvmStatic
        fun handleLogoutButtonClick(fragment: ProfileFragment, view: View): Any = fragment.showLogoutConfirmation()

        @JvmStatic
        fun handleDeleteAccountClick(fragment: ProfileFragment, view: View): Any = fragment.showCancellationConfirmation()

        @JvmStatic
        fun handleLoginButtonClick(fragment: ProfileFragment, view: View): Any = fragment.startOneLogin()

        @JvmStatic
        fun handleHeaderLoginClick(fragment: ProfileFragment, view: View): Any {
            // Starts login only when logged out; otherwise the click does nothing.
            if (!UserInfoUtil.isLogin()) fragment.startOneLogin()
            return Unit
        }

        @JvmStatic
        fun handleProfileSettingsClick(fragment: ProfileFragment, view: View): Any = fragment.openSettings()

        @JvmStatic
        fun handleSettingsClick(fragment: ProfileFragment, view: View): Any = fragment.openSettings()

        @JvmStatic
        fun handleLeadStatusClick(fragment: ProfileFragment, view: View): Any = fragment.openRecordsOrLogin()

        @JvmStatic
        fun handleRecordsOrLoginClick(fragment: ProfileFragment, view: View): Any = fragment.openRecordsOrLogin()

        /**
         * The type strings are the keys passed to LegalDocumentCatalog.find.
         */
        @JvmStatic
        fun handleUserAgreementClick(fragment: ProfileFragment, view: View): Any = fragment.openLegalDocument("USER_AGREEMENT")

        @JvmStatic
        fun handlePrivacyPolicyClick(fragment: ProfileFragment, view: View): Any = fragment.openLegalDocument("PRIVACY_POLICY")

        @JvmStatic
        fun handleResumeSessionCheck(fragment: ProfileFragment, result: Any?): Any = fragment.onResumeSessionChecked()

        @JvmStatic
        fun handleRecordsChanged(fragment: ProfileFragment, records: List<*>): Any = fragment.updateLoginUi()

        @JvmStatic
        fun handleLoginChanged(fragment: ProfileFragment, loggedIn: Boolean?): Any = fragment.onLoginChanged()

        @JvmStatic
        fun handleAccountCancellationState(
            fragment: ProfileFragment,
            state: LinfaViewModel.AccountCancellationState,
        ): Any = fragment.onAccountCancellationState(state)

        @JvmStatic
        fun handleBottomTabSelected(fragment: ProfileFragment, tab: FalinBottomTabsView.Tab): Any {
            when (tab) {
                FalinBottomTabsView.Tab.HOME -> fragment.mainHost()?.selectTab(MainActivity.Tab.HOME)
                FalinBottomTabsView.Tab.QUICK_CONSULT -> fragment.openQuickConsult("profile_bottom_tab")
                FalinBottomTabsView.Tab.PROFILE -> Unit
            }
            return Unit
        }
    }
}
