/*
 * Collects the user's case type on a first-launch onboarding screen, saves it as a draft, and then
 * runs a login so the draft can continue into quick consult or the user lands on home. Taps on the
 * case cards update the screen's view model, and its state is rendered back into card selection
 * and the Next button. Next validates and persists the draft, and the returned draft reference
 * starts one-tap login. That login needs a runtime snapshot from the auth view model, and a failed
 * snapshot load is retried under a policy before a failure dialog appears. The dialog offers
 * retry, SMS login or home, and the loginRequestActive flag, shared by every login path, keeps
 * Next disabled while any login step is in flight.
 */
package com.dorrorex.framework.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dorrorex.framework.R
import com.dorrorex.framework.base.BaseActivity
import com.dorrorex.framework.databinding.ActivityOnboardingEventBinding
import com.dorrorex.framework.databinding.DialogOnboardingLoginFailedBinding
import com.dorrorex.framework.extension.noDoubleClickListener
import com.dorrorex.framework.feature.auth.GeetestOneLoginCoordinator
import com.dorrorex.framework.feature.auth.GeetestOneLoginMode
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.feature.consult.LinfaViewModel.RuntimeConfigLoadState
import com.dorrorex.framework.feature.consult.nativeflow.HomeConsultGuideTrigger
import com.dorrorex.framework.feature.consult.nativeflow.HomeConsultGuideTriggerPolicy
import com.dorrorex.framework.feature.onboarding.OnboardingCaseType
import com.dorrorex.framework.feature.onboarding.OnboardingCaseTypes
import com.dorrorex.framework.feature.onboarding.OnboardingEventUiState
import com.dorrorex.framework.feature.onboarding.OnboardingEventViewModel
import com.dorrorex.framework.feature.onboarding.OnboardingExitGate
import com.dorrorex.framework.feature.onboarding.OnboardingRuntimeLoadPolicy
import com.dorrorex.framework.feature.onboarding.OnboardingViewListener
import com.dorrorex.framework.feature.runtime.AppRuntimeSnapshot
import com.dorrorex.framework.feature.runtime.BehaviorEventType
import com.dorrorex.framework.feature.runtime.BehaviorStatistics
import com.dorrorex.framework.feature.runtime.ClientVersionGate
import com.dorrorex.framework.navigation.LegalTestRouter
import com.dorrorex.framework.net.NetworkErrorFormatter
import com.dorrorex.framework.util.UserInfoUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import kotlinx.coroutines.launch

class OnboardingEventActivity : BaseActivity<ActivityOnboardingEventBinding, OnboardingEventViewModel>() {
    @Suppress("UNCHECKED_CAST")
    private val authModel by lazy(OnboardingEventSupplier(this, 0) as () -> LinfaViewModel)
    /**
     * exitAndKeepDraft returns early whenever tryStart reports false, which keeps a second back
     * tap from starting another persist-and-navigate run.
     */
    private val exitGate = OnboardingExitGate()
    private var oneLoginCoordinator: GeetestOneLoginCoordinator? = null
    /**
     * Set once the draft has been validated and persisted, and kept across recreation; a non-empty
     * value sends a successful login on to quick consult instead of straight home.
     */
    private var pendingDraftReference: String? = null
    private var loginFailureDialog: Dialog? = null
    /**
     * True while one-tap login, the wait for a runtime snapshot or the SMS screen is in progress;
     * render disables Next while it is set, and startOneLogin ignores calls while it is set.
     */
    private var loginRequestActive = false
    /**
     * Phone hint shown in the failure dialog; blank values are stored as null so the dialog hides
     * that line.
     */
    private var maskedPhone: String? = null
    /**
     * Set when login was asked for before any runtime snapshot existed; the snapshot observer then
     * resumes login, and load errors either schedule a retry or end in the failure dialog.
     */
    private var pendingRuntimeOneLogin = false
    private var runtimeSnapshot: AppRuntimeSnapshot? = null
    /**
     * Counts retries within one wait for the runtime config; it is reset when a wait starts and
     * when it ends, either way.
     */
    private var runtimeLoadRetriesPerformed = 0
    /**
     * Set only after Next passes its checks, and saved across recreation; on back it is passed to
     * the guide trigger policy as exitedWithoutSubmitting.
     */
    private var nextAttempted = false
    /**
     * Runs about 600 ms after being posted, so it checks again that login is still waiting and the
     * UI is still usable before reloading the config.
     */
    private val runtimeRetryAction = Runnable {
        if (pendingRuntimeOneLogin && canInteractWithUi()) {
            authModel.loadRuntimeConfig()
        }
    }
    /**
     * Registered while the activity is constructed, because the activity result API needs
     * launchers registered before the activity is started.
     */
    private val smsLoginLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultInstanceAdapter(3, this)::onActivityResult)

    override fun getLayout(): Int = R.layout.activity_onboarding_event

    override fun injectVm(): Class<OnboardingEventViewModel> = OnboardingEventViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored before super.onCreate so both values are in place for anything super.onCreate
        // sets up; on a fresh start they are null and false.
        pendingDraftReference = savedInstanceState?.getString(STATE_DRAFT_REFERENCE)
        nextAttempted = savedInstanceState?.getBoolean(STATE_NEXT_ATTEMPTED) ?: false
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        window.statusBarColor = getColor(R.color.onboarding_status_surface)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        mBinding.onboardingBack.noDoubleClickListener(OnboardingEventAdapter(this, 6)::invoke)
        setupCaseTypes()
        mBinding.onboardingNext.noDoubleClickListener(OnboardingEventAdapter(this, 7)::invoke)
        // Back goes through exitAndKeepDraft, so the draft is persisted before the screen closes
        // rather than being dropped by the default finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                exitAndKeepDraft()
            }
        })
    }

    override fun initViewModel() {
        // The state and runtime observers are attached first, then the config load is started and
        // the saved onboarding state restored.
        mModel.state.observe(this, ::render)
        authModel.runtimeSnapshot.observe(this, OnboardingEventAdapter(this, 4)::invoke)
        authModel.runtimeConfigLoadState.observe(this, OnboardingEventAdapter(this, 5)::invoke)
        authModel.loadRuntimeConfig()
        mModel.restore()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_DRAFT_REFERENCE, pendingDraftReference)
        outState.putBoolean(STATE_NEXT_ATTEMPTED, nextAttempted)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Drops any queued config retry so it cannot run after destroy, and closes the dialog and
        // login coordinator this activity owns.
        mBinding.root.removeCallbacks(runtimeRetryAction)
        loginFailureDialog?.dismiss()
        loginFailureDialog = null
        oneLoginCoordinator?.finish()
        oneLoginCoordinator = null
        super.onDestroy()
    }

    /**
     * Builds a two-column grid from the case options, leaving out "OTHER", which has its own
     * separate card. For example, index 3 goes to row 1, column 1, with margins gap/2, gap, 0, 0,
     * while index 0 goes to row 0, column 0, with margins 0, 0, gap/2, 0, so the outer edges stay
     * flush and the inner gap is split between neighbours.
     */
    private fun setupCaseTypes() {
        mBinding.onboardingCaseGrid.removeAllViews()
        OnboardingCaseTypes.options
            .filter { it.code != "OTHER" }
            .forEachIndexed { index, option ->
                val card = createCaseCard(option.code, option.label).apply {
                    id = View.generateViewId()
                    // The code stored as the tag is what render compares against the selected case
                    // type.
                    tag = option.code
                    noDoubleClickListener(OnboardingViewListener(6, this@OnboardingEventActivity, option)::invoke)
                    layoutParams = GridLayout.LayoutParams(
                        GridLayout.spec(index / 2),
                        GridLayout.spec(index % 2, 1f),
                    ).apply {
                        // A width of zero together with the column weight of 1f lets the two
                        // columns share the grid width equally.
                        width = 0
                        height = resources.getDimensionPixelSize(R.dimen.onboarding_case_chip_height)
                        val gap = resources.getDimensionPixelSize(R.dimen.onboarding_case_chip_gap)
                        setMargins(
                            if (index % 2 == 0) 0 else gap / 2,
                            if (index < 2) 0 else gap,
                            if (index % 2 == 1) 0 else gap / 2,
                            0,
                        )
                    }
                }
                mBinding.onboardingCaseGrid.addView(card)
            }
        mBinding.onboardingOtherCase.noDoubleClickListener(OnboardingEventAdapter(this, 1)::invoke)
    }

    /**
     * Each card is a horizontal row: a 30dp icon, then a weighted column holding a bold title and
     * a single-line subtitle, so long subtitles are cut off instead of widening the card.
     */
    private fun createCaseCard(code: String, label: String): LinearLayout {
        val visual = onboardingCaseVisual(code)
        return LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding(dp(14), 0, dp(10), 0)
            background = getDrawable(R.drawable.bg_onboarding_case_card)
            isClickable = true
            isFocusable = true
            addView(ImageView(this@OnboardingEventActivity).apply {
                setImageResource(visual.iconRes)
                contentDescription = null
            }, LinearLayout.LayoutParams(dp(30), dp(30)))
            addView(LinearLayout(this@OnboardingEventActivity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                addView(TextView(this@OnboardingEventActivity).apply {
                    text = label
                    setTextColor(Color.parseColor("#333333"))
                    textSize = 14f
                    includeFontPadding = false
                    setTypeface(typeface, android.graphics.Typeface.BOLD)
                })
                addView(TextView(this@OnboardingEventActivity).apply {
                    text = visual.subtitle
                    setTextColor(Color.parseColor("#707070"))
                    textSize = 11f
                    includeFontPadding = false
                    maxLines = 1
                })
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                marginStart = dp(10)
            })
        }
    }

    /**
     * Maps a case code to its icon and subtitle; any unlisted code gets the "other" icon and an
     * empty subtitle.
     */
    private fun onboardingCaseVisual(code: String): OnboardingCaseVisual = when (code) {
        "DEBT_DISPUTE" -> OnboardingCaseVisual(R.drawable.lanhu_onboarding_case_debt, "借贷·欠款·利息")
        "TRAFFIC_ACCIDENT" -> OnboardingCaseVisual(R.drawable.lanhu_onboarding_case_traffic, "责任·赔偿·保险")
        "CONTRACT_DISPUTE" -> OnboardingCaseVisual(R.drawable.lanhu_onboarding_case_contract, "违约·解除·赔偿")
        "MARRIAGE_FAMILY" -> OnboardingCaseVisual(R.drawable.lanhu_onboarding_case_marriage, "离婚·财产·抚养")
        "LABOR_WAGE_ARREARS" -> OnboardingCaseVisual(R.drawable.lanhu_onboarding_case_labor, "工资·辞退·工伤")
        "CONSUMER_DISPUTE" -> OnboardingCaseVisual(R.drawable.lanhu_onboarding_case_consumer, "退款·质量·欺诈")
        "PROPERTY_DISPUTE" -> OnboardingCaseVisual(R.drawable.lanhu_onboarding_case_property, "买卖·租赁·继承")
        "INFRINGEMENT_DISPUTE" -> OnboardingCaseVisual(R.drawable.lanhu_onboarding_case_infringement, "名誉·肖像·损害")
        "NETWORK_DISPUTE" -> OnboardingCaseVisual(R.drawable.lanhu_onboarding_case_network, "网购·直播·账号")
        "COMPANY_LAW" -> OnboardingCaseVisual(R.drawable.lanhu_onboarding_case_company, "股权·股东·合规")
        else -> OnboardingCaseVisual(R.drawable.lanhu_onboarding_other_icon, "")
    }

    /**
     * Re-applies the whole UI from state, so it is safe to call again at any time, which
     * setLoginRequestActive relies on. A null caseTypeCode matches no card tag, so nothing is
     * selected.
     */
    private fun render(state: OnboardingEventUiState) {
        mBinding.onboardingCaseTypeError.text = state.caseTypeError.orEmpty()
        mBinding.onboardingCaseTypeError.isVisible = !state.caseTypeError.isNullOrBlank()

        for (index in 0 until mBinding.onboardingCaseGrid.childCount) {
            val card = mBinding.onboardingCaseGrid.getChildAt(index)
            card.isSelected = card.tag == state.caseTypeCode
        }
        mBinding.onboardingOtherCase.isSelected = state.caseTypeCode == "OTHER"
        // Next needs a continuable state, no save in progress and no login in flight, and it is
        // drawn at 45% opacity whenever it is disabled.
        mBinding.onboardingNext.isEnabled = state.canContinue && !state.saving && !loginRequestActive
        mBinding.onboardingNext.alpha = if (mBinding.onboardingNext.isEnabled) 1f else 0.45f
        mBinding.onboardingNext.contentDescription = if (state.saving) {
            getString(R.string.onboarding_event_saving)
        } else {
            getString(R.string.onboarding_event_next)
        }
    }

    /**
     * Three outcomes follow. With no snapshot yet, login is marked pending and the config
     * reloaded, and handleRuntimeSnapshot calls this again once a snapshot arrives. With a missing
     * or disabled one-login config, or a blank app id, the failure dialog is shown. Otherwise a
     * fresh coordinator is started.
     */
    private fun startOneLogin() {
        if (loginRequestActive) return
        val runtime = runtimeSnapshot
        val oneLoginConfig = runtime?.config?.oneLogin
        if (runtime == null) {
            pendingRuntimeOneLogin = true
            runtimeLoadRetriesPerformed = 0
            // Marked active before the config load so Next stays disabled for the whole wait.
            setLoginRequestActive(true)
            authModel.loadRuntimeConfig()
            ToastUtils.showShort(getString(R.string.onboarding_login_preparing))
            return
        }
        if (oneLoginConfig == null || !oneLoginConfig.enabled || oneLoginConfig.appId.isBlank()) {
            showLoginFailure(loginFailureMessage())
            return
        }

        setLoginRequestActive(true)
        // Any previous coordinator is finished first, so only one one-tap session is active at a
        // time.
        oneLoginCoordinator?.finish()
        oneLoginCoordinator = GeetestOneLoginCoordinator(
            activity = this,
            appId = oneLoginConfig.appId,
            legalDocuments = runtime.config.legalDocuments,
            returnGuideOneAfterLogin = false,
            mode = GeetestOneLoginMode.ONBOARDING_DIALOG,
            mobileAuthorizationPrecheck = true,
            onPhoneReady = OnboardingEventAdapter(this, 8)::invoke,
            onPrecheckResult = OnboardingEventAdapter(this, 9)::invoke,
            onTokenReady = ActivityTripleFunction(this, 2)::invoke,
            onSdkFailure = DispatchingFunction(2, this)::invoke,
            onSkipped = {
                if (!canInteractWithUi()) return@GeetestOneLoginCoordinator
                finishOneLogin()
                enterHomeGuideOne()
            },
            onPhoneUnavailable = OnboardingEventSupplier(this, 1)::invoke,
        ).also { it.start() }
    }

    /**
     * Re-renders with the last known state so Next follows the flag; nothing is drawn if the view
     * model has not emitted a state yet.
     */
    private fun setLoginRequestActive(active: Boolean) {
        loginRequestActive = active
        mModel.state.value?.let(::render)
    }

    private fun finishOneLogin() {
        oneLoginCoordinator?.finish()
        oneLoginCoordinator = null
        setLoginRequestActive(false)
    }

    /**
     * Chooses the network-specific message when there is no active, connected network, and the
     * generic failure text otherwise.
     */
    private fun loginFailureMessage(): String {
        val connectivityManager = Utils.getApp().getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        return if (networkInfo != null && networkInfo.isConnected) {
            getString(R.string.onboarding_login_failed)
        } else {
            getString(R.string.onboarding_login_network_failed)
        }
    }

    /**
     * Clears the login flag and replaces any dialog already open; the phone line is shown only
     * when a masked phone was received.
     */
    private fun showLoginFailure(message: String) {
        if (!canInteractWithUi()) return
        setLoginRequestActive(false)
        loginFailureDialog?.dismiss()
        val dialogBinding = DialogOnboardingLoginFailedBinding.inflate(layoutInflater)
        dialogBinding.onboardingFailurePhone.text = maskedPhone.orEmpty()
        dialogBinding.onboardingFailurePhone.isVisible = !maskedPhone.isNullOrBlank()
        dialogBinding.onboardingFailureMessage.text = message
        val dialog = Dialog(this).apply {
            setContentView(dialogBinding.root)
            // Touching outside the dialog does not close it, but back cancels it, and the cancel
            // listener sends the user home.
            setCanceledOnTouchOutside(false)
            setCancelable(true)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                attributes = attributes.apply { dimAmount = 0.55f }
            }
            dialogBinding.onboardingFailureClose.noDoubleClickListener(OnboardingDialogAdapter(this, this@OnboardingEventActivity, 0)::invoke)
            dialogBinding.onboardingFailureRetry.noDoubleClickListener(OnboardingDialogAdapter(this, this@OnboardingEventActivity, 1)::invoke)
            dialogBinding.onboardingFailureSms.noDoubleClickListener(OnboardingDialogAdapter(this, this@OnboardingEventActivity, 2)::invoke)
            // The dismiss handler clears the field only if it still points at this dialog, so a
            // replaced dialog dismissing late cannot null out its successor.
            setOnDismissListener { handleLoginFailureDismiss(this@OnboardingEventActivity, this, it) }
            setOnCancelListener { enterHomeGuideOne() }
            setOnShowListener { adjustLoginFailureWidth(this@OnboardingEventActivity, this, it) }
        }
        loginFailureDialog = dialog
        dialog.show()
    }

    /**
     * The login flag stays set until the SMS screen returns a result, which clears it in
     * handleActivityResult.
     */
    private fun openSmsLogin(forceAgreement: Boolean = false) {
        if (!canInteractWithUi()) return
        setLoginRequestActive(true)
        smsLoginLauncher.launch(
            LegalTestRouter.loginIntent(this, forceAgreement, "first_launch_onboarding"),
        )
    }

    private fun enterHome() {
        if (!canInteractWithUi()) return
        startActivity(LegalTestRouter.homeIntent(this))
        finish()
    }

    /**
     * Opens home with the guide flag and the "PRIMARY_CTA" source, unlike enterHome.
     */
    private fun enterHomeGuideOne() {
        if (!canInteractWithUi()) return
        startActivity(LegalTestRouter.homeIntent(this, true, "PRIMARY_CTA"))
        finish()
    }

    /**
     * Navigates only when there is a draft, the UI is usable, and either the user is logged in or
     * the agreement prompt is forced; in every other case it returns without finishing, which lets
     * handleOneLoginSuccess send the user home instead.
     */
    private fun continueWithDraft(forceAgreementPrompt: Boolean = false) {
        val draftReference = pendingDraftReference ?: return
        if (!canInteractWithUi()) return
        if (!forceAgreementPrompt && !UserInfoUtil.isLogin()) return
        startActivity(
            LegalTestRouter.quickConsultIntent(
                context = this,
                entrySource = "first_launch_onboarding",
                onboardingDraftReference = draftReference,
                forceAgreementPrompt = forceAgreementPrompt,
            ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
        )
        finish()
    }

    private fun exitAndKeepDraft() {
        if (!exitGate.tryStart()) return
        // The trigger is computed from the state at the moment of the back tap, before persisting
        // begins.
        val trigger = HomeConsultGuideTriggerPolicy.fromOnboardingBack(
            currentTarget = mModel.state.value?.caseTypeCode,
            exitedWithoutSubmitting = nextAttempted,
        )
        // Persisting suspends, so the UI is checked again afterwards before navigating, because
        // the activity may be gone by then.
        lifecycleScope.launch {
            mModel.persistBeforeExit()
            if (!canInteractWithUi()) return@launch
            startActivity(
                LegalTestRouter.homeIntent(
                    this@OnboardingEventActivity,
                    trigger == HomeConsultGuideTrigger.ONBOARDING_EXIT,
                    "PRIMARY_CTA",
                ),
            )
            finish()
        }
    }

    private fun hideKeyboard() {
        // Does nothing when no view has focus; otherwise it closes the keyboard and drops focus.
        val focusedView = currentFocus ?: return
        val inputManager = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        inputManager?.hideSoftInputFromWindow(focusedView.windowToken, 0)
        focusedView.clearFocus()
    }

    /**
     * Truncates instead of rounding; for example, at density 2.75, dp(14) is 38.5, which becomes
     * 38 pixels.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private data class OnboardingCaseVisual(val iconRes: Int, val subtitle: String)

    companion object {
        private const val STATE_DRAFT_REFERENCE = "onboarding_draft_reference"
        private const val STATE_NEXT_ATTEMPTED = "onboarding_next_attempted"

        @JvmStatic
        fun resolveAuthModel(activity: OnboardingEventActivity): LinfaViewModel =
            ViewModelProvider(activity)[LinfaViewModel::class.java]

        @JvmStatic
        fun handleBackClick(activity: OnboardingEventActivity, view: View): Any = activity.exitAndKeepDraft()

        @JvmStatic
        fun handleNextClick(activity: OnboardingEventActivity, view: View): Any {
            with(activity) {
                val state = mModel.state.value ?: return Unit
                if (!state.canContinue || state.saving || loginRequestActive) return Unit
                BehaviorStatistics.record(BehaviorEventType.GUIDE_NEXT_CLICK)
                nextAttempted = true
                hideKeyboard()
                mModel.validateAndPersist(OnboardingEventAdapter(activity, 3)::invoke)
            }
            return Unit
        }

        @JvmStatic
        fun handleDraftReferenceReceived(activity: OnboardingEventActivity, draftReference: String): Any {
            // The reference is stored before login starts, so a later login result can route the
            // draft to quick consult.
            activity.pendingDraftReference = draftReference
            return activity.startOneLogin()
        }

        @JvmStatic
        fun handleCaseTypeClick(activity: OnboardingEventActivity, option: OnboardingCaseType, view: View): Any {
            BehaviorStatistics.record(BehaviorEventType.CASE_TYPE_CLICK)
            return activity.mModel.updateCaseType(option.code)
        }

        @JvmStatic
        fun handleOtherCaseClick(activity: OnboardingEventActivity, view: View): Any {
            BehaviorStatistics.record(BehaviorEventType.CASE_TYPE_CLICK)
            return activity.mModel.updateCaseType("OTHER")
        }

        @JvmStatic
        fun handleRuntimeSnapshot(activity: OnboardingEventActivity, snapshot: AppRuntimeSnapshot?): Any {
            with(activity) {
                runtimeSnapshot = snapshot
                ClientVersionGate.apply(this, snapshot?.versionPolicy)
                if (pendingRuntimeOneLogin && snapshot != null && canInteractWithUi()) {
                    pendingRuntimeOneLogin = false
                    runtimeLoadRetriesPerformed = 0
                    // The flag is cleared first because startOneLogin returns at once while a
                    // login request is active.
                    setLoginRequestActive(false)
                    startOneLogin()
                }
            }
            return Unit
        }

        @JvmStatic
        fun handleRuntimeConfigLoadState(activity: OnboardingEventActivity, loadState: RuntimeConfigLoadState): Any {
            with(activity) {
                if (loadState !is RuntimeConfigLoadState.Error || !pendingRuntimeOneLogin || !canInteractWithUi()) return Unit
                LogUtils.log(Log.ERROR, "", "Onboarding runtime config unavailable: ${NetworkErrorFormatter.userMessage(loadState.cause)}")
                if (OnboardingRuntimeLoadPolicy.INSTANCE.shouldRetry(runtimeLoadRetriesPerformed)) {
                    runtimeLoadRetriesPerformed += 1
                    // Removing the callback first ensures that at most one delayed retry is
                    // queued.
                    mBinding.root.removeCallbacks(runtimeRetryAction)
                    mBinding.root.postDelayed(runtimeRetryAction, 600L)
                } else {
                    pendingRuntimeOneLogin = false
                    runtimeLoadRetriesPerformed = 0
                    setLoginRequestActive(false)
                    showLoginFailure(loginFailureMessage())
                }
            }
            return Unit
        }

        @JvmStatic
        fun handleMaskedPhone(activity: OnboardingEventActivity, phone: String): Any {
            if (activity.canInteractWithUi()) activity.maskedPhone = phone.takeIf { it.isNotBlank() }
            return Unit
        }

        @JvmStatic
        fun handleLoginActiveChange(activity: OnboardingEventActivity, success: Boolean): Any =
            if (activity.canInteractWithUi()) activity.setLoginRequestActive(success) else Unit

        @JvmStatic
        fun handleOneLoginVerify(activity: OnboardingEventActivity, processId: String, token: String, authCode: String?): Any {
            if (!activity.canInteractWithUi()) return Unit
            // Passes the SDK's process id, token and auth code to the auth view model, which
            // reports the outcome through its done callback.
            return activity.authModel.oneLogin(processId, token, authCode, done = OnboardingEventAdapter(activity, 2)::invoke)
        }

        @JvmStatic
        fun handleOneLoginResult(activity: OnboardingEventActivity, value: Any?): Any {
            with(activity) {
                // The coordinator is released and the flag cleared even when the UI is gone; only
                // the navigation or the dialog that follows needs a usable UI.
                val result = value as Result<*>
                finishOneLogin()
                if (!canInteractWithUi()) return Unit
                if (result.isSuccess) handleOneLoginSuccess(activity, pendingDraftReference.orEmpty())
                result.onFailure { showLoginFailure(loginFailureMessage()) }
            }
            return Unit
        }

        /**
         * After a login the saved draft goes on to quick consult; without one the user goes home.
         */
        @JvmStatic
        fun handleOneLoginSuccess(activity: OnboardingEventActivity, draftReference: String): Any {
            if (draftReference.isNotEmpty()) activity.continueWithDraft()
            // continueWithDraft finishes the activity when it navigates, so isFinishing skips the
            // home jump; without a draft, or when the user is not logged in, home opens instead.
            return if (activity.isFinishing) Unit else activity.enterHomeGuideOne()
        }

        @JvmStatic
        fun handleOneLoginError(activity: OnboardingEventActivity, message: String, errorCode: String): Any {
            with(activity) {
                if (!canInteractWithUi()) return Unit
                LogUtils.log(Log.ERROR, "", "Onboarding one-login fallback: $errorCode $message")
                // The coordinator is finished before choosing SMS login or the failure dialog; a
                // blank SDK message falls back to the connectivity-based text.
                finishOneLogin()
                // This SDK error code falls back to SMS login instead of the failure dialog.
                if (errorCode == "-20303") {
                    openSmsLogin()
                }
                else showLoginFailure(message.takeIf(String::isNotBlank) ?: loginFailureMessage())
            }
            return Unit
        }

        @JvmStatic
        fun handleOneLoginFallback(activity: OnboardingEventActivity): Any {
            // Ends the current session and shows the generic failure dialog, using the
            // network-specific text when offline.
            activity.finishOneLogin()
            return activity.showLoginFailure(activity.loginFailureMessage())
        }

        /**
         * The SMS screen may end either way: a logged-in user goes on with the draft, anyone else
         * goes home.
         */
        @JvmStatic
        fun handleActivityResult(activity: OnboardingEventActivity, result: ActivityResult): Any {
            // The result's code and data are not read; the flag is cleared first, and the outcome
            // then depends on the draft and on the login state checked in continueWithDraft.
            activity.setLoginRequestActive(false)
            if (!activity.canInteractWithUi()) return Unit
            return handleOneLoginSuccess(activity, activity.pendingDraftReference.orEmpty())
        }

        @JvmStatic
        fun handleLoginFailureClose(dialog: Dialog, activity: OnboardingEventActivity, view: View): Any {
            // dismiss does not fire the cancel listener, so home is opened here explicitly.
            dialog.dismiss()
            return activity.enterHomeGuideOne()
        }

        @JvmStatic
        fun handleLoginRetryClick(dialog: Dialog, activity: OnboardingEventActivity, view: View): Any {
            // The dialog's dismiss already cleared the login flag through showLoginFailure, so
            // startOneLogin is not blocked.
            dialog.dismiss()
            return activity.startOneLogin()
        }

        @JvmStatic
        fun handleSmsLoginClick(dialog: Dialog, activity: OnboardingEventActivity, view: View): Any {
            // The click is recorded before the dialog closes and SMS login opens with the
            // agreement not forced.
            BehaviorStatistics.record(BehaviorEventType.LOGIN_OTHER_PHONE_CLICK)
            dialog.dismiss()
            return activity.openSmsLogin()
        }

        @JvmStatic
        fun handleLoginFailureDismiss(activity: OnboardingEventActivity, dialog: Dialog, dialogInterface: DialogInterface): Any {
            // Identity comparison, so only the dialog that is currently tracked releases the
            // field.
            if (activity.loginFailureDialog === dialogInterface) activity.loginFailureDialog = null
            return Unit
        }

        @JvmStatic
        fun adjustLoginFailureWidth(activity: OnboardingEventActivity, dialog: Dialog, dialogInterface: DialogInterface): Any {
            // Dialog width in dp is the screen width minus 48, kept between 280 and 360. For
            // example, 411dp gives 363, capped to 360, which is 945 px at density 2.625; a 320dp
            // screen gives 272, raised to 280.
            val screenWidth = activity.resources.configuration.screenWidthDp
            val dialogWidth = (screenWidth - 48).coerceIn(280, 360)
            dialog.window?.setLayout((dialogWidth * activity.resources.displayMetrics.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            return Unit
        }
    }

}
