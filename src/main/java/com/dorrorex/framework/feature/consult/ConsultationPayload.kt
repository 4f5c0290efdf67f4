/*
 * Carries one consultation turn: assistant reply, quick replies, extracted facts, readiness flags
 * and error state.
 */
package com.dorrorex.framework.feature.consult

/**
 * Every field has a default, so missing values become empty, zero, false or null.
 */
data class ConsultationPayload(
    val consultationId: String = "",
    val turnIndex: Int = 0,
    val status: String = "",
    val assistantMessageId: String = "",
    val assistantMessage: String = "",
    val quickReplies: List<String>? = null,
    val issueType: String? = null,
    val facts: Map<String, String>? = null,
    val missingFact: String? = null,
    val summaryReady: Boolean = false,
    val summaryVersionId: String? = null,
    val leadPromptReady: Boolean = false,
    val informationCompleteness: String? = null,
    val degraded: Boolean = false,
    val errorCode: String? = null
)
