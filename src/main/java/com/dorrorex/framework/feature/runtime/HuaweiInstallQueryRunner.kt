/*
 * Runs one install-source read at a time on the supplied executor and hands its result to a
 * suspended caller. An atomic busy flag is claimed before the task is submitted, and a call that
 * finds it already set gets IN_FLIGHT at once. The flag is cleared in the worker's finally block,
 * or right away if execute throws. Cancelling the caller invokes the cancel callback, and a read
 * that finishes after cancellation is not delivered.
 */
package com.dorrorex.framework.feature.runtime

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 串行执行华为安装来源查询：上一次查询返回前的调用直接得到 IN_FLIGHT；
 * 取消时调用 cancel，已在执行的 read 结果只在继续点仍活跃时恢复。
 */
internal class HuaweiInstallQueryRunner(
    private val executor: Executor,
) {
    /**
     * Set while a submitted read is pending or running; compareAndSet lets exactly one caller
     * claim it.
     */
    private val busy = AtomicBoolean(false)

    suspend fun query(
        cancel: () -> Unit,
        read: () -> HuaweiInstallRead,
    ): HuaweiInstallRead = suspendCancellableCoroutine { continuation ->
        if (!busy.compareAndSet(false, true)) {
            continuation.resume(HuaweiInstallRead(HuaweiInstallStatus.IN_FLIGHT))
            return@suspendCancellableCoroutine
        }
        continuation.invokeOnCancellation {
            // runCatching keeps a throwing cancel callback from escaping the cancellation handler.
            runCatching { cancel() }
        }
        try {
            executor.execute {
                try {
                    // Skips the read if the caller was cancelled before the task ran; the finally
                    // block still releases the flag.
                    if (continuation.isActive) {
                        val result = try {
                            read()
                        } catch (_: Exception) {
                            HuaweiInstallRead(HuaweiInstallStatus.FAILED)
                        } catch (_: LinkageError) {
                            HuaweiInstallRead(HuaweiInstallStatus.FAILED)
                        }
                        if (continuation.isActive) continuation.resume(result)
                    }
                } finally {
                    busy.set(false)
                }
            }
        } catch (_: Exception) {
            // The task never ran, so the flag must be released here or every later query would get
            // IN_FLIGHT.
            busy.set(false)
            if (continuation.isActive) continuation.resume(HuaweiInstallRead(HuaweiInstallStatus.FAILED))
        }
    }
}
