/*
 * Holds account and session state for login by SMS code or the oneLogin flow, the lead record
 * list, runtime config loading, session validation, logout and account cancellation, and publishes
 * it through LiveData. Each operation reads the stored token from UserInfoUtil, launches on the UI
 * scope, and routes failures through resultOf, which clears the session when the API error code is
 * in TERMINAL_SESSION_CODES. CurrentAppSessionGeneration is advanced when a login completes, on
 * logout and whenever the session is cleared. loadRecords compares snapshots of that generation,
 * so a result from a replaced session is dropped. Job fields and the Loading cancellation state
 * keep duplicate requests from starting while one is running.
 */
package com.dorrorex.framework.feature.consult

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorrorex.framework.base.BaseViewModel
import com.dorrorex.framework.base.DispatchFunction
import com.dorrorex.framework.base.StaticValueSupplier
import com.dorrorex.framework.config.AppIdentity
import com.dorrorex.framework.feature.auth.BaseLoginAgreementPolicy
import com.dorrorex.framework.feature.runtime.AppRuntimeRepository
import com.dorrorex.framework.feature.runtime.AppRuntimeSnapshot
import com.dorrorex.framework.feature.runtime.ConsultationBridgeStateStore
import com.dorrorex.framework.feature.runtime.CurrentAppWebSessionCleaner
import com.dorrorex.framework.feature.runtime.RuntimeLegalDocument
import com.dorrorex.framework.net.NetworkErrorFormatter
import com.dorrorex.framework.net.RetrofitClient
import com.dorrorex.framework.util.CoroutineUtil
import com.dorrorex.framework.util.RequestIds
import com.dorrorex.framework.util.SecureAuthSession
import com.dorrorex.framework.util.UserInfoUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import com.dorrorex.framework.feature.consult.loadSupportContact as supportContactResult

class LinfaViewModel : BaseViewModel() {

    /**
     * The client is built lazily, so nothing is created until the first call that needs the API.
     */
    @Suppress("UNCHECKED_CAST")
    internal val api by lazy(StaticValueSupplier(3) as () -> LinfaApi)
    /**
     * Starts empty and is reset to empty whenever the session is cleared or the user logs out.
     */
    private val _records = MutableLiveData<List<LeadListItem>>(emptyList())
    val records: LiveData<List<LeadListItem>> = _records
    internal val _loginChanged = MutableLiveData<Boolean>()
    val loginChanged: LiveData<Boolean> = _loginChanged
    private val _accountCancellation = MutableLiveData<AccountCancellationState>(AccountCancellationState.Idle)
    val accountCancellation: LiveData<AccountCancellationState> = _accountCancellation

    /**
     * Both pending fields are reset together by clearPendingChallenge, which runs before each SMS
     * send and after a failed send or a failed login.
     */
    internal var pendingChallengeId = ""
    internal var pendingChallengePhone = ""
    /**
     * Reset before each cancellation SMS, on cancelAccountCancellationSms, and after every
     * cancellation request, whether it succeeds or fails.
     */
    internal var accountCancellationChallengeId = ""

    fun login(phone: String, code: String, done: (Result<Unit>) -> Unit) = launchOnUI {
        // loginResult's callback sets this as soon as a session exists, so it is still known if a
        // later step throws.
        var createdSession: AuthSessionResponse? = null
        // keepBridgeState is true, so a terminal session error clears the session but leaves
        // ConsultationBridgeStateStore as it is.
        val result = resultOf(true) {
            loginResult(phone, code) { createdSession = it }
        }
        if (result.isFailure) {
            clearPendingChallenge()
            // A session created before a later step failed is revoked on the server.
            createdSession?.accessToken?.takeIf { it.isNotBlank() }?.let {
                // Errors from the revoke call are swallowed, so done still receives the original
                // login failure.
                runCatching { api.logout("Bearer $it") }
            }
        }
        // loginChanged is posted on both outcomes, and records are loaded only after a successful
        // login.
        _loginChanged.value = result.isSuccess
        if (result.isSuccess) loadRecords()
        done(result)
    }

    fun logout() {
        val token = UserInfoUtil.getToken().orEmpty()
        // The generation is advanced first, so a record load still in flight sees a different
        // generation when it completes.
        CurrentAppSessionGeneration.advance()
        loadRecordsJob?.cancel()
        UserInfoUtil.loginOut()
        ConsultationBridgeStateStore.clear()
        AppRuntimeRepository.clearCurrentAppAuthContext()
        CurrentAppWebSessionCleaner.clear()
        _records.value = emptyList()
        _loginChanged.value = false
        // The token is read before loginOut so the server-side logout can still be sent; the
        // runtime is always re-initialized with force, with or without a token. Both run outside
        // the view model's scope, so the screen closing right after logout does not cancel them.
        CoroutineUtil.executeTask {
            // A failed server logout is ignored so that logoutStep still runs.
            if (token.isNotBlank()) runCatching { api.logout("Bearer $token") }
            logoutStep()
        }
    }

    fun loadSupportContact(done: (Result<SupportContactPayload>) -> Unit) = launchOnUI {
        // This calls the package-level loadSupportContact, imported under an alias so it does not
        // resolve to this method.
        supportContactResult(done)
    }

    fun loadRecords(
        refresh: Boolean = false,
        done: ((Result<List<LeadListItem>>) -> Unit)? = null,
    ): Job? {
        // The policy decides from whether a load is running and whether refresh was asked. After
        // cancel the job is no longer active, so a new load starts below.
        if (RecordRefreshRequestPolicy.shouldCancelInFlight(loadRecordsJob?.isActive == true, refresh)) {
            loadRecordsJob?.cancel()
        }
        // A running load is shared: the same Job is returned, and this call's done is never
        // invoked.
        if (loadRecordsJob?.isActive == true) return loadRecordsJob
        val token = UserInfoUtil.getToken().orEmpty()
        if (token.isBlank()) {
            _records.value = emptyList()
            done?.invoke(Result.success(emptyList()))
            return null
        }
        // The generation is captured before launch and checked when the load returns.
        val generation = CurrentAppSessionGeneration.snapshot()
        return launchOnUI {
            val result = loadRecordsWithRefresh(token)
            // For example, a load that starts, followed by a logout that advances the generation,
            // reaches this point with a newer current value. The policy then decides whether the
            // records are written and done is called.
            if (!RecordResultSessionPolicy.shouldAccept(generation, CurrentAppSessionGeneration.snapshot())) {
                return@launchOnUI
            }
            // Only a success replaces the list. On failure the previous records stay, and the
            // error still goes to done.
            result.onSuccess { _records.value = it }
            done?.invoke(result)
        }.also { loadRecordsJob = it }
    }

    fun sendSms(phone: String, done: (Result<SendSmsResponse>) -> Unit) = launchOnUI {
        val result = resultOf(true) {
            // Validation runs inside resultOf, so a malformed number becomes a failed Result
            // instead of an exception thrown from the coroutine.
            phone.requireMainlandPhone()
            clearPendingChallenge()
            sendSmsResult(this@LinfaViewModel, phone)
        }
        if (result.isFailure) clearPendingChallenge()
        done(result)
    }

    fun loadRuntimeConfig() {
        // The config loads once: the call is skipped while a load is running or after a snapshot
        // has been stored. A failure leaves the snapshot null, so a later call retries.
        if (runtimeJob?.isActive == true || _runtimeSnapshot.value != null) return
        runtimeJob = launchOnUI {
            _runtimeConfigLoadState.value = RuntimeConfigLoadState.Loading
            AppRuntimeRepository.initialize()
                .onSuccess {
                    _runtimeSnapshot.value = it
                    _runtimeConfigLoadState.value = RuntimeConfigLoadState.Ready(it)
                }
                .onFailure {
                    _runtimeConfigLoadState.value = RuntimeConfigLoadState.Error(it)
                }
        }
    }

    fun oneLogin(
        processId: String,
        token: String,
        authCode: String?,
        requestId: String = RequestIds.create(),
        done: (Result<Unit>) -> Unit,
    ) = launchOnUI {
        runOneLoginFlow(processId, token, requestId, authCode, done)
    }

    /**
     * It returns null without calling done when a send is already running or a cancellation
     * request is Loading.
     */
    fun sendAccountCancellationSms(done: (Result<SendSmsResponse>) -> Unit): Job? {
        if (accountCancellationSmsJob?.isActive == true || _accountCancellation.value == AccountCancellationState.Loading) {
            return null
        }
        val token = UserInfoUtil.getToken().orEmpty()
        return launchOnUI {
            clearAccountCancellationChallenge()
            val result = resultOf { sendAccountCancellationSmsResult(token, this@LinfaViewModel) }
            result.exceptionOrNull()?.let {
                clearAccountCancellationChallenge()
                // A failed send may also clear the local session, but only when
                // clearInactiveAccountSession judges the error to mean the account is inactive.
                clearInactiveAccountSession(it, token)
            }
            // The field is cleared here so the next send is not blocked by a finished job.
            accountCancellationSmsJob = null
            done(result)
        }.also { accountCancellationSmsJob = it }
    }

    fun cancelAccountCancellationSms() {
        // This is ignored while the request is Loading, so the challenge is not wiped under a
        // request in flight.
        if (_accountCancellation.value == AccountCancellationState.Loading) return
        accountCancellationSmsJob?.cancel()
        accountCancellationSmsJob = null
        clearAccountCancellationChallenge()
    }

    fun requestAccountCancellation(smsCode: String) {
        if (_accountCancellation.value == AccountCancellationState.Loading) {
            return
        }
        val token = UserInfoUtil.getToken().orEmpty()
        // The token is read before launch, so the request uses the session that was current when
        // it was requested.
        accountCancellationJob = launchOnUI {
            _accountCancellation.value = AccountCancellationState.Loading
            val result = resultOf { requestAccountCancellationResult(token, this@LinfaViewModel, smsCode) }
            result
                .onSuccess {
                    clearAccountCancellationChallenge()
                    // A successful cancellation ends the local session before Success is posted.
                    clearCurrentAppSession()
                    _accountCancellation.value = AccountCancellationState.Success(it)
                }
                .onFailure {
                    clearAccountCancellationChallenge()
                    clearInactiveAccountSession(it, token)
                    _accountCancellation.value = AccountCancellationState.Error(it)
                }
        }
    }

    fun validateCurrentSession(done: (Result<Boolean>) -> Unit = DispatchFunction(5)::invoke): Job? {
        // A validation already running is shared, and done for this call is not invoked.
        if (currentSessionValidationJob?.isActive == true) return currentSessionValidationJob
        val sessionToken = UserInfoUtil.getToken().orEmpty()
        // A blank token reports not-valid without any request.
        if (sessionToken.isBlank()) {
            done(Result.success(false))
            return null
        }
        currentSessionValidationJob = launchOnUI {
            val result = resultOf { validateCurrentSessionResult(this@LinfaViewModel, sessionToken) }
            result.onSuccess { valid ->
                if (CurrentSessionValidationPolicy.shouldClear(valid, null, null)) {
                    // The session is cleared only if the stored token is still the one that was
                    // validated, so a session from a newer login survives.
                    if (UserInfoUtil.getToken().orEmpty() == sessionToken) clearCurrentAppSession()
                }
            }
            result.exceptionOrNull()?.let { clearInactiveAccountSession(it, sessionToken) }
            currentSessionValidationJob = null
            done(result)
        }
        return currentSessionValidationJob
    }

    /**
     * It clears the session only when the stored token still equals sessionToken and the policy
     * accepts the error code and message. It returns whether the session was cleared.
     */
    private fun clearInactiveAccountSession(error: Throwable, sessionToken: String): Boolean {
        val message = if (error is ApiEnvelopeException) {
            error.message
        } else {
            NetworkErrorFormatter.details(error).serverMessage
        }
        if (UserInfoUtil.getToken().orEmpty() == sessionToken &&
            CurrentSessionValidationPolicy.shouldClear(loggedIn = null, code = apiErrorCode(error), message = message)
        ) {
            clearCurrentAppSession()
            return true
        }
        return false
    }

    /**
     * It tries once. On ACCESS_TOKEN_EXPIRED it refreshes the session and retries once. Any other
     * error, or a failure of the retry, becomes the failed Result.
     */
    private suspend fun loadRecordsWithRefresh(token: String): Result<List<LeadListItem>> =
        resultOf {
            runCatching { requireData(api.myLeads("Bearer $token")).toDomain(MAX_RENDERED_RECORDS) }
                .getOrElse { throwable ->
                    if (apiErrorCode(throwable) != ACCESS_TOKEN_EXPIRED) throw throwable
                    requireData(api.myLeads("Bearer ${refreshNativeSession().accessToken.orEmpty()}"))
                        .toDomain(MAX_RENDERED_RECORDS)
                }
        }

    private suspend fun refreshNativeSession(): AuthSessionResponse {
        val refreshToken = UserInfoUtil.getRefreshToken().orEmpty()
        // Without a stored refresh token the refresh fails at once with a message asking the user
        // to log in again.
        require(refreshToken.isNotBlank()) { "登录已失效，请重新登录。" }
        val session = requireData(
            api.refresh(
                AppRuntimeRepository.requireRuntimeToken(),
                RefreshAuthRequest(refreshToken, RequestIds.create()),
            ),
        )
        // The refreshed session is validated before it is saved, so a session that fails
        // validation is never stored.
        session.validateNativeSession()
        UserInfoUtil.saveAuthSession(session.toSecureSession())
        return session
    }

    /**
     * Runs [block] and wraps its outcome; terminal session errors clear the current session,
     * keeping the consultation bridge state when [keepBridgeState] is set.
     */
    internal suspend fun <T> resultOf(keepBridgeState: Boolean = false, block: suspend () -> T): Result<T> =
        try {
            Result.success(block())
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that coroutine cancellation still stops the caller
            // rather than becoming a failed Result.
            throw e
        } catch (e: Exception) {
            // For example, code 403012 is in the set, so the session is cleared; with
            // keepBridgeState true, bridge state survives via clearCurrentAppSession(false).
            if (apiErrorCode(e) in TERMINAL_SESSION_CODES) {
                clearCurrentAppSession(!keepBridgeState)
            }
            Result.failure(e)
        }

    /**
     * Consent is recorded before anything is saved locally, so a failure at any earlier step
     * leaves no stored session. The session is then saved and the runtime reloaded.
     */
    internal suspend fun completeLoginSession(session: AuthSessionResponse) {
        session.validateNativeSession()
        val accessToken = session.accessToken.orEmpty()
        // getOrThrow makes a runtime load failure fail the whole login.
        val runtimeSnapshot = AppRuntimeRepository.initialize()
            .getOrThrow()
        @Suppress("UNCHECKED_CAST")
        val runtimeDocuments = BaseLoginAgreementPolicy.selectRequired(runtimeSnapshot.config.legalDocuments, DispatchFunction(6) as (RuntimeLegalDocument) -> String?)
            .getOrElse { throw IllegalStateException("用户协议与隐私政策尚未配置，请稍后重试。") }
            .ordered()
        val serverDocuments = requireData(api.currentPrivacyDocuments("Bearer $accessToken")).items
            .orEmpty()
            .filterNotNull()
            .filter { document ->
                runtimeDocuments.any {
                    BaseLoginAgreementPolicy.sameDocument(
                        it.type,
                        it.title,
                        it.url,
                        document.documentType,
                        document.title,
                        document.url,
                    )
                }
            }
        @Suppress("UNCHECKED_CAST")
        val selectedDocuments = BaseLoginAgreementPolicy.selectRequired(serverDocuments, DispatchFunction(7) as (PrivacyDocumentPayload) -> String?).getOrElse {
            throw IllegalStateException("登录页展示的协议版本与服务端当前版本不一致，请稍后重试。")
        }.ordered()
        selectedDocuments.forEach {
            // A null or blank id throws before that document's consent is sent, but consents
            // already sent earlier in the loop remain recorded.
            val documentId = it.documentId?.takeUnless(String::isBlank)
                ?: throw IllegalStateException("用户协议或隐私政策标识为空，请稍后重试。")
            requireData(api.recordConsent("Bearer $accessToken", ConsentRequest(documentId)))
        }
        // The generation advances before the new session is saved, so record loads from any
        // earlier session are compared against a newer value.
        CurrentAppSessionGeneration.advance()
        UserInfoUtil.saveAuthSession(session.toSecureSession())
        UserInfoUtil.setPrivacyAgreement(true)
        // The runtime is invalidated and reloaded with force so auth-scoped config reflects the
        // new session; a failure here fails the login and clears the session it had just saved.
        AppRuntimeRepository.invalidate()
        AppRuntimeRepository.initialize(force = true).onFailure { clearCurrentAppSession(false) }.getOrThrow()
    }

    /**
     * The overload without a code never contacts the server. Unless a request is Loading, it posts
     * an Error directing the user to the settings page for verification.
     */
    fun requestAccountCancellation() {
        if (_accountCancellation.value == AccountCancellationState.Loading) {
            return
        }
        _accountCancellation.value = AccountCancellationState.Error(
            IllegalStateException("请从设置页完成安全验证。"),
        )
    }

    fun consumeAccountCancellationState() {
        // The state resets to Idle except while Loading, so an in-flight request's state is not
        // lost.
        if (_accountCancellation.value !is AccountCancellationState.Loading) {
            _accountCancellation.value = AccountCancellationState.Idle
        }
    }

    companion object {
        @JvmStatic
        fun createApi(): LinfaApi = RetrofitClient.instance.create(LinfaApi::class.java)

        @JvmStatic
        fun ignoreResult(result: Result<*>) = Unit

        @JvmStatic
        fun legalDocumentTypeOf(document: RuntimeLegalDocument): String? = document.type

        @JvmStatic
        fun documentTypeOf(document: PrivacyDocumentPayload): String? = document.documentType

        /**
         * This error code triggers one session refresh and one retry in loadRecordsWithRefresh.
         */
        private const val ACCESS_TOKEN_EXPIRED = 401017
        private const val MAX_RENDERED_RECORDS = 50
        private const val ACCOUNT_CANCELLATION_SMS_PURPOSE = "CANCEL_ACCOUNT"
        /**
         * resultOf clears the session when an error carries any of these codes.
         */
        private val TERMINAL_SESSION_CODES = setOf(401000, 403012, 403013, 409007)
    }

    /**
     * Replaced on each new launch and not nulled when it finishes; the isActive checks handle a
     * completed job.
     */
    private var loadRecordsJob: Job? = null
    /**
     * Nulled when the validation finishes, after the session checks and before done is called.
     */
    private var currentSessionValidationJob: Job? = null
    private var accountCancellationSmsJob: Job? = null
    private var accountCancellationJob: Job? = null
    private var runtimeJob: Job? = null

    /**
     * Null fields from the response are stored as empty strings.
     */
    private fun AuthSessionResponse.toSecureSession(): SecureAuthSession {
        val context = sessionContext
        return SecureAuthSession(
            accessToken = accessToken.orEmpty(),
            refreshToken = refreshToken.orEmpty(),
            expiresAt = expiresAt.orEmpty(),
            maskedPhone = user?.maskedPhone.orEmpty(),
            appCode = context?.appCode.orEmpty(),
            clientCode = context?.clientCode.orEmpty(),
            audience = context?.audience.orEmpty(),
        )
    }

    /**
     * For example, "12345678901" (1 plus ten digits) passes; "1234567890" fails because it is too
     * short, and "22345678901" fails because it starts with 2.
     */
    private fun String.requireMainlandPhone() = require(matches(Regex("1\\d{10}"))) { "手机号格式不正确。" }

    /**
     * Each check throws IllegalArgumentException with a user-facing message. The session context
     * must match AppIdentity.current, with audience compared to clientType, and the user must be
     * ACTIVE.
     */
    private fun AuthSessionResponse.validateNativeSession() {
        require(accessToken.isNullOrBlank().not()) { "登录凭证为空，请稍后重试。" }
        require(refreshToken.isNullOrBlank().not()) { "刷新凭证为空，请稍后重试。" }
        require(expiresAt.isNullOrBlank().not()) { "登录有效期为空，请稍后重试。" }
        val context = sessionContext
        val identity = AppIdentity.current
        require(context?.appCode == identity.appCode) { "登录App上下文不一致，请重新进入。" }
        require(context?.clientCode == identity.clientCode) { "登录客户端上下文不一致，请重新进入。" }
        require(context?.audience == identity.clientType) { "登录Audience不一致，请重新进入。" }
        require(user?.status == "ACTIVE") { "当前账号不可用。" }
        require(user?.maskedPhone.isNullOrBlank().not()) { "脱敏手机号为空。" }
    }

    /**
     * Unlike logout, this sends no server logout and does not reinitialize the runtime. Bridge
     * state is kept when clearBridgeState is false.
     */
    private fun clearCurrentAppSession(clearBridgeState: Boolean = true) {
        CurrentAppSessionGeneration.advance()
        UserInfoUtil.loginOut()
        if (clearBridgeState) ConsultationBridgeStateStore.clear()
        CurrentAppWebSessionCleaner.clear()
        AppRuntimeRepository.clearCurrentAppAuthContext()
        _records.value = emptyList()
        _loginChanged.value = false
    }

    /**
     * Set only on a successful load, and its presence stops loadRuntimeConfig from loading again.
     */
    private val _runtimeSnapshot = MutableLiveData<AppRuntimeSnapshot>()
    val runtimeSnapshot: LiveData<AppRuntimeSnapshot> = _runtimeSnapshot
    private val _runtimeConfigLoadState =
        MutableLiveData<RuntimeConfigLoadState>(RuntimeConfigLoadState.Idle)
    val runtimeConfigLoadState: LiveData<RuntimeConfigLoadState> = _runtimeConfigLoadState

    /**
     * loadRuntimeConfig moves the state from Idle to Loading, then to Ready or Error. Error allows
     * a retry because no snapshot is stored.
     */
    sealed interface RuntimeConfigLoadState {
        data object Idle : RuntimeConfigLoadState
        data object Loading : RuntimeConfigLoadState
        data class Ready(val snapshot: AppRuntimeSnapshot) : RuntimeConfigLoadState
        data class Error(val cause: Throwable) : RuntimeConfigLoadState
    }

    private fun clearAccountCancellationChallenge() {
        accountCancellationChallengeId = ""
    }

    internal fun clearPendingChallenge() {
        pendingChallengeId = ""
        pendingChallengePhone = ""
    }

    /**
     * Loading blocks new cancellation requests, cancelAccountCancellationSms and
     * consumeAccountCancellationState until the request ends as Success or Error.
     */
    sealed interface AccountCancellationState {
        data object Idle : AccountCancellationState
        data object Loading : AccountCancellationState
        data class Success(val response: AccountCancellationResponse) : AccountCancellationState
        data class Error(val error: Throwable) : AccountCancellationState
    }

}
