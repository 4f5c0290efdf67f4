/*
 * Pairs an optional acquisition consent state with a confirmed flag.
 */
package com.dorrorex.framework.feature.runtime

data class StatisticsConsentObservation(
    val state: AcquisitionConsentState?,
    val confirmed: Boolean
)
