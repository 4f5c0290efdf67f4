package com.dorrorex.framework.feature.consult.nativeflow

import com.dorrorex.framework.feature.consult.SummaryConfirmationPayload
import com.dorrorex.framework.feature.consult.SummaryConfirmationRequest
import com.dorrorex.framework.feature.consult.requireData

/**
 * Confirms the summary version and returns the payload only when the server reports it both
 * confirmed and ready for the lead prompt.
 */
internal suspend fun NativeConsultViewModel.confirmSummaryAuthenticatedResult(
    token: String,
    consultationId: String,
    summaryVersionId: String
): SummaryConfirmationPayload {
    val authorization = "Bearer $token"
    val result = requireData(
        api.confirmConsultationSummary(
            authorization = authorization,
            consultationId = consultationId,
            request = SummaryConfirmationRequest(
                summaryVersionId = summaryVersionId,
                clientRequestId = stableId("summary-confirm", consultationId, summaryVersionId)
            )
        )
    )
    // A response that is confirmed but not lead-prompt-ready still fails here and is never
    // returned.
    require(result.confirmed && result.leadPromptReady) { "问题确认没有完成，请稍后重试。" }
    return result
}
