/*
 * Routes startup statistics through a single RuntimeStartupReporter, which gets a persisted event
 * queue, consent checks from BehaviorStatistics and the runtime context from AppRuntimeRepository.
 * The public entry points wrap their work in safely, so an Exception never reaches the caller.
 * Revoking consent runs in order: prepare cleanup, revoke behavior statistics, notify the
 * reporter, then persist the revocation in the background.
 */
package com.dorrorex.framework.feature.runtime

import android.util.Log

import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.net.RetrofitClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 启动统计入口。
 */
object StartupStatistics {
    private const val TAG = "StartupStatistics"
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the other work launched in
     * this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @Suppress("UNCHECKED_CAST")
    private val api by lazy(LazyThreadSafetyMode.NONE, StartupSupplierAdapter(0) as () -> RuntimeApi)
    /**
     * Inside submit, check throws IllegalStateException and no request is sent when collection is
     * disallowed or the token differs from the current runtime context. That includes a null
     * context, whose token compares as null.
     */
    @Suppress("UNCHECKED_CAST")
    private val reporter: RuntimeStartupReporter = RuntimeStartupReporter(
        scope = scope,
        queue = StartupEventQueue.persisted(),
        canRecordSignal = BehaviorStatistics::canRecord,
        canCollect = ::canCollect,
        generation = BehaviorStatistics::consentGeneration,
        currentRuntime = AppRuntimeRepository::statisticsRuntimeContext,
        collectDigest = StartupFunctionAdapter(1, this) as (String) -> String?,
        onFailure = StartupStatistics::logFailure,
        onEvent = StartupStatistics::logEvent,
        submit = { token, runtimeRequest ->
            // 仅在允许采集且令牌与当前运行时一致时提交
            check(canCollect())
            val runtimeContext = AppRuntimeRepository.statisticsRuntimeContext()
            check(runtimeContext?.token == token)
            api.submitStartup(
                token,
                runtimeRequest
            ).requireRuntimeData()
        },
        collectIdentity = BehaviorStatistics::readIdentity
    )

    /**
     * 记录启动事件 ID 与原因。
     */
    private fun logEvent(eventId: String, reason: String) {
        Log.i(TAG, "启动统计 eventId=$eventId reason=$reason")
    }

    /**
     * 应用上下文不可用时记录诊断并返回 null。
     */
    fun readIdentifier(eventId: String): String? {
        // Without an application instance, the diagnostic is logged and no identifier is read.
        val context = LfzxApplication.instance ?: run {
            diagnoseIdentifier(
                StartupIdentifierDiagnostic(
                    eventId = eventId,
                    status = StartupIdentifierStatus.CONTEXT_UNAVAILABLE
                )
            )
            return null
        }
        // canCollect is passed as a function, so the reader evaluates consent when it needs it,
        // not at this call.
        return StartupDeviceIdentifier.read(
            context = context,
            eventId = eventId,
            allowed = ::canCollect,
            diagnose = ::diagnoseIdentifier
        )
    }

    @JvmStatic
    @JvmName("createApi")
    internal fun createApi(): RuntimeApi = RetrofitClient.instance.create(RuntimeApi::class.java)
    private fun canCollect(): Boolean = BehaviorStatistics.canCollect()

    private fun logFailure(error: Exception) {
        Log.w(TAG, "启动统计 reason=处理失败 exception=${error.javaClass.simpleName}")
    }

    private fun diagnoseIdentifier(diagnostic: StartupIdentifierDiagnostic) {
        // A failure while building or logging the diagnostic line is swallowed.
        safely { Log.i(TAG, diagnostic.logLine()) }
    }

    /**
     * Only Exception is caught, so Errors still propagate.
     */
    private inline fun safely(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
        }
    }

    fun onConsentRevoked() {
        safely {
            // The cleanup handle is taken before the consent state changes and is used later by
            // the background persist step.
            val cleanupHandle = StartupStatisticsDisclosureStore.prepareRevocation()
            BehaviorStatistics.revoke()
            reporter.onConsentRevoked()
            // The persist step runs on the IO scope, so this method returns before it finishes,
            // and a failure there is swallowed.
            scope.launch {
                safely { StartupStatisticsDisclosureStore.persistRevocation(cleanupHandle) }
            }
        }
    }

    fun onRuntimeAvailable() {
        safely { reporter.onRuntimeAvailable() }
    }

    fun onStartupEntered(eventId: String) {
        safely { reporter.onStartupEntered(eventId) }
    }
}
