/*
 * Runs one attribution preparation block and lets other callers wait on a shared
 * CompletableDeferred for its result. The first prepare call claims the run under stateLock. Later
 * callers, and any caller after close, fall through to awaitDecision. Both a normal finish and
 * close complete the deferred, and whichever sets finished first decides the stored result.
 */
package com.dorrorex.framework.feature.runtime

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 启动归因准备门：准备逻辑只运行一次，其余调用方等待其结果或超时。
 */
class StartupAttributionGate(
    private val waitTimeoutMillis: Long = 66_000L,
    private val onAbort: () -> Unit = {}
) {
    private val decision = CompletableDeferred<Unit>()
    private val stateLock = Any()
    private var started = false
    private var finished = false
    private var result: RuntimeAttributionIdentifiers? = null

    suspend fun awaitDecision(): RuntimeAttributionIdentifiers? =
        if (withTimeoutOrNull(waitTimeoutMillis) { decision.await() } == null) {
            close()
            null
        } else {
            synchronized(stateLock) {
                result
            }
        }

    fun close() {
        synchronized(stateLock) {
            result = null
            finished = true
            onAbort()
            decision.complete(Unit)
        }
    }

    fun isOpen(): Boolean = synchronized(stateLock) { !finished }

    suspend fun prepare(block: suspend () -> RuntimeAttributionIdentifiers?) {
        val shouldRun = synchronized(stateLock) {
            if (started || finished) return@synchronized false
            started = true
            true
        }
        if (!shouldRun) {
            awaitDecision()
            return
        }
        var prepared: RuntimeAttributionIdentifiers? = null
        try {
            prepared = block()
        } finally {
            // The finally block completes the deferred even when block throws, so waiters are not
            // held until the timeout. If close ran in the meantime, finished is already true and
            // the prepared value is discarded.
            synchronized(stateLock) {
                if (!finished) {
                    result = prepared
                    finished = true
                }
                decision.complete(Unit)
            }
        }
    }
}
