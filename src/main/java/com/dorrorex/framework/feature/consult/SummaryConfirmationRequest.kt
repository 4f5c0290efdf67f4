/*
 * Requires a summary version id and a client request id, while confirmed defaults to true.
 */
package com.dorrorex.framework.feature.consult

data class SummaryConfirmationRequest(
    val summaryVersionId: String,
    val confirmed: Boolean = true,
    val clientRequestId: String
)
