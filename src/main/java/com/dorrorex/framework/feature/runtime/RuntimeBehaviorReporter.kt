/*
 * Buffers behavior signals recorded on caller threads and turns them, on one coroutine worker at a
 * time, into queued event requests that are submitted with a timeout, backoff retries and
 * termination. record adds a Signal to a bounded in-memory list under a ReentrantLock, then calls
 * onRuntimeAvailable, which merges requests into a single scheduled worker using the scheduled
 * flag and the requested counter. Each worker cycle first clears the persistent queue if revoke
 * asked for it. flush then moves waiting signals into the queue, and flushEvents submits queued
 * events. Every stage rechecks collection permission, generation and pending clears, and stops
 * when any of them changes.
 */
package com.dorrorex.framework.feature.runtime

import java.security.MessageDigest
import java.time.Instant
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.coroutineContext
import kotlin.math.min
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

class RuntimeBehaviorReporter(
    private val scope: CoroutineScope,
    private val queue: BehaviorEventQueue,
    private val canRecord: () -> Boolean,
    private val canCollect: () -> Boolean,
    private val generation: () -> Long,
    private val runtime: () -> StartupRuntimeContext?,
    private val authSnapshot: () -> BehaviorAuthSnapshot,
    private val identity: (String) -> StatisticsDeviceIdentity?,
    private val disclosureVersion: () -> String,
    private val submit: suspend (String, BehaviorEventRequest, String?, Long?) -> RuntimeStartupReceipt,
    private val now: () -> Long = System::currentTimeMillis,
    private val onEvent: (String, String) -> Unit = { _, _ -> },
    private val submissionTimeoutMillis: Long = 10_000L,
    private val elapsed: () -> Long = { 0L },
    private val occurredAt: (Long, Long) -> Long = { _, wallAtSignal -> wallAtSignal }
) {
    // The latest launched worker. Callers that arrive while a worker is scheduled get it back, and
    // revoke cancels it.
    @Volatile private var active: Job? = null
    // The clearRequested value at which the queue was last cleared. While it differs from
    // clearRequested, allowed() in flush and flushEvents is false.
    @Volatile private var clearedGeneration = 0L
    private val lock = ReentrantLock()
    // Signals not yet turned into queued events. It is only read or changed while holding lock,
    // and record caps it at 100.
    private val waiting = ArrayDeque<Signal>()
    // Holds the time, generation and auth captured at record time. flush assigns eventId once, so
    // a signal left in waiting after a break keeps the same id on the next pass.
    data class Signal(
        val type: BehaviorEventType,
        val wall: Long,
        val elapsed: Long,
        val generation: Long,
        val auth: BehaviorAuthSnapshot,
        var eventId: String? = null
    )
    private val workerMutex = Mutex()
    private val scheduled = AtomicBoolean(false)
    private val requested = AtomicLong(0)
    private val clearRequested = AtomicLong(0)

    // Returns the job that will process pending work, or null if launching failed.
    fun onRuntimeAvailable(): Job? {
        requested.incrementAndGet()
        // If a worker is already scheduled, the increment above is enough: the running do-while
        // loop or the completion handler picks it up.
        if (!scheduled.compareAndSet(false, true)) return active
        return try {
            var handled = requested.get()
            // The job is started lazily so that active is set and the completion handler is
            // attached before the body can run.
            scope.launch(start = CoroutineStart.LAZY) {
                // Serializes worker bodies, so a worker launched after revoke waits until the
                // cancelled one has exited.
                workerMutex.withLock {
                    do {
                        val cycle = requested.get()
                        try {
                            val revoked = clearRequested.get()
                            // For example, two revoke calls raise clearRequested to 2 while
                            // clearedGeneration is 0: the queue is cleared once and
                            // clearedGeneration becomes 2.
                            if (revoked != clearedGeneration) {
                                queue.clear()
                                clearedGeneration = revoked
                            }
                            flush(generation())
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            // A failed cycle is reported under id "-" and does not stop the loop;
                            // cancellation is rethrown above.
                            report("-", "统计失败:${e.javaClass.simpleName}")
                        }
                        // The loop repeats only if requested moved during the cycle. For example,
                        // it reads 3 at start, record raises it to 4 mid-flush, so a second cycle
                        // runs.
                        handled = cycle
                    } while (cycle != requested.get())
                }
            }.also { job ->
                active = job
                // Covers cancellation, and requests that arrive between the loop exit and the
                // reset of scheduled.
                job.invokeOnCompletion {
                    scheduled.set(false)
                    // No relaunch once the scope's Job is cancelled; a scope without a Job counts
                    // as active.
                    val parentActive = scope.coroutineContext[Job]?.isActive != false
                    // Requests that arrived after the last handled cycle need another run.
                    if (parentActive && requested.get() != handled) {
                        onRuntimeAvailable()
                    }
                }
                job.start()
            }
        } catch (e: Exception) {
            // Resetting the flag lets a later call try to launch again.
            scheduled.set(false)
            null
        }
    }

    fun record(type: BehaviorEventType): Job? {
        // Generation is read before the checks, so a generation change before the locked recheck
        // drops the signal.
        val gen = generation()
        if (!canRecord()) return null
        val auth = authSnapshot()
        if (!auth.known) {
            BehaviorDiagnostics.record(BehaviorDiagnosticReason.AUTH_CONTEXT_MISMATCH)
            return null
        }
        // tryLock keeps the caller from blocking. Contention is treated like a full buffer, and
        // the signal is dropped.
        if (!lock.tryLock()) {
            BehaviorDiagnostics.record(BehaviorDiagnosticReason.QUEUE_FULL)
            return null
        }
        try {
            if (gen != generation() || !canRecord()) return null
            if (waiting.size >= 100) {
                BehaviorDiagnostics.record(BehaviorDiagnosticReason.QUEUE_FULL)
                return null
            }
            waiting += Signal(type, now(), elapsed(), gen, auth)
        } finally {
            lock.unlock()
        }
        return onRuntimeAvailable()
    }

    // requested is bumped as well, so the cancelled job's completion handler sees an unhandled
    // request. The next cycle then clears the queue.
    fun revoke() {
        clearRequested.incrementAndGet()
        requested.incrementAndGet()
        active?.cancel()
        onRuntimeAvailable()
    }

    // Failures of the event callback are swallowed.
    private fun report(eventId: String, message: String) {
        runCatching { onEvent(eventId, message) }
    }

    private suspend fun flush(gen: Long) {
        fun allowed() = canCollect() && generation() == gen && clearRequested.get() == clearedGeneration
        if (!allowed() || runtime() == null) return
        while (coroutineContext.ensureActive().let { allowed() }) {
            // On contention the pass stops early; the remaining signals wait for the next run.
            if (!lock.tryLock()) break
            val signal = try { waiting.firstOrNull() } finally { lock.unlock() }
            if (signal == null) {
                flushEvents(gen)
                return
            }
            val snapshot = authSnapshot()
            // Drops signals from another generation, and signals whose token-bearing auth differs
            // from the current snapshot. Signals recorded without a token survive auth changes.
            if (signal.generation != gen || (signal.auth.token != null && signal.auth != snapshot)) {
                BehaviorDiagnostics.record(
                    if (signal.generation != gen) BehaviorDiagnosticReason.CONTEXT_NOT_READY
                    else BehaviorDiagnosticReason.AUTH_CONTEXT_MISMATCH
                )
                lock.withLock { waiting.remove(signal) }
                continue
            }
            val context = runtime() ?: break
            val eventId = signal.eventId ?: UUID.randomUUID().toString().also { signal.eventId = it }
            val deviceIdentity = identity(eventId)
            coroutineContext.ensureActive()
            // Rechecks after the identity lookup. On break the signal stays in waiting with its
            // assigned id.
            if (!allowed() || runtime() != context || (signal.auth.token != null && signal.auth != authSnapshot())) break
            // Without a device identity the signal is dropped below with a diagnostic, not
            // retried.
            if (deviceIdentity == null) {
                BehaviorDiagnostics.record(BehaviorDiagnosticReason.DEVICE_CONTEXT_FAILED)
                report(eventId, "设备标识不可用，未上报")
            } else {
                // Only the SHA-256 digest of the token is stored. The auth generation is kept only
                // when a digest exists.
                val tokenDigest = signal.auth.token?.let { digest(it) }
                queue.enqueue(
                    QueuedBehaviorEvent(
                        BehaviorEventRequest(
                            eventId = eventId,
                            eventType = signal.type.name,
                            occurredAt = Instant.ofEpochMilli(occurredAt(signal.elapsed, signal.wall)).toString(),
                            androidIdDigest = deviceIdentity.digest,
                            deviceIdType = deviceIdentity.type,
                            consentRevision = context.consentRevision,
                            disclosureVersion = disclosureVersion()
                        ),
                        signal.wall,
                        authDigest = tokenDigest,
                        authGeneration = if (tokenDigest == null) null else signal.auth.generation
                    )
                )
            }
            // The signal is removed only after it has been enqueued or dropped, so a cancellation
            // before this point leaves it for the next run.
            lock.withLock { waiting.remove(signal) }
        }
    }

    // Events without an auth digest always match. Otherwise the current snapshot must be known,
    // hash to the same digest and, if a generation was stored, have that generation.
    private fun authMatches(event: QueuedBehaviorEvent): Boolean {
        val expected = event.authDigest ?: return true
        val snapshot = authSnapshot()
        if (!snapshot.known || expected != snapshot.token?.let { digest(it) }) return false
        val expectedGeneration = event.authGeneration
        return expectedGeneration == null || expectedGeneration == authSnapshot().generation
    }

    // Iterates over a snapshot, so entries removed or retried during the pass do not disturb the
    // loop.
    private suspend fun flushEvents(gen: Long) {
        fun allowed() = canCollect() && generation() == gen && clearRequested.get() == clearedGeneration
        for (event in queue.snapshot()) {
            coroutineContext.ensureActive()
            if (!allowed()) return
            val context = runtime() ?: return
            if (event.request.consentRevision != context.consentRevision ||
                !authMatches(event) ||
                event.request.disclosureVersion != disclosureVersion()
            ) {
                // AUTH_CONTEXT_MISMATCH is chosen only when consent and disclosure both still
                // match, so auth was the cause.
                BehaviorDiagnostics.record(
                    if (event.request.consentRevision == context.consentRevision &&
                        event.request.disclosureVersion == disclosureVersion()
                    ) BehaviorDiagnosticReason.AUTH_CONTEXT_MISMATCH
                    else BehaviorDiagnosticReason.CONTEXT_NOT_READY
                )
                queue.remove(event.request.eventId)
                continue
            }
            // An event still in backoff is skipped and stays queued.
            if (event.nextAttemptAtMillis > now()) continue
            val result = runCatching {
                withTimeout(submissionTimeoutMillis) {
                    submit(
                        context.token,
                        event.request,
                        event.authDigest,
                        event.authGeneration
                    )
                }
            }
            // Cancellation and non-Exception throwables are rethrown; other failures, the submission
            // timeout among them, become a retry or termination below.
            result.onFailure { if ((it is CancellationException && it !is TimeoutCancellationException) || it !is Exception) throw it }
                .onFailure { report(event.request.eventId, "请求异常:${it.javaClass.simpleName}") }
            coroutineContext.ensureActive()
            // Rechecks after the submission; if the context changed, the result is neither applied
            // nor retried.
            if (!allowed()) return
            handleReceipt(event, result.getOrNull(), result.exceptionOrNull())
        }
    }

    private fun handleReceipt(
        event: QueuedBehaviorEvent,
        receipt: RuntimeStartupReceipt?,
        error: Throwable?
    ) {
        val eventId = event.request.eventId
        // Success requires both acceptance and a receipt for this exact event id.
        if (receipt?.accepted == true && receipt.eventId == eventId) {
            queue.remove(eventId)
            return
        }
        // Stored attempts are clamped to 0..29 before adding one, so attempts is always in 1..30.
        val attempts = event.attempts.coerceIn(0, 29) + 1
        val typed = error as? BehaviorSubmissionException
        val matchedReceipt = receipt?.takeIf { it.eventId == eventId }
        // The event is terminated if the exception is marked permanent, or the matching receipt's
        // reason is permanent under the policy.
        val permanent = typed?.permanent == true ||
            matchedReceipt?.let { BehaviorSubmissionReceiptPolicy.isPermanent(it.reason) } == true
        if (permanent) {
            queue.remove(eventId)
            BehaviorDiagnostics.record(BehaviorDiagnosticReason.QUEUE_TERMINATED)
            report(eventId, "终止 attempts=$attempts httpStatus=${typed?.httpStatus ?: 0} businessCode=${typed?.businessCode ?: 0} reason=${matchedReceipt?.reason ?: typed?.reason ?: "RECEIPT_REJECTED"}")
        } else {
            // Doubling backoff from 30s: attempt 1 waits 30000ms, attempt 5 waits 480000ms,
            // attempt 6 or more would be 960000ms but is capped at 900000ms.
            val delay = (30_000L * (1L shl min(attempts - 1, 5))).coerceAtMost(15 * 60_000L)
            queue.retry(
                event.copy(attempts = attempts, nextAttemptAtMillis = now() + delay)
            )
            report(eventId, "等待重试 attempts=$attempts delayMs=$delay")
        }
    }

    companion object {
        /**
         * Lowercase hex SHA-256 of the token's UTF-8 bytes; masking with 255 keeps negative bytes
         * as two hex digits.
         */
        fun digest(token: String): String = MessageDigest.getInstance("SHA-256")
            .digest(token.toByteArray()).joinToString("") { "%02x".format(it.toInt() and 255) }
    }
}
