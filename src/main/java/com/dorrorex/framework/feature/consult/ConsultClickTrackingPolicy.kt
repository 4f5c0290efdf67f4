/*
 * Gates consult click recording on a fixed allow-list of entry sources.
 */
package com.dorrorex.framework.feature.consult

object ConsultClickTrackingPolicy {
    private val trackedEntrySources = setOf(
        "golden_home_primary",
        "golden_home_floating",
        "home_fast_consult",
        "home_onboarding_primary_guide",
        "home_consult_return_guide"
    )

    /**
     * Exact, case-sensitive match; unknown or empty sources return false.
     */
    fun shouldRecord(entrySource: String): Boolean {
        return entrySource in trackedEntrySources
    }
}
