/*
 * Keeps one runtime session against the backend: it bootstraps with identity, installation and
 * consent data, validates the reply, then loads app config with the new runtime token and caches
 * the result. initialize returns the session's snapshot, requireRuntimeToken returns its token,
 * and createLaunchTicket issues H5 launch tickets, re-bootstrapping when the error code allows it.
 * The session and H5 auth state are volatile fields read from many paths. Bootstraps are
 * serialized by a mutex, but invalidate clears the session without taking it. Attribution uploads
 * and statistics only get a token when the session's consent revision matches the locally stored
 * one.
 */
package com.dorrorex.framework.feature.runtime

import java.util.concurrent.CancellationException
import android.os.SystemClock
import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.config.AppBuildConfig
import com.dorrorex.framework.config.AppIdentity
import com.dorrorex.framework.config.DistributionChannelProvider
import com.dorrorex.framework.net.RetrofitClient
import com.dorrorex.framework.util.UserInfoUtil
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import retrofit2.HttpException
import java.time.Instant

/**
 * Coroutine cancellation is rethrown so it still propagates; other Exceptions become a failed
 * Result, while Errors are not caught at all.
 */
internal suspend fun <T> runtimeResult(block: suspend () -> T): Result<T> =
    try {
        Result.success(block())
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        Result.failure(error)
    }

/**
 * Process-wide singleton, so every caller shares the same session and auth state.
 */
internal object AppRuntimeRepository {
    private const val PROTOCOL_VERSION = "3.0"
    /**
     * A token is treated as expiring this many seconds before its stated expiry, so it is not sent
     * just as it lapses.
     */
    private const val RUNTIME_EXPIRY_SKEW_SECONDS = 10L
    /**
     * Business error code that issueTicketWithRecovery answers with a plain re-bootstrap, without
     * any login reset.
     */
    private const val RUNTIME_TOKEN_INVALID = 401010
    /**
     * Recoveries allowed per ticket request, so up to three issue attempts in total.
     */
    private const val MAX_TICKET_RECOVERY_COUNT = 2
    /**
     * Recoveries allowed per bootstrap, so at most two bootstrap attempts.
     */
    private const val MAX_BOOTSTRAP_RECOVERY_COUNT = 1

    private val api by lazy { RetrofitClient.instance.create(RuntimeApi::class.java) }
    private val bootstrapMutex = Mutex()

    /**
     * Written under the mutex by initialize but cleared without it by invalidate, and read
     * lock-free everywhere else.
     */
    @Volatile
    private var session: RuntimeSession? = null

    @Volatile
    private var h5AuthState: AuthSessionChangedState? = null
    private val attributionScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * The reporter only ever sees the token of a non-expiring session, and each upload is checked
     * again against the live session before it is sent.
     */
    private val attributionReporter = RuntimeAttributionReporter(
        scope = attributionScope,
        canCollectAttribution = AttributionIdentifierStore::canCollect,
        currentPrivacyRevision = AttributionIdentifierStore::privacyRevision,
        collectAttribution = { AttributionIdentifierStore.collectForSupplement(LfzxApplication.instance) },
        sanitizeAttribution = AttributionIdentifierStore::forSubmission,
        currentRuntimeToken = { session?.takeUnless(RuntimeSession::isExpiring)?.runtimeToken },
        elapsedMillis = { System.nanoTime() / 1_000_000 },
        submitAttribution = { runtimeToken, identifiers ->
            val confirmedRevision = AcquisitionConsentStore.confirmedRevision()
            val currentSession = session
            // Attribution is only uploaded for the live session bound to the confirmed consent revision.
            if (currentSession?.runtimeToken != runtimeToken ||
                confirmedRevision <= 0 ||
                currentSession.acquisitionConsentRevision != confirmedRevision
            ) {
                // A blocked upload is recorded as a consent-blocked diagnostic and reported to the
                // reporter as false.
                AcquisitionOaidDiagnostics.event(
                    trace = AcquisitionOaidDiagnostics.currentTrace(),
                    stage = OaidStage.UPLOAD,
                    result = OaidStatus.CONSENT_BLOCKED,
                    reason = AcquisitionConsentStore.diagnosticGateReason(),
                )
                false
            } else {
                // The confirmed revision is sent with the identifiers, so the server sees the same
                // revision the gate checked.
                api.submitAttributionWithDiagnostics(
                    runtimeToken = runtimeToken,
                    payload = RuntimeAttributionRequest(
                        attribution = identifiers,
                        consentRevision = confirmedRevision,
                    ),
                )
            }
        },
        logFailure = {
            LogUtils.w("Attribution supplement unavailable: " + it.javaClass.simpleName)
        },
    )

    /**
     * With force, each caller bootstraps again even if another caller has just finished; without
     * it, a live cached session is reused.
     */
    suspend fun initialize(force: Boolean = false): Result<AppRuntimeSnapshot> = runtimeResult {
        // The mutex stops concurrent callers from bootstrapping in parallel; a later caller
        // without force picks up the session the first one stored.
        bootstrapMutex.withLock {
            if (force) session = null
            val current = session?.takeUnless(RuntimeSession::isExpiring)
                ?: bootstrapWithRecovery().also { session = it }
            // These listeners run on every successful call, including when a cached session is
            // reused.
            attributionReporter.onRuntimeAvailable()
            StartupStatistics.onRuntimeAvailable()
            BehaviorStatistics.onRuntimeAvailable()
            current.snapshot
        }
    }

    /**
     * Only drops the cached session; the next initialize or ensureSession call bootstraps a new
     * one.
     */
    fun invalidate() {
        BehaviorStatistics.onRuntimeInvalidated()
        session = null
    }
    fun clearCurrentAppAuthContext() {
        h5AuthState = null
        invalidate()
    }
    /**
     * Returns a context only when the live session was bootstrapped under the currently confirmed
     * consent revision; a revision of 0 or less means nothing is confirmed, so it yields null.
     */
    internal fun startupRuntimeContext(): StartupRuntimeContext? {
        val confirmedRevision = AcquisitionConsentStore.confirmedRevision()
        val runtime = session?.takeUnless(RuntimeSession::isExpiring) ?: return null
        return if (confirmedRevision > 0 && runtime.acquisitionConsentRevision == confirmedRevision) {
            StartupRuntimeContext(runtime.runtimeToken, confirmedRevision)
        } else {
            null
        }
    }

    /**
     * Unlike startupRuntimeContext, this one matches the session against the statistics state's
     * server revision and first requires that statistics collection is allowed.
     */
    internal fun statisticsRuntimeContext(): StartupRuntimeContext? {
        if (!AcquisitionConsentStore.statisticsCanCollect()) {
            return null
        }
        val serverRevision = AcquisitionConsentStore.statisticsState()?.serverRevision ?: return null
        val runtime = session?.takeUnless(RuntimeSession::isExpiring) ?: return null
        return if (serverRevision > 0 && runtime.acquisitionConsentRevision == serverRevision) {
            StartupRuntimeContext(runtime.runtimeToken, serverRevision)
        } else {
            null
        }
    }

    internal fun onAttributionPrivacyRevoked() {
        attributionReporter.onPrivacyRevoked()
    }

    fun rememberH5AuthState(state: AuthSessionChangedState) {
        h5AuthState = state
    }

    fun currentH5AuthState(): AuthSessionChangedState? = h5AuthState

    /**
     * Throws instead of returning a Result, because ensureSession calls getOrThrow.
     */
    suspend fun requireRuntimeToken(): String = ensureSession().runtimeToken

    suspend fun createLaunchTicket(
        entrySource: String,
        prefill: String
    ): Result<AppLaunchTicket> = runtimeResult { issueTicketWithRecovery(entrySource, prefill) }

    /**
     * The new state is stored first; logging out clears the local user and consultation bridge
     * state, and then the session is always rebuilt with a forced bootstrap.
     */
    suspend fun synchronizeAuthSession(h5AuthState: AuthSessionChangedState): Result<AppRuntimeSnapshot> {
        this.h5AuthState = h5AuthState
        if (!h5AuthState.loggedIn) {
            UserInfoUtil.loginOut()
            ConsultationBridgeStateStore.clear()
        }
        invalidate()
        return initialize(force = true)
    }

    /**
     * After a forced initialize the session is read again, because a concurrent invalidate may
     * have cleared it in the meantime.
     */
    private suspend fun ensureSession(): RuntimeSession {
        session?.takeUnless(RuntimeSession::isExpiring)?.let { return it }
        initialize(force = true).getOrThrow()
        return session ?: throw IllegalStateException("页面初始化失败，请重试。")
    }

    private suspend fun issueTicket(
        session: RuntimeSession,
        entrySource: String,
        prefill: String
    ): AppLaunchTicket {
        // The entry source is trimmed and cut to 64 characters, and a blank value falls back to
        // the default, so "   " becomes "home_fast_consult".
        val normalizedEntry = entrySource.trim().take(64).ifBlank { "home_fast_consult" }
        val cappedPrefill = prefill.take(500)
        val request = LaunchTicketRequestContract.create(normalizedEntry, cappedPrefill)
        val payload = api.createLaunchTicket(
            runtimeToken = session.runtimeToken,
            entrySource = normalizedEntry,
            body = request,
        ).requireRuntimeData()
        val ticket = payload.launchTicket.orEmpty()
        val allowedOrigin = payload.allowedOrigin.orEmpty()
        val protocolVersion = payload.protocolVersion.orEmpty()
        val contextVersion = payload.contextVersion.orEmpty()
        val expiresAt = payload.expiresAt.orEmpty()
        require(ticket.isNotBlank()) { "页面启动凭证为空。" }
        require(expiresAt.isNotBlank()) { "页面启动凭证有效期为空。" }
        // The ticket must match this client's protocol and the session's context version, and its
        // origin must resolve to the same origin as the bootstrapped H5 page.
        require(protocolVersion == PROTOCOL_VERSION) { "页面协议版本不兼容。" }
        require(contextVersion == session.snapshot.contextVersion) { "页面上下文版本不一致。" }
        require(
            TrustedWebOrigin.originOf(allowedOrigin) ==
                TrustedWebOrigin.originOf(session.snapshot.h5AllowedOrigin)
        ) { "页面启动来源不一致。" }
        return AppLaunchTicket(
            value = ticket,
            expiresAt = expiresAt,
            allowedOrigin = allowedOrigin,
            protocolVersion = protocolVersion,
            contextVersion = contextVersion,
        )
    }

    /**
     * Example: the first attempt fails with a re-bootstrap code at depth 0, so it retries at depth
     * 1; if that also fails, 1 >= 1 and the error is rethrown. Runs inside the initialize mutex.
     */
    private suspend fun bootstrapWithRecovery(depth: Int = 0): RuntimeSession {
        return runCatching {
            bootstrapAndLoadConfig()
        }.getOrElse { throwable ->
            val errorCode = throwable.runtimeErrorCode()
            if (
                depth >= MAX_BOOTSTRAP_RECOVERY_COUNT ||
                !RuntimeRecoveryPolicy.shouldRebootstrap(errorCode)
            ) {
                throw throwable
            }
            // The session is cleared before retrying, and login state is also reset when the
            // policy asks for it for this code.
            invalidate()
            if (RuntimeRecoveryPolicy.shouldClearCurrentAppAuth(errorCode)) {
                UserInfoUtil.loginOut()
                ConsultationBridgeStateStore.clear()
                h5AuthState = null
            }
            bootstrapWithRecovery(depth + 1)
        }
    }

    private suspend fun issueTicketWithRecovery(
        entrySource: String,
        prefill: String,
        depth: Int = 0,
    ): AppLaunchTicket {
        // ensureSession runs again on each retry, so a recovered attempt uses the freshly
        // bootstrapped session.
        val currentSession = ensureSession()
        return try {
            issueTicket(currentSession, entrySource, prefill)
        } catch (throwable: Throwable) {
            // Depths 0, 1 and 2 allow three attempts; the failure at depth 2 is rethrown
            // unchanged.
            if (depth >= MAX_TICKET_RECOVERY_COUNT) {
                throw throwable
            }
            val errorCode = throwable.runtimeErrorCode()
            // An expired runtime token only needs a fresh session, not an auth reset.
            if (errorCode == RUNTIME_TOKEN_INVALID) {
                invalidate()
                initialize(force = true).getOrThrow()
                return issueTicketWithRecovery(entrySource, prefill, depth + 1)
            }
            if (!RuntimeRecoveryPolicy.shouldRebootstrap(errorCode)) throw throwable
            if (RuntimeRecoveryPolicy.shouldClearCurrentAppAuth(errorCode)) {
                UserInfoUtil.loginOut()
                ConsultationBridgeStateStore.clear()
                h5AuthState = null
            }
            invalidate()
            // initialize takes the mutex here, because this path does not already hold it.
            initialize(force = true).getOrThrow()
            issueTicketWithRecovery(entrySource, prefill, depth + 1)
        }
    }

    private suspend fun bootstrapAndLoadConfig(): RuntimeSession {
        val identity = AppIdentity.current
        val app = LfzxApplication.instance
        val channelCode = DistributionChannelProvider.resolve(app)
        val installationId = AnonymousInstallationIdStore.getOrCreate()
        // The consent state is captured before the request so that its pending request id can
        // later be matched against the server's reply.
        val acquisitionStateBeforeBootstrap = AcquisitionConsentStore.state()
        val bootstrapRequest = RuntimeBootstrapRequest(
            clientIdentifier = identity.applicationId,
            clientType = identity.clientType,
            entrySource = "app_launch",
            installationId = installationId,
            runtimeProtocolVersion = PROTOCOL_VERSION,
            acquisitionConsent = acquisitionStateBeforeBootstrap.pending,
        )
        // Elapsed-realtime stamps around the bootstrap call let the statistics clock place the
        // server time inside the round trip.
        val requestStartElapsed = SystemClock.elapsedRealtime()
        val bootstrap = api.bootstrap(bootstrapRequest).requireRuntimeData()
        val responseReceivedElapsed = SystemClock.elapsedRealtime()
        val bootstrapRuntimeToken = bootstrap.runtimeToken.orEmpty()
        val contextVersion = bootstrap.contextVersion.orEmpty()
        val bootstrapEntryUrl = bootstrap.h5?.entryUrl.orEmpty()
        val bootstrapAllowedOrigin = bootstrap.h5?.allowedOrigin.orEmpty()
        require(bootstrapRuntimeToken.isNotBlank()) { "页面初始化凭证为空。" }
        // Only context version "1" is accepted; the app code, client context and enabled status
        // must also match before any config is loaded.
        require(contextVersion == "1") { "页面上下文版本不兼容。" }
        require(bootstrap.app?.code == identity.appCode) { "App上下文不一致。" }
        RuntimeClientContextContract.requireMatches(
            payload = bootstrap.client,
            identity = identity,
            environmentCode = AppBuildConfig.environment,
        )
        require(bootstrap.app?.status == "ENABLED") { "当前服务暂不可用。" }
        require(bootstrapEntryUrl.isNotBlank() && bootstrapAllowedOrigin.isNotBlank()) {
            "咨询页面地址未配置。"
        }
        require(TrustedWebOrigin.matches(bootstrapEntryUrl, bootstrapAllowedOrigin)) {
            "咨询页面来源不一致。"
        }
        // Outside debug builds the allowed origin must use https, so an http origin fails the
        // bootstrap.
        if (!AppBuildConfig.debug) {
            require(TrustedWebOrigin.originOf(bootstrapAllowedOrigin)?.startsWith("https://") == true) {
                "正式环境咨询页面必须使用HTTPS。"
            }
        }
        val bootstrapVersionPolicy = ClientVersionPolicyContract.from(
            payload = bootstrap.versionPolicy,
            identity = identity,
        )
        // Config is fetched with the new token before the session is stored, so a config failure
        // fails the whole bootstrap.
        val config = api.appConfig(bootstrapRuntimeToken).requireRuntimeData()
        val configVersionPolicy = ClientVersionPolicyContract.from(
            payload = config.versionPolicy,
            identity = identity,
        )
        // When both responses carry a version policy they must agree; when only one does, that one
        // is used, with config preferred.
        require(
            bootstrap.versionPolicy == null ||
                config.versionPolicy == null ||
                bootstrapVersionPolicy == configVersionPolicy,
        ) { "客户端版本策略不一致。" }
        val versionPolicy = if (config.versionPolicy != null) {
            configVersionPolicy
        } else {
            bootstrapVersionPolicy
        }
        val runtimeConfig = config.toRuntimeConfig()
        // A rejected consent snapshot does not fail the bootstrap, but it clears the local
        // confirmation, so the revision checks above then reject uploads.
        runCatching {
            AcquisitionConsentStore.accept(
                snapshot = bootstrap.acquisitionConsent,
                expectedRequestId = acquisitionStateBeforeBootstrap.pending?.requestId,
            )
        }.onFailure {
            AcquisitionConsentStore.invalidateConfirmation()
        }
        // Clock sync failures are ignored.
        runCatching {
            BehaviorStatistics.clock.accept(bootstrap.serverTime, requestStartElapsed, responseReceivedElapsed)
        }
        val sessionExpiresAt = bootstrap.runtimeTokenExpiresAt.orEmpty()
        // Only a GRANTED consent on the current policy version keeps its revision; anything else
        // yields 0, which every consent check treats as unconfirmed.
        val confirmedAcquisitionConsent = bootstrap.acquisitionConsent
            ?.takeIf {
                it.status == "GRANTED" &&
                    it.policyVersion == AcquisitionConsentStateMachine.POLICY_VERSION
            }
        val acquisitionConsentRevision = confirmedAcquisitionConsent?.revision ?: 0L
        return RuntimeSession(
            runtimeToken = bootstrapRuntimeToken,
            runtimeTokenExpiresAt = sessionExpiresAt,
            acquisitionConsentRevision = acquisitionConsentRevision,
            snapshot = AppRuntimeSnapshot(
                contextVersion = contextVersion,
                appCode = identity.appCode,
                clientCode = identity.clientCode,
                distributionChannelCode = DistributionChannelProvider.normalize(
                    bootstrap.attribution?.distributionChannelCode?.takeIf { it.isNotBlank() } ?: channelCode
                ),
                h5EntryUrl = bootstrapEntryUrl,
                h5AllowedOrigin = bootstrapAllowedOrigin,
                versionPolicy = versionPolicy,
                config = runtimeConfig,
            ),
        )
    }

    /**
     * Legal documents with a blank title or URL are dropped and types are uppercased; a missing
     * configVersion becomes 0 and a missing schemaVersion becomes 1.
     */
    private fun RuntimeAppConfigPayload.toRuntimeConfig(): AppRuntimeConfig {
        val configuredLegalDocuments = legalDocuments
            .orEmpty()
            .mapNotNull { payload ->
                val title = payload.title.orEmpty().trim()
                val url = payload.url.orEmpty().trim()
                if (title.isEmpty() || url.isEmpty()) {
                    null
                } else {
                    RuntimeLegalDocument(
                        type = payload.type.orEmpty().trim().uppercase(),
                        title = title,
                        url = url,
                    )
                }
            }
        return AppRuntimeConfig(
            configVersion = configVersion ?: 0,
            schemaVersion = schemaVersion ?: 1,
            minClientVersion = minClientVersion,
            features = features.orEmpty(),
            legalDocuments = LegalDocumentCatalog.resolve(configuredLegalDocuments),
            oneLogin = RuntimeOneLoginConfig(
                enabled = oneLogin?.enabled == true && !oneLogin?.appId.isNullOrBlank(),
                appId = oneLogin?.appId.orEmpty().trim(),
            ),
            publishedAt = publishedAt,
        )
    }

    // Business code comes from the response header first, then from the error body's "code" field.
    private fun Throwable.runtimeErrorCode(): Int? {
        if (this is RuntimeApiException) return code
        if (this !is HttpException) return null
        response()?.headers()?.get("X-Lfzx-Business-Code")?.toIntOrNull()?.let { return it }
        // A body that cannot be read or parsed gives null, and a code of 0 counts as absent, so a
        // body like {"code":401010} yields 401010.
        val raw = runCatching { response()?.errorBody()?.string() }.getOrNull().orEmpty()
        return runCatching { JSONObject(raw).optInt("code").takeIf { it != 0 } }.getOrNull()
    }

    data class RuntimeSession(
        val runtimeToken: String,
        val runtimeTokenExpiresAt: String,
        val acquisitionConsentRevision: Long,
        val snapshot: AppRuntimeSnapshot,
    ) {
        // Unparseable expiry counts as expiring.
        val isExpiring: Boolean
            get() {
                // Example: a token expiring 10 seconds from now or sooner counts as expiring,
                // while one expiring 11 seconds from now is still live.
                val expiresAt = runCatching { Instant.parse(runtimeTokenExpiresAt) }.getOrNull()
                    ?: return true
                return !expiresAt.minusSeconds(RUNTIME_EXPIRY_SKEW_SECONDS).isAfter(Instant.now())
            }
    }
}
