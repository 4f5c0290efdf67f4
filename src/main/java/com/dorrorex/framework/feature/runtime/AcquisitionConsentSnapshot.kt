/*
 * Consent response from the server; each field defaults to null, 0 or false.
 */
package com.dorrorex.framework.feature.runtime

data class AcquisitionConsentSnapshot(
    val status: String? = null,
    val policyVersion: String? = null,
    val revision: Long = 0L,
    val accepted: Boolean = false,
    val reason: String? = null
)
