/*
 * Immutable snapshot of one guide request: id, target string, delay and phase.
 */
package com.dorrorex.framework.feature.consult.nativeflow

data class HomeConsultGuideRequest(
    val id: Long,
    val target: String,
    val delayMs: Long,
    val phase: HomeConsultGuidePhase,
)
