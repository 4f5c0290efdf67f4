package com.dorrorex.framework.feature.consult.nativeflow

import com.dorrorex.framework.feature.consult.AssistantTurnRequest
import com.dorrorex.framework.feature.consult.ConsultationPayload
import com.dorrorex.framework.feature.consult.CreateConsultationRequest
import com.dorrorex.framework.feature.consult.requireData
import com.dorrorex.framework.feature.runtime.AppRuntimeRepository
import com.dorrorex.framework.feature.runtime.BehaviorStatistics
import com.dorrorex.framework.util.UserInfoUtil

/**
 * Creates a consultation or adds an assistant turn, then applies the validated response to the
 * view model before returning it.
 */
internal suspend fun NativeConsultViewModel.submitQuestionResult(
    createsConsultation: Boolean,
    requestClaim: NativeConsultRequestClaim,
    text: String,
    sourceState: NativeConsultUiState
): ConsultationPayload {
    // A blank stored token counts as signed out, so no Authorization header is sent.
    val token = UserInfoUtil.getToken().orEmpty().takeIf(String::isNotBlank)
    val authorization = token?.let { "Bearer $it" }
    // The runtime token is required on both paths, even when a user token is present.
    val runtimeToken = AppRuntimeRepository.requireRuntimeToken()
    val api = this.api
    return if (createsConsultation) {
        requireData(
            api.createConsultation(
                runtimeToken = runtimeToken,
                authorization = authorization,
                request = CreateConsultationRequest(
                    clientRequestId = requestClaim.requestId,
                    source = sourceForApi(entrySource),
                    initialMessage = text,
                    issueTypeHint = onboardingCaseTypeCode
                        ?: NativeIssueTypeHintPolicy.forEntrySource(entrySource),
                    statistics = BehaviorStatistics.authenticationContext()
                )
            )
        )
    } else {
        // Passing the client's last turn index lets the server relate this turn to the state the
        // question was typed against.
        requireData(
            api.createAssistantTurn(
                runtimeToken = runtimeToken,
                authorization = authorization,
                consultationId = sourceState.consultationId.orEmpty(),
                request = AssistantTurnRequest(
                    clientMessageId = requestClaim.requestId,
                    text = text,
                    expectedTurnIndex = sourceState.turnIndex,
                    statistics = BehaviorStatistics.authenticationContext()
                )
            )
        )
    }.also { response ->
        applyAssistantResponse(NativeAssistantResponsePolicy.requireValid(response))
    }
}
