package com.dorrorex.framework.feature.runtime

import java.util.concurrent.CancellationException

/**
 * Cancellation is rethrown so coroutine cancellation still propagates; any other Exception becomes
 * a failure, while Errors escape.
 */
internal suspend fun <T> runtimeResult(block: suspend () -> T): Result<T> =
    try {
        Result.success(block())
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        Result.failure(error)
    }
