/*
 * Caches attribution identifiers behind a consent check, with a mutex so that only one provider
 * call runs at a time. A call to collect first returns an acceptable cached value. Otherwise it
 * calls the provider under a timeout, normalizes the result and merges it field by field into the
 * cache. A generation counter, raised by clear, lets any collect or tracking-status update that
 * began before a clear discard its work. The small state fields are guarded by a plain monitor
 * that is held only between suspension points.
 */
package com.dorrorex.framework.feature.runtime

import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

internal class ConsentScopedAttributionCache(
    private val consent: () -> Boolean,
    private val timeoutMillis: Long = 11_000L,
    private val canSubmitImei: () -> Boolean = { true },
) {
    private val mutex = Mutex()
    private val stateLock = Any()
    // Only clear raises this value. Callers capture it through revision or at the start of
    // collect, and a result or status tagged with an older value is ignored.
    private var generation = 0L
    private var cached: RuntimeAttributionIdentifiers? = null
    private var cachedSource: OaidAcquisitionSource? = null
    // Set by a LIMITED tracking status and blocks collection until clear resets it.
    private var trackingLimited = false

    // Trims the value and returns null when the result is empty or too long. For example, "  abc "
    // gives "abc", and a 513-character referrer with a 512 limit gives null.
    private fun clean(value: String?, maxLength: Int): String? =
        value?.trim()?.takeIf { it.length in 1..maxLength }

    private fun normalized(identifiers: RuntimeAttributionIdentifiers): RuntimeAttributionIdentifiers? {
        val oaid = OaidCollectionResult.fromSupplier(
            support = true,
            limited = false,
            oaid = identifiers.oaid
        ).oaid
        // The IMEI hash is kept only while IMEI submission is allowed, and only if after trimming
        // and lowercasing it is exactly 32 hex digits.
        val referrer = clean(identifiers.installReferrer, 512)
        // An all-zero hash is treated as a placeholder and dropped.
        val imei = identifiers.imeiMd5?.trim()?.lowercase()
            ?.takeIf { canSubmitImei() && it.matches(Regex("[0-9a-f]{32}")) && it.any { character -> character != '0' } }
        val huaweiAttribution = identifiers.huaweiInstallAttribution?.normalized()
        // A provider result with no usable field counts as no result, so it never overwrites the
        // cache.
        if (
            oaid == null &&
            referrer == null &&
            imei == null &&
            huaweiAttribution == null
        ) {
            return null
        }
        return RuntimeAttributionIdentifiers(
            oaid = oaid,
            installReferrer = referrer,
            imeiMd5 = imei,
            huaweiInstallAttribution = huaweiAttribution
        )
    }

    suspend fun collect(
        timeoutMillis: Long = this.timeoutMillis,
        forceRefresh: Boolean = false,
        requireHuawei: Boolean = false,
        provider: suspend () -> RuntimeAttributionIdentifiers?
    ): RuntimeAttributionIdentifiers? {
        val trace = AcquisitionOaidDiagnostics.currentTrace()
        // Checked before taking the mutex, so that a blocked call does not queue behind a running
        // provider call.
        if (!canCollect()) {
            AcquisitionOaidDiagnostics.event(
                trace = trace,
                stage = OaidStage.CACHE,
                result = OaidStatus.CONSENT_BLOCKED,
                reason = AcquisitionConsentStore.diagnosticGateReason()
            )
            return null
        }
        // Read before waiting on the mutex, so that a clear during the wait or during the provider
        // call voids this call.
        val observedGeneration = synchronized(stateLock) { generation }
        return mutex.withLock {
            synchronized(stateLock) {
                // Consent revoked or cache cleared while waiting for the lock.
                if (!canCollect() || generation != observedGeneration) return null
                // Without forceRefresh, any cached value is returned, even one that lacks an OAID.
                if (!forceRefresh) cached?.let {
                    trace?.source = cachedSource
                    AcquisitionOaidDiagnostics.event(
                        trace = trace,
                        stage = OaidStage.CACHE,
                        result = OaidStatus.CACHED,
                        generation = generation
                    )
                    return it
                }
                // Even with forceRefresh, a cache with a non-blank OAID is reused unless Huawei
                // data is required and absent. The provider is called only to fill those gaps.
                cached?.takeIf { it.oaid?.isNotBlank() == true && (!requireHuawei || it.huaweiInstallAttribution != null) }?.let {
                    trace?.source = cachedSource
                    AcquisitionOaidDiagnostics.event(
                        trace = trace,
                        stage = OaidStage.CACHE,
                        result = OaidStatus.CACHED,
                        generation = generation
                    )
                    return it
                }
            }
            // A timeout, any Exception or a LinkageError becomes null. Cancellation is rethrown so
            // that the caller's scope still stops.
            val freshRaw = try {
                withTimeoutOrNull(timeoutMillis) { provider()?.let(::normalized) }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                null
            } catch (error: LinkageError) {
                null
            }
            // A coroutine cancelled while the provider ran throws here instead of writing to the
            // cache.
            currentCoroutineContext().ensureActive()
            synchronized(stateLock) {
                if (!canCollect() || generation != observedGeneration) return null
                // The merged cache drops a stored IMEI hash if submission was disallowed since it
                // was stored.
                if (freshRaw != null) {
                    // Fields missing from the fresh result keep their previously cached values.
                    cached = freshRaw.copy(
                        oaid = freshRaw.oaid ?: cached?.oaid,
                        installReferrer = freshRaw.installReferrer ?: cached?.installReferrer,
                        imeiMd5 = (freshRaw.imeiMd5 ?: cached?.imeiMd5).takeIf { canSubmitImei() },
                        huaweiInstallAttribution = freshRaw.huaweiInstallAttribution
                            ?: cached?.huaweiInstallAttribution
                    )
                    // The source changes only with a fresh OAID. A fresh result that carries only
                    // a referrer keeps the old OAID and its source.
                    if (freshRaw.oaid != null) {
                        cachedSource = trace?.source ?: trace?.let { OaidAcquisitionSource(trace = it) }
                    }
                }
                if (cached?.oaid != null) trace?.source = cachedSource
                AcquisitionOaidDiagnostics.event(
                    trace = trace,
                    stage = OaidStage.CACHE,
                    result = if (cached?.oaid != null) OaidStatus.VALID else OaidStatus.EMPTY,
                    generation = generation
                )
                // May be null when neither the cache nor the provider had anything usable.
                cached
            }
        }
    }

    fun canCollect(): Boolean = synchronized(stateLock) {
        consent() && !trackingLimited
    }

    fun clear() {
        synchronized(stateLock) {
            // Raising the generation makes any collect still in flight return null instead of
            // repopulating the cache.
            generation += 1
            cached = null
            cachedSource = null
            trackingLimited = false
        }
    }

    fun forSubmission(identifiers: RuntimeAttributionIdentifiers?): RuntimeAttributionIdentifiers? =
        synchronized(stateLock) {
            // The input must be the very instance held in the cache, compared by reference, so
            // copies or results from before a clear are refused.
            if (!canCollect() || identifiers == null || identifiers !== cached) return null
            // If IMEI submission was revoked after caching, the whole entry is discarded, not just
            // its hash.
            if (identifiers.imeiMd5 != null && !canSubmitImei()) {
                cached = null
                cachedSource = null
                null
            } else {
                identifiers
            }
        }

    fun hasImeiFallback(): Boolean = synchronized(stateLock) {
        canCollect() && cached?.imeiMd5 != null && canSubmitImei()
    }

    fun recordTrackingStatus(status: AdvertisingTrackingStatus, expectedGeneration: Long) {
        synchronized(stateLock) {
            // This check uses consent alone rather than canCollect, so a LIMITED status still
            // clears the cache when tracking is already limited.
            if (!consent() || generation != expectedGeneration) return
            if (status == AdvertisingTrackingStatus.LIMITED) {
                trackingLimited = true
                cached = null
                cachedSource = null
            }
        }
    }

    // Callers pass this value to recordTrackingStatus so that a status fetched before a clear is
    // ignored.
    fun revision(): Long = synchronized(stateLock) { generation }
}
