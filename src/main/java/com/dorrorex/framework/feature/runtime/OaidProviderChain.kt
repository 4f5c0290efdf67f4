/*
 * Collects an OAID result inside a diagnostics trace: it tries the primary provider and falls back
 * to the second provider when the first yields neither an ID nor a limited-tracking answer, all
 * under one timeout. The allowed check and the generation captured at the start are checked again
 * after the providers run, so a revoked gate or a bumped generation turns any outcome into STALE.
 * Provider exceptions become status results, and each call logs one provider event.
 */
package com.dorrorex.framework.feature.runtime

import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

class OaidProviderChain(
    private val allowed: () -> Boolean,
    private val generation: () -> Long,
    private val primary: suspend () -> OaidCollectionResult,
    private val fallback: suspend () -> OaidCollectionResult,
    private val timeoutMillis: Long = 10_500
) {
    suspend fun collectOutcome(): OaidCollectionResult = AcquisitionOaidDiagnostics.withTrace(OaidTrigger.DIRECT) {
        val trace = AcquisitionOaidDiagnostics.currentTrace()
        val captured = generation()
        val startedElapsed = AcquisitionOaidDiagnostics.nowMillis()
        // Current only while still allowed and while the generation still equals the value
        // captured at the start.
        fun current() = allowed() && generation() == captured
        if (!current()) {
            OaidCollectionResult(status = OaidStatus.CONSENT_BLOCKED).also {
                AcquisitionOaidDiagnostics.event(
                    trace,
                    OaidStage.PROVIDER,
                    it.status,
                    reason = AcquisitionConsentStore.diagnosticGateReason()
                )
            }
        } else {
            // One timeout covers both providers together; on expiry the block yields null, which
            // maps to TIMEOUT.
            val raw = withTimeoutOrNull(timeoutMillis) {
                val first = invokeSafely(primary)
                if (!current()) {
                    OaidCollectionResult(status = OaidStatus.STALE)
                } else when {
                    first.oaid != null || first.tracking == AdvertisingTrackingStatus.LIMITED -> first
                    else -> invokeSafely(fallback)
                }
            } ?: OaidCollectionResult(status = OaidStatus.TIMEOUT)

            // Checked again after the timeout as well, so a TIMEOUT that overlaps a revocation is
            // reported as STALE.
            val result = if (current()) raw else OaidCollectionResult(status = OaidStatus.STALE)
            AcquisitionOaidDiagnostics.event(
                trace,
                OaidStage.PROVIDER,
                result.status,
                elapsedMs = AcquisitionOaidDiagnostics.nowMillis() - startedElapsed,
                generation = captured
            )
            result
        }
    }

    private suspend fun invokeSafely(
        provider: suspend () -> OaidCollectionResult
    ): OaidCollectionResult = try {
        provider()
    } catch (error: CancellationException) {
        throw error
    } catch (_: LinkageError) {
        OaidCollectionResult(status = OaidStatus.INIT_FAILED)
    } catch (_: Exception) {
        OaidCollectionResult(status = OaidStatus.REQUEST_FAILED)
    }
}
