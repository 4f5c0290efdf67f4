/*
 * Collects an OAID through an SDK wrapper, gated by an enabled flag and by a consent check that is
 * read again at every step. collectOutcome returns early when collection is disabled or consent is
 * missing. Otherwise it hands certificate setup and the request to a shared executor and suspends
 * until a callback, an error or the timeout settles the result. A once-only completion flag,
 * shared by the worker, the SDK callback and coroutine cancellation, stops the continuation from
 * being resumed twice. Both the early return and the settled result are recorded as diagnostic
 * events.
 */
package com.dorrorex.framework.feature.runtime

import java.io.FileNotFoundException
import java.util.concurrent.CancellationException
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * timeoutMillis bounds the whole wait, covering worker setup and the SDK callback together rather
 * than each step; the default is 5 000 ms.
 */
internal class OaidCallbackCollector(
    private val timeoutMillis: Long = 5_000L,
) {
    /**
     * Keeps only the oaid field of collectOutcome's result and drops its status.
     */
    suspend fun collect(
        enabled: Boolean,
        consent: () -> Boolean,
        certificate: () -> String?,
        sdk: OaidSdk,
    ): String? =
        collectOutcome(enabled, consent, certificate, sdk).oaid

    suspend fun collectOutcome(
        enabled: Boolean,
        consent: () -> Boolean,
        certificate: () -> String?,
        sdk: OaidSdk,
    ): OaidCollectionResult {
        // The start time is taken before any gate, so the final event's elapsedMs spans the entire
        // wait.
        val trace = AcquisitionOaidDiagnostics.currentTrace()
        val started = AcquisitionOaidDiagnostics.nowMillis()
        // Disabled wins over consent: when enabled is false, short-circuit evaluation means
        // consent() is never invoked.
        if (!enabled || !consent()) {
            val status =
                if (!enabled) {
                    OaidStatus.SDK_DISABLED
                } else {
                    OaidStatus.CONSENT_BLOCKED
                }
            AcquisitionOaidDiagnostics.event(
                trace = trace,
                stage = OaidStage.MSA_REQUEST,
                result = status,
                reason =
                    if (status == OaidStatus.CONSENT_BLOCKED) {
                        AcquisitionConsentStore.diagnosticGateReason()
                    } else {
                        null
                    },
            )
            return OaidCollectionResult(status = status)
        }
        // On timeout, withTimeoutOrNull cancels the inner block and yields null, which is mapped
        // to TIMEOUT below. For example, an SDK that never calls back settles after 5 000 ms with
        // elapsedMs near 5 000.
        return withTimeoutOrNull(timeoutMillis) {
            suspendCancellableCoroutine { continuation ->
                val completed = AtomicBoolean(false)
                // Resumes only once; a revoked consent always wins over the supplied result.
                fun complete(result: OaidCollectionResult = OaidCollectionResult(status = OaidStatus.CONSENT_BLOCKED)) {
                    if (completed.compareAndSet(false, true)) {
                        continuation.resume(
                            if (!consent()) OaidCollectionResult(status = OaidStatus.CONSENT_BLOCKED) else result
                        )
                    }
                }
                // The zero-delay schedule moves blocking certificate and SDK work off the caller.
                // The executor has a single core thread, so concurrent collections queue behind
                // one another.
                val task = executor.schedule({
                    try {
                        // Liveness and consent are rechecked before each costly step, so a
                        // timed-out caller or revoked consent stops the work early. The default
                        // complete() result is CONSENT_BLOCKED.
                        if (!continuation.isActive || !consent()) {
                            complete()
                            return@schedule
                        }
                        // A blank certificate string counts as missing.
                        val certificateValue = certificate()?.takeIf { it.isNotBlank() }
                        if (certificateValue == null) {
                            complete(OaidCollectionResult(status = OaidStatus.MISSING_CERTIFICATE))
                            return@schedule
                        }
                        if (!continuation.isActive || !consent()) {
                            complete()
                            return@schedule
                        }
                        if (!sdk.initializeCertificate(certificateValue)) {
                            complete(OaidCollectionResult(status = OaidStatus.CERTIFICATE_REJECTED))
                            return@schedule
                        }
                        if (!continuation.isActive || !consent()) {
                            complete()
                            return@schedule
                        }
                        AcquisitionOaidDiagnostics.event(trace, OaidStage.MSA_CERTIFICATE, OaidStatus.COMPLETED)
                        trace?.source = OaidAcquisitionSource(trace)
                        AcquisitionOaidDiagnostics.event(trace, OaidStage.MSA_REQUEST, OaidStatus.CALLED)
                        // The predicate lets the SDK ask whether a result is still wanted. The
                        // callback goes through complete, so consent is checked once more at
                        // delivery.
                        sdk.requestOutcome(
                            { continuation.isActive && consent() && !completed.get() },
                            { result -> complete(result) },
                        )
                    } catch (throwable: CancellationException) {
                        // This catch must stay ahead of the Exception catch, because
                        // CancellationException is an Exception and would otherwise be reported as
                        // REQUEST_FAILED. Here the cancellation propagates instead of becoming a
                        // status.
                        continuation.cancel(throwable)
                    } catch (_: FileNotFoundException) {
                        // This is read as a missing certificate rather than as a request failure.
                        complete(OaidCollectionResult(status = OaidStatus.MISSING_CERTIFICATE))
                    } catch (throwable: Exception) {
                        AcquisitionOaidDiagnostics.event(
                            trace = trace,
                            stage = OaidStage.MSA_REQUEST,
                            result = OaidStatus.REQUEST_FAILED,
                            error = throwable,
                        )
                        complete(OaidCollectionResult(status = OaidStatus.REQUEST_FAILED))
                    } catch (throwable: LinkageError) {
                        // LinkageError is an Error, not an Exception, so it needs its own catch.
                        // It covers classes or native libraries that fail to link, and is reported
                        // as INIT_FAILED.
                        AcquisitionOaidDiagnostics.event(
                            trace = trace,
                            stage = OaidStage.MSA_REQUEST,
                            result = OaidStatus.INIT_FAILED,
                            error = throwable,
                        )
                        complete(OaidCollectionResult(status = OaidStatus.INIT_FAILED))
                    }
                }, 0, TimeUnit.MILLISECONDS)
                continuation.invokeOnCancellation {
                    // Setting completed first turns any late SDK callback or worker complete()
                    // into a no-op. cancel(true) interrupts the worker if it is already running.
                    completed.set(true)
                    task.cancel(true)
                }
            }
        }.let { settled ->
            (settled ?: OaidCollectionResult(status = OaidStatus.TIMEOUT)).also { result ->
                AcquisitionOaidDiagnostics.event(
                    trace = trace,
                    stage = OaidStage.MSA_CALLBACK,
                    result = result.status,
                    elapsedMs = AcquisitionOaidDiagnostics.nowMillis() - started,
                    reason = when (result.status) {
                        // The consent gate reason is attached only when consent was the blocker.
                        OaidStatus.CONSENT_BLOCKED -> AcquisitionConsentStore.diagnosticGateReason()
                        OaidStatus.LIMITED -> OaidGateReason.TRACKING_LIMITED
                        else -> null
                    },
                )
            }
        }
    }

    companion object {
        /** Single shared daemon thread that runs certificate setup and OAID requests. */
        private val executor = ScheduledThreadPoolExecutor(1, SwitchingThreadFactory(1)).apply {
            // A task cancelled before it starts is removed from the queue instead of lingering
            // until its scheduled time.
            removeOnCancelPolicy = true
        }

        /**
         * A daemon thread cannot keep the JVM alive, even if an SDK call blocks forever.
         */
        @JvmStatic
        fun newDaemonThread(runnable: Runnable): Thread =
            Thread(runnable, "faxianzhi-oaid").apply { isDaemon = true }
    }
}
