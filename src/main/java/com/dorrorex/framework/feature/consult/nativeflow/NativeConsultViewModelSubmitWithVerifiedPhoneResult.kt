package com.dorrorex.framework.feature.consult.nativeflow

import com.dorrorex.framework.feature.consult.ConsultationContactConsentRequest
import com.dorrorex.framework.feature.consult.LeadSubmitPayload
import com.dorrorex.framework.feature.consult.LeadSubmitRequest
import com.dorrorex.framework.feature.consult.requireData

/**
 * Records contact-share consent and submits the lead, in that order, so the lead is only sent
 * after consent succeeded.
 */
internal suspend fun NativeConsultViewModel.submitWithVerifiedPhoneResult(
    token: String,
    consultationId: String,
    summaryVersionId: String
): LeadSubmitPayload {
    val authorization = "Bearer $token"
    val api = this.api
    // Picks the first CONTACT_SHARE document with both an id and a url; if none exists, the flow
    // fails before any write.
    val privacyDocument = requireData(api.currentPrivacyDocuments(authorization))
        .items
        .orEmpty()
        .filterNotNull()
        .firstOrNull { document ->
            document.documentType == "CONTACT_SHARE" &&
                !document.documentId.isNullOrBlank() &&
                !document.url.isNullOrBlank()
        }
        ?: error("本次联系方式授权协议尚未配置，暂时不能提交咨询。")
    requireData(
        api.recordConsultationContactConsent(
            authorization = authorization,
            request = ConsultationContactConsentRequest(
                consultationId = consultationId,
                privacyDocumentId = privacyDocument.documentId.orEmpty(),
                clientRequestId = stableId("contact-consent", consultationId, summaryVersionId)
            )
        )
    )
    val result = requireData(
        api.submitConsultationLead(
            authorization = authorization,
            idempotencyKey = stableId("lead-submit", consultationId, summaryVersionId),
            request = LeadSubmitRequest(
                consultationId = consultationId,
                summaryVersionId = summaryVersionId
            )
        )
    )
    // The policy decides whether a duplicate or a given submit status still counts as accepted.
    require(NativeLeadSubmissionPolicy.acceptsSubmission(result.duplicate, result.submitStatus)) {
        "咨询提交未成功，请稍后重试。"
    }
    return result
}
