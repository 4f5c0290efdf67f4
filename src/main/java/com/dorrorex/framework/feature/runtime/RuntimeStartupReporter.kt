/*
 * Records startup event ids, turns them into queued records carrying a device digest, and submits
 * them, checking consent, generation and runtime along the way. onStartupEntered stores an id in a
 * bounded waiting map and calls onRuntimeAvailable. onRuntimeAvailable keeps at most one coroutine
 * running and loops it while new requests arrive. Each run first honours a pending revocation by
 * clearing the queue, then calls flush, which enqueues waiting events and then submits queued ones
 * with bounded retries. Between steps flush re-checks flushAllowed and the runtime context, and
 * abandons the run when either has changed.
 */
package com.dorrorex.framework.feature.runtime

import kotlin.concurrent.withLock
import kotlin.coroutines.coroutineContext
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * 启动记录上报调度器（入队、重试、过期与撤销处理）。
 *
 * @property scope 上报作用域
 * @property queue 启动事件队列
 * @property canRecordSignal 是否可记录启动信号
 * @property canCollect 是否可采集
 * @property generation 采集/上传代次
 * @property currentRuntime 当前运行态上下文
 * @property collectDigest 采集设备摘要
 * @property submit 提交启动事件
 * @property nowMillis 当前时间（ms）
 * @property waitMillis 重试前等待
 * @property submissionTimeoutMillis 提交超时时间（ms）
 * @property onFailure 异常回调
 * @property onEvent 事件状态回调
 * @param collectIdentity 采集设备标识；可选；默认 null，此时改用 collectDigest
 */
class RuntimeStartupReporter(
    private val scope: CoroutineScope,
    private val queue: StartupEventQueue,
    private val canRecordSignal: () -> Boolean,
    private val canCollect: () -> Boolean,
    private val generation: () -> Long,
    private val currentRuntime: () -> StartupRuntimeContext?,
    private val collectDigest: (String) -> String?,
    private val submit: suspend (String, RuntimeStartupRequest) -> RuntimeStartupReceipt?,
    private val nowMillis: () -> Long = { System.currentTimeMillis() },
    private val waitMillis: suspend (Long) -> Unit = { delay(it) },
    private val submissionTimeoutMillis: Long = 20_000L,
    private val onFailure: (Exception) -> Unit = { },
    private val onEvent: (String, String) -> Unit = { _, _ -> },
    private val collectIdentity: ((String) -> StatisticsDeviceIdentity?)? = null
) {
    // Guards signalled and waiting; the atomics and volatile fields are read without it.
    private val lock = ReentrantLock()
    // Ids already seen by onStartupEntered, kept in insertion order and capped at 100, so the
    // oldest id is evicted first.
    private val signalled = LinkedHashSet<String>()
    // Maps an event id to the generation it was recorded under. flush only handles entries that
    // match its expected generation, and an entry leaves once it is enqueued or when a revocation
    // clears other generations.
    private val waiting = LinkedHashMap<String, Long>()
    // True while a run is launched; the compareAndSet in onRuntimeAvailable stops a second run
    // from starting.
    private val scheduled = AtomicBoolean(false)
    // Counts requests for a run; a run compares the value it started from with this to decide
    // whether to loop or reschedule.
    private val requested = AtomicLong(0)
    // Counts revocations; while it differs from clearedGeneration a clear is pending and
    // flushAllowed is false.
    private val clearRequested = AtomicLong(0)

    // Value of clearRequested last processed by a run, set only after the queue and stale waiting
    // entries are cleared.
    @Volatile
    private var clearedGeneration = 0L

    @Volatile
    private var active: Job? = null

    companion object {
        /**
         * Pause before each retry of the same event, not before the first attempt.
         */
        const val RETRY_INTERVAL_MILLIS = 1_000L
        /**
         * Limits attempts per event and also total sends within one flush.
         */
        const val MAX_ATTEMPTS = 3
    }

    // Both counters are raised before cancelling, so the next run sees a pending clear. If the
    // cancelled job has not yet completed, the call below returns it, and its completion handler
    // launches the next run because requested has moved on.
    fun onConsentRevoked() {
        clearRequested.incrementAndGet(); requested.incrementAndGet()
        active?.cancel(); onRuntimeAvailable()
    }

    @Suppress("TooGenericExceptionCaught")
    fun onRuntimeAvailable(): Job? {
        requested.incrementAndGet()
        // With no pending clear, nothing launches unless collection is allowed and a runtime
        // exists. A pending clear is still processed with collection off, so revocation empties
        // the queue.
        if (clearRequested.get() == clearedGeneration && (!canCollect() || currentRuntime() == null)) return null
        if (!scheduled.compareAndSet(false, true)) return active
        // If the job ends before finishing a pass, this keeps the count from launch and the
        // completion handler compares it with later requests.
        var handled = requested.get()
        return try {
            scope.launch {
                // A request arriving mid-pass changes requested, so the loop repeats instead of a
                // second job launching. Example: current is 5, onStartupEntered raises requested
                // to 6, and the loop runs again with current 6.
                do {
                    val current = requested.get()
                    try {
                        val revoked = clearRequested.get()
                        if (revoked != clearedGeneration) {
                            queue.clear()
                            // Keeps only waiting entries of the current generation; ids recorded
                            // under other generations are dropped along with the queue.
                            lock.withLock { waiting.entries.removeIf { it.value != generation() } }
                            clearedGeneration = revoked
                        }
                        flush(generation())
                    } catch (cause: CancellationException) {
                        throw cause
                    } catch (exception: Exception) {
                        runCatching { onFailure(exception) }
                    }
                    handled = current
                } while (current != requested.get())
            }.also {
                active = it
                // scheduled is cleared first so the recursive call can launch a new run when
                // requests came after the last finished pass, provided the scope's Job, if there
                // is one, is still active.
                it.invokeOnCompletion { scheduled.set(false)
                    val job = scope.coroutineContext[Job]
                    if ((job?.isActive != false) && handled != requested.get()) {
                        onRuntimeAvailable()
                    }
                }
                it.start()
            }
        } catch (_: Exception) { scheduled.set(false); null }
    }

    fun onStartupEntered(eventId: String): Job? {
        // Generation and permission are read before locking and again inside, so the id is stored
        // only if neither changed in between.
        val generation = generation(); val canRecord = canRecordSignal()
        // If another thread holds the lock, the id is not recorded and null is returned.
        if (!lock.tryLock()) return null
        try {
            if (signalled.add(eventId)) {
                // Duplicate ids are ignored; beyond 100 ids the oldest is evicted, so an evicted
                // id can be accepted again.
                if (signalled.size > 100) signalled.remove(signalled.first())
                if (canRecord && generation == generation() && canRecordSignal()) {
                    waiting[eventId] = generation
                    if (waiting.size > 100) waiting.remove(waiting.keys.first())
                }
            }
        } finally { lock.unlock() }
        return onRuntimeAvailable()
    }

    @Suppress("ReturnCount")
    private suspend fun flush(expectedGeneration: Long) {
        if (!flushAllowed(expectedGeneration)) return
        // Ids are copied under the lock so the identity calls below run without holding it.
        val pending = lock.withLock {
            waiting.filterValues { it == expectedGeneration }.keys.toList()
        }
        pending.forEach { eventId ->
            val runtime = currentRuntime() ?: return
            // An id already in the queue reuses its stored record, so neither identity callback is
            // invoked for it.
            val stored = queue.snapshot().any { it.eventId == eventId }
            if (stored) runCatching {
                onEvent(eventId, "复用已保存启动记录，设备标识未重新调用")
            }
            // When collectIdentity is set, its digest is used and a null identity leaves the
            // digest null; otherwise collectDigest supplies it.
            val identity = if (!stored) collectIdentity?.invoke(eventId) else null
            val digest = if (!stored) {
                if (collectIdentity == null) collectDigest(eventId) else identity?.digest
            } else null
            if (coroutineContext[Job]?.isActive == false) runCatching {
                onEvent(eventId, "采集任务已取消，结果丢弃")
            }
            coroutineContext.ensureActive()
            // Identity collection may take time, so permission, generation and the waiting entry
            // are checked again; any change drops the result and ends the flush.
            if (!flushAllowed(expectedGeneration) ||
                lock.withLock { waiting[eventId] } != expectedGeneration
            ) {
                runCatching { onEvent(eventId, "采集结果因授权变化丢弃") }
                return
            }
            if (currentRuntime() != runtime) {
                runCatching { onEvent(eventId, "采集结果因运行上下文变化丢弃") }
                return
            }
            if (!stored) queue.enqueue(
                QueuedStartupEvent(
                    eventId = eventId,
                    createdAtMillis = nowMillis(),
                    consentRevision = runtime.consentRevision,
                    androidIdDigest = digest,
                    deviceIdType = identity?.type ?: "ANDROID_ID",
                    disclosureVersion = StartupStatisticsDisclosureController.VERSION
                )
            )
            // Removed only after enqueueing, so an abandoned flush leaves the id waiting for the
            // next run.
            lock.withLock { waiting.remove(eventId) }
            onEvent(eventId, "已入队")
        }
        if (!flushAllowed(expectedGeneration)) return
        // 发送次数在本次 flush 的所有事件间累计
        var sends = 0
        queue.snapshot().forEach { event ->
            var attempts = 0
            while (attempts < MAX_ATTEMPTS) {
                // Example: if the first event fails three times, sends reaches 3 and the flush
                // returns before the second event is tried; that event stays queued for a later
                // run.
                if (sends >= MAX_ATTEMPTS) return
                coroutineContext.ensureActive()
                if (!flushAllowed(expectedGeneration)) return
                val runtime = currentRuntime() ?: return
                // A record made under another consent revision is removed rather than sent, and
                // the loop moves on to the next event.
                if (runtime.consentRevision != event.consentRevision) {
                    if (flushAllowed(expectedGeneration)) {
                        queue.remove(event.eventId)
                    }
                    break
                }
                if (attempts > 0) waitMillis(RETRY_INTERVAL_MILLIS)
                if (!flushAllowed(expectedGeneration) || currentRuntime() != runtime) return
                // 记录保存超过 7 天视为过期
                if (nowMillis() - event.createdAtMillis >= StartupEventQueue.MAX_AGE_MILLIS) {
                    if (flushAllowed(expectedGeneration)) queue.remove(event.eventId)
                    onEvent(event.eventId, "队列记录已过期"); break
                }
                sends++; onEvent(event.eventId, "发送中")
                val receipt = try {
                    withTimeout(submissionTimeoutMillis) {
                        submit(
                            runtime.token,
                            RuntimeStartupRequest(
                                event.eventId,
                                event.androidIdDigest,
                                event.disclosureVersion ?: StartupStatisticsDisclosureController.LEGACY_VERSION,
                                event.consentRevision,
                                event.deviceIdType ?: "ANDROID_ID"
                            )
                        )
                    }
                } catch (timeout: TimeoutCancellationException) {
                    // The submission's own timeout counts as a failed attempt, like any failure.
                    onFailure(timeout); null
                } catch (cause: CancellationException) {
                    // Any other cancellation is rethrown.
                    throw cause
                } catch (exception: Exception) { onFailure(exception); null }
                coroutineContext.ensureActive()
                if (!flushAllowed(expectedGeneration)) return
                // Only a receipt that accepts this exact event id removes it; a duplicate
                // acceptance also counts as success.
                if (receipt != null && receipt.accepted && receipt.eventId == event.eventId) {
                    if (flushAllowed(expectedGeneration)) {
                        queue.remove(event.eventId)
                    }
                    onEvent(
                        event.eventId,
                        if (receipt.duplicate) "重复请求已受理" else "已受理"
                    )
                    break
                }
                // Null means an exception or timeout; a receipt that is not accepted or names
                // another id also counts as a failed attempt.
                onEvent(event.eventId, if (receipt == null) "失败或超时" else "未受理")
                attempts++
            }
        }
    }

    // True only while collection is allowed, the generation still equals the one the flush started
    // with, and no revocation is pending.
    private fun flushAllowed(expectedGeneration: Long) =
        canCollect() && generation() == expectedGeneration &&
            clearRequested.get() == clearedGeneration
}
