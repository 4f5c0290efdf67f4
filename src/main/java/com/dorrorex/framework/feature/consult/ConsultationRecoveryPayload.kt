/*
 * Carries the recovered state of one consultation: turn, status, summary flags and text, error
 * markers and its messages. Every field has a default, so a payload can be built even when only
 * some values are known.
 */
package com.dorrorex.framework.feature.consult

data class ConsultationRecoveryPayload(
    val consultationId: String = "",
    val turnIndex: Int = 0,
    val status: String = "",
    val issueType: String? = null,
    val quickReplies: List<String>? = null,
    val missingFact: String? = null,
    val summaryReady: Boolean = false,
    val summaryVersionId: String? = null,
    val summaryText: String? = null,
    val summaryConfirmed: Boolean = false,
    val leadPromptReady: Boolean = false,
    val informationCompleteness: String? = null,
    val degraded: Boolean = false,
    val errorCode: String? = null,
    val messages: List<ConsultationRecoveryMessagePayload>? = null
)
