/*
 * Collects advertising attribution identifiers only while privacy consent allows, with storage and
 * revision tracking delegated to a consent-scoped cache. For IMEI-eligible devices an optional
 * startup gate lets startup collection try OAID first and then an IMEI fallback. The first
 * consented read after that waits for the gate's decision and reuses it. Revoking privacy clears
 * every cached source and closes the gate. startupLock guards both startupGate and
 * firstStartupRead.
 */
package com.dorrorex.framework.feature.runtime

import android.content.Context
import android.os.Build
import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.config.DistributionChannelProvider
import kotlinx.coroutines.withContext

internal object AttributionIdentifierStore {
    private val startupLock = Any()
    private var startupGate: StartupAttributionGate? = null
    /**
     * Turns false on the first read that follows a gate decision, so only one caller takes the
     * startup result directly and later callers go through cache.collect.
     */
    private var firstStartupRead = true

    internal val cache: ConsentScopedAttributionCache =
        ConsentScopedAttributionCache(
            consent = AcquisitionConsentStore::canCollect,
            canSubmitImei = { AndroidImeiAccess.canSubmit(LfzxApplication.instance) }
        )

    fun canCollect(): Boolean = cache.canCollect()

    suspend fun collectAfterPrivacyConsent(context: Context?): RuntimeAttributionIdentifiers? {
        val appContext = context ?: return null
        if (!canCollect()) return null
        val gate = synchronized(startupLock) { startupGate }
        // 启动门禁存在时先等待其决策，首次读取直接采用该结果。
        if (gate != null) {
            val startupIdentifiers = gate.awaitDecision()
            // Reading and clearing the flag inside one lock ensures that two concurrent callers
            // cannot both act as the first read.
            val firstRead = synchronized(startupLock) { firstStartupRead.also { firstStartupRead = false } }
            if (firstRead) return cache.forSubmission(startupIdentifiers)
        }
        return cache.collect {
            AttributionIdentifierProviderRegistry.collect(appContext)
        }
    }

    suspend fun collectForSupplement(context: Context?): RuntimeAttributionIdentifiers? {
        val appContext = context ?: return null
        if (!canCollect()) return null
        return cache.collect {
            // Supplement collection combines the regular provider identifiers with Huawei install
            // attribution inside a single cache.collect call.
            collectIndependentInstallAttribution(
                identifiers = { AttributionIdentifierProviderRegistry.collect(appContext) },
                installAttribution = { HuaweiInstallAttributionProvider.collect(appContext) }
            )
        }
    }

    fun forSubmission(identifiers: RuntimeAttributionIdentifiers): RuntimeAttributionIdentifiers? =
        cache.forSubmission(identifiers)

    fun privacyRevision(): Long = cache.revision()

    fun hasCachedImeiFallback(): Boolean = cache.hasImeiFallback()

    fun recordTrackingStatus(status: AdvertisingTrackingStatus, time: Long) {
        cache.recordTrackingStatus(status, time)
    }

    fun onPrivacyRevoked() {
        cache.clear()
        UmengOaidSdk.clearCachedResult()
        AppRuntimeRepository.onAttributionPrivacyRevoked()
        ImeiPurposeDecisionStore.revoke()
        // The gate is closed but not removed, so needsStartupDecision still returns true after a
        // revocation.
        synchronized(startupLock) { startupGate?.close() }
    }

    fun needsStartupDecision(): Boolean = synchronized(startupLock) { startupGate != null }

    fun isStartupDecisionActive(): Boolean = synchronized(startupLock) { startupGate?.isOpen() == true }

    fun requireStartupDecision(context: Context) {
        synchronized(startupLock) {
            if (startupGate == null && AndroidImeiAccess.eligible(context)) {
                // The gate is created at most once. The lambda passed to it clears the cache.
                startupGate = StartupAttributionGate { cache.clear() }
            }
        }
    }

    suspend fun prepareStartup(
        context: Context,
        requestPurposeAndPermission: suspend () -> Boolean
    ) {
        // Without a gate no startup decision was required, so there is nothing to prepare.
        val gate = synchronized(startupLock) { startupGate } ?: return
        gate.prepare {
            withContext(AcquisitionOaidDiagnostics.newTrace(OaidTrigger.STARTUP)) {
            cache.collect(71000L) {
                // The revision is captured before the provider call. If it changes, or the gate or
                // consent is lost during that call, the result is discarded as null.
                val revision = cache.revision()
                val outcome = AttributionIdentifierProviderRegistry.collectOutcome(context)
                if (!gate.isOpen() || !canCollect() || cache.revision() != revision) {
                    return@collect null
                }
                // IMEI fallback runs only when the providers return no OAID.
                outcome.oaid?.let { oaid ->
                    return@collect RuntimeAttributionIdentifiers(oaid = oaid)
                }
                // Consent and the revision are passed as lambdas rather than values, so each check
                // inside the flow sees the current state.
                val imei = ImeiFallbackFlow(
                    sdkInt = Build.VERSION.SDK_INT,
                    channel = DistributionChannelProvider.resolve(context),
                    consent = { gate.isOpen() && canCollect() },
                    generation = { cache.revision() },
                    decision = ImeiPurposeDecisionStore,
                    hasPermission = { AndroidImeiAccess.hasPermission(context) },
                    readImei = { AndroidImeiAccess.read(context) }
                ).collect(outcome, requestPurposeAndPermission)
                // A null IMEI makes the whole startup collection null.
                imei?.let { code ->
                    RuntimeAttributionIdentifiers(imeiMd5 = code)
                }
            }
            }
        }
    }

    internal fun resetForProviderChange() = cache.clear()
}
