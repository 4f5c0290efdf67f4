/*
 * Throws IllegalArgumentException for a blank consultationId and otherwise returns the same
 * payload unchanged.
 */
package com.dorrorex.framework.feature.consult.nativeflow

import com.dorrorex.framework.feature.consult.ConsultationPayload

object NativeAssistantResponsePolicy {
    fun requireValid(response: ConsultationPayload): ConsultationPayload {
        require(!response.consultationId.isBlank()) {
            "咨询编号为空，请重试。"
        }
        return response
    }
}
