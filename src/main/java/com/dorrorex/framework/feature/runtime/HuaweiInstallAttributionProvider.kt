/*
 * Reads an app market's install attribution (a track id and a click time) for this package and
 * merges it into the device attribution identifiers. collect gives a content-resolver query to a
 * collector along with the store's privacy gate, and runs the query on a shared single-thread
 * runner that can cancel it. readHuaweiInstallCursor turns the cursor into a status and an
 * optional attribution. collectIndependentInstallAttribution runs the install and identifier
 * lookups concurrently, so a failure in one does not drop the other's result.
 */
package com.dorrorex.framework.feature.runtime

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.CancellationSignal
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeout

internal object HuaweiInstallAttributionProvider {
    const val PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5"
    /**
     * One executor lives for the whole process and is shared by every collect call, so provider
     * queries run one after another.
     */
    private val runner =
        HuaweiInstallQueryRunner(
            Executors.newSingleThreadExecutor(SwitchingThreadFactory(0)),
        )

    @JvmStatic
    fun createDaemonThread(runnable: Runnable): Thread =
        Thread(runnable, "faxianzhi-huawei-install").apply {
            // A daemon thread does not keep the JVM alive while a provider query is blocked.
            isDaemon = true
        }

    suspend fun collect(context: Context): HuaweiInstallAttribution? {
        val appContext = context.applicationContext
        // The revision is captured before the query is queued, so a privacy change before the
        // block runs makes it return STALE without touching the provider.
        val expectedRevision = AttributionIdentifierStore.privacyRevision()

        // The query may only run while collection is allowed and the privacy revision is unchanged.
        fun allowed(expectedRevision: Long): Boolean {
            return AttributionIdentifierStore.canCollect() && AttributionIdentifierStore.privacyRevision() == expectedRevision
        }

        return HuaweiInstallAttributionCollector(
            canCollect = AttributionIdentifierStore::canCollect,
            revision = AttributionIdentifierStore::privacyRevision,
            query = {
                val signal = CancellationSignal()
                runner.query(
                    { signal.cancel() },
                    {
                        if (!allowed(expectedRevision)) {
                            HuaweiInstallRead(HuaweiInstallStatus.STALE)
                        } else {
                            // The package name is the only selection argument, and projection,
                            // selection and sort order are null, so every provider column comes
                            // back.
                            readHuaweiInstallCursor(
                                appContext.contentResolver.query(
                                    Uri.parse(PROVIDER_URI),
                                    null,
                                    null,
                                    arrayOf(appContext.packageName),
                                    null,
                                    signal,
                                ),
                            )
                        }
                    },
                )
            },
        ).collect()
    }
}

/**
 * Only the first row is read; VALID needs a non-blank column 4 and a click time that parses and
 * survives normalized().
 */
fun readHuaweiInstallCursor(cursor: Cursor?): HuaweiInstallRead {
    if (cursor == null) {
        return HuaweiInstallRead(HuaweiInstallStatus.NO_CURSOR)
    }
    // use closes the cursor on every branch, including when a getter throws.
    return cursor.use {
        when {
            !it.moveToFirst() -> HuaweiInstallRead(HuaweiInstallStatus.EMPTY_CURSOR)
            // The track id lives in column 4, so older providers with fewer columns are unsupported.
            it.columnCount <= 4 -> HuaweiInstallRead(HuaweiInstallStatus.UNSUPPORTED)
            else -> {
                val trackId = it.getString(4)
                if (trackId.isNullOrBlank()) {
                    HuaweiInstallRead(HuaweiInstallStatus.EMPTY_TRACK_ID)
                } else {
                    // A click time of "123" gives VALID if normalized() keeps it, while "abc",
                    // null or a null from normalized() gives INVALID with no material.
                    val clickTime = it.getString(2)
                    val attribution = clickTime
                        ?.toLongOrNull()
                        ?.let { time -> HuaweiInstallAttribution(trackId, time).normalized() }
                    HuaweiInstallRead(
                        status = if (attribution == null) HuaweiInstallStatus.INVALID else HuaweiInstallStatus.VALID,
                        material = attribution,
                    )
                }
            }
        }
    }
}

internal suspend fun collectIndependentInstallAttribution(
    identifiers: suspend () -> RuntimeAttributionIdentifiers?,
    installAttribution: suspend () -> HuaweiInstallAttribution?,
    identifierTimeoutMillis: Long = 10_500,
): RuntimeAttributionIdentifiers? = coroutineScope {
    // Ordinary exceptions and LinkageError become null, but cancellation is rethrown so the
    // enclosing scope can still cancel this child.
    val install = async {
        try {
            installAttribution()
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            null
        } catch (_: LinkageError) {
            null
        }
    }
    val device = async {
        try {
            // Only the identifier lookup is time-limited, by default to 10_500 ms;
            // TimeoutCancellationException is caught before its parent CancellationException, so a
            // timeout yields null and does not cancel the scope.
            withTimeout(identifierTimeoutMillis) { identifiers() }
        } catch (_: TimeoutCancellationException) {
            null
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            null
        } catch (_: LinkageError) {
            null
        }
    }
    // Both results are awaited, so the call takes as long as the slower lookup.
    val attribution = install.await()
    val deviceIdentifiers = device.await()
    // With attribution present and identifiers null, a fresh RuntimeAttributionIdentifiers
    // carrying only the attribution is returned; with attribution null, the identifiers pass
    // through unchanged, possibly null.
    if (attribution == null) {
        deviceIdentifiers
    } else {
        (deviceIdentifiers ?: RuntimeAttributionIdentifiers())
            .copy(huaweiInstallAttribution = attribution)
    }
}
