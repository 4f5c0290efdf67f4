package com.dorrorex.framework.feature.runtime

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Uploads the install attribution once per attribution revision after a runtime session becomes
 * available: one upload at a time, none while collection is not allowed, and after a failed or empty
 * attempt the next one waits retryIntervalMillis. A privacy revocation cancels and forgets it all.
 */
internal class RuntimeAttributionReporter(
    private val scope: CoroutineScope,
    private val canCollectAttribution: () -> Boolean,
    private val currentPrivacyRevision: () -> Long,
    private val collectAttribution: suspend () -> RuntimeAttributionIdentifiers?,
    private val sanitizeAttribution: (RuntimeAttributionIdentifiers) -> RuntimeAttributionIdentifiers?,
    private val currentRuntimeToken: () -> String?,
    private val elapsedMillis: () -> Long,
    private val submitAttribution: suspend (String, RuntimeAttributionIdentifiers) -> Boolean,
    private val logFailure: (Throwable) -> Unit = {},
    private val retryIntervalMillis: Long = 60_000L,
) {
    // Guards job, submittedRevision and lastFailureAt, which are touched from callers and from the
    // end of report.
    private val lock = Any()
    private var job: Job? = null
    private var submittedRevision: Long? = null
    private var lastFailureAt: Long? = null

    // Returns null when collection is not allowed or while the retry interval runs. For example,
    // with a failure at 10_000 and an interval of 60_000, a call at 50_000 gets null and a call at
    // 70_000 launches.
    fun onRuntimeAvailable(): Job? = synchronized(lock) {
        if (!canCollectAttribution()) return null
        val revision = currentPrivacyRevision()
        // This is checked before the retry window, so callers get back an upload that is still
        // running.
        if (submittedRevision == revision || job?.isActive == true) return job
        lastFailureAt?.let { if (elapsedMillis() - it < retryIntervalMillis) return null }
        scope.launch { report(revision) }.also { job = it }
    }

    fun onPrivacyRevoked() {
        synchronized(lock) {
            job?.cancel()
            job = null
            submittedRevision = null
            lastFailureAt = null
        }
    }

    private suspend fun report(revision: Long) {
        val submitted = try {
            AcquisitionOaidDiagnostics.withTrace(OaidTrigger.SUPPLEMENT) {
                val identifiers = collectAttribution()?.let(sanitizeAttribution)
                val token = currentRuntimeToken()
                // Re-checked after the suspending collection, because consent or the revision may
                // have changed meanwhile. Missing identifiers or a missing token count as a
                // failure.
                identifiers != null && token != null && canCollectAttribution() &&
                    currentPrivacyRevision() == revision && submitAttribution(token, identifiers)
            }
        } catch (error: CancellationException) {
            // Rethrown so that a cancellation from onPrivacyRevoked is not recorded as a failure.
            throw error
        } catch (error: Exception) {
            // A logger that throws cannot stop the failure time from being recorded.
            runCatching { logFailure(error) }
            false
        }
        synchronized(lock) {
            // A result from before a revocation or revision change is not remembered.
            if (currentPrivacyRevision() != revision) return
            if (submitted) submittedRevision = revision else lastFailureAt = elapsedMillis()
        }
    }
}
