/*
 * Holds one swappable attribution identifier provider and forwards both collect calls to it. The
 * field is volatile, so a provider installed on one thread is seen by calls on other threads.
 */
package com.dorrorex.framework.feature.runtime

import android.content.Context

object AttributionIdentifierProviderRegistry {
    // Until a real provider is installed, no identifiers are collected.
    @Volatile
    private var provider: AttributionIdentifierProvider = object : AttributionIdentifierProvider {
        override suspend fun collect(context: Context): RuntimeAttributionIdentifiers? {
            return null
        }
    }

    internal fun install(value: AttributionIdentifierProvider) {
        provider = value
        // This reset runs after the swap, so it happens only once the new provider is already in
        // place.
        AttributionIdentifierStore.resetForProviderChange()
    }

    internal suspend fun collect(context: Context): RuntimeAttributionIdentifiers? {
        return provider.collect(context)
    }

    internal suspend fun collectOutcome(context: Context): OaidCollectionResult {
        return provider.collectOutcome(context)
    }
}
