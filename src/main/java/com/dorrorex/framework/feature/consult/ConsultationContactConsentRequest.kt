/*
 * Consent request for sharing contact data in one consultation; callers supply both ids and
 * clientRequestId, while type, scopes, purpose and consented=true default.
 */
package com.dorrorex.framework.feature.consult

data class ConsultationContactConsentRequest(
    val consultationId: String,
    val privacyDocumentId: String,
    val consentType: String = "LEGAL_CONSULT_CONTACT_SHARE",
    val receiverScope: String = "MATCHED_PARTNER_LAW_FIRM_OR_LAWYER",
    val dataScope: List<String> = listOf("VERIFIED_PHONE", "CONSULTATION_SUMMARY"),
    val purpose: String = "CURRENT_LEGAL_CONSULT_CONTACT",
    val consented: Boolean = true,
    val clientRequestId: String
)
