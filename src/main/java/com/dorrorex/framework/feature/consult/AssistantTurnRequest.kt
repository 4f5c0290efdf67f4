/*
 * Describes one chat turn with its client message id, text, expected turn index and optional
 * statistics.
 */
package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.feature.runtime.BehaviorStatisticsContext

data class AssistantTurnRequest(
    val clientMessageId: String,
    val text: String,
    val expectedTurnIndex: Int,
    val statistics: BehaviorStatisticsContext? = null,
)
