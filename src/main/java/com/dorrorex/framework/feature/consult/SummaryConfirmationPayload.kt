/*
 * Every field has a default of an empty string or false, so it can be built without arguments.
 */
package com.dorrorex.framework.feature.consult

data class SummaryConfirmationPayload(
    val consultationId: String = "",
    val summaryVersionId: String = "",
    val confirmed: Boolean = false,
    val status: String = "",
    val leadPromptReady: Boolean = false
)
