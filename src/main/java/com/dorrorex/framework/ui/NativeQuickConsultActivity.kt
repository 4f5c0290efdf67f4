/*
 * Hosts a native quick-consultation chat screen. The NativeConsultViewModel owns the conversation,
 * and this activity renders each NativeConsultUiState it emits into the message list, three
 * progress labels, the quick-reply row, the error text and the composer. One-shot
 * NativeConsultEffect values drive navigation, login screens and dialogs, and each one is consumed
 * after it is handled. Phone verification uses an inline GeetestOneLoginCoordinator when the
 * runtime config allows it, and otherwise hands over to SMS verification in the view model. The
 * runtime snapshot observed from the auth view model is kept in a field that agreement lookup and
 * one-tap login read later. Two delayed coroutines add assistant guidance while the user has not
 * typed, and input, focus loss and destruction cancel them.
 */
package com.dorrorex.framework.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrorex.framework.R
import com.dorrorex.framework.base.BaseActivity
import com.dorrorex.framework.base.DebugMetadata
import com.dorrorex.framework.base.DispatchFunction
import com.dorrorex.framework.databinding.ActivityNativeQuickConsultBinding
import com.dorrorex.framework.extension.noDoubleClickListener
import com.dorrorex.framework.feature.auth.GeetestOneLoginCoordinator
import com.dorrorex.framework.feature.auth.GeetestOneLoginMode
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.feature.consult.nativeflow.HomeConsultGuideTrigger
import com.dorrorex.framework.feature.consult.nativeflow.HomeConsultGuideTriggerPolicy
import com.dorrorex.framework.feature.consult.nativeflow.LeadContactActionPolicy
import com.dorrorex.framework.feature.consult.nativeflow.NativeBackInterceptDialogFragment
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultEffect
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultGuidancePolicy
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultMessageAdapter
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultPhase
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultProgressPolicy
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultProgressStep
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultScrollPolicy
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultUiState
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultViewModel
import com.dorrorex.framework.feature.consult.nativeflow.NativeLoginFailurePolicy
import com.dorrorex.framework.feature.consult.nativeflow.PhoneVerificationMethod
import com.dorrorex.framework.feature.consult.nativeflow.PhoneVerificationRoutePolicy
import com.dorrorex.framework.feature.consult.nativeflow.PhoneVerifyAgreement
import com.dorrorex.framework.feature.consult.nativeflow.PhoneVerifyCardAction
import com.dorrorex.framework.feature.onboarding.OnboardingDraftStore
import com.dorrorex.framework.feature.onboarding.OnboardingEventPolicy
import com.dorrorex.framework.feature.onboarding.OnboardingResumePolicy
import com.dorrorex.framework.feature.onboarding.OnboardingStateStore
import com.dorrorex.framework.feature.onboarding.OnboardingViewListener
import com.dorrorex.framework.feature.runtime.AppRuntimeSnapshot
import com.dorrorex.framework.feature.runtime.BehaviorEventType
import com.dorrorex.framework.feature.runtime.BehaviorStatistics
import com.dorrorex.framework.feature.runtime.ClientVersionGate
import com.dorrorex.framework.feature.runtime.LegalDocumentCatalog
import com.dorrorex.framework.feature.runtime.RuntimeLegalDocument
import com.dorrorex.framework.navigation.LegalTestRouter
import com.dorrorex.framework.util.RequestIds
import com.dorrorex.framework.util.UserInfoUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NativeQuickConsultActivity : BaseActivity<ActivityNativeQuickConsultBinding, NativeConsultViewModel>() {

    /**
     * Created on first access, from initView or render. The lazy delegate keeps one adapter for
     * the life of the activity.
     */
    @Suppress("UNCHECKED_CAST")
    private val messageAdapter by lazy(NativeQuickConsultSupplier(this, 1) as () -> NativeConsultMessageAdapter)
    @Suppress("UNCHECKED_CAST")
    private val authModel: LinfaViewModel by lazy(NativeQuickConsultSupplier(this, 2) as () -> LinfaViewModel)
    /**
     * Null until the auth view model's runtime snapshot is observed. While it is null, agreement
     * lookups search an empty document list and sdkEntryEnabled in startInlineOneLogin is false.
     */
    private var runtimeSnapshot: AppRuntimeSnapshot? = null
    /**
     * True only when the activity starts without saved state. Initial guidance is scheduled only
     * in that case, so a recreated activity does not repeat it.
     */
    private var firstCreation = false
    private var initialGuidanceJob: Job? = null
    private var inputFocusGuidanceJob: Job? = null
    /**
     * Set on the first input focus and never cleared. It keeps the delayed fee guidance from
     * appearing for the rest of this instance.
     */
    private var hasInteractedWithInput = false
    /**
     * While true, the quick-reply row shows the guidance policy's input suggestions in place of
     * the state's quick replies. It is cleared when the user types, sends or leaves the input.
     */
    private var idleInputSuggestionsVisible = false
    /**
     * Holds the current one-tap attempt. Each path that ends an attempt finishes it and sets this
     * field to null before acting on the outcome.
     */
    private var oneLoginCoordinator: GeetestOneLoginCoordinator? = null
    /**
     * True only when the pending login launch came from OpenSmsLogin and not from RequireLogin. It
     * is reset after every login result.
     */
    private var smsLoginForPhoneCard = false

    /**
     * Registered in a property initializer, so the launcher exists before the activity reaches
     * STARTED, as the activity result API requires.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        NativeQuickConsultResultCallback(this)
    )

    override fun getLayout(): Int = R.layout.activity_native_quick_consult

    /**
     * Registers the observers on the auth view model and the consult view model before start is
     * called. It also decides whether a shared onboarding draft is resumed into the new
     * consultation.
     */
    override fun initViewModel() {
        authModel.runtimeSnapshot.observe(this, NativeQuickConsultViewHandler(this, 0)::invoke)
        authModel.loadRuntimeConfig()
        mModel.state.observe(this) { render(it) }
        mModel.effect.observe(this, NativeQuickConsultViewHandler(this, 4)::invoke)
        // The same extra is used in two ways: it gates draft resume and it is passed as
        // restoreConsultationId.
        val sharedDraftReference = intent.getStringExtra("onboarding_draft_reference")
        val completedDraft = OnboardingDraftStore.read()
        val shouldResumeSharedDraft = OnboardingResumePolicy.shouldResume(
            draftReference = sharedDraftReference,
            completedDraft = completedDraft,
            quickConsultCompleted = false
        )
        // When resume is allowed but the stored draft is null, the safe call and orEmpty still
        // yield an empty body.
        val sharedDraftBody = if (shouldResumeSharedDraft) {
            completedDraft?.let(OnboardingEventPolicy::composeConsultationMessage).orEmpty()
        } else {
            ""
        }
        // A case type is sent only together with a non-blank body. A draft whose composed message
        // is blank therefore contributes neither value.
        val sharedDraftCaseType = completedDraft
            ?.takeIf { sharedDraftBody.isNotBlank() }
            ?.caseTypeCode
            .orEmpty()
        mModel.start(
            prefill = intent.getStringExtra("prefill").orEmpty(),
            source = intent.getStringExtra("entry_source").orEmpty(),
            restoreConsultationId = sharedDraftReference,
            onboardingMessage = sharedDraftBody,
            onboardingCaseTypeCode = sharedDraftCaseType,
            forceSmsLogin = intent.getBooleanExtra("force_sms_login", false)
        )
        // Called after start, so its consultationId check reads whatever state start has already
        // set.
        scheduleInitialGuidance()
    }

    /**
     * Sets a white status bar with dark icons, attaches the message list and its adapter, and
     * connects the composer, back handling and dialog results.
     */
    override fun initView() {
        window.statusBarColor = getColor(R.color.white)
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true
        mBinding.nativeConsultMessages.layoutManager = LinearLayoutManager(this)
        mBinding.nativeConsultMessages.adapter = messageAdapter
        // With no item animator, list updates appear without change animations.
        mBinding.nativeConsultMessages.itemAnimator = null
        mBinding.nativeConsultBack.noDoubleClickListener(NativeQuickConsultViewHandler(this, 6)::invoke)
        mBinding.nativeConsultRecords.noDoubleClickListener(NativeQuickConsultViewHandler(this, 7)::invoke)
        mBinding.nativeConsultSend.noDoubleClickListener(NativeQuickConsultViewHandler(this, 1)::invoke)
        // Every edit re-evaluates the Send button. Any non-blank text also cancels the pending
        // focus guidance and hides idle suggestions, because the user is now typing.
        mBinding.nativeConsultInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                updateSendEnabled()
                if (!s.isNullOrBlank()) {
                    inputFocusGuidanceJob?.cancel()
                    hideIdleInputSuggestions()
                }
            }
        })
        mBinding.nativeConsultInput.setOnFocusChangeListener(NativeQuickConsultFocusListener(0, this))
        mBinding.nativeConsultInput.noDoubleClickListener(NativeQuickConsultViewHandler(this, 2)::invoke)
        // The Send action returns true even when it is ignored, so the keyboard does not apply its
        // own handling to it.
        mBinding.nativeConsultInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // The keyboard's Send follows the Send button, so a busy state keeps the typed text.
                if (mBinding.nativeConsultSend.isEnabled) submitComposer()
                true
            } else false
        }
        // Back is always intercepted and only asks the view model to exit. In this class the
        // activity finishes only from the OpenRecords and FinishConsult effects.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                mModel.requestExit()
            }
        })
        // Results posted under this request key are forwarded together with their key. The
        // listener is bound to this activity's lifecycle.
        supportFragmentManager.setFragmentResultListener(
            "native-consult-back-result",
            this
        ) { requestKey, bundle -> NativeQuickConsultResultCallback(this).forwardBundle(bundle, requestKey) }
        // Sets the Send button from the current input and state before any edit or state emission.
        updateSendEnabled()
    }

    /**
     * Called for every state emission. The item count is read before submitList so the scroll
     * decision can compare the old size with the new one.
     */
    fun render(state: NativeConsultUiState) {
        val previousCount = messageAdapter.itemCount
        messageAdapter.submitList(state.messages)
        renderProgress(state.phase)
        renderQuickReplies(state)
        mBinding.nativeConsultError.text = state.error.orEmpty()
        mBinding.nativeConsultError.visibility = if (state.error.isNullOrBlank()) View.GONE else View.VISIBLE
        // The input is locked only in LEAD_SUBMITTING and SENDING. The Send button is then
        // recomputed, including its busy check.
        mBinding.nativeConsultInput.isEnabled = state.phase !in setOf(NativeConsultPhase.LEAD_SUBMITTING, NativeConsultPhase.SENDING)
        updateSendEnabled()
        // Scrolls to the end when the list is non-empty and grew or kept its size. A shrinking
        // list keeps its position. For example, 4 items before and 5 after scrolls, while 5 before
        // and 3 after does not.
        if (state.messages.size >= previousCount && state.messages.isNotEmpty()) {
            // Posted rather than run directly, so the scroll happens after this render call has
            // finished updating the views.
            mBinding.nativeConsultMessages.post {
                mBinding.nativeConsultMessages.scrollToPosition(
                    NativeConsultScrollPolicy.INSTANCE.lastAdapterPosition(state.messages.size)
                )
            }
        }
    }

    /**
     * Only the label whose step equals the phase's step is drawn bold in the primary colour; the
     * other labels stay grey and regular. If stepFor returns a step that none of the three labels
     * carries, all three stay inactive.
     */
    private fun renderProgress(phase: NativeConsultPhase) {
        val active = getColor(R.color.onboarding_primary)
        val inactive = Color.parseColor("#7D8998")
        val step = NativeConsultProgressPolicy.stepFor(phase)
        listOf(
            mBinding.nativeConsultStepDescribe to NativeConsultProgressStep.DESCRIBE_ISSUE,
            mBinding.nativeConsultStepArrange to NativeConsultProgressStep.ARRANGE_LAWYER,
            mBinding.nativeConsultStepLawyer to NativeConsultProgressStep.CONSULT_LAWYER
        ).forEach { (label, current) ->
            label.setTextColor(if (current == step) active else inactive)
            label.typeface = if (current == step) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    /**
     * Rebuilds the whole row on each call. The source is the idle input suggestions when they are
     * showing, otherwise the state's replies, and LeadContactActionPolicy then filters either list
     * by the current login status.
     */
    private fun renderQuickReplies(state: NativeConsultUiState) {
        mBinding.nativeConsultQuickReplies.removeAllViews()
        val visibleReplies = if (idleInputSuggestionsVisible) {
            NativeConsultGuidancePolicy.INSTANCE.inputSuggestions
        } else {
            state.quickReplies
        }.let { replies -> LeadContactActionPolicy.visibleActions(replies, UserInfoUtil.isLogin()) }
        // In PHONE_PROMPT and LEAD_FAILURE, the fixed current-number reply is shown with the login
        // phone inserted after its prefix. A null loginPhone uses a fixed placeholder label
        // instead.
        val replies = when (state.phase) {
            NativeConsultPhase.PHONE_PROMPT,
            NativeConsultPhase.LEAD_FAILURE -> visibleReplies.map { reply ->
                if (reply == "使用当前号码") "使用 ${state.loginPhone ?: "已验证号码"}" else reply
            }
            else -> visibleReplies
        }
        // The click handler gets the label from before relabelling, taken by index from
        // visibleReplies. That way onQuickReplySelected matches the fixed text and not the shown
        // text. The indexes line up because map keeps the list size.
        replies.forEachIndexed { index, reply ->
            val originalReply = visibleReplies.getOrNull(index) ?: ""
            // The click lambda captures the state passed to this render. The phase checked on
            // click is therefore the one the row was built for.
            mBinding.nativeConsultQuickReplies.addView(createQuickReply(reply) {
                onQuickReplySelected(this, originalReply, state)
            })
        }
        // The horizontal scroller is hidden when no replies remain after filtering.
        mBinding.nativeConsultQuickScroll.visibility = if (replies.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Builds one reply chip sized in dp. It is at least 86 dp wide, 42 dp high, with 18 dp side
     * padding and a 10 dp gap after it.
     */
    private fun createQuickReply(label: String, onClick: () -> Unit): TextView {
        val view = TextView(this)
        view.text = label
        view.textSize = 14f
        view.setTextColor(view.context.getColor(R.color.color_main))
        view.gravity = Gravity.CENTER
        view.background = view.context.getDrawable(R.drawable.bg_native_consult_quick_reply)
        view.minWidth = dp(86)
        view.minHeight = dp(42)
        view.setPadding(dp(18), 0, dp(18), 0)
        view.isClickable = true
        view.isFocusable = true
        view.noDoubleClickListener(DebugMetadata(1, onClick)::invoke)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(42))
        params.marginEnd = dp(10)
        view.layoutParams = params
        return view
    }

    /**
     * Converts dp to pixels and truncates the result. For example, at density 2.75, 42 dp is
     * 115.5, which becomes 115 px.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

    /**
     * Handles one effect from the view model; a null effect does nothing. Before a login effect
     * launches the login screen, it sets smsLoginForPhoneCard so the result can be matched to its
     * source.
     */
    private fun onEffect(effect: NativeConsultEffect?) {
        when (effect) {
            NativeConsultEffect.RequireLogin -> {
                smsLoginForPhoneCard = false
                loginLauncher.launch(LegalTestRouter.loginIntent(this@NativeQuickConsultActivity))
            }
            NativeConsultEffect.LaunchOneLogin -> startInlineOneLogin()
            NativeConsultEffect.OpenSmsLogin -> {
                smsLoginForPhoneCard = true
                loginLauncher.launch(
                    LegalTestRouter.loginIntent(
                        context = this@NativeQuickConsultActivity,
                        source = "quick_consult_phone_verify"
                    )
                )
            }
            is NativeConsultEffect.OpenPhoneAgreement -> openPhoneAgreement(effect.agreement)
            // Sets the activity result with recordChanged false, opens the records screen, and
            // then finishes this screen.
            NativeConsultEffect.OpenRecords -> {
                LegalTestRouter.returnResult(
                    this,
                    consulted = mModel.state.value?.leadCompleted == true,
                    hasDraft = mModel.state.value?.hasDraft == true,
                    recordChanged = false
                )
                startActivity(LegalTestRouter.recordsIntent(this))
                finish()
            }
            is NativeConsultEffect.ShowBackIntercept -> {
                // The tag check stops a repeated effect from adding a second dialog while one is
                // already attached.
                if (supportFragmentManager.findFragmentByTag("native-consult-back-intercept") == null) {
                    NativeBackInterceptDialogFragment.newInstance(
                        effect.content
                    ).show(
                        supportFragmentManager,
                        "native-consult-back-intercept"
                    )
                }
            }
            NativeConsultEffect.FinishConsult -> finishWithState()
            is NativeConsultEffect.OnboardingConsultationCreated -> {
                // Marks the onboarding state as complete for the draft reference that the effect
                // carries.
                OnboardingStateStore.completeAfterConsultationCreated(effect.draftReference)
            }
            is NativeConsultEffect.Notice -> effect.message.takeIf { it.isNotBlank() }?.let(DispatchFunction(0)::invoke)
            null -> Unit
        }
        // Each effect is consumed after it is handled so the observer does not replay it, for
        // example on re-observation after a configuration change; an effect raised while handling
        // this one (the SMS fallback of an unavailable one-tap login) is left for its own turn.
        if (effect != null && mModel.effect.value == effect) mModel.consumeEffect()
    }

    /**
     * Sets the activity result from the current lead and draft flags, then finishes with a custom
     * transition. In this class every call passes no action, so action is null.
     */
    private fun finishWithState(action: String? = null) {
        val state = mModel.state.value
        // Entry from the home return guide is detected from the entry_source extra and reported
        // back in the result.
        val fromReturnGuide = intent.getStringExtra("entry_source") == "home_consult_return_guide"
        LegalTestRouter.returnResult(
            this,
            consulted = state?.leadCompleted == true,
            hasDraft = state?.hasDraft == true,
            action = action,
            fromReturnGuide = fromReturnGuide
        )
        // A task root has no screen below it to return to, so home is started on the quick tab
        // before this screen finishes.
        if (isTaskRoot) {
            // The boolean argument is true only when the trigger policy returns
            // QUICK_EXIT_WITHOUT_LEAD for these inputs.
            startActivity(
                LegalTestRouter.homeIntent(
                    this,
                    HomeConsultGuideTriggerPolicy
                        .fromQuickReturn(
                            hasConsultation = state?.leadCompleted == true,
                            hasRetryableLead = false,
                            hasDraft = fromReturnGuide
                        ) == HomeConsultGuideTrigger.QUICK_EXIT_WITHOUT_LEAD,
                    "QUICK_TAB"
                )
            )
        }
        finish()
        overridePendingTransition(R.anim.quick_consult_host_return, R.anim.quick_consult_exit)
    }

    /**
     * The user agreement and the privacy policy are looked up in the catalog by fixed type keys.
     * The operator service agreement takes the first runtime document that matches.
     */
    private fun openPhoneAgreement(agreement: PhoneVerifyAgreement) {
        val legalDocuments = runtimeSnapshot?.config?.legalDocuments.orEmpty()
        val document = when (agreement) {
            PhoneVerifyAgreement.USER_AGREEMENT -> LegalDocumentCatalog.find(
                "USER_AGREEMENT",
                legalDocuments
            )
            PhoneVerifyAgreement.PRIVACY_POLICY -> LegalDocumentCatalog.find(
                "PRIVACY_POLICY",
                legalDocuments
            )
            PhoneVerifyAgreement.OPERATOR_SERVICE -> legalDocuments.firstOrNull { candidate ->
                matches(candidate, agreement)
            }
        }
        // A missing document shows only a toast. The operator agreement gets its own message that
        // it appears on the one-tap page; the other agreements get a not-configured message.
        if (document == null) {
            showToastMessage(
                if (agreement == PhoneVerifyAgreement.OPERATOR_SERVICE) {
                    "运营商认证服务协议将在一键验证页面中展示。"
                } else {
                    "协议地址暂未配置，请稍后重试。"
                }
            )
            return
        }
        // runCatching turns a failure to start the document screen, such as
        // ActivityNotFoundException, into a toast instead of a crash.
        runCatching {
            startActivity(LegalTestRouter.legalDocumentIntent(this, document.title, document.url))
        }.onFailure {
            showToastMessage("暂时无法打开协议，请稍后重试。")
        }
    }

    // Matches a runtime legal document to an agreement by its type or its title.
    private fun matches(document: RuntimeLegalDocument, agreement: PhoneVerifyAgreement): Boolean {
        // Type matching ignores case because the type is uppercased, and it works by substring.
        // For example, a type "operator_auth" matches OPERATOR_SERVICE. Title checks are plain
        // substring checks on fixed keywords.
        val type = document.type.uppercase()
        return when (agreement) {
            PhoneVerifyAgreement.USER_AGREEMENT ->
                type.contains("USER") || document.title.contains("用户协议")
            PhoneVerifyAgreement.PRIVACY_POLICY ->
                type.contains("PRIVACY") || document.title.contains("隐私")
            PhoneVerifyAgreement.OPERATOR_SERVICE ->
                type.contains("OPERATOR") || document.title.contains("运营商")
        }
    }

    /**
     * Runs only on first creation and only while no consultation id exists. Any earlier job is
     * cancelled, so at most one job is pending.
     */
    private fun scheduleInitialGuidance() {
        if (!firstCreation || mModel.state.value?.consultationId != null) return
        initialGuidanceJob?.cancel()
        initialGuidanceJob = lifecycleScope.launch {
            delay(3_000L)
            // The conditions are checked again after the 3 s delay, because the user may have
            // focused the input or moved on in the meantime.
            if (!canShowInitialGuidance()) return@launch
            mModel.appendAssistantGuidance("fee", "咨询法律问题0费用，请简单输入您的问题。")
        }
    }

    /**
     * All four conditions must hold: no input interaction, INITIAL phase, no consultation id and
     * no completed lead. A null state fails the phase check.
     */
    private fun canShowInitialGuidance(): Boolean {
        return !hasInteractedWithInput &&
            mModel.state.value?.phase == NativeConsultPhase.INITIAL &&
            mModel.state.value?.consultationId == null &&
            mModel.state.value?.leadCompleted != true
    }

    /**
     * Called from onInputFocusChanged on focus gain and from onInputFocusClick. It marks
     * interaction, cancels the fee guidance and dismisses guidance cards. Then, only in INITIAL or
     * QUESTIONING with an empty composer, it starts a 5 s suggestion timer.
     */
    private fun onInputFocused() {
        hasInteractedWithInput = true
        initialGuidanceJob?.cancel()
        mModel.dismissGuidanceCards()
        val canUseInitialGuidance = mModel.state.value?.phase in setOf(
            NativeConsultPhase.INITIAL,
            NativeConsultPhase.QUESTIONING
        ) && mBinding.nativeConsultInput.text.isNullOrBlank()
        if (!canUseInitialGuidance) return
        // Restarting cancels any earlier timer, so repeated taps do not queue several suggestion
        // rounds.
        inputFocusGuidanceJob?.cancel()
        inputFocusGuidanceJob = lifecycleScope.launch {
            delay(5_000L)
            // The draft and the focus are read after the delay, so the policy sees the composer as
            // it is 5 s later.
            val composerHasDraft = !mBinding.nativeConsultInput.text.isNullOrBlank()
            val guidance = NativeConsultGuidancePolicy.INSTANCE.decide(
                UserInfoUtil.isLogin(),
                UserInfoUtil.isLogin(),
                mBinding.nativeConsultInput.hasFocus(),
                composerHasDraft
            )
            if (!guidance.showInputSuggestions) return@launch
            guidance.assistantMessage?.let { message ->
                mModel.appendAssistantGuidance("input-help", message)
            }
            // Set before re-rendering so that renderQuickReplies picks the suggestions. The
            // assistant message above is appended only when the policy supplies one.
            idleInputSuggestionsVisible = true
            mModel.state.value?.let(::renderQuickReplies)
        }
    }

    /**
     * Re-renders only when suggestions were showing, which restores the state's own replies.
     * Repeated calls do nothing.
     */
    private fun hideIdleInputSuggestions() {
        if (!idleInputSuggestionsVisible) return
        idleInputSuggestionsVisible = false
        mModel.state.value?.let(::renderQuickReplies)
    }

    /**
     * One-tap login needs a snapshot whose one-login config is enabled and has a non-blank appId.
     * When the route policy chooses SMS for these inputs, the view model switches to SMS with a
     * config-unavailable failure code and no coordinator is created.
     */
    private fun startInlineOneLogin() {
        val snapshot = runtimeSnapshot
        val oneLoginConfig = snapshot?.config?.oneLogin
        val sdkEntryEnabled = snapshot != null &&
            oneLoginConfig != null &&
            oneLoginConfig.enabled &&
            oneLoginConfig.appId.isNotBlank()
        if (PhoneVerificationRoutePolicy.INSTANCE.shouldUseSmsLogin(
                false,
                sdkEntryEnabled
            )
        ) {
            val failure = NativeLoginFailurePolicy.fromSdk(
                "ONE_LOGIN_CONFIG_UNAVAILABLE",
                "CONFIG_UNAVAILABLE"
            )
            mModel.fallbackPhoneVerificationToSms(
                "本机号码一键验证暂不可用，已为您切换短信验证码。",
                failure.errorCode,
                failure.requestId
            )
            return
        }
        // Narrows both values to non-null for the code below. If either were null here,
        // checkNotNull would throw IllegalStateException.
        checkNotNull(snapshot)
        checkNotNull(oneLoginConfig)
        // A coordinator left from an earlier attempt is finished before the new one replaces it.
        oneLoginCoordinator?.finish()
        // Created with autoStart false and started explicitly inside also. The masked number from
        // phone validation goes straight to the view model.
        oneLoginCoordinator = GeetestOneLoginCoordinator(
            activity = this,
            appId = oneLoginConfig.appId,
            legalDocuments = snapshot.config.legalDocuments,
            mode = GeetestOneLoginMode.DEFAULT,
            autoStart = false,
            onPhoneValidated = mModel::updatePhoneVerifyMaskedNumber,
            onDeviceSecurityPhoneUnavailable = NativeQuickConsultSupplier(this, 0)::invoke,
            onVerified = ActivityTripleFunction(this, 0)::invoke,
            onFailed = DispatchingFunction(0, this)::invoke,
            onCancelled = NativeQuickConsultViewHandler(this, 3)::invoke
        ).also { it.start() }
    }

    /**
     * Ends the attempt and switches to SMS with the security-phone-unavailable failure codes.
     */
    private fun onOneLoginPhoneUnavailable() {
        oneLoginCoordinator?.finish()
        oneLoginCoordinator = null
        val failure = NativeLoginFailurePolicy.fromSdk(
            "ONE_LOGIN_SECURITY_PHONE_UNAVAILABLE",
            "SECURITY_PHONE_UNAVAILABLE"
        )
        mModel.fallbackPhoneVerificationToSms(
            "无法获取本机号码，已为您切换短信验证码。",
            failure.errorCode,
            failure.requestId
        )
    }

    /**
     * Exchanges the SDK's process id, token and carrier for a login through the auth view model.
     * The call is tagged with a new scoped correlation id, and the same id is captured for the
     * completion; onOneLoginResult passes such an id as the fallback request id.
     */
    private fun onOneLoginVerified(processId: String, token: String, carrier: String?) {
        val boundCorrelationId = RequestIds.createScoped("one-login")
        authModel.oneLogin(
            processId,
            token,
            carrier,
            boundCorrelationId,
            done = OnboardingViewListener(5, this, boundCorrelationId)::invoke
        )
    }

    /**
     * Finishes the coordinator in every case. The outcome is applied only when the activity is at
     * least STARTED, so a result that arrives in the background is dropped. On success,
     * verification completes as ONE_LOGIN. On failure, verification falls back to SMS, and the
     * bound id is passed as the fallback request id.
     */
    private fun onOneLoginResult(boundCorrelationId: String, result: Result<*>) {
        oneLoginCoordinator?.finish()
        oneLoginCoordinator = null
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        result.onSuccess {
            mModel.completePhoneVerification(PhoneVerificationMethod.ONE_LOGIN)
        }.onFailure { error ->
            val failure = NativeLoginFailurePolicy.fromThrowable(
                error = error,
                fallbackRequestId = boundCorrelationId
            )
            mModel.fallbackPhoneVerificationToSms(
                "本机号码验证未完成，已为您切换短信验证码。",
                failure.errorCode,
                failure.requestId
            )
        }
    }

    /**
     * Ends the attempt and passes the SDK's own message to the SMS fallback.
     */
    private fun onOneLoginFailed(message: String, correlationId: String?) {
        oneLoginCoordinator?.finish()
        oneLoginCoordinator = null
        val failure = NativeLoginFailurePolicy.fromSdk(
            correlationId,
            "ONE_LOGIN_FAILED"
        )
        mModel.fallbackPhoneVerificationToSms(message, failure.errorCode, failure.requestId)
    }

    /**
     * Cancellation does not fall back to SMS. Instead it fails verification, and the input hint
     * changes to the declined-login text so the user can keep typing and verify later.
     */
    private fun onOneLoginCancelled(correlationId: String?) {
        oneLoginCoordinator?.finish()
        oneLoginCoordinator = null
        val failure = NativeLoginFailurePolicy.fromSdk(
            correlationId,
            "ONE_LOGIN_CANCELLED"
        )
        mBinding.nativeConsultInput.hint = getString(R.string.quick_consult_login_declined_hint)
        mModel.failPhoneVerification(
            "您已取消本机号码验证，可继续输入后重新验证。",
            failure.errorCode,
            failure.requestId
        )
    }

    /**
     * The verify action records a login-click statistic before requesting verification. The retry
     * action resubmits the lead with the verified phone and records no statistic.
     */
    private fun onPhoneCardAction(action: PhoneVerifyCardAction) {
        when (action) {
            PhoneVerifyCardAction.VERIFY_PHONE -> {
                BehaviorStatistics.record(BehaviorEventType.QUICK_CONSULT_LOGIN_CLICK)
                mModel.requestPhoneVerification()
            }
            PhoneVerifyCardAction.RETRY_LEAD_SUBMISSION -> mModel.submitWithVerifiedPhone()
        }
    }

    /**
     * Sends the trimmed composer text and ignores blank text. Clearing the input before sending
     * also triggers the text watcher, which disables Send.
     */
    private fun submitComposer() {
        val text = mBinding.nativeConsultInput.text?.toString().orEmpty().trim()
        if (text.isBlank()) return
        BehaviorStatistics.record(BehaviorEventType.MANUAL_SEND_CLICK)
        inputFocusGuidanceJob?.cancel()
        hideIdleInputSuggestions()
        mBinding.nativeConsultInput.text?.clear()
        mModel.sendMessage(text)
    }

    /**
     * Passed to the message adapter for guided suggestions. It sends the text untrimmed and leaves
     * the composer untouched.
     */
    fun submitGuidedSuggestion(suggestion: String) {
        if (suggestion.isBlank()) return
        BehaviorStatistics.record(BehaviorEventType.QUICK_SEND_CLICK)
        mModel.dismissGuidanceCards()
        mModel.sendMessage(suggestion)
    }

    /**
     * Send is enabled only with non-blank input and a state that is not busy; a null state counts
     * as not busy. When disabled, the button is drawn at 70% opacity.
     */
    private fun updateSendEnabled() {
        val state = mModel.state.value
        val enabled = !mBinding.nativeConsultInput.text.isNullOrBlank() && state?.busy != true
        mBinding.nativeConsultSend.isEnabled = enabled
        mBinding.nativeConsultSend.alpha = if (enabled) 1f else 0.7f
    }

    override fun injectVm(): Class<NativeConsultViewModel> = NativeConsultViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the flag already holds its value for any setup the
        // base class runs from there.
        firstCreation = savedInstanceState == null
        super.onCreate(savedInstanceState)
    }

    /**
     * Setting the field to null after finishing means later one-tap handlers find no coordinator
     * to finish again.
     */
    override fun onDestroy() {
        initialGuidanceJob?.cancel()
        inputFocusGuidanceJob?.cancel()
        oneLoginCoordinator?.finish()
        oneLoginCoordinator = null
        super.onDestroy()
    }

    /**
     * A touch that begins outside the focused consult input moves focus to the root and hides the
     * keyboard. The event is still dispatched normally afterwards, so the touched view receives
     * it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val focusedView = currentFocus
            if (focusedView is EditText && focusedView.id == R.id.nativeConsultInput) {
                val outRect = Rect()
                focusedView.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    mBinding.nativeConsultRoot.requestFocus()
                    (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
                        ?.hideSoftInputFromWindow(focusedView.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Static functions that take the activity as their first argument and use with to reach its
     * private members and its view models.
     */
    companion object {
        /**
         * Record and agreement callbacks go straight to the view model, and guided suggestions go
         * to submitGuidedSuggestion.
         */
        @JvmStatic
        fun createMessageAdapter(activity: NativeQuickConsultActivity): Any = NativeConsultMessageAdapter(
            activity.mModel::openRecords,
            NativeQuickConsultViewHandler(activity, 5)::invoke,
            activity.mModel::updatePhoneAgreement,
            activity.mModel::openPhoneAgreement,
            activity::submitGuidedSuggestion
        )

        /**
         * ViewModelProvider is scoped to the activity, so the same LinfaViewModel instance
         * survives configuration changes.
         */
        @JvmStatic
        fun createAuthModel(activity: NativeQuickConsultActivity): Any =
            ViewModelProvider(activity)[LinfaViewModel::class.java]

        /**
         * Only RESULT_OK counts as authenticated; any other code, including a cancelled login,
         * reports false. The phone-card flag is cleared after every result.
         */
        @JvmStatic
        fun onSmsLoginResult(activity: NativeQuickConsultActivity, result: ActivityResult) = with(activity) {
            val authenticated = result.resultCode == Activity.RESULT_OK
            if (smsLoginForPhoneCard) {
                mModel.onLoginResult(authenticated, PhoneVerificationMethod.SMS)
            } else {
                mModel.onLoginResult(authenticated, PhoneVerificationMethod.SMS)
            }
            smsLoginForPhoneCard = false
        }

        /**
         * The exit action confirms leaving. The edit action refocuses the input and asks for the
         * keyboard implicitly. Any other action, or none, does nothing.
         */
        @JvmStatic
        fun onBackResult(activity: NativeQuickConsultActivity, requestKey: String, bundle: Bundle) = with(activity) {
            when (bundle.getString("action")) {
                "exit" -> mModel.confirmExit()
                "edit" -> {
                    mBinding.nativeConsultInput.requestFocus()
                    (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(
                        mBinding.nativeConsultInput,
                        InputMethodManager.SHOW_IMPLICIT
                    )
                }
            }
        }

        /**
         * Stores the snapshot for later agreement and one-tap lookups, then applies its version
         * policy, which may be null.
         */
        @JvmStatic
        fun onRuntimeSnapshot(activity: NativeQuickConsultActivity, snapshot: AppRuntimeSnapshot?): Any = with(activity) {
            runtimeSnapshot = snapshot
            ClientVersionGate.apply(this, snapshot?.versionPolicy)
        }

        /**
         * Losing focus cancels the pending suggestion timer and hides idle suggestions. Gaining
         * focus runs onInputFocused.
         */
        @JvmStatic
        fun onInputFocusChanged(activity: NativeQuickConsultActivity, view: View, hasFocus: Boolean) = with(activity) {
            if (hasFocus) {
                onInputFocused()
            } else {
                inputFocusGuidanceJob?.cancel()
                hideIdleInputSuggestions()
            }
        }

        /**
         * Matches on the reply text from before relabelling. The current-number reply submits with
         * the verified phone. The resubmit reply is a normal quick reply in SUMMARY_CONFIRM and a
         * verified-phone submission in every other phase. The defer reply defers the phone, and
         * any other reply goes to selectQuickReply.
         */
        @JvmStatic
        fun onQuickReplySelected(activity: NativeQuickConsultActivity, originalReply: String, state: NativeConsultUiState): Any =
            with(activity) {
                hideIdleInputSuggestions()
                when (originalReply) {
                    "使用当前号码" -> mModel.submitWithVerifiedPhone()
                    "重新提交" -> if (state.phase == NativeConsultPhase.SUMMARY_CONFIRM) mModel.selectQuickReply(originalReply)
                    else mModel.submitWithVerifiedPhone()
                    "先不留" -> mModel.deferPhone()
                    else -> mModel.selectQuickReply(originalReply)
                }
            }

        @JvmStatic
        fun onQuickReplyClick(onClick: () -> Unit, view: View): Any = onClick()

        @JvmStatic
        fun onSendClick(activity: NativeQuickConsultActivity, view: View): Any = activity.submitComposer()

        @JvmStatic
        fun onInputFocusClick(activity: NativeQuickConsultActivity, view: View): Any = activity.onInputFocused()

        @JvmStatic
        fun requestExitOnClick(activity: NativeQuickConsultActivity, view: View): Any = activity.mModel.requestExit()

        @JvmStatic
        fun onRecordsClick(activity: NativeQuickConsultActivity, view: View): Any = activity.mModel.openRecords()

        @JvmStatic
        fun onEffect(activity: NativeQuickConsultActivity, effect: NativeConsultEffect?): Any = activity.onEffect(effect)

        @JvmStatic
        fun onPhoneCardAction(activity: NativeQuickConsultActivity, action: PhoneVerifyCardAction): Any =
            activity.onPhoneCardAction(action)

        @JvmStatic
        fun onOneLoginPhoneUnavailable(activity: NativeQuickConsultActivity): Any = activity.onOneLoginPhoneUnavailable()

        @JvmStatic
        fun onOneLoginVerified(activity: NativeQuickConsultActivity, processId: String, token: String, carrier: String?): Any =
            activity.onOneLoginVerified(processId, token, carrier)

        /**
         * The cast expects the caller to pass a Kotlin Result; any other value makes the cast
         * throw.
         */
        @JvmStatic
        fun handleOneLoginResult(activity: NativeQuickConsultActivity, boundCorrelationId: String, result: Any?): Any =
            activity.onOneLoginResult(boundCorrelationId, result as Result<*>)

        @JvmStatic
        fun onOneLoginFailed(activity: NativeQuickConsultActivity, message: String, correlationId: String?): Any =
            activity.onOneLoginFailed(message, correlationId)

        @JvmStatic
        fun onOneLoginCancelled(activity: NativeQuickConsultActivity, correlationId: String?): Any =
            activity.onOneLoginCancelled(correlationId)
    }
}
