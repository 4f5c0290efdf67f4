package com.dorrorex.framework.feature.runtime

import com.dorrorex.framework.LfzxApplication
import com.umeng.commonsdk.UMConfigure
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Umeng's OAID call (UMConfigure.getOaid) as the fallback OAID source: one request in flight at a
 * time, its result cached per attribution revision, run on its own daemon thread.
 */
internal object UmengOaidSdk {
    private val executor = Executors.newSingleThreadExecutor(SwitchingThreadFactory(2))

    private val collector = SingleFlightOaidCollector(
        allowed = AttributionIdentifierStore::canCollect,
        generation = AttributionIdentifierStore::privacyRevision,
        requestOutcome = OaidTraceFunction()::invoke,
    )

    suspend fun collectOutcome(): OaidCollectionResult = collector.collectOutcome()

    fun clearCachedResult() = collector.clearCachedResult()

    /** The user took back the privacy agreement: Umeng is told, and no cached OAID is kept. */
    @JvmStatic
    fun withdrawConsent(): Boolean {
        // Cleared first, so no OAID is kept even without a context or when Umeng throws.
        clearCachedResult()
        val context = LfzxApplication.instance ?: return false
        // True only means the call did not throw.
        return runCatching { UMConfigure.submitPolicyGrantResult(context, false) }.isSuccess
    }

    @JvmStatic
    fun newOaidThread(runnable: Runnable): Thread = Thread(runnable, "umeng-oaid").apply { isDaemon = true }

    @JvmStatic
    fun collectAsync(
        trace: AcquisitionOaidTrace,
        requestNo: Long,
        callback: (OaidCollectionResult) -> Unit,
    ): Future<*> = executor.submit {
        // Logged before the context check, so failed requests still show CALLED.
        AcquisitionOaidDiagnostics.event(trace, OaidStage.UMENG_REQUEST, OaidStatus.CALLED, requestNo = requestNo)
        val context = LfzxApplication.instance
        if (context == null) {
            // Without an application context the callback still fires, with REQUEST_FAILED.
            callback(OaidCollectionResult(status = OaidStatus.REQUEST_FAILED))
        } else {
            UMConfigure.getOaid(context) { oaid -> callback(OaidCollectionResult.fromUmeng(oaid)) }
        }
    }
}
