/*
 * Runs fire-and-forget suspend tasks on one shared scope backed by the Default dispatcher.
 */
package com.dorrorex.framework.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object CoroutineUtil {
    /**
     * SupervisorJob keeps a failing task from cancelling the other tasks on this scope.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun executeTask(task: suspend CoroutineScope.() -> Unit) {
        scope.launch(
            block = task
        )
    }
}
