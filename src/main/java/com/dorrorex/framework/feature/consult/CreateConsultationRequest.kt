/*
 * Holds the inputs for creating a consultation; the issue-type hint and statistics default to null
 * if omitted.
 */
package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.feature.runtime.BehaviorStatisticsContext

data class CreateConsultationRequest(
    val clientRequestId: String,
    val source: String,
    val initialMessage: String,
    val issueTypeHint: String? = null,
    val statistics: BehaviorStatisticsContext? = null
)
