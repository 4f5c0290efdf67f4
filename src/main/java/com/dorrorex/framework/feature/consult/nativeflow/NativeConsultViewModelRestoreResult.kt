package com.dorrorex.framework.feature.consult.nativeflow

import com.dorrorex.framework.feature.consult.ConsultationRecoveryPayload
import com.dorrorex.framework.feature.consult.requireData
import com.dorrorex.framework.feature.runtime.AppRuntimeRepository
import com.dorrorex.framework.util.UserInfoUtil

/**
 * Restores a consultation and, for signed-in users in a post-lead status, also recovers the
 * post-lead messages.
 */
internal suspend fun NativeConsultViewModel.restoreResult(
    consultationId: String
): RecoveryResult {
    val token = UserInfoUtil.getToken().orEmpty()
    val api = this.api
    // Without a user token the request is authenticated with the runtime token instead.
    val restored: ConsultationRecoveryPayload = requireData(
        api.restoreConsultation(
            runtimeToken = if (token.isBlank()) AppRuntimeRepository.requireRuntimeToken() else null,
            authorization = token.takeIf(String::isNotBlank)?.let { "Bearer $it" },
            consultationId = consultationId
        )
    )
    // Post-lead messages need the bearer token, so anonymous restores or pre-lead statuses get an
    // empty PostLeadRecoveryResult.
    val postLead = if (token.isBlank() || restored.status !in NativeConsultViewModel.POST_LEAD_STATUSES) {
        PostLeadRecoveryResult()
    } else {
        recoverPostLeadMessages("Bearer $token", consultationId)
    }
    return RecoveryResult(consultation = restored, postLead = postLead)
}
