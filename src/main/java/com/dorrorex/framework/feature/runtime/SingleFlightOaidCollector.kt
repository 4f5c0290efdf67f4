/*
 * Collects an OAID so that concurrent callers share one pending request, and caches any successful
 * result per generation. collectOutcome opens a diagnostic trace, and collectInTrace checks
 * consent. Under the lock it then returns the cached result, joins inFlight, or creates a Flight
 * and starts the request, using requestOutcome if given and request otherwise. The callback goes
 * to complete, which, under the same lock, clears inFlight, caches an OAID and completes the
 * Flight's deferred that all waiters await. Results turn into STALE when consent is withdrawn or
 * the generation changes before they are delivered.
 */
package com.dorrorex.framework.feature.runtime

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Waiters are bounded by timeoutMillis measured from the flight's start, not from their own call,
 * so a late joiner gets only the remaining time.
 */
internal class SingleFlightOaidCollector(
    private val allowed: () -> Boolean,
    private val generation: () -> Long,
    private val request: ((String?) -> Unit) -> Unit = {},
    private val timeoutMillis: Long = 5_000L,
    private val requestOutcome: ((AcquisitionOaidTrace, Long, (OaidCollectionResult) -> Unit) -> Unit)? = null,
    private val nowMillis: () -> Long = AcquisitionOaidDiagnostics::nowMillis
) {
    private val lock = Any()
    // Holds only results with a non-null OAID, tagged with the generation the flight started
    // under; a lookup under any other generation ignores it.
    private var cached: Cached? = null
    // Non-null from Flight creation until complete accepts that flight's first result; read and
    // written only under lock.
    private var inFlight: Flight? = null
    // Incremented under lock before each new Flight, so request numbers start at 1.
    private var requestSequence = 0L

    class Cached(
        val generation: Long,
        val result: OaidCollectionResult,
        val source: OaidAcquisitionSource
    )

    internal class Flight(
        val number: Long,
        val generation: Long,
        val startedAt: Long,
        val trace: AcquisitionOaidTrace,
        val result: CompletableDeferred<OaidCollectionResult> = CompletableDeferred()
    ) {
        /**
         * Lets joiners and cache hits record which request actually served them.
         */
        val source = OaidAcquisitionSource(trace, number)
    }

    // A pending flight is untouched, so it can still fill the cache again when it completes.
    fun clearCachedResult() {
        synchronized(lock) {
            cached = null
        }
    }

    suspend fun collect(): String? = collectOutcome().oaid

    suspend fun collectOutcome(): OaidCollectionResult =
        AcquisitionOaidDiagnostics.withTrace(OaidTrigger.DIRECT) { collectInTrace() }

    private suspend fun collectInTrace(): OaidCollectionResult {
        // Throws unless called inside withTrace, which collectOutcome provides.
        val trace = checkNotNull(AcquisitionOaidDiagnostics.currentTrace())
        if (!allowed()) {
            AcquisitionOaidDiagnostics.event(
                trace,
                OaidStage.UMENG_WAIT,
                OaidStatus.CONSENT_BLOCKED,
                reason = AcquisitionConsentStore.diagnosticGateReason()
            )
            return OaidCollectionResult(status = OaidStatus.CONSENT_BLOCKED)
        }
        val currentGeneration = generation()
        val flight = synchronized(lock) {
            cached?.takeIf { it.generation == currentGeneration }?.let { cached ->
                val result = if (allowed() && generation() == currentGeneration) cached.result
                else OaidCollectionResult(status = OaidStatus.STALE)
                trace.source = cached.source
                AcquisitionOaidDiagnostics.event(
                    trace,
                    OaidStage.UMENG_WAIT,
                    if (result.oaid != null) OaidStatus.CACHED else result.status,
                    requestNo = cached.source.requestNo,
                    generation = currentGeneration
                )
                // Returning here leaves synchronized and ends collectInTrace, skipping the wait
                // below.
                return result
            }
            // A joiner takes the pending flight even when it belongs to an older generation; that
            // case is answered as IN_FLIGHT below.
            inFlight?.also { joined ->
                trace.source = joined.source
                AcquisitionOaidDiagnostics.event(
                    trace,
                    OaidStage.UMENG_WAIT,
                    OaidStatus.JOINED,
                    requestNo = joined.number,
                    generation = currentGeneration
                )
            } ?: run {
                requestSequence++
                val created = Flight(requestSequence, currentGeneration, nowMillis(), trace)
                inFlight = created
                trace.source = created.source
                AcquisitionOaidDiagnostics.event(
                    trace,
                    OaidStage.UMENG_REQUEST,
                    OaidStatus.QUEUED,
                    requestNo = created.number,
                    generation = currentGeneration,
                    kind = OaidRequestKind.CACHE_OR_VENDOR
                )
                // The request starts while lock is held; a callback that runs synchronously
                // re-enters synchronized on the same thread, which JVM monitors allow, so created
                // may already be completed when this block returns.
                try {
                    // When requestOutcome is null the safe call yields null and the elvis falls
                    // back to request; otherwise request is never called.
                    requestOutcome?.invoke(trace, created.number) { result ->
                        complete(created, result)
                    } ?: request { oaid ->
                        complete(created, OaidCollectionResult.fromUmeng(oaid))
                    }
                } catch (cancellation: CancellationException) {
                    // Completing before rethrowing keeps joined waiters from hanging until their
                    // timeout.
                    complete(created, OaidCollectionResult(status = OaidStatus.CANCELLED))
                    throw cancellation
                } catch (failure: Exception) {
                    AcquisitionOaidDiagnostics.event(
                        trace,
                        OaidStage.UMENG_REQUEST,
                        OaidStatus.REQUEST_FAILED,
                        requestNo = created.number,
                        error = failure
                    )
                    // The caller then falls through to await a deferred that is already completed.
                    complete(created, OaidCollectionResult(status = OaidStatus.REQUEST_FAILED))
                } catch (failure: LinkageError) {
                    AcquisitionOaidDiagnostics.event(
                        trace,
                        OaidStage.UMENG_REQUEST,
                        OaidStatus.REQUEST_FAILED,
                        requestNo = created.number,
                        error = failure
                    )
                    complete(created, OaidCollectionResult(status = OaidStatus.REQUEST_FAILED))
                }
                created
            }
        }

        // E.g. timeoutMillis 5000 and a flight started 3000 ms ago leaves 2000 ms; a negative
        // elapsed time is clamped to 0, giving the full 5000.
        val remainingTimeout = timeoutMillis - (nowMillis() - flight.startedAt).coerceAtLeast(0L)
        val result = try {
            when {
                // A flight from another generation is not awaited at all.
                flight.generation != currentGeneration -> OaidCollectionResult(status = OaidStatus.IN_FLIGHT)
                // 复用排队中的请求，不能因为新调用者的超时而取消原调用者的等待。
                !flight.result.isCompleted -> {
                    // Zero or less means the flight has outlived the timeout; the timeout only
                    // cancels this caller's await, never the shared deferred.
                    if (remainingTimeout <= 0L) OaidCollectionResult(status = OaidStatus.IN_FLIGHT)
                    else withTimeoutOrNull(remainingTimeout) { flight.result.await() }
                        ?: OaidCollectionResult(status = OaidStatus.TIMEOUT)
                }
                else -> flight.result.await()
            }
        } catch (cancelled: CancellationException) {
            AcquisitionOaidDiagnostics.event(
                trace,
                OaidStage.UMENG_WAIT,
                OaidStatus.CANCELLED,
                requestNo = flight.number
            )
            throw cancelled
        }
        // Consent and generation are checked again because they can change while waiting.
        val finalResult = if (!allowed() || generation() != currentGeneration) {
            OaidCollectionResult(status = OaidStatus.STALE)
        } else result
        AcquisitionOaidDiagnostics.event(
            trace,
            OaidStage.UMENG_WAIT,
            finalResult.status,
            elapsedMs = nowMillis() - flight.startedAt,
            requestNo = flight.number,
            generation = currentGeneration
        )
        return finalResult
    }

    private fun complete(flight: Flight, result: OaidCollectionResult) {
        // The gate reason is read before taking the lock.
        val sourceReason = if (result.status == OaidStatus.CONSENT_BLOCKED) {
            AcquisitionConsentStore.diagnosticGateReason()
        } else null
        synchronized(lock) {
            // A second callback for a flight that is already settled is only logged as DUPLICATE,
            // and its result is dropped.
            if (inFlight !== flight || flight.result.isCompleted) {
                AcquisitionOaidDiagnostics.event(
                    flight.trace,
                    OaidStage.UMENG_CALLBACK,
                    OaidStatus.DUPLICATE,
                    requestNo = flight.number
                )
                return
            }
            // An OAID-bearing result is rebuilt by fromUmeng from the OAID alone, so nothing else
            // from requestOutcome's result survives; other results pass through unchanged.
            val acquired = result.oaid?.let(OaidCollectionResult::fromUmeng) ?: result
            val finalResult = if (!allowed() || generation() != flight.generation) {
                OaidCollectionResult(status = OaidStatus.STALE)
            } else acquired
            if (finalResult.oaid != null) {
                // Failures leave the cache as it was, so the next caller starts a new request.
                cached = Cached(flight.generation, finalResult, flight.source)
            }
            // Cleared before the deferred completes, within the lock, so a caller arriving after
            // this starts a fresh flight instead of joining a finished one.
            inFlight = null
            AcquisitionOaidDiagnostics.event(
                flight.trace,
                OaidStage.UMENG_CALLBACK,
                finalResult.status,
                elapsedMs = nowMillis() - flight.startedAt,
                requestNo = flight.number,
                generation = flight.generation,
                reason = sourceReason,
                source = flight.source
            )
            // Resumes every waiter of this flight with the same result.
            flight.result.complete(finalResult)
        }
    }
}
