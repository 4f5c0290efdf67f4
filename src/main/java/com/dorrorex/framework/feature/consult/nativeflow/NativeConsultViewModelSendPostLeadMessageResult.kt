package com.dorrorex.framework.feature.consult.nativeflow

import com.dorrorex.framework.feature.consult.PostLeadMessagePayload
import com.dorrorex.framework.feature.consult.PostLeadMessageRequest
import com.dorrorex.framework.feature.consult.requireData

/**
 * Sends one post-lead message; the caller supplies clientMessageId and any request failure
 * surfaces through requireData.
 */
internal suspend fun NativeConsultViewModel.sendPostLeadMessageResult(
    token: String,
    consultationId: String,
    clientMessageId: String,
    text: String
): PostLeadMessagePayload = requireData(
    api.postLeadMessage(
        authorization = "Bearer $token",
        consultationId = consultationId,
        request = PostLeadMessageRequest(clientMessageId, text)
    )
)
