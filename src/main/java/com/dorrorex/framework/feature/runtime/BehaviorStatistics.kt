/*
 * Keeps behavior statistics gated on the user's privacy agreement, statistics disclosure and
 * acquisition consent, and wires a RuntimeBehaviorReporter to encrypted queue storage, device
 * identity reading and HTTP submission. Shared state sits in the atomic Gate. Consent changes and
 * invalidation bump its generation, and a single-flight refresh coroutine recomputes the record
 * flag and runtime context under that generation. Identity reads recheck consent and the
 * generation before caching. Submissions recheck the auth token, consent and runtime token before
 * calling the API. Server replies go through a size-capped, strict JSON parser that turns any
 * malformed envelope into null.
 */
package com.dorrorex.framework.feature.runtime

import android.os.SystemClock
import android.util.Log
import com.google.gson.Gson
import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.net.RetrofitClient
import com.dorrorex.framework.util.MMKVKeys
import com.dorrorex.framework.util.SecureAuthStore
import com.dorrorex.framework.util.UserInfoUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import com.google.gson.Strictness
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import okhttp3.ResponseBody
import java.io.StringReader

/** 管理用户级采集授权下的行为统计生命周期。 */
object BehaviorStatistics {

    private const val TAG = "BehaviorStatistics"

    /**
     * SupervisorJob keeps one failed refresh or report coroutine from cancelling the scope, so
     * later launches still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()
    private val api: RuntimeApi by lazy {
        RetrofitClient.instance.create(RuntimeApi::class.java)
    }
    private val snowflake: StatisticsSnowflake by lazy(::createSnowflake)
    internal val clock = BehaviorStatisticsClock()

    /**
     * Snapshot swapped as a whole through the AtomicReference. The generation only grows. record
     * and runtime are recomputed by requestRefresh and cleared by consent changes.
     */
    data class Gate(
        val generation: Long = 0L,
        val record: Boolean = false,
        val runtime: StartupRuntimeContext? = null,
    )

    /**
     * Starts at generation 0 with record false, so nothing is recorded until the first refresh has
     * run.
     */
    private val gate = AtomicReference(
        Gate(
            runtime = null,
        ),
    )
    /**
     * Single-flight flag: while it is true, further requestRefresh calls only bump refreshRequest
     * and rely on the running loop to notice.
     */
    private val refreshing = AtomicBoolean(false)
    /**
     * Counts refresh requests; the refresh loop compares its last snapshot against this to decide
     * whether to run another pass.
     */
    private val refreshRequest = AtomicLong(0L)
    private val consentChanges = StatisticsConsentChanges()

    @Volatile
    private var cachedIdentity: Pair<Long, StatisticsDeviceIdentity>? = null
    private val resolver by lazy(::createResolver)
    private val reporter = RuntimeBehaviorReporter(
        scope,
        BehaviorEventQueue(::loadQueuedEvents, ::saveQueuedEvents),
        ::isRecordable,
        ::canReport,
        ::generationNow,
        AppRuntimeRepository::statisticsRuntimeContext,
        SecureAuthStore::statisticsSnapshot,
        ::readIdentity,
        ::disclosureVersion,
        ::submitBehavior,
        onEvent = ::logEventReason,
        elapsed = SystemClock::elapsedRealtime,
        occurredAt = clock::occurredAt,
    )
    private val authenticationContexts = BehaviorAuthenticationContextFactory(
        ::canCollect,
        ::generationNow,
        AppRuntimeRepository::statisticsRuntimeContext,
        ::cachedIdentityFor,
        ::disclosureVersion,
        ::recordDiagnostic,
    )

    /** 创建行为统计认证上下文；未就绪时记录诊断并返回 null。 */
    fun authenticationContext(): BehaviorStatisticsContext? = try {
        // Any non-cancellation failure from the factory is turned into a CONTEXT_NOT_READY
        // diagnostic and a null result. Cancellation is rethrown so coroutine cancellation still
        // propagates.
        authenticationContexts.create()
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        missingContext()
    }

    /** 在可记录的基础上，隐私与采集授权均允许且无授权变更进行时才可采集。 */
    internal fun canCollect(): Boolean = canRecord() &&
        StartupPrivacyConsent.statisticsPermitsAcquisition() &&
        AcquisitionConsentStore.statisticsCanCollect() &&
        !consentChanges.blocked()

    /** 隐私协议与统计披露均已同意且采集授权为 GRANTED 时可记录。 */
    internal fun canRecord(): Boolean = !consentChanges.blocked() &&
        UserInfoUtil.statisticsPrivacyAgreed() &&
        StartupStatisticsDisclosureStore.statisticsAccepted() &&
        AcquisitionConsentStore.statisticsState()?.status == "GRANTED"

    /** 在授权变更期间执行 action，结束后按结果完成变更并刷新统计状态。 */
    fun <T> consentChange(
        source: StatisticsConsentChanges.Source,
        invalidate: Boolean = true,
        tracked: Boolean = true,
        successful: (T) -> Boolean = { true },
        action: () -> T,
    ): T {
        // The token is begun before the gate is touched, so canRecord and canCollect report
        // blocked for the whole action.
        val token = consentChanges.begin(source, tracked)
        // With invalidate the generation moves on and the cached identity is dropped. Otherwise
        // only record and runtime are cleared and the generation is kept.
        if (invalidate) invalidateSnapshot() else gate.updateAndGet(::withRecordCleared)
        val result: T
        val succeeded: Boolean
        try {
            result = action()
            // A throw from successful is caught below like a throw from action, so the change is
            // finished as failed.
            succeeded = successful(result)
        } catch (error: Throwable) {
            // Any Throwable, cancellation included, finishes the change as failed and still
            // requests a refresh before rethrowing, so the block is never left open.
            consentChanges.finish(token, false)
            requestRefresh()
            throw error
        }
        consentChanges.finish(token, succeeded)
        requestRefresh()
        return result
    }

    /** 当前授权代次。 */
    internal fun consentGeneration(): Long = gate.get().generation

    /** 递增代次并清空运行时与身份缓存。 */
    fun invalidateSnapshot() {
        // Bumping first means any identity read in flight sees readIdentityAllowed fail for its
        // old generation and does not cache its result.
        gate.updateAndGet(::bumpGeneration)
        cachedIdentity = null
    }

    /** 运行时可用时刷新统计状态。 */
    fun onRuntimeAvailable() {
        requestRefresh()
    }

    /** 运行时失效时清除已缓存的运行时上下文。 */
    fun onRuntimeInvalidated() {
        // Keeps the generation and record flag, so a later refresh can restore the runtime without
        // a consent change.
        safely { gate.updateAndGet(::withRuntimeCleared) }
    }

    /** 读取设备标识，并按代次缓存结果。 */
    internal fun readIdentity(
        eventId: String,
    ): StatisticsDeviceIdentity? = if (canCollect()) {
        val generation = generationNow()
        val cached = cachedIdentityFor(generation)
        if (cached != null) {
            // A cached hit is still rechecked, so a generation bump between the lookup and this
            // line yields null.
            cached.takeIf { readIdentityAllowed(generation) }
        } else {
            // With no application instance there is no context to read from, and the result is
            // null.
            LfzxApplication.instance?.let { app ->
                val digest = StartupDeviceIdentifier
                    .read(
                        context = app,
                        eventId = eventId,
                        allowed = { readIdentityAllowed(generation) },
                        diagnose = ::logDiagnostic,
                    )
                resolver
                    .resolve(app.packageName, digest) { readIdentityAllowed(generation) }
                    ?.also { identity ->
                        if (readIdentityAllowed(generation)) {
                            // Cached only if the generation is unchanged after resolving. A read
                            // started at generation 3 that finishes after a bump to 4 is not
                            // cached.
                            cachedIdentity = generation to identity
                            // The log call is wrapped so that a logging failure cannot fail the
                            // identity read.
                            runCatching {
                                Log.i(
                                    TAG,
                                    "行为统计 eventId=$eventId stage=设备标识 type=${identity.type} " +
                                        "reason=有效摘要已就绪",
                                )
                            }
                        }
                    }
            }
        }
    } else {
        null
    }

    fun record(type: BehaviorEventType) {
        safely { reporter.record(type) }
    }

    fun requestRefresh() {
        refreshRequest.incrementAndGet()
        // Only the caller that flips the flag from false to true launches the loop. Other callers
        // have already bumped the counter and return.
        if (!refreshing.compareAndSet(false, true)) return
        try {
            scope.launch {
                var requested = 0L
                try {
                    while (true) {
                        try {
                            // The counter is snapshotted before computing, so requests arriving
                            // during this pass are detected at the end of the loop.
                            requested = refreshRequest.get()
                            val current = gate.get()
                            val record = canRecord()
                            // runtime is fetched only when both record and collect are allowed;
                            // otherwise the gate stores null.
                            val runtime = if (record && canCollect()) {
                                AppRuntimeRepository.statisticsRuntimeContext()
                            } else {
                                null
                            }
                            // The generation is carried over rather than bumped, so refreshes
                            // never invalidate cached identities.
                            val next = Gate(current.generation, record, runtime)
                            // compareAndSet compares references, so it fails only if another
                            // writer replaced the gate meanwhile; an equal-valued Gate still
                            // counts as changed and notifies the reporter.
                            val changed = gate.compareAndSet(current, next)
                            if (changed) {
                                reporter.onRuntimeAvailable()
                                // A fresh random event id is used to warm the identity cache
                                // whenever a runtime is present.
                                runtime?.let { readIdentity(UUID.randomUUID().toString()) }
                            }
                        } catch (cancellation: CancellationException) {
                            throw cancellation
                        } catch (error: Exception) {
                            logFailure(error)
                            // The loop stops on failure, but the finally block still reschedules
                            // if newer requests arrived.
                            break
                        }
                        // Example: the pass read 5 and the counter is still 5, so the loop ends;
                        // if it is 6, another pass runs with the newer state.
                        if (requested == refreshRequest.get()) break
                    }
                } finally {
                    refreshing.set(false)
                    // 刷新期间有新的请求时重新调度。
                    if (refreshRequest.get() != requested) requestRefresh()
                }
            }
        } catch (error: Exception) {
            // If launch itself throws, the flag is reset so later requests can start a new loop.
            refreshing.set(false)
        }
    }

    /** 使快照失效并撤销上报。 */
    fun revoke() {
        invalidateSnapshot()
        // The gate is invalidated before the reporter is revoked, so no new collection is allowed
        // while revocation runs.
        reporter.revoke()
    }

    private fun logFailure(error: Exception) {
        runCatching {
            Log.w(TAG, "行为统计 reason=处理失败 exceptionType=${error.javaClass.simpleName}")
        }
    }

    private fun missingContext(): BehaviorStatisticsContext? {
        BehaviorDiagnostics.record(BehaviorDiagnosticReason.CONTEXT_NOT_READY)
        return null
    }

    private fun createSnowflake(): StatisticsSnowflake = StatisticsSnowflake()

    private fun createResolver(): StatisticsIdentityResolver = StatisticsIdentityResolver(
        ::readSnowflakeDigest,
        ::writeSnowflakeDigest,
        snowflake::next,
    )

    /**
     * Both consent and the generation must still match the value captured when the read began.
     */
    private fun readIdentityAllowed(expected: Long): Boolean = canCollect() &&
        expected == generationNow()

    private fun isRecordable(): Boolean = canRecord()

    private fun canReport(): Boolean =
        AppRuntimeRepository.statisticsRuntimeContext() != null && canCollect()

    /**
     * Catches Exception only; Errors still propagate to the caller.
     */
    private inline fun safely(block: () -> Unit) {
        try {
            block()
        } catch (_: Exception) {
            // 诊断与缓存维护不影响业务流程。
        }
    }

    private fun disclosureVersion(): String = StartupStatisticsDisclosureController.VERSION

    private fun cachedIdentityFor(generation: Long): StatisticsDeviceIdentity? =
        cachedIdentity?.takeIf { it.first == generation }?.second

    /**
     * A missing value, a null parse result or a parse failure all yield an empty queue instead of
     * an error.
     */
    private fun loadQueuedEvents(): List<QueuedBehaviorEvent> = runCatching {
        gson.fromJson(
            StartupQueueEncryptedStorage.read(MMKVKeys.BEHAVIOR_STATISTICS_QUEUE),
            Array<QueuedBehaviorEvent>::class.java,
        )?.toList().orEmpty()
    }.getOrDefault(emptyList())

    /**
     * check throws IllegalStateException when the encrypted write reports failure, so the caller
     * sees the save as failed.
     */
    private fun saveQueuedEvents(
        values: List<QueuedBehaviorEvent>,
    ) = check(
        StartupQueueEncryptedStorage.write(
            gson.toJson(values),
            MMKVKeys.BEHAVIOR_STATISTICS_QUEUE,
        ),
    )

    private fun generationNow(): Long = gate.get().generation

    private fun readSnowflakeDigest(): String? =
        StartupQueueEncryptedStorage.read(MMKVKeys.STATISTICS_SNOWFLAKE_DIGEST)

    /**
     * Like saveQueuedEvents, a failed write throws instead of being silently ignored.
     */
    private fun writeSnowflakeDigest(
        reservation: String,
    ) = check(
        StartupQueueEncryptedStorage.write(reservation, MMKVKeys.STATISTICS_SNOWFLAKE_DIGEST),
    )

    private fun logEventReason(
        eventId: String,
        reason: String,
    ) {
        Log.i(TAG, "行为统计 eventId=$eventId reason=$reason")
    }

    private fun recordDiagnostic(reason: BehaviorDiagnosticReason) {
        BehaviorDiagnostics.record(reason)
        // A diagnostic triggers a refresh so that the gate is recomputed against current consent
        // and runtime.
        requestRefresh()
    }

    private fun logDiagnostic(diagnostic: StartupIdentifierDiagnostic) {
        Log.i(TAG, diagnostic.logLine())
    }

    /**
     * Keeps only the generation; record becomes false and runtime null through the Gate defaults.
     */
    private fun withRecordCleared(current: Gate): Gate = Gate(current.generation)

    private fun bumpGeneration(current: Gate): Gate =
        current.copy(generation = current.generation + 1L, record = false, runtime = null)

    /** 清除运行时上下文，保留代次与记录资格。 */
    private fun withRuntimeCleared(current: Gate): Gate = current.copy(runtime = null)

    private suspend fun submitBehavior(
        runtime: String,
        request: BehaviorEventRequest,
        expectedTokenDigest: String?,
        expectedGeneration: Long?,
    ): RuntimeStartupReceipt {
        // The auth snapshot is only compared when a token digest is expected; without one the
        // event is sent with no bearer header.
        val current = SecureAuthStore.statisticsSnapshot()
        if (expectedTokenDigest != null) {
            // A changed token or auth generation fails here with IllegalStateException before any
            // network call.
            check(
                current.known &&
                    current.token?.let { RuntimeBehaviorReporter.digest(it) } == expectedTokenDigest &&
                    (expectedGeneration == null || expectedGeneration == current.generation),
            )
        }
        check(canCollect())
        val currentRuntime = AppRuntimeRepository.statisticsRuntimeContext()
        // The runtime token must be the same one the event was queued with; a rotated or cleared
        // runtime stops the send.
        check(currentRuntime?.token == runtime)
        val bearer = expectedTokenDigest?.let { current.token?.let { "Bearer $it" } }
        val response = api.submitBehavior(runtime, bearer, request, request.eventId)
        val status = response.code()
        val envelope = if (response.isSuccessful) {
            // Error bodies are parsed too, so a rejected reply can still report its business code.
            response.body()?.readBehaviorSubmissionEnvelope()
        } else {
            response.errorBody()?.readBehaviorSubmissionEnvelope()
        }
        runCatching {
            Log.i(
                TAG,
                "行为统计 eventId=${request.eventId} traceId=${request.eventId} " +
                    "httpStatus=$status businessCode=${envelope?.code} " +
                    "accepted=${envelope?.receipt?.accepted == true}",
            )
        }
        if (!response.isSuccessful) {
            throw BehaviorSubmissionException(status, "HTTP_REJECTED", envelope?.code)
        }
        // A null envelope skips this check and falls through to MALFORMED_RESPONSE below.
        if (envelope != null && envelope.code != 0) {
            throw BehaviorSubmissionException(status, "BUSINESS_REJECTED", envelope.code)
        }
        envelope?.receipt?.let { return it }
        // Reached when the envelope could not be parsed, or when it parsed with code 0 but a null
        // data field.
        throw BehaviorSubmissionException(response.code(), "MALFORMED_RESPONSE")
    }
}

/**
 * 64 * 1024 = 65536 bytes.
 */
private const val MAX_BEHAVIOR_ENVELOPE_BYTES = 64L * 1024L

internal fun ResponseBody.readBehaviorSubmissionEnvelope(): BehaviorSubmissionEnvelope? {
    use { body ->
        return runCatching {
            // A declared length above the cap is rejected before reading. An unknown length is -1
            // and passes to the buffered check.
            if (body.contentLength() > MAX_BEHAVIOR_ENVELOPE_BYTES) return@runCatching null

            val source = body.source()
            // Buffers at most one byte over the cap. Example: a 70000-byte body of unknown length
            // buffers 65537 bytes and is rejected on the next line.
            source.request(MAX_BEHAVIOR_ENVELOPE_BYTES + 1)
            if (source.buffer.size > MAX_BEHAVIOR_ENVELOPE_BYTES) return@runCatching null
            // Only the already buffered bytes are decoded, so the read stays within the size limit.
            JsonReader(StringReader(source.readUtf8(source.buffer.size))).use { it.parseEnvelope() }
        }.getOrNull()
    }
}

private fun JsonReader.parseEnvelope(): BehaviorSubmissionEnvelope {
    // LEGACY_STRICT keeps the reader from accepting lenient JSON, such as unquoted names or
    // single-quoted strings.
    strictness = Strictness.LEGACY_STRICT
    var code: Int? = null
    var receipt: RuntimeStartupReceipt? = null
    val names = mutableSetOf<String>()
    beginObject()
    while (hasNext()) {
        val name = nextName()
        // A repeated field name fails the parse, so the reader cannot be made to pick one of two
        // conflicting values.
        require(names.add(name))
        when (name) {
            "code" -> code = readStrictInt()
            "data" -> {
                receipt = if (peek() == JsonToken.NULL) {
                    nextNull()
                    null
                } else {
                    readBehaviorReceipt()
                }
            }
            else -> skipValue()
        }
    }
    endObject()
    // Rejects trailing content after the top-level object.
    require(peek() == JsonToken.END_DOCUMENT)
    // A missing code fails the parse, and readBehaviorSubmissionEnvelope then returns null.
    val requiredCode = requireNotNull(code)
    return BehaviorSubmissionEnvelope(requiredCode, receipt)
}

private fun JsonReader.readBehaviorReceipt(): RuntimeStartupReceipt {
    var accepted: Boolean? = null
    var duplicate = false
    var eventId: String? = null
    var receivedAt: String? = null
    var reason: String? = null
    val names = mutableSetOf<String>()
    beginObject()
    while (hasNext()) {
        val name = nextName()
        require(names.add(name))
        when (name) {
            "accepted" -> {
                // Only a real boolean is accepted; a string such as "true" fails the parse.
                require(peek() == JsonToken.BOOLEAN)
                accepted = nextBoolean()
            }
            "duplicate" -> {
                require(peek() == JsonToken.BOOLEAN)
                duplicate = nextBoolean()
            }
            "eventId" -> eventId = readNullableString()
            "receivedAt" -> receivedAt = readNullableString()
            "reason" -> reason = readNullableString()
            else -> skipValue()
        }
    }
    endObject()
    // accepted is required; duplicate defaults to false when absent.
    return RuntimeStartupReceipt(accepted = requireNotNull(accepted), eventId = eventId, duplicate = duplicate, receivedAt = receivedAt, reason = reason)
}

private fun JsonReader.readStrictInt(): Int {
    require(peek() == JsonToken.NUMBER)
    // nextString on a NUMBER token returns the number's raw text, which is then validated rather
    // than coerced.
    val raw = nextString()
    // Rejects fractions and exponents such as 1.0 or 1e3.
    require(raw.matches(Regex("-?[0-9]+"))) { "invalid integer" }
    // Rejects values outside Int, such as 2147483648.
    return requireNotNull(raw.toIntOrNull()) { "invalid integer" }
}

private fun JsonReader.readNullableString(): String? {
    if (peek() == JsonToken.NULL) {
        nextNull()
        return null
    }
    // Rejects numbers and booleans, which nextString would otherwise return as text.
    require(peek() == JsonToken.STRING)
    return nextString()
}
