/*
 * Consent event result whose fields all default to null when absent.
 */
package com.dorrorex.framework.feature.consult

data class ConsentResponse(
    val consentEventId: String? = null,
    val documentId: String? = null,
    val action: String? = null,
    val occurredAt: String? = null
)
