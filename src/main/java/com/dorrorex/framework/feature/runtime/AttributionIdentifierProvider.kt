/*
 * Collects attribution identifiers; the default collectOutcome keeps only the OAID from collect,
 * null when collect returns null, and reports tracking status UNKNOWN.
 */
package com.dorrorex.framework.feature.runtime

import android.content.Context

interface AttributionIdentifierProvider {
    suspend fun collect(context: Context): RuntimeAttributionIdentifiers?

    suspend fun collectOutcome(context: Context): OaidCollectionResult {
        val identifiers = collect(context)
        return OaidCollectionResult(
            identifiers?.oaid,
            AdvertisingTrackingStatus.UNKNOWN,
        )
    }
}
