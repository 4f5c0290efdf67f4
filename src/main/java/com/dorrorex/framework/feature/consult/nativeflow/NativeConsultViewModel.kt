/*
 * Runs a native legal-consultation chat screen: it sends the user's text to LinfaApi to create a
 * consultation or add an assistant turn, then moves through summary confirmation, phone
 * verification or login, and lead submission, and after that posts follow-up messages. The whole
 * screen is one immutable NativeConsultUiState held in a LiveData and replaced through update().
 * One-shot navigation and notices go through the effect LiveData, which the view clears with
 * consumeEffect. Network calls run in launchOnUI coroutines wrapped by resultOf, and the busy flag
 * blocks a second write while one is in flight. ConsultationBridgeStateStore records which
 * consultation has a draft or a completed lead, so a later start() can rebuild it through
 * restoreResult and applyRecovery.
 */
package com.dorrorex.framework.feature.consult.nativeflow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorrorex.framework.base.BaseViewModel
import com.dorrorex.framework.base.DispatchFunction
import com.dorrorex.framework.base.StaticValueSupplier
import com.dorrorex.framework.feature.consult.ApiEnvelopeException
import com.dorrorex.framework.feature.consult.AssistantTurnRequest
import com.dorrorex.framework.feature.consult.ConsultationContactConsentRequest
import com.dorrorex.framework.feature.consult.ConsultationPayload
import com.dorrorex.framework.feature.consult.ConsultationRecoveryPayload
import com.dorrorex.framework.feature.consult.CreateConsultationRequest
import com.dorrorex.framework.feature.consult.CurrentLeadRecordsGeneration
import com.dorrorex.framework.feature.consult.LeadSubmitPayload
import com.dorrorex.framework.feature.consult.LeadSubmitRequest
import com.dorrorex.framework.feature.consult.LinfaApi
import com.dorrorex.framework.feature.consult.PostLeadMessagePayload
import com.dorrorex.framework.feature.consult.PostLeadMessageRequest
import com.dorrorex.framework.feature.consult.SummaryConfirmationPayload
import com.dorrorex.framework.feature.consult.SummaryConfirmationRequest
import com.dorrorex.framework.feature.consult.apiErrorCode
import com.dorrorex.framework.feature.consult.requireData
import com.dorrorex.framework.feature.runtime.AppRuntimeRepository
import com.dorrorex.framework.feature.runtime.BehaviorEventType
import com.dorrorex.framework.feature.runtime.BehaviorStatistics
import com.dorrorex.framework.feature.runtime.ConsultationBridgeState
import com.dorrorex.framework.feature.runtime.ConsultationBridgeStateStore
import com.dorrorex.framework.feature.runtime.ConsultationHomeGuideStateStore
import com.dorrorex.framework.net.NetworkErrorFormatter
import com.dorrorex.framework.net.RetrofitClient
import com.dorrorex.framework.util.RequestIds
import com.dorrorex.framework.util.UserInfoUtil
import retrofit2.HttpException
import java.time.Instant
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.CancellationException

class NativeConsultViewModel : BaseViewModel() {
    @Suppress("UNCHECKED_CAST")
    internal val api: LinfaApi by lazy(StaticValueSupplier(4) as () -> LinfaApi)
    /**
     * Makes start() one-shot for this instance, so a view that calls it again on the same
     * ViewModel does not resend the prefill or restore twice.
     */
    private var started = false
    /**
     * Set when confirmation or submission had to stop for phone verification;
     * completePhoneVerification and failPhoneVerification read it to choose the next step, and it
     * is cleared once a lead completes, when the summary is not ready, or when content is
     * required.
     */
    private var pendingSummaryConfirmation = false
    /**
     * Trimmed id from start(); non-blank only. It feeds the new-session key and the preferred
     * create request id, and it is reported back through OnboardingConsultationCreated after a
     * successful create.
     */
    private var onboardingDraftReference: String? = null
    /**
     * Null unless the uppercased code passes NativeIssueTypeHintPolicy.isSupported; when set, it
     * overrides the entry-source hint in the create request.
     */
    internal var onboardingCaseTypeCode: String? = null
    internal var entrySource = "home_fast_consult"
    /**
     * Holds the consultation id from the moment a restore starts until it succeeds; if the restore
     * fails it stays set, so the retry quick reply can reuse it and sendMessage can detect an
     * abandoned recovery.
     */
    private var recoveryRetryConsultationId: String? = null
    /**
     * Back-press stages already intercepted; passed to shouldIntercept so the policy can see which
     * prompts were already shown.
     */
    private val interceptedBackStages = mutableSetOf<NativeBackInterceptStage>()
    private val leadAutoSubmitTracker = NativeLeadAutoSubmitTracker()
    private val requestIdTracker = NativeConsultRequestIdTracker()
    private val phoneVerificationSuccessTracker = PhoneVerificationSuccessTracker()
    private var forceSmsLogin = false
    /**
     * Number of times the phone card was placed or moved; passed to promptPlacement as
     * visibleExposures.
     */
    private var phonePromptExposureCount = 0
    /**
     * Text of the last question or follow-up whose send failed, kept for the "重新发送" quick reply;
     * cleared on the next successful send.
     */
    private var retryableQuestion: RetryableQuestion? = null
    private val _state = MutableLiveData(newInitialState())
    val state: LiveData<NativeConsultUiState> = _state
    /**
     * Nullable so consumeEffect can reset it and a re-attached observer does not replay a handled
     * effect.
     */
    private val _effect = MutableLiveData<NativeConsultEffect?>()
    val effect: LiveData<NativeConsultEffect?> = _effect

    fun start(
        prefill: String,
        source: String,
        restoreConsultationId: String? = null,
        onboardingMessage: String = "",
        onboardingCaseTypeCode: String = "",
        forceSmsLogin: Boolean = false
    ) {
        if (started) return
        started = true
        // Example: "  home_issue  " becomes "home_issue"; input longer than 64 characters is cut,
        // and blank input falls back to the default.
        entrySource = source.trim().take(64).ifBlank { "home_fast_consult" }
        onboardingDraftReference = restoreConsultationId?.trim()?.takeIf(String::isNotBlank)
        this.forceSmsLogin = forceSmsLogin
        // Example: " labor " becomes "LABOR" and is kept only if the policy supports it; otherwise
        // it is null and the create request uses the entry-source hint.
        this.onboardingCaseTypeCode = onboardingCaseTypeCode
            .trim()
            .uppercase(Locale.ROOT)
            .takeIf(NativeIssueTypeHintPolicy::isSupported)
        // With an onboarding reference and a message, the bridge store is skipped and the message
        // is sent at once, so the create uses the onboarding request id.
        if (onboardingDraftReference != null && onboardingMessage.isNotBlank()) {
            sendMessage(onboardingMessage)
            return
        }
        val bridge = ConsultationBridgeStateStore.read()
        // Only a stored consultation with an id and either a draft or a completed lead counts as
        // restorable.
        val restorable = bridge?.takeIf {
            !it.consultationId.isNullOrBlank() && (it.hasDraft || it.leadCompleted)
        }
        val action = NativeConsultStartPolicy.action(
            restorable = restorable != null,
            prefill = prefill
        )
        when (action) {
            // orEmpty only guards the type; the RESTORE branch depends on the policy having seen
            // restorable as true.
            NativeConsultStartAction.RESTORE -> restore(restorable?.consultationId.orEmpty(), prefill)
            NativeConsultStartAction.START_NEW -> {
                // Starting new over a restorable consultation may detach it, so the old one is not
                // offered again on the next start.
                if (
                    NativeConsultStartPolicy.shouldDetachRestorableConsultation(
                        action = action,
                        restorable = restorable != null
                    )
                ) {
                    ConsultationBridgeStateStore.clear()
                }
                // A blank prefill reaches sendMessage as blank and produces the prompt notice
                // instead of a request.
                sendMessage(prefill.trim().take(MAX_MESSAGE_LENGTH))
            }
            NativeConsultStartAction.IDLE -> Unit
        }
    }

    fun sendMessage(rawText: String) {
        // Example: 600 characters of text after trimming are cut to the first 500 before any
        // check.
        val text = rawText.trim().take(MAX_MESSAGE_LENGTH)
        if (text.isBlank()) {
            emitNotice("先说一句您最着急解决的问题。")
            return
        }
        // Sending anything while a failed recovery waits for its retry abandons that recovery. The
        // bridge store is cleared and the conversation starts fresh before this message is handled.
        // While the recovery is still loading the state is busy, so the message is refused below.
        if (recoveryRetryConsultationId != null && !current().busy) {
            recoveryRetryConsultationId = null
            ConsultationBridgeStateStore.clear()
            update(newInitialState())
        }
        // Read again because the reset above may have replaced the state.
        val currentState = current()
        // Ignored without a notice while another request or a recovery is in flight.
        if (currentState.busy) return
        // After the lead is submitted, text goes to the post-lead message endpoint instead of the
        // assistant-turn endpoint.
        if (currentState.leadCompleted) {
            sendPostLeadMessage(text)
        } else {
            submitQuestion(currentState, text, appendUser = true)
        }
    }

    fun selectQuickReply(text: String) {
        val currentState = current()
        when {
            // Quick replies are matched by exact label, so any quick reply whose text equals one
            // of these labels triggers the action instead of being sent as a message.
            text == "重新发送" -> retryFailedQuestion()
            text == RECOVERY_RETRY_ACTION -> retryRecovery()
            // "重新提交" is special only in SUMMARY_CONFIRM; in other phases it is sent as an ordinary
            // message.
            currentState.phase == NativeConsultPhase.SUMMARY_CONFIRM &&
                text == "重新提交" ->
                requestSummaryConfirmation()
            else -> {
                // Analytics only for non-blank text; blank text still goes to sendMessage, which
                // shows the prompt notice.
                if (text.isNotBlank()) {
                    BehaviorStatistics.record(BehaviorEventType.QUICK_SEND_CLICK)
                }
                sendMessage(text)
            }
        }
    }

    fun showCaseTypeGuide() {
        val currentState = current()
        // At most one case-type guide at a time; it is transient, so dismissGuidanceCards and the
        // next appended user message remove it.
        if (currentState.messages.any { it.role == NativeMessageRole.CASE_GUIDE }) return
        update(
            currentState.copy(
                messages = currentState.messages + NativeConsultMessage(
                    id = "local-case-guide",
                    role = NativeMessageRole.CASE_GUIDE,
                    text = "请问遇到什么法律问题了？",
                    createdAt = now(),
                    actions = NativeConsultGuidancePolicy.INSTANCE.caseTypeOptions
                )
            )
        )
    }

    fun dismissGuidanceCards() {
        val currentState = current()
        // The state is updated only when something was removed, which avoids emitting an unchanged
        // state.
        val cleaned = currentState.messages.filterNot(::isTransientGuidance)
        if (cleaned.size != currentState.messages.size) {
            update(currentState.copy(messages = cleaned))
        }
    }

    fun appendAssistantGuidance(key: String, text: String) {
        val currentState = current()
        // The key is trimmed and cut to 48 characters, so two keys that share their first 48
        // characters map to the same id, and the second one is dropped by the check below.
        val messageId = "local-guide-${key.trim().take(48)}"
        if (currentState.messages.any { it.id == messageId }) return
        update(
            currentState.copy(
                messages = currentState.messages + NativeConsultMessage(
                    id = messageId,
                    role = NativeMessageRole.ASSISTANT,
                    text = text,
                    createdAt = now()
                )
            )
        )
    }

    /**
     * Only a failure caused by the missing agreement is cleared. Example: FAILED with
     * AGREEMENT_REQUIRED_MESSAGE plus accepted=true becomes READY with no error; any other error
     * message and status stay as they are. The change applies to every phone-verify card in the
     * list.
     */
    fun updatePhoneAgreement(accepted: Boolean) {
        val currentState = current()
        update(
            currentState.copy(
                messages = currentState.messages.updatePhoneVerifyState { state ->
                    state.copy(
                        status = if (
                            accepted &&
                            state.status == PhoneVerifyStatus.FAILED &&
                            state.errorMessage == AGREEMENT_REQUIRED_MESSAGE
                        ) {
                            PhoneVerifyStatus.READY
                        } else {
                            state.status
                        },
                        agreementAccepted = accepted,
                        errorMessage = if (accepted && state.errorMessage == AGREEMENT_REQUIRED_MESSAGE) {
                            null
                        } else {
                            state.errorMessage
                        }
                    )
                }
            )
        )
    }

    fun updatePhoneVerifyMaskedNumber(value: String) {
        // A value that does not normalize to a masked phone leaves the state untouched.
        val maskedNumber = PhoneVerifyCardPolicy.normalizeMaskedPhone(value) ?: return
        val currentState = current()
        update(
            currentState.copy(
                messages = currentState.messages.updatePhoneVerifyState {
                    NativeConsultActionListener(1, maskedNumber).invoke(it) as PhoneVerifyUiState
                }
            )
        )
    }

    fun openPhoneAgreement(agreement: PhoneVerifyAgreement) {
        val currentState = current()
        // Uses the consultation id, or the card id before a consultation exists.
        NativeConsultAnalytics.track(
            event = NativeConsultAnalytics.Event.AGREEMENT_CLICK,
            consultationId = phoneVerifySessionId(currentState)
        )
        _effect.value = NativeConsultEffect.OpenPhoneAgreement(agreement)
    }

    fun requestPhoneVerification() {
        val currentState = current()
        // No-op while busy, when no phone card is shown, or when verification is already loading
        // or has succeeded.
        if (currentState.busy) return
        val verifyState = phoneVerifyState(currentState)
        if (verifyState == null) {
            return
        }
        if (verifyState.status == PhoneVerifyStatus.LOADING) return
        if (verifyState.status == PhoneVerifyStatus.SUCCESS) return
        // Without the agreement, the card gets the agreement-required transform and no login is
        // started.
        if (!verifyState.agreementAccepted) {
            @Suppress("UNCHECKED_CAST")
            update(
                currentState.copy(
                    messages = currentState.messages.updatePhoneVerifyState(DispatchFunction(10) as (PhoneVerifyUiState) -> PhoneVerifyUiState),
                    busy = false,
                    error = null
                )
            )
            return
        }
        NativeConsultAnalytics.track(
            event = NativeConsultAnalytics.Event.ONE_CLICK_LOGIN_CLICK,
            consultationId = phoneVerifySessionId(currentState)
        )
        // The route policy receives forceSmsLogin, which fallbackPhoneVerificationToSms sets, so
        // after one fallback later attempts can go straight to SMS login.
        if (PhoneVerificationRoutePolicy.INSTANCE.shouldUseSmsLogin(forceSmsLogin, true)) {
            openSmsLogin()
            return
        }
        // The card is marked through the transform and the view is asked to launch one-click
        // login; the result comes back through onLoginResult, failPhoneVerification or
        // fallbackPhoneVerificationToSms.
        @Suppress("UNCHECKED_CAST")
        update(
            currentState.copy(
                messages = currentState.messages.updatePhoneVerifyState(DispatchFunction(11) as (PhoneVerifyUiState) -> PhoneVerifyUiState),
                error = null
            )
        )
        _effect.value = NativeConsultEffect.LaunchOneLogin
    }

    fun failPhoneVerification(
        message: String,
        audience: String? = null,
        renderLatency: String? = null,
        canFallbackToCustomSms: Boolean = false,
        trackFailureEvent: Boolean = true
    ) {
        // Example: a blank message becomes the default text; a message longer than 160 characters
        // is cut to 160.
        val safeMessage = message
            .trim()
            .take(MAX_ERROR_MESSAGE_LENGTH)
            .ifBlank { "本机号码验证未完成，请重新验证。" }
        val currentState = current()
        // The next phase depends on pendingSummaryConfirmation, which the policy receives as
        // reverifyRequired.
        update(
            currentState.copy(
                phase = PhoneVerifyCardPolicy.phaseAfterVerificationFailure(
                    currentPhase = currentState.phase,
                    reverifyRequired = pendingSummaryConfirmation
                ),
                messages = currentState.messages.updatePhoneVerifyState {
                    NativeConsultStateListener(canFallbackToCustomSms, safeMessage).invoke(it) as PhoneVerifyUiState
                },
                busy = false
            )
        )
        // onLoginResult turns this off for non-one-click methods, so an unfinished SMS login does
        // not count as a one-click failure.
        if (trackFailureEvent) {
            NativeConsultAnalytics.track(
                NativeConsultAnalytics.Event.ONE_CLICK_LOGIN_FAIL,
                phoneVerifySessionId(currentState),
                audience,
                renderLatency
            )
        }
    }

    fun fallbackPhoneVerificationToSms(
        message: String,
        audience: String? = null,
        renderLatency: String? = null
    ) {
        // Makes later requestPhoneVerification calls choose the SMS route through the route
        // policy.
        forceSmsLogin = true
        failPhoneVerification(
            message = message,
            audience = audience,
            renderLatency = renderLatency,
            canFallbackToCustomSms = true
        )
        // Emitted after the failure update, so the card already shows the failure when SMS login
        // opens; failPhoneVerification emits no effect, so this one is not overwritten.
        _effect.value = NativeConsultEffect.OpenSmsLogin
    }

    fun onLoginResult(
        success: Boolean,
        method: PhoneVerificationMethod = PhoneVerificationMethod.SMS
    ) {
        val currentState = current()
        // After the lead is complete, a login result changes nothing except dropping a pending
        // confirmation.
        if (currentState.leadCompleted) {
            pendingSummaryConfirmation = false
            return
        }
        // Success needs both the reported result and a stored login; a success flag without a
        // login falls through to the failure handling below.
        if (success && UserInfoUtil.isLogin()) {
            completePhoneVerification(method)
            return
        }
        // If a phone card is present, the failure is shown on it with the custom SMS option;
        // otherwise only a pending confirmation moves the phase back to LOGIN_REQUIRED.
        val restoredPhoneVerification = phoneVerifyState(currentState) != null
        if (restoredPhoneVerification) {
            failPhoneVerification(
                message = "手机号验证未完成，您可以重新验证或使用其他手机号。",
                canFallbackToCustomSms = true,
                trackFailureEvent = method == PhoneVerificationMethod.ONE_LOGIN
            )
            return
        }
        if (pendingSummaryConfirmation) {
            pendingSummaryConfirmation = false
            update(
                currentState.copy(
                    phase = NativeConsultPhase.LOGIN_REQUIRED,
                    busy = false
                )
            )
        }
    }

    fun completePhoneVerification(method: PhoneVerificationMethod) {
        val currentState = current()
        // Does nothing without a stored login, so callers must finish the login first.
        if (!UserInfoUtil.isLogin()) return
        // The success event may be null, and then no success analytics is sent below.
        val successEvent = phoneVerificationSuccessTracker.consume(method)
        // Starts an auto-submit attempt so that the next trackLeadAutoSubmitOutcome can report how
        // the chained confirmation and submission ended.
        leadAutoSubmitTracker.begin()
        // Confirming is possible only when the state holds a summary version id; the policy
        // combines this with the pending flag.
        val consultationCanConfirmSummary = !currentState.summaryVersionId.isNullOrBlank()
        val action = PhoneVerifyCardPolicy.actionAfterVerification(
            confirmationPending = pendingSummaryConfirmation,
            canConfirmSummary = consultationCanConfirmSummary
        )
        @Suppress("UNCHECKED_CAST")
        update(
            currentState.copy(
                phase = if (
                    action == PhoneVerificationSuccessAction.CONTINUE_CONVERSATION &&
                    currentState.phase == NativeConsultPhase.LOGIN_REQUIRED
                ) {
                    NativeConsultPhase.QUESTIONING
                } else {
                    currentState.phase
                },
                messages = currentState.messages.updatePhoneVerifyState(DispatchFunction(13) as (PhoneVerifyUiState) -> PhoneVerifyUiState),
                busy = false,
                error = null
            )
        )
        // Uses the state read at entry; the consultation id is not changed by the update above.
        successEvent?.let {
            NativeConsultAnalytics.track(
                event = it,
                consultationId = phoneVerifySessionId(currentState)
            )
        }
        when (action) {
            PhoneVerificationSuccessAction.CONFIRM_SUMMARY -> {
                // Cleared before the call because confirmSummaryAuthenticated may set it again
                // through expired-session recovery.
                pendingSummaryConfirmation = false
                confirmSummaryAuthenticated()
            }
            PhoneVerificationSuccessAction.CONTINUE_CONVERSATION ->
                pendingSummaryConfirmation = false
        }
    }

    fun deferPhone() {
        // Cancels the auto-submit attempt, so a later outcome is not reported for it.
        leadAutoSubmitTracker.cancel()
        // The phone card stays in the messages; only the phase, error and quick replies change.
        update(
            current().copy(
                phase = NativeConsultPhase.PHONE_PROMPT,
                error = null,
                quickReplies = emptyList()
            )
        )
        emitNotice("内容已经保存，您可以继续补充，稍后再提交联系方式。")
    }

    fun requestExit() {
        val currentState = current()
        // After a lead is submitted, back always leaves without an intercept dialog.
        if (currentState.leadCompleted) {
            _effect.value = NativeConsultEffect.FinishConsult
            return
        }
        // The stage is computed before the check and recorded after it, so the policy sees the set
        // as it was before this press.
        val stage = NativeBackInterceptPolicy.stageFor(currentState)
        if (!NativeBackInterceptPolicy.shouldIntercept(currentState, interceptedBackStages)) {
            _effect.value = NativeConsultEffect.FinishConsult
            return
        }
        interceptedBackStages.add(stage)
        _effect.value = NativeConsultEffect.ShowBackIntercept(
            NativeBackInterceptPolicy.contentFor(currentState)
        )
    }

    fun confirmExit() {
        _effect.value = NativeConsultEffect.FinishConsult
    }

    fun consumeEffect() {
        _effect.value = null
    }

    fun openRecords() {
        _effect.value = NativeConsultEffect.OpenRecords
    }

    fun requestSummaryConfirmation() {
        val state = current()
        // Ignored while a request is in flight or after the lead is complete, and when no summary
        // version exists.
        if (state.busy || state.leadCompleted) return
        val summaryVersionId = state.summaryVersionId
        if (summaryVersionId.isNullOrBlank()) return
        // A logged-out user is asked to verify first; completePhoneVerification then sees the
        // pending flag and resumes with confirmSummaryAuthenticated.
        if (!UserInfoUtil.isLogin()) {
            pendingSummaryConfirmation = true
            showPhoneVerificationPrompt(openPhoneCard = true)
            return
        }
        confirmSummaryAuthenticated()
    }

    /** Confirms the current summary for a logged-in user, then submits the lead. */
    private fun confirmSummaryAuthenticated() {
        val startState = current()
        // Repeats the guards because completePhoneVerification calls this directly, without going
        // through requestSummaryConfirmation.
        if (startState.busy || startState.leadCompleted) return
        val consultationId = startState.consultationId.orEmpty()
        val summaryVersionId = startState.summaryVersionId.orEmpty()
        val token = UserInfoUtil.getToken().orEmpty()
        if (consultationId.isBlank() || summaryVersionId.isBlank() || token.isBlank()) {
            emitNotice("咨询状态不完整，请重试。")
            return
        }
        // Marked busy before launching, so sends and retries are ignored until the result arrives.
        update(startState.copy(busy = true, error = null, quickReplies = emptyList()))
        launchOnUI {
            resultOf {
                confirmSummaryAuthenticatedResult(
                    token = token,
                    consultationId = consultationId,
                    summaryVersionId = summaryVersionId
                )
            }.onSuccess {
                // Built from current() rather than startState, so the reply keeps any change made
                // while the call was in flight.
                val confirmed = message(
                    NativeMessageRole.ASSISTANT,
                    "信息已确认，正在为您提交咨询。"
                )
                update(
                    current().copy(
                        phase = NativeConsultPhase.PHONE_PROMPT,
                        messages = current().messages + confirmed,
                        quickReplies = emptyList(),
                        busy = false,
                        error = null,
                        loginPhone = UserInfoUtil.maskedPhone()
                    )
                )
                // Submission follows directly in the same success path; submitWithVerifiedPhone
                // checks the state again through canSubmit.
                submitWithVerifiedPhone()
            }.onFailure { error ->
                if (
                    recoverContentRequired(error) ||
                    recoverExpiredSession(error)
                ) return@onFailure
                update(
                    current().copy(
                        phase = NativeConsultPhase.SUMMARY_CONFIRM,
                        busy = false,
                        error = friendlyMessage(error),
                        quickReplies = NativeLeadAutoSubmitPolicy.INSTANCE.actionsAfterConfirmationFailure()
                    )
                )
                // Reports the failed attempt with the API error code as the reason, or null when
                // the error carries none.
                trackLeadAutoSubmitOutcome(false, consultationId, error.apiErrorCode()?.toString())
            }
        }
    }

    /** Submits the lead once a login token is available; otherwise asks for phone verification. */
    fun submitWithVerifiedPhone() {
        val state = current()
        // The policy decides from the whole state; a missing consultation or summary version id
        // also stops here without a notice.
        if (!NativeLeadSubmissionPolicy.canSubmit(state)) return
        val consultationId = state.consultationId ?: return
        val summaryVersionId = state.summaryVersionId ?: return
        val token = UserInfoUtil.getToken().orEmpty()
        // Without a token the lead cannot be sent; the user is asked to verify, and the pending
        // flag makes verification resume confirmation.
        if (token.isBlank()) {
            pendingSummaryConfirmation = true
            showPhoneVerificationPrompt(openPhoneCard = true)
            return
        }
        // The phone card is removed while submitting, so a second verification cannot start from
        // it.
        update(
            state.copy(
                phase = NativeConsultPhase.LEAD_SUBMITTING,
                busy = true,
                error = null,
                messages = state.messages.filterNot { it.role == NativeMessageRole.PHONE_VERIFY_CARD }
            )
        )
        launchOnUI {
            resultOf {
                submitWithVerifiedPhoneResult(
                    token = token,
                    consultationId = consultationId,
                    summaryVersionId = summaryVersionId
                )
            }.onSuccess { payload ->
                val status = NativeConsultMessage(
                    id = "lead-${payload.leadId ?: RequestIds.create()}",
                    role = NativeMessageRole.STATUS,
                    text = if (payload.duplicate) {
                        "您的咨询已提交，您可以继续补充具体问题。"
                    } else {
                        "马上就有响应，请耐心等待。"
                    },
                    createdAt = now(),
                    statusTitle = NativeLeadSubmissionPolicy.statusTitle(
                        alreadySubmitted = payload.duplicate,
                        progressJumpEnabled = !payload.leadId.isNullOrBlank()
                    ),
                    statusAction = NativeLeadSubmissionPolicy.statusAction(progressJumpEnabled = !payload.leadId.isNullOrBlank())
                )
                val currentState = current()
                update(
                    currentState.copy(
                        phase = if (payload.submitStatus == "LAWYER_CONNECTED") {
                            NativeConsultPhase.LAWYER_CONNECTED
                        } else {
                            NativeConsultPhase.LEAD_SUCCESS
                        },
                        busy = false,
                        error = null,
                        quickReplies = emptyList(),
                        messages = NativeLeadSubmissionPolicy.upsertStatus(
                            messages = currentState.messages.filterNot {
                                it.role == NativeMessageRole.PHONE_VERIFY_CARD
                            },
                            status = status
                        ),
                        leadId = payload.leadId,
                        leadCompleted = true
                    )
                )
                // Advances the records generation after a completed lead.
                CurrentLeadRecordsGeneration.advance()
                // Records the completed lead under the consultation id captured before the call,
                // so the next start() restores into post-lead mode.
                ConsultationBridgeStateStore.write(
                    ConsultationBridgeState(
                        consultationId = state.consultationId,
                        hasDraft = false,
                        leadCompleted = true,
                        lawyerStatus = payload.submitStatus
                    )
                )
                ConsultationHomeGuideStateStore.clear()
                trackLeadAutoSubmitOutcome(true, consultationId)
            }.onFailure { error ->
                if (recoverContentRequired(error)) return@onFailure
                update(
                    current().copy(
                        phase = NativeConsultPhase.LEAD_FAILURE,
                        busy = false,
                        error = friendlyMessage(error),
                        quickReplies = authenticatedLeadRetryActions()
                    )
                )
                trackLeadAutoSubmitOutcome(false, consultationId, error.apiErrorCode()?.toString())
            }
        }
    }

    private fun submitQuestion(
        currentState: NativeConsultUiState,
        text: String,
        appendUser: Boolean
    ) {
        // No consultation id yet means this send creates the consultation; otherwise it adds a
        // turn.
        val isCreate = currentState.consultationId.isNullOrBlank()
        val writeKind = if (isCreate) NativeConsultWriteKind.CREATE else NativeConsultWriteKind.TURN
        // Example: with no consultation id, entrySource "home_fast_consult" and reference "abc",
        // the key is "new:home_fast_consult:abc", so a repeat before the create succeeds has the
        // same context.
        val sessionKey = currentState.consultationId?.takeIf { it.isNotBlank() }
            ?: "new:$entrySource:${onboardingDraftReference.orEmpty()}"
        // Example: reference "abc" gives the preferred id "onboarding-consult-abc", used only for
        // creates.
        val onboardingRequestKey = if (isCreate) {
            onboardingDraftReference?.let { onboardingRequestId(it) }
        } else {
            null
        }
        // The tracker gives either a new request id or the earlier one for this kind, context and
        // text; isRetry tells which.
        val claim = requestIdTracker.claim(
            kind = writeKind,
            context = sessionKey,
            text = text,
            preferredRequestId = onboardingRequestKey
        )
        val userMessage = message(NativeMessageRole.USER, text)
        // On a retry the earlier user bubble is already shown, so it is not appended again;
        // transient guidance is removed only when a new bubble is appended.
        val baseMessages = if (appendUser && !claim.isRetry) {
            currentState.messages.filterNot(::isTransientGuidance) + userMessage
        } else {
            currentState.messages
        }
        update(
            currentState.copy(
                phase = NativeConsultPhase.SENDING,
                messages = baseMessages,
                busy = true,
                error = null,
                quickReplies = emptyList()
            )
        )
        launchOnUI {
            resultOf {
                // submitQuestionResult applies the assistant response itself, so the success
                // branch below only does bookkeeping.
                submitQuestionResult(
                    createsConsultation = isCreate,
                    requestClaim = claim,
                    text = text,
                    sourceState = currentState
                )
            }.onSuccess {
                retryableQuestion = null
                // Marks the request id as finished in the tracker for this write kind.
                requestIdTracker.complete(writeKind, claim.requestId)
                // The onboarding reference is reported only after a create; later turns never emit
                // it.
                if (isCreate) {
                    onboardingDraftReference?.let { reference ->
                        _effect.value = NativeConsultEffect.OnboardingConsultationCreated(
                            reference
                        )
                    }
                }
            }.onFailure { error ->
                retryableQuestion = RetryableQuestion(text)
                update(
                    current().copy(
                        phase = if (currentState.consultationId.isNullOrBlank()) {
                            NativeConsultPhase.INITIAL
                        } else {
                            NativeConsultPhase.QUESTIONING
                        },
                        busy = false,
                        error = friendlyMessage(error),
                        quickReplies = NativeQuestionRetryPolicy.actionsAfterFailure(
                            currentState.quickReplies
                        )
                    )
                )
            }
        }
    }

    private fun onboardingRequestId(reference: String): String = "onboarding-consult-$reference"

    private fun retryFailedQuestion() {
        // Nothing to retry unless a send has failed since the last success.
        val question = retryableQuestion ?: return
        val currentState = current()
        if (currentState.busy) return
        // The route is chosen by lead status at retry time, not at the time of the failed send.
        if (currentState.leadCompleted) sendPostLeadMessage(question.text)
        else submitQuestion(currentState, question.text, appendUser = false)
    }

    private fun sendPostLeadMessage(text: String) {
        val currentState = current()
        val token = UserInfoUtil.getToken().orEmpty()
        val consultationId = currentState.consultationId.orEmpty()
        // Both a login token and a consultation id are needed; without either, the text is dropped
        // with a notice.
        if (token.isBlank() || consultationId.isBlank()) {
            emitNotice("登录状态已失效，请重新登录后继续。")
            return
        }
        // Keyed by consultation id, so a repeat of the same text can reuse the request id and be
        // treated as a retry.
        val claim = requestIdTracker.claim(
            kind = NativeConsultWriteKind.POST_LEAD,
            context = consultationId,
            text = text
        )
        // The bubble id equals the request id that is sent to the server as clientMessageId.
        val userMessage = NativeConsultMessage(
            id = claim.requestId,
            role = NativeMessageRole.USER,
            text = text,
            createdAt = now()
        )
        // The phase is left unchanged; only busy, error and the optional new bubble change.
        update(
            currentState.copy(
                busy = true,
                error = null,
                messages = if (claim.isRetry) currentState.messages else currentState.messages + userMessage
            )
        )
        launchOnUI {
            resultOf {
                sendPostLeadMessageResult(token, consultationId, claim.requestId, text)
            }.onSuccess {
                retryableQuestion = null
                requestIdTracker.complete(NativeConsultWriteKind.POST_LEAD, claim.requestId)
                update(current().copy(busy = false, error = null))
                emitNotice("补充内容已保存。")
            }.onFailure { error ->
                retryableQuestion = RetryableQuestion(text)
                // Retry actions are built from the quick replies shown now, since this path does
                // not clear them.
                update(
                    current().copy(
                        busy = false,
                        error = friendlyMessage(error),
                        quickReplies = NativeQuestionRetryPolicy.actionsAfterFailure(
                            current().quickReplies
                        )
                    )
                )
            }
        }
    }

    private fun authenticatedLeadRetryActions(): List<String> =
        LeadContactActionPolicy.actionsAfterSubmitFailure(UserInfoUtil.isLogin())

    private fun recoverContentRequired(error: Throwable): Boolean {
        // Handles only the content-required code; returns true so the caller skips its own failure
        // state.
        if (error.apiErrorCode() != NativeLeadSubmissionPolicy.CONTENT_REQUIRED_CODE) return false
        pendingSummaryConfirmation = false
        update(NativeLeadSubmissionPolicy.afterContentRequired(current()))
        // The consultation id is read after the policy update, from the state it produced.
        trackLeadAutoSubmitOutcome(
            success = false,
            consultationId = current().consultationId.orEmpty(),
            reason = NativeLeadSubmissionPolicy.CONTENT_REQUIRED_CODE.toString()
        )
        return true
    }

    private fun recoverExpiredSession(error: Throwable): Boolean {
        // The recovery policy decides from the API error code whether the login has expired.
        if (!NativeAuthRecoveryPolicy.INSTANCE.requiresLogin(error.apiErrorCode())) return false
        // Clears the stored login and runtime auth context, starts a new success-tracking attempt
        // and marks confirmation as pending, so after verification completePhoneVerification
        // confirms the summary again.
        UserInfoUtil.loginOut()
        AppRuntimeRepository.clearCurrentAppAuthContext()
        phoneVerificationSuccessTracker.beginNewAttempt()
        pendingSummaryConfirmation = true
        update(
            current().copy(
                phase = NativeConsultPhase.SUMMARY_CONFIRM,
                busy = false
            )
        )
        // Opens the card in LOGIN_REQUIRED; the SUMMARY_CONFIRM set just before is where the flow
        // returns after verification.
        showPhoneVerificationPrompt(openPhoneCard = true)
        return true
    }

    private fun trackLeadAutoSubmitOutcome(
        success: Boolean,
        consultationId: String,
        reason: String? = null
    ) {
        // The outcome is sent only when the tracker returns an event for the current attempt.
        leadAutoSubmitTracker.consume(success)?.let { event ->
            NativeConsultAnalytics.track(event, consultationId, reason)
        }
    }

    private fun restore(consultationId: String, prefill: String) {
        // Stored before launching so a failed restore can be retried, and set together with busy,
        // so sendMessage refuses input until the restore ends.
        recoveryRetryConsultationId = consultationId
        update(current().copy(busy = true, error = null))
        launchOnUI {
            resultOf { restoreResult(consultationId) }
                .onSuccess { recovery ->
                    recoveryRetryConsultationId = null
                    val consultation = recovery.consultation
                    // The policy decides from the recovered flags and whether a prefill exists
                    // whether to keep the old conversation, continue it with the prefill, or start
                    // over.
                    when (
                        NativeConsultRecoveredPrefillPolicy.action(
                            leadSubmitted = consultation.status in POST_LEAD_STATUSES,
                            summaryReady = consultation.summaryReady,
                            summaryConfirmed = consultation.summaryConfirmed,
                            leadPromptReady = consultation.leadPromptReady,
                            prefill = prefill
                        )
                    ) {
                        NativeConsultRecoveredPrefillAction.START_NEW -> {
                            // The recovery id is already null here, so sendMessage does not reset
                            // the state a second time.
                            ConsultationBridgeStateStore.clear()
                            update(newInitialState())
                            emitNotice("已保留上次咨询，并为您开启新的问题。")
                            sendMessage(prefill)
                        }
                        // applyRecovery may itself start a submission and set busy; sendMessage
                        // then ignores the prefill, and a blank prefill produces only the prompt
                        // notice.
                        NativeConsultRecoveredPrefillAction.CONTINUE_RECOVERED -> {
                            applyRecovery(consultation, recovery.postLead.messages)
                            recovery.postLead.error?.let {
                                emitNotice(POST_LEAD_RECOVERY_FAILURE_NOTICE)
                            }
                            sendMessage(prefill)
                        }
                        NativeConsultRecoveredPrefillAction.NONE -> {
                            applyRecovery(consultation, recovery.postLead.messages)
                            recovery.postLead.error?.let {
                                emitNotice(POST_LEAD_RECOVERY_FAILURE_NOTICE)
                            }
                        }
                    }
                }
                .onFailure { error ->
                    val businessCode = error.apiErrorCode()
                    val httpStatus = (error as? HttpException)?.code()
                    // Only the RETRYABLE disposition changes the state here, offering the reload
                    // quick reply that retryRecovery handles.
                    when (NativeConsultRecoveryPolicy.classify(businessCode, httpStatus)) {
                        NativeRecoveryFailureDisposition.RETRYABLE -> {
                            update(
                                current().copy(
                                    busy = false,
                                    error = friendlyMessage(error),
                                    quickReplies = listOf(RECOVERY_RETRY_ACTION)
                                )
                            )
                            emitNotice("上次咨询暂未恢复，请稍后重试。")
                        }
                    }
                }
        }
    }

    private fun retryRecovery() {
        // Needs the id kept from a failed restore; it reruns restore with an empty prefill and
        // does nothing while busy.
        val consultationId = recoveryRetryConsultationId ?: return
        if (!current().busy) restore(consultationId, "")
    }

    internal suspend fun recoverPostLeadMessages(
        authorization: String,
        consultationId: String
    ): PostLeadRecoveryResult {
        // Pages are read until hasMore is false, the next cursor is missing or blank, or it
        // repeats the current one. Example: first page with cursor null returns "a", the second
        // page returns "a" again, so the loop stops after two pages.
        val messages = ArrayList<PostLeadMessagePayload>()
        var cursor: String? = null
        return try {
            while (true) {
                val page = api.postLeadMessages(
                    authorization,
                    consultationId,
                    cursor,
                    POST_LEAD_RECOVERY_PAGE_SIZE
                ).requireData()
                messages += page.items
                val nextCursor = page.nextCursor?.takeIf(String::isNotBlank)
                if (!page.hasMore || nextCursor == null || nextCursor == cursor) {
                    break
                }
                cursor = nextCursor
            }
            PostLeadRecoveryResult(messages = messages)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            PostLeadRecoveryResult(error = error)
        }
    }

    internal suspend fun submitQuestionResult(
        createsConsultation: Boolean,
        requestClaim: NativeConsultRequestClaim,
        text: String,
        sourceState: NativeConsultUiState
    ): ConsultationPayload {
        // The user bearer token is optional, but a runtime token is required; if none exists, the
        // throw becomes a send failure in the caller.
        val token = UserInfoUtil.getToken().orEmpty().takeIf(String::isNotBlank)
        val authorization = token?.let { "Bearer $it" }
        val runtimeToken = AppRuntimeRepository.requireRuntimeToken()
        return if (createsConsultation) {
            // The create carries the claimed request id, the mapped source, and the onboarding
            // case type or else the entry-source hint.
            requireData(
                api.createConsultation(
                    runtimeToken = runtimeToken,
                    authorization = authorization,
                    request = CreateConsultationRequest(
                        clientRequestId = requestClaim.requestId,
                        source = sourceForApi(entrySource),
                        initialMessage = text,
                        issueTypeHint = onboardingCaseTypeCode
                            ?: NativeIssueTypeHintPolicy.forEntrySource(entrySource),
                        statistics = BehaviorStatistics.authenticationContext()
                    )
                )
            )
        } else {
            // The expected turn index comes from the state captured when the message was sent.
            requireData(
                api.createAssistantTurn(
                    runtimeToken = runtimeToken,
                    authorization = authorization,
                    consultationId = sourceState.consultationId.orEmpty(),
                    request = AssistantTurnRequest(
                        clientMessageId = requestClaim.requestId,
                        text = text,
                        expectedTurnIndex = sourceState.turnIndex,
                        statistics = BehaviorStatistics.authenticationContext()
                    )
                )
            )
        }.also { response ->
            applyAssistantResponse(NativeAssistantResponsePolicy.requireValid(response))
        }
    }

    internal suspend fun confirmSummaryAuthenticatedResult(
        token: String,
        consultationId: String,
        summaryVersionId: String
    ): SummaryConfirmationPayload {
        val authorization = "Bearer $token"
        // The client request id comes from stableId, so every confirmation of the same summary
        // version sends the same id.
        val result = requireData(
            api.confirmConsultationSummary(
                authorization = authorization,
                consultationId = consultationId,
                request = SummaryConfirmationRequest(
                    summaryVersionId = summaryVersionId,
                    clientRequestId = stableId("summary-confirm", consultationId, summaryVersionId)
                )
            )
        )
        // A response that is not both confirmed and lead-prompt-ready throws
        // IllegalArgumentException with this message, which friendlyMessage passes to the network
        // error formatter.
        require(result.confirmed && result.leadPromptReady) { "问题确认没有完成，请稍后重试。" }
        return result
    }

    internal suspend fun submitWithVerifiedPhoneResult(
        token: String,
        consultationId: String,
        summaryVersionId: String
    ): LeadSubmitPayload {
        val authorization = "Bearer $token"
        // The first document of type CONTACT_SHARE with both an id and a URL is chosen; if none
        // exists, error() throws and the lead is not sent.
        val privacyDocument = requireData(api.currentPrivacyDocuments(authorization))
            .items
            .orEmpty()
            .filterNotNull()
            .firstOrNull { document ->
                document.documentType == "CONTACT_SHARE" &&
                    !document.documentId.isNullOrBlank() &&
                    !document.url.isNullOrBlank()
            }
            ?: error("本次联系方式授权协议尚未配置，暂时不能提交咨询。")
        // Consent is recorded before the lead is sent, and both use stableIds built from the same
        // consultation and summary version.
        requireData(
            api.recordConsultationContactConsent(
                authorization = authorization,
                request = ConsultationContactConsentRequest(
                    consultationId = consultationId,
                    privacyDocumentId = privacyDocument.documentId.orEmpty(),
                    clientRequestId = stableId("contact-consent", consultationId, summaryVersionId)
                )
            )
        )
        // Example: consultation "c1" with summary version "v2" gives the idempotency key
        // "lead-submit-c1-v2".
        val result = requireData(
            api.submitConsultationLead(
                authorization = authorization,
                idempotencyKey = stableId("lead-submit", consultationId, summaryVersionId),
                request = LeadSubmitRequest(
                    consultationId = consultationId,
                    summaryVersionId = summaryVersionId
                )
            )
        )
        // A response the policy rejects, judged by the duplicate flag and submit status, becomes a
        // failure with this message.
        require(NativeLeadSubmissionPolicy.acceptsSubmission(result.duplicate, result.submitStatus)) {
            "咨询提交未成功，请稍后重试。"
        }
        return result
    }

    internal suspend fun sendPostLeadMessageResult(
        token: String,
        consultationId: String,
        clientMessageId: String,
        text: String
    ): PostLeadMessagePayload = requireData(
        api.postLeadMessage(
            authorization = "Bearer $token",
            consultationId = consultationId,
            request = PostLeadMessageRequest(clientMessageId, text)
        )
    )

    internal suspend fun restoreResult(
        consultationId: String
    ): RecoveryResult {
        val token = UserInfoUtil.getToken().orEmpty()
        // Without a user token the request is authenticated with the runtime token instead.
        val restored: ConsultationRecoveryPayload = requireData(
            api.restoreConsultation(
                runtimeToken = if (token.isBlank()) AppRuntimeRepository.requireRuntimeToken() else null,
                authorization = token.takeIf(String::isNotBlank)?.let { "Bearer $it" },
                consultationId = consultationId
            )
        )
        // Post-lead messages are fetched only with a user token and a post-lead status; their
        // errors are kept in the result and never thrown from here.
        val postLead = if (token.isBlank() || restored.status !in NativeConsultViewModel.POST_LEAD_STATUSES) {
            PostLeadRecoveryResult()
        } else {
            recoverPostLeadMessages("Bearer $token", consultationId)
        }
        return RecoveryResult(consultation = restored, postLead = postLead)
    }

    /** Like runCatching, but lets coroutine cancellation propagate. */
    private suspend fun <T> resultOf(block: suspend () -> T): Result<T> =
        try {
            Result.success(block())
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            Result.failure(error)
        }

    /** Rebuilds the conversation from a recovered consultation. */
    private fun applyRecovery(
        consultation: ConsultationRecoveryPayload,
        postLeadMessages: List<PostLeadMessagePayload> = emptyList()
    ) {
        // Only items with a turn index are kept. Any sender other than "USER" is shown as the
        // assistant. Items whose display text comes out null or blank are dropped, and an empty
        // result falls back to the opening message.
        val restored = consultation.messages.orEmpty()
            .filter { it.turnIndex != null }
            .mapNotNull { item ->
                val role = if (item.senderType == "USER") {
                    NativeMessageRole.USER
                } else {
                    NativeMessageRole.ASSISTANT
                }
                val text = if (role == NativeMessageRole.ASSISTANT) {
                    NativeAssistantTextPolicy.INSTANCE.displayText(item.text)
                } else {
                    item.text.trim().takeIf(String::isNotBlank)
                } ?: return@mapNotNull null
                NativeConsultMessage(
                    id = item.messageId.ifBlank { requestId("recovered") },
                    role = role,
                    text = text,
                    createdAt = now()
                )
            }
            .ifEmpty { openingMessages() }
        val historicalLeadCompleted = consultation.status in POST_LEAD_STATUSES
        // The stored bridge is rewritten from the recovered status, so a consultation that reached
        // a post-lead status stops counting as a draft.
        ConsultationBridgeStateStore.write(
            ConsultationBridgeState(
                consultationId = consultation.consultationId,
                hasDraft = !historicalLeadCompleted,
                leadCompleted = historicalLeadCompleted,
                lawyerStatus = consultation.status.takeIf(String::isNotBlank)
            )
        )
        // Completed consultations get a fixed status card keyed by consultation id, so
        // upsertStatus does not add a second one.
        val baseMessages = if (historicalLeadCompleted) {
            NativeLeadSubmissionPolicy.upsertStatus(
                messages = restored,
                status = NativeConsultMessage(
                    id = "lead-recovered-${consultation.consultationId}",
                    role = NativeMessageRole.STATUS,
                    text = "您的咨询已提交，您可以继续补充具体问题。",
                    createdAt = now(),
                    statusTitle = "已提交，可查看咨询进程",
                    statusAction = "查看咨询进程"
                )
            )
        } else {
            restored
        }
        // Post-lead messages are merged only for completed consultations; for drafts the list
        // passed in is ignored.
        val messages = if (historicalLeadCompleted) {
            NativePostLeadRecoveryMapper.merge(
                baseMessages = baseMessages,
                postLeadMessages = postLeadMessages,
                fallbackTimeLabel = now()
            )
        } else {
            baseMessages
        }
        if (historicalLeadCompleted) pendingSummaryConfirmation = false
        // The policy receives lead status, summary confirmation, lead-prompt readiness and login,
        // and decides whether submission restarts at once.
        val resumeSubmission = NativeLeadAutoSubmitPolicy.INSTANCE.shouldResumeSubmission(
            historicalLeadCompleted,
            consultation.summaryConfirmed,
            consultation.leadPromptReady,
            UserInfoUtil.isLogin()
        )
        val restoredSummaryConfirmation = NativeLeadAutoSubmitPolicy.INSTANCE.shouldResumeConfirmation(
            historicalLeadCompleted,
            consultation.summaryReady,
            consultation.summaryConfirmed,
            consultation.summaryVersionId
        )
        // Order matters: LAWYER_CONNECTED wins over the general completed case, and resuming
        // submission wins over summary confirmation.
        val phase = when {
            consultation.status == "LAWYER_CONNECTED" -> NativeConsultPhase.LAWYER_CONNECTED
            historicalLeadCompleted -> NativeConsultPhase.LEAD_SUCCESS
            resumeSubmission -> NativeConsultPhase.PHONE_PROMPT
            restoredSummaryConfirmation -> NativeConsultPhase.SUMMARY_CONFIRM
            else -> NativeConsultPhase.QUESTIONING
        }
        // Server quick replies, at most four, are shown only in the remaining phases; the
        // confirmation, phone-prompt and success phases show none.
        val quickReplies = if (
            phase == NativeConsultPhase.SUMMARY_CONFIRM ||
            phase == NativeConsultPhase.PHONE_PROMPT ||
            phase == NativeConsultPhase.LEAD_SUCCESS
        ) {
            emptyList()
        } else {
            consultation.quickReplies.orEmpty().take(MAX_QUICK_REPLIES)
        }
        // The state is built from scratch, so any earlier error, local guidance or phone card is
        // dropped.
        update(
            NativeConsultUiState(
                phase = phase,
                messages = messages,
                quickReplies = quickReplies,
                consultationId = consultation.consultationId,
                turnIndex = consultation.turnIndex,
                summaryVersionId = consultation.summaryVersionId,
                busy = false,
                leadCompleted = historicalLeadCompleted,
                loginPhone = UserInfoUtil.maskedPhone().takeIf { UserInfoUtil.isLogin() }
            )
        )
        // At most one follow-up runs; a logged-out draft that needs neither step gets a passive
        // phone card.
        if (resumeSubmission) {
            submitWithVerifiedPhone()
        } else if (restoredSummaryConfirmation) {
            requestSummaryConfirmation()
        } else if (!historicalLeadCompleted && !UserInfoUtil.isLogin()) {
            showPhoneVerificationPrompt(openPhoneCard = false)
        }
    }

    internal fun applyAssistantResponse(data: ConsultationPayload) {
        // An invalid payload throws here, before any state or bridge write, so submitQuestionResult
        // reports it as a send failure.
        NativeAssistantResponsePolicy.requireValid(data)
        // A null display text is replaced by a fixed prompt, so the reply bubble is never empty.
        val assistantText = NativeAssistantTextPolicy.INSTANCE.displayText(data.assistantMessage)
            ?: "我记下来了。请再补充一下您最关心的问题。"
        val assistantMessageId = data.assistantMessageId
        // A blank server message id is replaced by a generated scoped id.
        val assistant = NativeConsultMessage(
            id = assistantMessageId.takeIf(String::isNotBlank)
                ?: requestId("assistant"),
            role = NativeMessageRole.ASSISTANT,
            text = assistantText,
            createdAt = now()
        )
        // Decided from the summary-ready flag and the summary version id.
        val summaryReady = NativeLeadAutoSubmitPolicy.INSTANCE.shouldAutoConfirm(
            data.summaryReady,
            data.summaryVersionId
        )
        // When the summary is not ready, an old pending confirmation is dropped.
        if (!summaryReady) pendingSummaryConfirmation = false
        // Each accepted reply marks the consultation as a draft, which lets start() offer to
        // restore it.
        ConsultationBridgeStateStore.write(
            ConsultationBridgeState(
                consultationId = data.consultationId,
                hasDraft = true,
                leadCompleted = false
            )
        )
        val current = current()
        update(
            current.copy(
                phase = if (summaryReady) {
                    NativeConsultPhase.SUMMARY_CONFIRM
                } else {
                    NativeConsultPhase.QUESTIONING
                },
                messages = current().messages + assistant,
                quickReplies = if (summaryReady) {
                    emptyList()
                } else {
                    data.quickReplies.orEmpty().take(MAX_QUICK_REPLIES)
                },
                busy = false,
                error = if (data.degraded) {
                    "当前响应较慢，您可以继续补充。"
                } else {
                    null
                },
                consultationId = data.consultationId,
                turnIndex = data.turnIndex,
                summaryVersionId = data.summaryVersionId
            )
        )
        // The state above already has busy=false, so requestSummaryConfirmation can go ahead;
        // logged-out users otherwise get the passive card.
        if (summaryReady) {
            requestSummaryConfirmation()
        } else if (!UserInfoUtil.isLogin()) {
            showPhoneVerificationPrompt(openPhoneCard = false)
        }
    }

    /** Shows, moves or keeps the single phone-verification card in the conversation. */
    private fun showPhoneVerificationPrompt(openPhoneCard: Boolean) {
        val currentState = current()
        val existingCard = currentState.messages
            .firstOrNull { it.role == NativeMessageRole.PHONE_VERIFY_CARD }
        val isLogin = UserInfoUtil.isLogin()
        // A logged-out user whose card still shows success has the card moved to the end rather
        // than following the policy.
        val placement = if (!isLogin && existingCard?.phoneVerify?.status == PhoneVerifyStatus.SUCCESS) {
            PhoneVerifyPromptPlacement.MOVE_TO_END
        } else {
            PhoneVerifyCardPolicy.promptPlacement(
                alreadyVerified = isLogin,
                cardExists = existingCard != null,
                openPhoneCard = openPhoneCard,
                visibleExposures = phonePromptExposureCount
            )
        }
        // KEEP leaves the messages as they are; only an explicit open for a logged-out user
        // switches the phase to LOGIN_REQUIRED.
        if (placement == PhoneVerifyPromptPlacement.KEEP) {
            if (
                openPhoneCard && !isLogin &&
                currentState.phase != NativeConsultPhase.LOGIN_REQUIRED
            ) {
                update(currentState.copy(phase = NativeConsultPhase.LOGIN_REQUIRED, busy = false))
            }
            return
        }
        val currentVerifyState = existingCard?.phoneVerify ?: PhoneVerifyUiState()
        // While logged out, a success left on the card is shown as ready again.
        val displaySnapshot = if (
            !isLogin && currentVerifyState.status == PhoneVerifyStatus.SUCCESS
        ) {
            currentVerifyState.copy(status = PhoneVerifyStatus.READY, maskedPhone = null, errorMessage = null)
        } else {
            currentVerifyState
        }
        // The card always uses the same id, and placePrompt puts it into the list according to the
        // chosen placement.
        val card = phoneVerifyCard(displaySnapshot)
        val placedMessages = PhoneVerifyCardPolicy.placePrompt(
            messages = currentState.messages,
            card = card,
            placement = placement
        )
        update(
            currentState.copy(
                phase = if (openPhoneCard) {
                    NativeConsultPhase.LOGIN_REQUIRED
                } else {
                    currentState.phase
                },
                messages = placedMessages,
                busy = false
            )
        )
        // Sent every time the card is placed or moved; KEEP returns earlier and is not counted.
        NativeConsultAnalytics.track(
            event = NativeConsultAnalytics.Event.PHONE_CARD_EXPOSURE,
            consultationId = phoneVerifySessionId(currentState)
        )
        phonePromptExposureCount += 1
    }

    private fun openSmsLogin() {
        val currentState = current()
        @Suppress("UNCHECKED_CAST")
        update(
            currentState.copy(
                messages = currentState.messages.updatePhoneVerifyState(DispatchFunction(12) as (PhoneVerifyUiState) -> PhoneVerifyUiState)
            )
        )
        // The view opens SMS login after the card has been updated through the transform.
        _effect.value = NativeConsultEffect.OpenSmsLogin
    }

    private fun requestId(kind: String): String = RequestIds.createScoped(kind)

    internal fun stableId(action: String, consultationId: String, summaryVersionId: String): String {
        // Deterministic, so the same action, consultation and summary version always give the same
        // id across retries and restarts.
        return "$action-$consultationId-$summaryVersionId"
    }

    internal fun sourceForApi(source: String): String {
        // Checks run in order. Example: "home_issue" contains "issue" and maps to HOME_QUICK_REPLY
        // even though it also contains "home"; the default "home_fast_consult" maps to HOME_TEXT.
        return when {
            source.contains("issue") -> "HOME_QUICK_REPLY"
            source.contains("home") || source.contains("bottom") -> "HOME_TEXT"
            source.contains("restore") -> "RESTORE"
            else -> "OTHER"
        }
    }

    private fun message(role: NativeMessageRole, text: String): NativeConsultMessage =
        NativeConsultMessage(
            id = requestId(role.name.lowercase()),
            role = role,
            text = text,
            createdAt = now()
        )

    private fun update(state: NativeConsultUiState) {
        // LiveData.setValue must run on the main thread, so every caller of update does too.
        _state.value = state
    }

    /**
     * Falls back to a fresh initial state if the LiveData holds null.
     */
    private fun current(): NativeConsultUiState = _state.value ?: newInitialState()

    private fun emitNotice(message: String) {
        _effect.value = NativeConsultEffect.Notice(message)
    }

    private fun newInitialState(): NativeConsultUiState =
        NativeConsultUiState(
            messages = openingMessages(),
            phase = NativeConsultPhase.INITIAL,
            quickReplies = emptyList()
        )

    private fun openingMessages(): List<NativeConsultMessage> = listOf(
        message(
            NativeMessageRole.ASSISTANT,
            "您有什么法律问题？我可以免费为您解答"
        )
    )

    /**
     * Local wall-clock time as "HH:mm", for example "09:05"; it holds no date.
     */
    private fun now(): String = LocalTime.now().format(TIME_FORMATTER)

    private fun parseEpochMillis(value: String?): Long? =
        value?.takeIf { it.isNotBlank() }?.let {
            runCatching { Instant.parse(it).toEpochMilli() }.getOrNull()
        }

    private fun isTransientGuidance(message: NativeConsultMessage): Boolean =
        message.role == NativeMessageRole.CASE_GUIDE

    private fun phoneVerifyCard(state: PhoneVerifyUiState): NativeConsultMessage =
        NativeConsultMessage(
            id = PHONE_VERIFY_CARD_ID,
            role = NativeMessageRole.PHONE_VERIFY_CARD,
            text = "",
            createdAt = now(),
            phoneVerify = state
        )

    private fun List<NativeConsultMessage>.updatePhoneVerifyState(
        transform: (PhoneVerifyUiState) -> PhoneVerifyUiState
    ): List<NativeConsultMessage> =
        map { message ->
            if (message.role != NativeMessageRole.PHONE_VERIFY_CARD) return@map message
            val phoneVerify = message.phoneVerify ?: PhoneVerifyUiState()
            message.copy(phoneVerify = transform(phoneVerify))
        }

    private fun phoneVerifySessionId(state: NativeConsultUiState): String =
        state.consultationId?.takeIf(String::isNotBlank) ?: PHONE_VERIFY_CARD_ID

    private fun phoneVerifyState(state: NativeConsultUiState): PhoneVerifyUiState? =
        state.messages
            .firstOrNull { it.role == NativeMessageRole.PHONE_VERIFY_CARD }
            ?.phoneVerify

    private fun friendlyMessage(error: Throwable): String {
        // Example: an envelope error with message "超时" and code 4001 becomes "超时\n业务码：4001"; any
        // other error goes to the network error formatter.
        return if (error is ApiEnvelopeException) {
            "${error.message.orEmpty()}\n业务码：${error.code}"
        } else {
            NetworkErrorFormatter.userMessage(error)
        }
    }

    companion object {
        private val TIME_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
        private const val MAX_MESSAGE_LENGTH = 500
        private const val MAX_ERROR_MESSAGE_LENGTH = 160
        private const val AGREEMENT_REQUIRED_MESSAGE = "请先阅读并同意相关协议。"
        private const val MAX_QUICK_REPLIES = 4
        private const val RECOVERY_RETRY_ACTION = "重新加载上次咨询"
        private const val POST_LEAD_RECOVERY_PAGE_SIZE = 50
        private const val POST_LEAD_RECOVERY_FAILURE_NOTICE = "补充内容暂未恢复，请稍后重新进入咨询。"
        /**
         * Statuses treated as a submitted lead by restoreResult and applyRecovery.
         */
        internal val POST_LEAD_STATUSES = setOf(
            "LEAD_SUBMITTED",
            "PAID",
            "LAWYER_ACCEPTED",
            "LAWYER_CONNECTED"
        )
        private const val PHONE_VERIFY_CARD_ID = "local-phone-verify-card"
        private val PHONE_ACTIONS = listOf("使用当前号码", "先不留")

        @JvmStatic
        fun createLinfaApi(): LinfaApi = RetrofitClient.instance.create(LinfaApi::class.java)

        @JvmStatic
        fun requestPhoneVerificationAgreementState(state: PhoneVerifyUiState): PhoneVerifyUiState =
            PhoneVerifyCardPolicy.afterAgreementRequired(state, AGREEMENT_REQUIRED_MESSAGE)

        @JvmStatic
        fun requestPhoneVerificationState(state: PhoneVerifyUiState): PhoneVerifyUiState =
            state.copy(status = PhoneVerifyStatus.LOADING, errorMessage = null)

        @JvmStatic
        fun openSmsLoginState(state: PhoneVerifyUiState): PhoneVerifyUiState =
            state.copy(status = PhoneVerifyStatus.SMS_FALLBACK, errorMessage = null)

        @JvmStatic
        fun completePhoneVerificationState(state: PhoneVerifyUiState): PhoneVerifyUiState = state.copy(
            status = PhoneVerifyStatus.SUCCESS,
            maskedPhone = UserInfoUtil.maskedPhone(),
            errorMessage = null
        )

        @JvmStatic
        fun applyMaskedNumber(maskedNumber: String, state: PhoneVerifyUiState): PhoneVerifyUiState =
            state.copy(maskedPhone = maskedNumber)

        @JvmStatic
        fun applyFailedVerification(
            canFallbackToCustomSms: Boolean,
            safeMessage: String,
            state: PhoneVerifyUiState
        ): PhoneVerifyUiState = state.copy(
            status = if (canFallbackToCustomSms) {
                PhoneVerifyStatus.SMS_FALLBACK
            } else {
                PhoneVerifyStatus.FAILED
            },
            errorMessage = safeMessage
        )
    }
}
