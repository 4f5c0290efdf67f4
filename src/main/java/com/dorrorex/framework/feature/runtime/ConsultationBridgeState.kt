/*
 * Immutable snapshot of consultation progress, which ConsultationBridgeStateStore saves as JSON
 * after normalizing it.
 */
package com.dorrorex.framework.feature.runtime

data class ConsultationBridgeState(
    val consultationId: String? = null,
    val hasDraft: Boolean = false,
    val leadCompleted: Boolean = false,
    val paymentStatus: String? = null,
    val lawyerStatus: String? = null,
)
