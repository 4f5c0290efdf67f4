/*
 * Runs one time-limited query for Huawei install attribution and returns it only if consent still
 * holds and the revision is unchanged afterwards. Timeouts and errors become statuses. Every
 * outcome writes one diagnostics line under the current trace, or under a new one if none exists.
 */
package com.dorrorex.framework.feature.runtime

import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

class HuaweiInstallAttributionCollector(
    private val canCollect: () -> Boolean,
    private val revision: () -> Long,
    private val query: suspend () -> HuaweiInstallRead?,
    private val timeoutMillis: Long = 2_000L,
) {
    suspend fun collect(): HuaweiInstallAttribution? {
        val trace = AcquisitionOaidDiagnostics.currentTrace()
            ?: AcquisitionOaidDiagnostics.newTrace(OaidTrigger.SUPPLEMENT)
        val startedAt = AcquisitionOaidDiagnostics.nowMillis()
        // Logging is wrapped in runCatching, so a diagnostics failure cannot change the result.
        fun log(status: HuaweiInstallStatus) {
            runCatching {
                AcquisitionOaidDiagnostics.output(
                    "traceId=${trace.id} platform=HUAWEI stage=HUAWEI_INSTALL " +
                        "result=$status elapsedMs=${AcquisitionOaidDiagnostics.nowMillis() - startedAt} " +
                        "message=\"${status.description}\"",
                )
            }
        }

        if (!canCollect()) {
            log(HuaweiInstallStatus.CONSENT_BLOCKED)
            return null
        }
        val initialRevision = revision()
        log(HuaweiInstallStatus.STARTED)
        val read = try {
            // A null from query and an expired timeout both become TIMEOUT, because the elvis
            // operator covers either case.
            withTimeoutOrNull(timeoutMillis) { query() }
                ?: HuaweiInstallRead(HuaweiInstallStatus.TIMEOUT)
        } catch (e: CancellationException) {
            log(HuaweiInstallStatus.CANCELLED)
            throw e
        } catch (e: Exception) {
            HuaweiInstallRead(HuaweiInstallStatus.FAILED)
        } catch (e: LinkageError) {
            // A LinkageError from the query becomes FAILED instead of propagating.
            HuaweiInstallRead(HuaweiInstallStatus.FAILED)
        }
        // Discard the result if consent or the revision changed while querying.
        if (!canCollect() || revision() != initialRevision) {
            log(HuaweiInstallStatus.STALE)
            return null
        }
        log(read.status)
        // Material is returned only for VALID reads that also pass normalized; a VALID read with a
        // blank track id still yields null.
        return read.material?.normalized()
            ?.takeIf { read.status == HuaweiInstallStatus.VALID }
    }
}
