/*
 * Builds one space-separated key=value log line for each OAID acquisition event and passes it to a
 * replaceable output function, with a coroutine-context trace tying the lines of one flow
 * together. withTrace installs a trace only when none is present, so nested calls share one
 * traceId and the outermost trigger. event does not read the coroutine context, so callers fetch
 * the trace with currentTrace and pass it in.
 */
package com.dorrorex.framework.feature.runtime

import android.util.Log
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext
import java.util.regex.Pattern

internal object AcquisitionOaidDiagnostics {
    const val TAG = "FxzAcqDiag"

    /**
     * Volatile so that every thread that logs after output is replaced sees the new function.
     */
    @Volatile
    // 把诊断行交给日志系统，输出失败必须由 event 捕获。
    internal var output: (String) -> Unit = { message -> Log.i(TAG, message) }

    // 诊断计时必须使用单调时钟，系统时间调整不能制造负耗时。
    fun nowMillis(): Long = System.nanoTime() / 1_000_000

    // 在挂起 OAID 流程内读取当前 trace，供采集链路透传诊断上下文。
    suspend fun currentTrace(): AcquisitionOaidTrace? = coroutineContext[AcquisitionOaidTrace]

    // 开启一次 OAID 诊断链路。
    fun newTrace(trigger: OaidTrigger): AcquisitionOaidTrace = AcquisitionOaidTrace(trigger)

    // 在一个完整 OAID 流程内复用同一 trace，避免重复创建时丢失 trigger 语义。
    suspend fun <T> withTrace(trigger: OaidTrigger, block: suspend () -> T): T {
        // An existing trace takes priority: the trigger passed here is ignored and block runs
        // under the outer trace.
        if (currentTrace() != null) return block()
        return withContext(newTrace(trigger)) { block() }
    }

    // 事件只输出 trace、阶段和分类结果，不输出 OAID/IMEI 或 SDK 原始消息。
    fun event(
        trace: AcquisitionOaidTrace?,
        stage: OaidStage,
        result: OaidStatus,
        elapsedMs: Long? = null,
        attempt: Int? = null,
        requestNo: Long? = null,
        generation: Long? = null,
        kind: OaidRequestKind? = null,
        httpStatus: Int? = null,
        businessCode: Int? = null,
        accepted: Boolean? = null,
        sdkCode: Int? = null,
        sdkInitialized: Boolean? = null,
        reason: OaidGateReason? = null,
        source: OaidAcquisitionSource? = trace?.source,
        error: Throwable? = null
    ) {
        // runCatching swallows failures from formatting and from output, so logging never throws
        // into the acquisition flow.
        runCatching {
            // Without a trace, each call gets a fresh DIRECT trace, so such lines share no traceId
            // with each other.
            val activeTrace = trace ?: newTrace(OaidTrigger.DIRECT)
            val parts = mutableListOf(
                "traceId=${activeTrace.id}",
                "trigger=${activeTrace.trigger}",
                "stage=$stage",
                "result=$result"
            )
            // A negative duration is clamped, so -3 is logged as elapsedMs=0.
            elapsedMs?.let { parts += "elapsedMs=${it.coerceAtLeast(0L)}" }
            attempt?.let { parts += "attempt=$it" }
            requestNo?.let { parts += "requestNo=$it" }
            generation?.let { parts += "generation=$it" }
            kind?.let { parts += "requestKind=$it" }
            httpStatus?.let { parts += "httpStatus=$it" }
            businessCode?.let { parts += "businessCode=$it" }
            sdkCode?.let { parts += "sdkCode=$it" }
            // accepted 必须三态输出，false 和缺失不能折叠为同一结论。
            accepted?.let { parts += "accepted=$it" }
            sdkInitialized?.let { parts += "sdkInitialized=$it" }
            reason?.let { parts += "gateReason=$it" }
            // By default this is the trace's recorded source; the line gets its traceId and, when
            // set, its requestNo.
            source?.let {
                parts += "sourceTraceId=${it.traceId}"
                it.requestNo?.let { sourceRequestNo -> parts += "sourceRequestNo=$sourceRequestNo" }
            }
            error?.let { throwable ->
                val type = throwable::class.java.simpleName.takeIf { Pattern.matches("[A-Za-z0-9_$]{1,80}", it) }
                type?.let { parts += "errorType=$it" }
            }
            val line = parts.joinToString(" ")
            output(line)
        }
    }
}
